/*
 * Part of the stand-in for PdfTk7JNI: PtlAnnots, a live view on a page's annotation list (pdf is
 * the PDPage, doc the document node), or a value list of annotations made by new PtlAnnots() (pdf
 * null, in node.list). Indices count from 0.
 */
package pdftk7jni;

import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import jp.co.zallelix.ptl.PtlException;

public final class PtlAnnots {
    private PtlAnnots() {
    }

    /** The annotation list of a page of the document doc. */
    public static Node node(PDPage page, Node doc) {
        return new Node(jp.co.zallelix.ptl.PtlAnnots.class, page, doc);
    }

    private static PDPage page(Node self) {
        return (PDPage) self.pdf;
    }

    private static List<PDAnnotation> list(Node self) throws IOException {
        return page(self).getAnnotations();
    }

    static int getCount(Node self) throws IOException {
        return self.pdf == null ? self.list.size() : list(self).size();
    }

    static boolean isEmpty(Node self) throws IOException {
        return getCount(self) == 0;
    }

    /** An annotation, as a node of the wrapper class that matches its subtype. */
    static Node get(Node self, int i) throws IOException, PtlException {
        int k = Engine.index(i, getCount(self));
        return self.pdf == null ? (Node) self.list.get(k) : PtlAnnot.node(list(self).get(k), page(self), self.doc);
    }

    /** Adds the annotation itself (not a copy) to the page: from now on it is in the file. */
    static void append(Node self, Node annot) throws IOException, PtlException {
        if (self.pdf == null) {
            self.list.add(annot.copy());
        } else {
            PtlAnnot.append(annot, page(self), self.doc);
        }
    }

    static void remove(Node self, int i) throws IOException, PtlException {
        int k = Engine.index(i, getCount(self));
        if (self.pdf == null) {
            self.list.remove(k);
            return;
        }
        List<PDAnnotation> l = list(self);
        l.remove(k);
        page(self).setAnnotations(l);
    }

    static void removeAll(Node self) {
        if (self.pdf == null) {
            self.list.clear();
        } else {
            page(self).getCOSObject().removeItem(COSName.ANNOTS);
        }
    }
}
