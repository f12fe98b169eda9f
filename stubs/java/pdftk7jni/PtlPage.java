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
}
