/*
 * Part of the stand-in for PdfTk7JNI: PtlContent, a live view on a content stream (pdf is the
 * PDContentStream: a PDPage, or the PDFormXObject of a form element; doc the document node).
 */
package pdftk7jni;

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
    // ---- end of text and content elements ----
}
