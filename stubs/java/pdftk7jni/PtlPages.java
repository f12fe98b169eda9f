/*
 * Part of the stand-in for PdfTk7JNI: PtlPages, a live view on a document's page tree (pdf is the
 * PDPageTree, doc the document node). Indices count from 0.
 */
package pdftk7jni;

import org.apache.pdfbox.pdmodel.PDPageTree;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlPages {
    private PtlPages() {
    }

    static PDPageTree tree(Node self) {
        return PtlPDFDocument.doc(self.doc).getPages();
    }

    /** A page index within 0..count-1 (plus one more where allowed), or INVALID_PAGE_NUMBER. */
    public static int pageIndex(int i, int count) throws PtlException {
        if (i < 0 || i >= count) {
            throw Engine.fail(ERROR_CODE.INVALID_PAGE_NUMBER, "page " + i + " is outside 0.." + (count - 1));
        }
        return i;
    }

    static int getCount(Node self) {
        return tree(self).getCount();
    }

    static boolean isEmpty(Node self) {
        return tree(self).getCount() == 0;
    }

    static Node get(Node self, int i) throws PtlException {
        return PtlPage.node(tree(self).get(pageIndex(i, tree(self).getCount())), self.doc);
    }
}
