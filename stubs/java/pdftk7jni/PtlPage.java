/*
 * Part of the stand-in for PdfTk7JNI: PtlPage, a live view on one page (pdf is the PDPage, doc the
 * document node).
 */
package pdftk7jni;

import org.apache.pdfbox.pdmodel.PDPage;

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

    // ---- geometry and image pages (issue 5) ----
    // ---- end of geometry and image pages ----

    // ---- annotations (issue 7) ----
    // ---- end of annotations ----

    // ---- drawing (issue 8) ----
    // ---- end of drawing ----

    // ---- text and masks (issue 9) ----
    // ---- end of text and masks ----
}
