/*
 * Part of the stand-in for PdfTk7JNI: PtlEditPath's paint, colours and items (lines, curves and
 * rectangles with their points on the page), where the element is now.
 */
package pdftk7jni;

import java.awt.geom.Rectangle2D;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;

import jp.co.zallelix.ptl.PtlException;

final class PtlEditPath {
    /** The COLOR_SPACE_TYPE of each PDFBox colour space name. */
    private static final java.util.List<String> SPACES = java.util.List.of("", "DeviceGray", "DeviceRGB", "DeviceCMYK",
        "CalGray", "CalRGB", "Lab", "ICCBased", "Indexed", "Pattern", "Separation", "DeviceN");
    private static final String[] POINTS = {"StartPoint", "ControlPoint1", "ControlPoint2", "EndPoint"};

    private PtlEditPath() {
    }

    static int getPaintFlags(Node self) throws PtlException {
        return PtlEditElement.elem(self).paint;
    }

    static Node getStrokeColor(Node self) throws PtlException {
        return ContentModel.ptlColor(PtlEditElement.elem(self).stroke);
    }

    static Node getFillColor(Node self) throws PtlException {
        return ContentModel.ptlColor(PtlEditElement.elem(self).fill);
    }

    static Node getStrokeColorSpace(Node self) throws PtlException {
        return space(PtlEditElement.elem(self).stroke);
    }

    static Node getFillColorSpace(Node self) throws PtlException {
        return space(PtlEditElement.elem(self).fill);
    }

    private static Node space(PDColor c) {
        Node n = new Node(jp.co.zallelix.ptl.PtlColorSpace.class);
        PDColorSpace cs = c == null ? null : c.getColorSpace();
        int i = cs == null ? 1 : SPACES.indexOf(cs.getName());
        n.type = i < 0 ? 100 : i;
        return n;
    }

    static Node getPathItems(Node self) throws PtlException {
        PDRectangle box = PtlEditElement.box(self);
        Node items = new Node(jp.co.zallelix.ptl.PtlEditPathItems.class);
        for (float[] it : PtlEditElement.elem(self).items) {
            int type = (int) it[0];
            float[] p = PtlEditElement.moved(self, java.util.Arrays.copyOfRange(it, 1, it.length));
            Node n = new Node(Engine.ptl(type == ContentModel.LINE ? "PtlEditPathLine" : type == ContentModel.RECT ? "PtlEditPathRect" : "PtlEditPathCurve"));
            n.type = type;
            if (type == ContentModel.RECT) {
                Rectangle2D.Float r = new Rectangle2D.Float(p[0], p[1], 0, 0);
                r.add(p[2], p[3]);
                n.props.put("Rect", PtlEditElement.rect(r, box));
            }
            for (int i = 0; type != ContentModel.RECT && i < p.length; i += 2) {
                float[] c = PtlOption.convert(p[i], p[i + 1], box, false);
                Node pt = new Node(jp.co.zallelix.ptl.PtlPoint.class);
                pt.props.put("X", c[0]);
                pt.props.put("Y", c[1]);
                n.props.put(POINTS[i == p.length - 2 ? 3 : i / 2], pt);
            }
            items.list.add(n);
        }
        return items;
    }
}
