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
    static boolean writeEdited(Node content, Object target) throws java.io.IOException {
        Node list = content.child("Elements");
        if (list != null) {
            list.<ContentModel>get("Model", null).write(list, (org.apache.pdfbox.contentstream.PDContentStream) target);
        }
        return list != null;
    }
    // ---- end of text and content elements ----
}
