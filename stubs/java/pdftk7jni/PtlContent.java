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

    // ---- drawing ----
    // Drawing does the work; points, rects and lengths go through PtlOption.

    static void writeString(Node self, Node rect, int align, String text, Node param) throws Exception {
        Drawing.text(self, rect, align, 0, text, param, false);
    }

    static void writeString(Node self, Node rect, int align, float angle, String text, Node param) throws Exception {
        Drawing.text(self, rect, align, angle, text, param, false);
    }

    static void writeStringV(Node self, Node rect, int align, String text, Node param) throws Exception {
        Drawing.text(self, rect, align, 0, text, param, true);
    }

    static Node drawTextBox(Node self, Node rect, int align, float x, float y) {
        return PtlTextBox.node(self, Drawing.rect(self, rect), align, PtlOption.length(x, true), PtlOption.length(y, true));
    }

    static void drawImage(Node self, Node rect, int align, Node src) throws Exception {
        Drawing.image(self, rect, align, src, false);
    }

    static void drawFitImage(Node self, Node rect, int align, Node src) throws Exception {
        Drawing.image(self, rect, align, src, true);
    }

    static void drawForm(Node self, Node rect, int align, Node src) throws Exception {
        Drawing.form(self, rect, align, src, false);
    }

    static void drawFitForm(Node self, Node rect, int align, Node src) throws Exception {
        Drawing.form(self, rect, align, src, true);
    }

    static void drawLayer(Node self, Node rect, int align, Node src) throws Exception {
        Drawing.form(self, rect, align, src, false);
    }

    static void drawLine(Node self, Node from, Node to, Node shape) throws Exception {
        float[] a = Drawing.point(self, from);
        float[] b = Drawing.point(self, to);
        Drawing.shape(self, shape, new java.awt.geom.Line2D.Float(a[0], a[1], b[0], b[1]));
    }

    static void drawRect(Node self, Node rect, Node shape) throws Exception {
        drawRoundRect(self, rect, 0, 0, shape);
    }

    static void drawRoundRect(Node self, Node rect, float rx, float ry, Node shape) throws Exception {
        java.awt.geom.Rectangle2D r = Drawing.rect(self, rect).toGeneralPath().getBounds2D();
        Drawing.shape(self, shape, new java.awt.geom.RoundRectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight(),
            2 * PtlOption.length(rx, true), 2 * PtlOption.length(ry, true)));
    }

    /** The ellipse in the rect: its corners round all the way. */
    static void drawCircle(Node self, Node rect, Node shape) throws Exception {
        drawRoundRect(self, rect, Float.MAX_VALUE, Float.MAX_VALUE, shape);
    }

    static void drawCircle(Node self, Node center, float r, Node shape) throws Exception {
        float[] c = Drawing.point(self, center);
        float d = PtlOption.length(r, true);
        Drawing.shape(self, shape, new java.awt.geom.Ellipse2D.Float(c[0] - d, c[1] - d, 2 * d, 2 * d));
    }

    // ---- text and content elements ----

    static String extractText(Node self, Node param) throws Exception {
        return PageText.extract(PageText.model(self), PageText.box(self), param);
    }

    static Node getEditElements(Node self) throws Exception {
        return getEditElements(self, 0);
    }

    /** The elements of the types whose bit (1 << type - 1) flags has (0: all), kept for setContent to write back. */
    static Node getEditElements(Node self, int flags) throws Exception {
        ContentModel.Elem container = self.get("Container", null);
        ContentModel m = container != null ? container.model : PageText.model(self);
        int f = flags == 0 ? jp.co.zallelix.ptl.PtlContent.GET_ALL : flags;
        Node list = PtlEditElement.node(jp.co.zallelix.ptl.PtlEditElements.class, "Model", m, "Flags", f);
        for (ContentModel.Elem e : container != null ? container.children : m.root) {
            if ((f & 1 << e.type - 1) != 0) {
                list.list.add(PtlEditElement.node(e, PageText.box(self)));
            }
        }
        self.props.put("Elements", list);
        return list;
    }

    /** Writes a content's edited element list, if it has one, as target's content (a page or form). */
    static boolean writeEdited(Node content, Object target) throws java.io.IOException, jp.co.zallelix.ptl.PtlException {
        Node list = content.child("Elements");
        if (list != null) {
            list.<ContentModel>get("Model", null).write(list, (org.apache.pdfbox.contentstream.PDContentStream) target);
        }
        return list != null;
    }
}
