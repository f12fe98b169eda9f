/*
 * Part of the stand-in for PdfTk7JNI: PtlEditText's items, one for each show operator of the text
 * object, with its glyphs as characters, where the element is now.
 */
package pdftk7jni;

import static pdftk7jni.ContentModel.*;
import static pdftk7jni.PtlEditElement.*;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

import jp.co.zallelix.ptl.PtlEditTextItem;
import jp.co.zallelix.ptl.PtlException;

final class PtlEditText {
    /** PtlEditTextItem's paint flags for each text rendering mode (4 to 7 also clip). */
    private static final int[] PAINT = {PtlEditTextItem.PAINT_FILL, PtlEditTextItem.PAINT_STROKE,
        PtlEditTextItem.PAINT_FILL | PtlEditTextItem.PAINT_STROKE, PtlEditTextItem.PAINT_INVISIBLE};

    private PtlEditText() {
    }

    static Node getTextItems(Node self) throws PtlException {
        PDRectangle box = box(self);
        Node items = new Node(Engine.ptl("PtlEditTextItems"));
        Node item = null;
        for (Glyph g : elem(self).glyphs) {
            float[] q = moved(self, g.quad);
            if (item == null || item.get("Op", -1) != g.op) {
                item = node(PtlEditTextItem.class, "Op", g.op, "Text", "", "FontInfo", PtlFontInfo.of(g.font), "Quad", q,
                    "PaintFlags", PAINT[g.mode % 4], "StrokeColor", ptlColor(g.stroke),
                    "FillColor", ptlColor(g.fill), "Chars", new ArrayList<Object>());
                items.list.add(item);
            }
            float[] a = item.get("Quad", null);
            float[] all = {a[0], a[1], q[2], q[3], a[4], a[5], q[6], q[7]};
            item.props.putAll(node(null, "Quad", all, "QuadPoint", PageText.quad(all, box),
                "BBox", rect(bounds(all), box), "Text", item.get("Text", "") + g.text).props);
            item.<List<Object>>get("Chars", null).add(node(PtlEditTextItem.class, "Text", g.text,
                "BBox", rect(bounds(q), box), "QuadPoint", PageText.quad(q, box)));
        }
        return items;
    }
}
