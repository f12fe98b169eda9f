/*
 * Part of the stand-in for PdfTk7JNI: what every PtlEditElement does. An element is a value node
 * (type: its ELEMENT_TYPE) with props "Elem" (the ContentModel.Elem it was read as), "Matrix" (a
 * PtlTransMatrix node: the CTM within its content; setting it moves the element), "Box" (the page
 * box for PtlOption) and "Clip" once one is set. Its place, shape and items are the ones read,
 * carried along by the change of matrix.
 */
package pdftk7jni;

import java.awt.geom.Rectangle2D;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.util.Matrix;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;
import pdftk7jni.ContentModel.Elem;

final class PtlEditElement {
    private static final String[] CLASSES = {"PtlEditElement", "PtlEditText", "PtlEditImage", "PtlEditPath", "PtlEditShading",
        "PtlEditMCContainer", "PtlEditMCPlace", "PtlEditFormXObject"};

    private PtlEditElement() {
    }

    /** A new element node for what the content model read. */
    static Node node(Elem e, PDRectangle box) {
        Node n = new Node(Engine.ptl(CLASSES[e.type]));
        n.type = e.type;
        n.props.put("Elem", e);
        n.props.put("Matrix", PtlTransMatrix.matrix(values(e.ctm)));
        n.props.put("Box", box);
        return n;
    }

    static Matrix toMatrix(float[] v) {
        return new Matrix(v[0], v[1], v[2], v[3], v[4], v[5]);
    }

    static float[] values(Matrix m) {
        return new float[] {m.getScaleX(), m.getShearY(), m.getShearX(), m.getScaleY(), m.getTranslateX(), m.getTranslateY()};
    }

    /** The element read, or NULL_VALUE for one made empty. */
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
        Node m = n.child("Matrix");
        return m == null ? elem(n).ctm : PtlEditElement.toMatrix(PtlTransMatrix.values(m));
    }

    /** The change on the page from where the element was read to where its matrix puts it now. */
    static Matrix delta(Node n) throws PtlException {
        Elem e = elem(n);
        return ContentModel.inverse(e.atPage()).multiply(matrix(n).multiply(e.outer()));
    }

    /** Page-space points (x, y pairs) of what was read, moved as the element is now. */
    static float[] moved(Node n, float[] q) throws PtlException {
        return ContentModel.points(delta(n), q);
    }

    static Node rect(Rectangle2D r, PDRectangle box) {
        return PtlOption.rectFromPdf(new PDRectangle((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight()), box);
    }

    static Node getMatrixAtPage(Node self) throws PtlException {
        return PtlTransMatrix.matrix(values(matrix(self).multiply(elem(self).outer())));
    }

    static void setMatrixAtPage(Node self, Node m) throws PtlException {
        Matrix page = PtlEditElement.toMatrix(PtlTransMatrix.values(m));
        self.props.put("Matrix", PtlTransMatrix.matrix(values(page.multiply(ContentModel.inverse(elem(self).outer())))));
    }

    static Node getBBox(Node self) throws PtlException {
        return rect(ContentModel.bounds(moved(self, elem(self).quad)), box(self));
    }

    /** The box cut to the clip: the one the element was read with, or the bounding box of one set. */
    static Node getClippedBBox(Node self) throws PtlException {
        Rectangle2D r = ContentModel.bounds(moved(self, elem(self).quad));
        Node clip = self.child("Clip");
        Rectangle2D c = clip != null ? PtlEditClip.bounds(clip) : elem(self).clipBounds;
        return rect(c == null ? r : r.createIntersection(c), box(self));
    }

    static Node getQuadPoint(Node self) throws PtlException {
        return PageText.quad(moved(self, elem(self).quad), box(self));
    }

    static boolean hasClip(Node self) throws PtlException {
        return self.child("Clip") != null || !elem(self).clip.isEmpty();
    }

    /** The clip set, or one of the clipping paths the element was read with. */
    static Node getClip(Node self) throws PtlException {
        if (self.child("Clip") != null) {
            return self.child("Clip");
        }
        Node clip = new Node(jp.co.zallelix.ptl.PtlEditClip.class);
        Node list = new Node(jp.co.zallelix.ptl.PtlEditElements.class);
        for (Elem c : elem(self).clip) {
            list.list.add(node(c, box(self)));
        }
        clip.props.put("EditElements", list);
        return clip;
    }

    /** Sets a clip for the element to be drawn with; null drops one set before (the clip it was read with stays). */
    static void setClip(Node self, Node clip) {
        if (clip == null) {
            self.props.remove("Clip");
        } else {
            self.props.put("Clip", clip.copy());
        }
    }
}
