/*
 * Part of the stand-in for PdfTk7JNI: PtlEditPath's paint, colours and items (lines, curves and
 * rectangles with their points on the page), where the element is now.
 */
package pdftk7jni;

import static pdftk7jni.ContentModel.*;
import static pdftk7jni.PtlEditElement.*;

import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;

import jp.co.zallelix.ptl.PtlException;

final class PtlEditPath {
    /** The COLOR_SPACE_TYPE of each colour space name, by index. */
    private static final List<String> SPACES = List.of("", "DeviceGray", "DeviceRGB", "DeviceCMYK",
        "CalGray", "CalRGB", "Lab", "ICCBased", "Indexed", "Pattern", "Separation", "DeviceN");
    private static final String[] ITEMS = {"", "PtlEditPathLine", "PtlEditPathRect", "PtlEditPathCurve"};
    private static final String[] POINTS = {"StartPoint", "ControlPoint1", "ControlPoint2", "EndPoint"};

    private PtlEditPath() {
    }

    static int getPaintFlags(Node self) throws PtlException {
        return elem(self).paint;
    }

    static Node getStrokeColor(Node self) throws PtlException {
        return ptlColor(elem(self).stroke);
    }

    static Node getFillColor(Node self) throws PtlException {
        return ptlColor(elem(self).fill);
    }

    static Node getStrokeColorSpace(Node self) throws PtlException {
        return space(elem(self).stroke);
    }

    static Node getFillColorSpace(Node self) throws PtlException {
        return space(elem(self).fill);
    }

    private static Node space(PDColor c) {
        Node n = new Node(Engine.ptl("PtlColorSpace"));
        int i = SPACES.indexOf(c.getColorSpace().getName());
        n.type = i < 0 ? 100 : i;
        return n;
    }

    static Node getPathItems(Node self) throws PtlException {
        PDRectangle box = box(self);
        Node items = new Node(Engine.ptl("PtlEditPathItems"));
        for (float[] it : elem(self).items) {
            float[] p = moved(self, Arrays.copyOfRange(it, 1, it.length));
            Node n = new Node(Engine.ptl(ITEMS[(int) it[0]]));
            n.type = (int) it[0];
            if (n.type == RECT) {
                n.props.put("Rect", rect(bounds(p), box));
            }
            for (int i = 0; n.type != RECT && i < p.length; i += 2) {
                n.props.put(POINTS[i == p.length - 2 ? 3 : i / 2], PageText.point(p[i], p[i + 1], box));
            }
            items.list.add(n);
        }
        return items;
    }
}
