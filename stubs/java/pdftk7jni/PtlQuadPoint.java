/*
 * Part of the stand-in for PdfTk7JNI: PtlQuadPoint.normalize, which puts the four corners in
 * top-left, top-right, bottom-left, bottom-right order by their positions.
 */
package pdftk7jni;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlQuadPoint {
    private static final String[] CORNERS = {"TopLeft", "TopRight", "BottomLeft", "BottomRight"};

    private PtlQuadPoint() {
    }

    static void normalize(Node self) throws PtlException {
        List<Node> points = new ArrayList<>();
        for (String c : CORNERS) {
            if (self.child(c) == null) {
                throw Engine.fail(ERROR_CODE.NULL_VALUE, c + " is not set");
            }
            points.add(self.child(c));
        }
        // top first: in PDF's coordinates the larger y, with a top-left origin the smaller
        int up = PtlOption.topLeft() ? 1 : -1;
        points.sort(Comparator.comparingDouble(p -> up * p.num("Y", 0)));
        Comparator<Node> byX = Comparator.comparingDouble(p -> p.num("X", 0));
        points.subList(0, 2).sort(byX);
        points.subList(2, 4).sort(byX);
        for (int i = 0; i < 4; i++) {
            self.props.put(CORNERS[i], points.get(i));
        }
    }
}
