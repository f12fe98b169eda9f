/*
 * Part of the stand-in for PdfTk7JNI: PtlTransMatrix's arithmetic, on the six values
 * [M11 M12 M21 M22 Dx Dy] of the generic store, in PDF's row-vector order.
 */
package pdftk7jni;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlTransMatrix {
    private static final String[] NAMES = {"M11", "M12", "M21", "M22", "Dx", "Dy"};

    private PtlTransMatrix() {
    }

    static Node init(Node self) {
        return matrix(new float[] {1, 0, 0, 1, 0, 0});
    }

    /** The six values of a matrix node. */
    public static float[] values(Node m) {
        float[] v = new float[6];
        for (int i = 0; i < 6; i++) {
            v[i] = m.num(NAMES[i], 0);
        }
        return v;
    }

    /** A new matrix node with these six values. */
    public static Node matrix(float[] v) {
        Node n = new Node(jp.co.zallelix.ptl.PtlTransMatrix.class);
        for (int i = 0; i < 6; i++) {
            n.props.put(NAMES[i], v[i]);
        }
        return n;
    }

    /** The inverse, as a new matrix; this one stays as it is. */
    static Node invert(Node self) throws PtlException {
        float[] m = values(self);
        float det = m[0] * m[3] - m[1] * m[2];
        if (det == 0) {
            throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "the matrix is singular");
        }
        return matrix(new float[] {m[3] / det, -m[1] / det, -m[2] / det, m[0] / det,
            (m[2] * m[5] - m[3] * m[4]) / det, (m[1] * m[4] - m[0] * m[5]) / det});
    }

    /** This matrix times other: this one becomes the product, which is also returned. */
    static Node concat(Node self, Node other) {
        float[] a = values(self);
        float[] b = values(other);
        float[] p = {a[0] * b[0] + a[1] * b[2], a[0] * b[1] + a[1] * b[3],
            a[2] * b[0] + a[3] * b[2], a[2] * b[1] + a[3] * b[3],
            a[4] * b[0] + a[5] * b[2] + b[4], a[4] * b[1] + a[5] * b[3] + b[5]};
        self.props.putAll(matrix(p).props);
        return self;
    }
}
