/*
 * Part of the stand-in for PdfTk7JNI: PtlEditClip, a value node whose "EditElements" (a
 * PtlEditElements node) are its clipping paths.
 */
package pdftk7jni;

import static pdftk7jni.ContentModel.*;
import static pdftk7jni.PtlEditElement.*;

import java.awt.geom.Rectangle2D;

import jp.co.zallelix.ptl.PtlException;

final class PtlEditClip {
    private PtlEditClip() {
    }

    /** The common part of the clipping paths' boxes, in PDF points (null for none). */
    static Rectangle2D bounds(Node self) throws PtlException {
        Rectangle2D r = null;
        for (Object o : self.get("EditElements", new Node(null)).list) {
            Rectangle2D b = ContentModel.bounds(moved((Node) o, elem((Node) o).quad));
            r = r == null ? b : r.createIntersection(b);
        }
        return r;
    }

    static Node getBBox(Node self) throws PtlException {
        Rectangle2D r = bounds(self);
        return r == null ? new Node(Engine.ptl("PtlRect")) : rect(r, box((Node) self.child("EditElements").list.get(0)));
    }

    static Node cloneCopy(Node self) {
        return self.copy();
    }
}
