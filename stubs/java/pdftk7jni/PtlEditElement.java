/*
 * Part of the stand-in for PdfTk7JNI: every PtlEditElement. An element is a value node with "Elem"
 * (what ContentModel read), "Matrix" (the CTM in its content: setting it moves the element), "Box"
 * (the page box for PtlOption) and a "Clip" set. What was read is moved by the change of matrix.
 */
package pdftk7jni;

import static pdftk7jni.ContentModel.*;

import java.awt.geom.Rectangle2D;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.util.Matrix;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

final class PtlEditElement {
    private static final String[] CLASSES = {"", "Text", "Image", "Path", "Shading", "MCContainer", "MCPlace", "FormXObject"};

    private PtlEditElement() {
    }

    /** A value node of class cls with these names and values. */
    static Node node(Class<?> cls, Object... props) {
        Node n = new Node(cls);
        for (int i = 0; i < props.length; i += 2) {
            n.props.put((String) props[i], props[i + 1]);
        }
        return n;
    }

    static Node node(Elem e, PDRectangle box) {
        Node n = node(Engine.ptl("PtlEdit" + CLASSES[e.type]), "Elem", e, "Matrix", PtlTransMatrix.matrix(values(e.ctm)), "Box", box);
        n.type = e.type;
        return n;
    }

    static Matrix toMatrix(float[] v) {
        return new Matrix(v[0], v[1], v[2], v[3], v[4], v[5]);
    }

    static float[] values(Matrix m) {
        return new float[] {m.getScaleX(), m.getShearY(), m.getShearX(), m.getScaleY(), m.getTranslateX(), m.getTranslateY()};
    }

    static Elem elem(Node n) throws PtlException {
        Elem e = n.get("Elem", null);
        if (e == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "the element has no content");
        }
        return e;
    }

    static PDRectangle box(Node n) {
        return n.get("Box", new PDRectangle());
    }

    static Matrix matrix(Node n) throws PtlException {
        return n.child("Matrix") == null ? elem(n).ctm : toMatrix(PtlTransMatrix.values(n.child("Matrix")));
    }

    /** Points on the page of what was read, moved as the element is now. */
    static float[] moved(Node n, float[] q) throws PtlException {
        Elem e = elem(n);
        return points(inverse(e.atPage()).multiply(matrix(n).multiply(e.outer())), q);
    }

    static Node rect(Rectangle2D r, PDRectangle box) {
        return PtlOption.rectFromPdf(new PDRectangle((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight()), box);
    }

    static Node getMatrixAtPage(Node self) throws PtlException {
        return PtlTransMatrix.matrix(values(matrix(self).multiply(elem(self).outer())));
    }

    static void setMatrixAtPage(Node self, Node m) throws PtlException {
        self.props.put("Matrix", PtlTransMatrix.matrix(values(toMatrix(PtlTransMatrix.values(m)).multiply(inverse(elem(self).outer())))));
    }

    static Node getBBox(Node self) throws PtlException {
        return rect(bounds(moved(self, elem(self).quad)), box(self));
    }

    /** The box cut to the box of the clip (as getClip gives it). */
    static Node getClippedBBox(Node self) throws PtlException {
        Rectangle2D r = bounds(moved(self, elem(self).quad));
        Rectangle2D c = PtlEditClip.bounds(getClip(self));
        return rect(c == null ? r : r.createIntersection(c), box(self));
    }

    static Node getQuadPoint(Node self) throws PtlException {
        return PageText.quad(moved(self, elem(self).quad), box(self));
    }

    static boolean hasClip(Node self) throws PtlException {
        return self.child("Clip") != null || !elem(self).clip.isEmpty();
    }

    /** The clip set, or the clipping paths the element was read with. */
    static Node getClip(Node self) throws PtlException {
        Node list = node(Engine.ptl("PtlEditElements"));
        elem(self).clip.forEach(c -> list.list.add(node(c, box(self))));
        return self.child("Clip") != null ? self.child("Clip") : node(Engine.ptl("PtlEditClip"), "EditElements", list);
    }

    /** Sets a clip to draw the element with; null drops one set (the clip it was read with stays). */
    static void setClip(Node self, Node clip) {
        self.props.put("Clip", clip == null ? null : clip.copy());
    }

    /** A container's content (kept: edits of its elements are written with the page), or a form's. */
    static Node getContent(Node self) throws PtlException {
        Elem e = elem(self);
        Node c = self.child("Content") != null ? self.child("Content")
            : node(Engine.ptl("PtlContent"), "Container", e.form == null ? e : null, "Page", e.model.page(),
                "Outer", e.form == null ? null : matrix(self).multiply(e.outer()));
        c.pdf = e.form == null ? e.model.stream : e.form;
        c.doc = e.model.docNode;
        self.props.put("Content", e.form == null ? c : null);
        return c;
    }
}
