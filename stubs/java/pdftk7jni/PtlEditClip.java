/*
 * Part of the stand-in for PdfTk7JNI: PtlEditClip, a value node whose "EditElements" (a
 * PtlEditElements node, in the generic store) are the clipping paths.
 */
package pdftk7jni;

import java.awt.geom.Rectangle2D;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

import jp.co.zallelix.ptl.PtlException;

final class PtlEditClip {
    private PtlEditClip() {
    }

    /** Where the clip lets drawing through, in PDF points: the common part of its paths' boxes (null for none). */
    static Rectangle2D bounds(Node self) throws PtlException {
        Rectangle2D r = null;
        Node list = self.child("EditElements");
        for (Object o : list == null ? java.util.List.of() : list.list) {
            Node e = (Node) o;
            Rectangle2D b = ContentModel.bounds(PtlEditElement.moved(e, PtlEditElement.elem(e).quad));
            r = r == null ? b : r.createIntersection(b);
        }
        return r;
    }

    static Node getBBox(Node self) throws PtlException {
        Rectangle2D r = bounds(self);
        Node list = self.child("EditElements");
        PDRectangle box = r == null ? new PDRectangle() : PtlEditElement.box((Node) list.list.get(0));
        return PtlEditElement.rect(r == null ? new Rectangle2D.Float() : r, box);
    }

    static Node cloneCopy(Node self) {
        return self.copy();
    }
}
