/*
 * Part of the stand-in for PdfTk7JNI: PtlEditText's items, one for each show operator of the text
 * object, with its glyphs as characters, where the element is now.
 */
package pdftk7jni;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

import jp.co.zallelix.ptl.PtlEditTextItem;
import jp.co.zallelix.ptl.PtlException;
import pdftk7jni.ContentModel.Glyph;

final class PtlEditText {
    /** PtlEditTextItem's paint flags for each text rendering mode (4 to 7 also clip). */
    private static final int[] PAINT = {PtlEditTextItem.PAINT_FILL, PtlEditTextItem.PAINT_STROKE,
        PtlEditTextItem.PAINT_FILL | PtlEditTextItem.PAINT_STROKE, PtlEditTextItem.PAINT_INVISIBLE};

    private PtlEditText() {
    }

    static Node getTextItems(Node self) throws PtlException {
        PDRectangle box = PtlEditElement.box(self);
        Node items = new Node(jp.co.zallelix.ptl.PtlEditTextItems.class);
        Node item = null;
        int op = -1;
        for (Glyph g : PtlEditElement.elem(self).glyphs) {
            float[] q = PtlEditElement.moved(self, g.quad);
            if (g.op != op) {
                op = g.op;
                item = new Node(PtlEditTextItem.class);
                item.props.put("Text", "");
                item.props.put("FontInfo", PtlFontInfo.of(g.font));
                item.props.put("Quad", q);
                item.props.put("PaintFlags", PAINT[g.mode % 4]);
                item.props.put("StrokeColor", ContentModel.ptlColor(g.stroke));
                item.props.put("FillColor", ContentModel.ptlColor(g.fill));
                item.props.put("Chars", new ArrayList<Object>());
                items.list.add(item);
            }
            float[] first = item.get("Quad", null);
            float[] all = {first[0], first[1], q[2], q[3], first[4], first[5], q[6], q[7]};
            item.props.put("Quad", all);
            item.props.put("QuadPoint", PageText.quad(all, box));
            item.props.put("BBox", PtlEditElement.rect(ContentModel.bounds(all), box));
            item.props.put("Text", item.get("Text", "") + g.text);
            Node c = new Node(PtlEditTextItem.class);
            c.props.put("Text", g.text);
            c.props.put("BBox", PtlEditElement.rect(ContentModel.bounds(q), box));
            c.props.put("QuadPoint", PageText.quad(q, box));
            item.<List<Object>>get("Chars", null).add(c);
        }
        return items;
    }
}
