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
    // Each job is carried out by Drawing.

    static void writeString(Node self, Node rect, int align, String text, Node param) throws Exception {
        Drawing.writeString(self, rect, align, text, param);
    }

    static void writeString(Node self, Node rect, int align, float angle, String text, Node param) throws Exception {
        Drawing.writeString(self, rect, align, angle, text, param);
    }

    static void writeStringV(Node self, Node rect, int align, String text, Node param) throws Exception {
        Drawing.writeStringV(self, rect, align, text, param);
    }

    static void drawImage(Node self, Node rect, int align, Node src) throws Exception {
        Drawing.drawImage(self, rect, align, src);
    }

    static void drawFitImage(Node self, Node rect, int align, Node src) throws Exception {
        Drawing.drawFitImage(self, rect, align, src);
    }

    static void drawForm(Node self, Node rect, int align, Node src) throws Exception {
        Drawing.drawForm(self, rect, align, src);
    }

    static void drawFitForm(Node self, Node rect, int align, Node src) throws Exception {
        Drawing.drawFitForm(self, rect, align, src);
    }

    static void drawLayer(Node self, Node rect, int align, Node src) throws Exception {
        Drawing.drawLayer(self, rect, align, src);
    }

    static void drawLine(Node self, Node from, Node to, Node shape) throws Exception {
        Drawing.drawLine(self, from, to, shape);
    }

    static void drawRect(Node self, Node rect, Node shape) throws Exception {
        Drawing.drawRect(self, rect, shape);
    }

    static void drawRoundRect(Node self, Node rect, float rx, float ry, Node shape) throws Exception {
        Drawing.drawRoundRect(self, rect, rx, ry, shape);
    }

    static void drawCircle(Node self, Node rect, Node shape) throws Exception {
        Drawing.drawCircle(self, rect, shape);
    }

    static void drawCircle(Node self, Node center, float r, Node shape) throws Exception {
        Drawing.drawCircle(self, center, r, shape);
    }

    static Node drawTextBox(Node self, Node rect, int align, float x, float y) {
        return Drawing.drawTextBox(self, rect, align, x, y);
    }
    // ---- end of drawing ----

    // ---- text and content elements (issue 9) ----
    // ---- end of text and content elements ----
}
