/*
 * Part of the stand-in for PdfTk7JNI: PtlQuadPoints, a list of quadrilaterals: a value list (pdf
 * null, in node.list) or a live view on a text markup annotation's /QuadPoints (pdf the
 * PDAnnotationTextMarkup, props "Annot" its node), whose points go through PtlOption.
 */
package pdftk7jni;

import java.util.Arrays;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;

import jp.co.zallelix.ptl.PtlPoint;
import jp.co.zallelix.ptl.PtlException;

public final class PtlQuadPoints {
    private static final String[] CORNERS = {"TopLeft", "TopRight", "BottomLeft", "BottomRight"};
    /** Where each corner goes among PDF's four points, across and down the page. */
    private static final int[] ACROSS = {0, 1, 2, 3};
    private static final int[] DOWN = {2, 0, 3, 1};

    private PtlQuadPoints() {
    }

    private static float[] quads(Node self) {
        float[] q = ((PDAnnotationTextMarkup) self.pdf).getQuadPoints();
        return q == null ? new float[0] : q;
    }

    private static void setQuads(Node self, float[] q) {
        ((PDAnnotationTextMarkup) self.pdf).setQuadPoints(q);
        PtlAnnot.changed(self.child("Annot"));
    }

    private static int[] order(Node self) {
        return self.child("Annot").get("Vertical", false) ? DOWN : ACROSS;
    }

    static int getCount(Node self) {
        return self.pdf == null ? self.list.size() : quads(self).length / 8;
    }

    static boolean isEmpty(Node self) {
        return getCount(self) == 0;
    }

    static Node get(Node self, int i) throws PtlException {
        int k = Engine.index(i, getCount(self));
        if (self.pdf == null) {
            return (Node) self.list.get(k);
        }
        float[] q = quads(self);
        Node n = new Node(jp.co.zallelix.ptl.PtlQuadPoint.class);
        for (int c = 0; c < 4; c++) {
            int at = k * 8 + order(self)[c] * 2;
            float[] p = PtlAnnot.point(self.child("Annot"), q[at], q[at + 1], false);
            Node point = new Node(PtlPoint.class);
            point.props.put("X", p[0]);
            point.props.put("Y", p[1]);
            n.props.put(CORNERS[c], point);
        }
        return n;
    }

    static void append(Node self, Node quad) {
        if (self.pdf == null) {
            self.list.add(quad.copy());
            return;
        }
        float[] old = quads(self);
        float[] q = Arrays.copyOf(old, old.length + 8);
        for (int c = 0; c < 4; c++) {
            Node point = quad.child(CORNERS[c]);
            float[] p = PtlAnnot.point(self.child("Annot"), point == null ? 0 : point.num("X", 0), point == null ? 0 : point.num("Y", 0), true);
            q[old.length + order(self)[c] * 2] = p[0];
            q[old.length + order(self)[c] * 2 + 1] = p[1];
        }
        setQuads(self, q);
    }

    static void remove(Node self, int i) throws PtlException {
        int k = Engine.index(i, getCount(self));
        if (self.pdf == null) {
            self.list.remove(k);
            return;
        }
        float[] old = quads(self);
        float[] q = new float[old.length - 8];
        System.arraycopy(old, 0, q, 0, k * 8);
        System.arraycopy(old, k * 8 + 8, q, k * 8, old.length - k * 8 - 8);
        setQuads(self, q);
    }

    static void removeAll(Node self) {
        if (self.pdf == null) {
            self.list.clear();
        } else {
            setQuads(self, new float[0]);
        }
    }
}
