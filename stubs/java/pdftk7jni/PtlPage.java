/*
 * Part of the stand-in for PdfTk7JNI: PtlPage, a live view on one page (pdf is the PDPage, doc the
 * document node).
 */
package pdftk7jni;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;

public final class PtlPage {
    private PtlPage() {
    }

    /** A page node for a page of the document doc. */
    public static Node node(PDPage page, Node doc) {
        return new Node(jp.co.zallelix.ptl.PtlPage.class, page, doc);
    }

    /** The PDPage of a page node. */
    public static PDPage page(Node self) {
        return (PDPage) self.pdf;
    }

    static Node getContent(Node self) {
        return PtlContent.node(self.pdf, self.doc);
    }

    /** Replaces this page's content (its streams and resources) with that of another page or form. */
    static void setContent(Node self, Node content) throws IOException {
        PDPage page = page(self);
        if (content.pdf == page) {
            return;
        }
        if (content.pdf instanceof PDPage) {
            PDPage src = (PDPage) content.pdf;
            page.getCOSObject().setItem(COSName.CONTENTS, src.getCOSObject().getDictionaryObject(COSName.CONTENTS));
            page.setResources(src.getResources());
        } else {
            PDFormXObject form = (PDFormXObject) content.pdf;
            PDStream stream = new PDStream(PtlPDFDocument.doc(self.doc));
            try (InputStream in = form.getContents(); OutputStream out = stream.createOutputStream(COSName.FLATE_DECODE)) {
                in.transferTo(out);
            }
            page.setContents(stream);
            page.setResources(form.getResources());
        }
    }

    // ---- geometry and image pages (issue 5) ----
    // ---- end of geometry and image pages ----

    // ---- annotations (issue 7) ----
    // ---- end of annotations ----

    // ---- drawing (issue 8) ----
    /** A page (of any document) as a new form XObject of doc, its bounding box the page's crop box. */
    public static PDFormXObject form(Node page, org.apache.pdfbox.pdmodel.PDDocument doc) throws Exception {
        if (page == null) {
            throw Engine.fail(jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE.NULL_VALUE, "no page is set");
        }
        return new org.apache.pdfbox.multipdf.LayerUtility(doc).importPageAsForm(PtlPDFDocument.doc(page.doc), page(page));
    }
    // ---- end of drawing ----

    // ---- text and masks (issue 9) ----
    // ---- end of text and masks ----
}
