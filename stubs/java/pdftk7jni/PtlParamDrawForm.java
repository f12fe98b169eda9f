/*
 * Part of the stand-in for PdfTk7JNI: PtlParamDrawForm, a value node; setPage with a clip rect
 * (two values) keeps both.
 */
package pdftk7jni;

public final class PtlParamDrawForm {
    private PtlParamDrawForm() {
    }

    /** The page to draw and the part of it (in that page's coordinates) that shows. */
    static void setPage(Node self, Node page, Node clipRect) {
        self.props.put("Page", Node.copyOf(page));
        self.props.put("Clip", Node.copyOf(clipRect));
    }
}
