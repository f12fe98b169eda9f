/*
 * Part of the stand-in for PdfTk7JNI: PtlContent, a live view on a content stream (pdf is the
 * PDContentStream: a PDPage, or the PDFormXObject of a form element; doc the document node).
 */
package pdftk7jni;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlContent {
    private PtlContent() {
    }

    /** A content node for a page or form of the document doc. */
    public static Node node(Object contentStream, Node doc) {
        return new Node(jp.co.zallelix.ptl.PtlContent.class, contentStream, doc);
    }

    // ---- drawing (issue 8) ----
    // ---- end of drawing ----

    // ---- text and content elements (issue 9) ----

    /** The content model of a content node (a form's with the page and place it was listed from: props "Page", "Outer"). */
    static ContentModel model(Node self) throws IOException {
        return ContentModel.of(self.pdf, self.get("Page", null), self.doc, self.get("Outer", null));
    }

    /** The box that PtlOption's conversions count from: the page's, or a lone form's bounding box. */
    static PDRectangle box(Node self) {
        PDPage p = self.pdf instanceof PDPage ? (PDPage) self.pdf : self.get("Page", null);
        return p != null ? PageText.box(p) : ((PDFormXObject) self.pdf).getBBox();
    }

    static String extractText(Node self, Node param) throws IOException, PtlException {
        if (param == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "no parameter");
        }
        return PageText.extract(model(self), box(self), param);
    }

    static Node getEditElements(Node self) throws IOException {
        return getEditElements(self, jp.co.zallelix.ptl.PtlContent.GET_ALL);
    }

    /**
     * The elements of the kinds that flags name (bit type - 1 of each ELEMENT_TYPE; 0 as GET_ALL), as
     * a list that the content keeps for PtlPage.setContent or the form's setContent to write back.
     */
    static Node getEditElements(Node self, int flags) throws IOException {
        ContentModel.Elem container = self.get("Container", null);
        ContentModel m = container != null ? container.model : model(self);
        Node list = new Node(jp.co.zallelix.ptl.PtlEditElements.class);
        list.props.put("Model", m);
        list.props.put("Flags", flags == 0 ? jp.co.zallelix.ptl.PtlContent.GET_ALL : flags);
        PDRectangle box = box(self);
        for (ContentModel.Elem e : container != null ? container.children : m.root) {
            if ((list.get("Flags", 0) & (1 << (e.type - 1))) != 0) {
                list.list.add(PtlEditElement.node(e, box));
            }
        }
        self.props.put("Elements", list);
        return list;
    }

    /** Writes a content's edited element list, if it has one, as target's content (a PDPage or PDFormXObject). */
    static boolean writeEdited(Node content, Object target, Node doc) throws IOException {
        Node list = content.child("Elements");
        if (list == null) {
            return false;
        }
        ContentModel m = list.get("Model", null);
        m.write(list, (org.apache.pdfbox.contentstream.PDContentStream) target, PtlPDFDocument.doc(doc));
        return true;
    }
    // ---- end of text and content elements ----
}
