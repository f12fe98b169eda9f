/*
 * Part of the stand-in for PdfTk7JNI: PtlOption's three settings, which are process-wide (every
 * PtlOption reads and writes the same values), and the one conversion between the caller's
 * coordinates and PDF user space that every rect, point and length crossing the engine goes through.
 */
package pdftk7jni;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

import jp.co.zallelix.ptl.PtlRect;

public final class PtlOption {
    private static final int ORIGIN_TOP_LEFT = 2;
    private static final int UNIT_MM = 1;
    private static final int COOD_VIEW = 1;

    private static volatile int origin = 1;
    private static volatile int unit = 2;
    private static volatile int cood = 2;

    private PtlOption() {
    }

    static Node init(Node self) {
        return new Node(null, "process-wide settings", null);
    }

    static int getOrigin(Node self) {
        return origin;
    }

    static void setOrigin(Node self, int v) {
        origin = v;
    }

    static int getUnit(Node self) {
        return unit;
    }

    static void setUnit(Node self, int v) {
        unit = v;
    }

    static int getCood(Node self) {
        return cood;
    }

    static void setCood(Node self, int v) {
        cood = v;
    }

    /** Whether the caller's origin is the top left corner (y grows downwards). */
    public static boolean topLeft() {
        return origin == ORIGIN_TOP_LEFT;
    }

    /**
     * The one conversion: a point (x, y) from the caller's coordinates to PDF points on a page whose
     * box is given (toPdf true), or back (toPdf false). Millimetres are 72/25.4 points; a top-left
     * origin flips y against the page's height, counting down from the box's top edge; the view
     * system counts x (and, with the bottom-left origin, y) from the box's corner.
     */
    public static float[] convert(float x, float y, PDRectangle box, boolean toPdf) {
        float scale = unit == UNIT_MM ? 72f / 25.4f : 1f;
        float x0 = cood == COOD_VIEW ? box.getLowerLeftX() : 0;
        float y0 = cood == COOD_VIEW ? box.getLowerLeftY() : 0;
        float top = box.getUpperRightY();
        if (toPdf) {
            x *= scale;
            y *= scale;
            return new float[] {x0 + x, topLeft() ? top - y : y0 + y};
        }
        float ux = x - x0;
        float uy = topLeft() ? top - y : y - y0;
        return new float[] {ux / scale, uy / scale};
    }

    /** A length (a width, a size) in the caller's unit to points, or back. */
    public static float length(float v, boolean toPdf) {
        float scale = unit == UNIT_MM ? 72f / 25.4f : 1f;
        return toPdf ? v * scale : v / scale;
    }

    /** A PtlRect's node as a rectangle in PDF points on a page with this box. */
    public static PDRectangle rectToPdf(Node r, PDRectangle box) {
        float[] a = convert(r.num("Left", 0), r.num("Bottom", 0), box, true);
        float[] b = convert(r.num("Right", 0), r.num("Top", 0), box, true);
        return new PDRectangle(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1]));
    }

    /** A rectangle in PDF points as a new PtlRect node in the caller's coordinates. */
    public static Node rectFromPdf(PDRectangle r, PDRectangle box) {
        float[] a = convert(r.getLowerLeftX(), r.getLowerLeftY(), box, false);
        float[] b = convert(r.getUpperRightX(), r.getUpperRightY(), box, false);
        Node n = new Node(PtlRect.class);
        n.props.put("Left", Math.min(a[0], b[0]));
        n.props.put("Right", Math.max(a[0], b[0]));
        n.props.put("Bottom", topLeft() ? Math.max(a[1], b[1]) : Math.min(a[1], b[1]));
        n.props.put("Top", topLeft() ? Math.min(a[1], b[1]) : Math.max(a[1], b[1]));
        return n;
    }
}
