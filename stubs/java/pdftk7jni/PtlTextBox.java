/*
 * Part of the stand-in for PdfTk7JNI: PtlTextBox, a value node that gathers text (with a
 * PtlParamWriteStringTextBox each) and line breaks for a rect of a content, and on terminate()
 * lays it out line by line, wrapping at the rect's width (or, written vertically, its height, the
 * columns from right to left), and draws it. The writing mode, outline and back colour and
 * opacity are in the generic store.
 */
package pdftk7jni;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.util.Matrix;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlTextBox {
    private static final int MODE_VERTICAL = 1;
    private static final int FORM_SUP = 1;
    private static final int FORM_SUB = 2;
    private static final int FORM_CHEM = 3;
    /** Where a line may break: at spaces, around each CJK character, and (chemical formulas) around digits. */
    private static final String CJK = "\\u2E80-\\u9FFF\\uF900-\\uFAFF\\uFF00-\\uFFEF";
    private static final Pattern WORDS = Pattern.compile("\\n|\\s|[" + CJK + "]|[^\\s" + CJK + "]+");
    private static final Pattern CHEM = Pattern.compile("\\n|\\s|[" + CJK + "]|\\d+|[^\\s\\d" + CJK + "]+");

    private PtlTextBox() {
    }

    /** A text box on a content node: rect in PDF points, the text aligned at align, x and y in from the sides. */
    static Node node(Node content, PDRectangle rect, int align, float x, float y) {
        Node n = new Node(jp.co.zallelix.ptl.PtlTextBox.class);
        n.props.put("Content", content);
        n.props.put("Area", rect);
        n.props.put("Align", align);
        n.props.put("InsetX", x);
        n.props.put("InsetY", y);
        return n;
    }

    static void writeString(Node self, String text, Node param) throws PtlException {
        if (text == null || text.isEmpty()) {
            throw Engine.fail(ERROR_CODE.PARAMETER_HAS_NO_TEXT, "no text to write");
        }
        self.list.add(new Object[] {text, Node.copyOf(param)});
    }

    static void writeStringNL(Node self, String text, Node param) throws PtlException {
        writeString(self, text, param);
        writeNL(self);
    }

    /** A new line, one line's height on. */
    static void writeNL(Node self) {
        self.list.add(Float.NaN);
    }

    /** A new line, lineHeight on. */
    static void writeNL(Node self, float lineHeight) {
        self.list.add(PtlOption.length(lineHeight, true));
    }

    /** Whether the text is made smaller until it fits in the box. */
    static void fitToBBox(Node self, boolean fit) {
        self.props.put("Fit", fit);
    }

    /** Lays the text out and draws it on the content. */
    static void terminate(Node self) throws Exception {
        Node content = self.child("Content");
        if (content == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "the text box is on no content: make it with PtlContent.drawTextBox");
        }
        PDDocument doc = PtlPDFDocument.doc(content.doc);
        Map<Object, PDFont> fonts = new HashMap<>();
        for (Object o : self.list) {
            if (o instanceof Object[]) {
                Node p = (Node) ((Object[]) o)[1];
                fonts.put(o, PtlParamFont.font(p == null ? null : p.child("Font"), doc));
            }
        }
        PDRectangle a = self.get("Area", null);
        float ix = self.num("InsetX", 0);
        float iy = self.num("InsetY", 0);
        boolean vertical = self.get("WritingMode", 0) == MODE_VERTICAL;
        float len = vertical ? a.getHeight() - 2 * iy : a.getWidth() - 2 * ix;
        float room = vertical ? a.getWidth() - 2 * ix : a.getHeight() - 2 * iy;
        float scale = 1;
        List<Line> lines = layout(self.list, fonts, len, scale, vertical);
        for (int i = 0; i < 50 && self.get("Fit", false) && total(lines) > room; i++) {
            scale *= Math.min(0.95f, room / total(lines));
            lines = layout(self.list, fonts, len, scale, vertical);
        }
        int align = self.get("Align", 1);
        int col = (align - 1) % 3;
        int row = (align - 1) / 3;
        float top = a.getUpperRightY() - iy;
        float left = a.getLowerLeftX() + ix;
        try (PDPageContentStream cs = Drawing.open(content, false)) {
            Drawing.opacity(cs, self.num("Opacity", 1));
            PDColor back = Drawing.color(self.child("BackColor"));
            if (back != null) {
                cs.setNonStrokingColor(back);
                cs.addRect(a.getLowerLeftX(), a.getLowerLeftY(), a.getWidth(), a.getHeight());
                cs.fill();
            }
            float across = vertical ? left + total(lines) + col * (room - total(lines)) / 2 : top - row * (room - total(lines)) / 2;
            for (Line l : lines) {
                float along = vertical ? top - row * (len - l.len) / 2 : left + col * (len - l.len) / 2;
                for (Seg s : l.segs) {
                    cs.saveGraphicsState();
                    draw(cs, s, vertical ? across - l.thick / 2 : along, vertical ? along : across - l.asc, vertical, self);
                    cs.restoreGraphicsState();
                    along += vertical ? -s.adv : s.adv;
                }
                across -= l.advance;
            }
        }
        self.list.clear();
    }

    /** A piece of text in one style on one line. */
    private static final class Seg {
        String text;
        Node p;
        PDFont font;
        float size;
        float rise;
        float space;
        float adv;
    }

    /** A line (a column, written vertically): its pieces, length, thickness, ascent and the step to the next. */
    private static final class Line {
        final List<Seg> segs = new ArrayList<>();
        float len;
        float thick;
        float asc;
        float spacing;
        float advance = Float.NaN;
    }

    private static List<Line> layout(List<Object> items, Map<Object, PDFont> fonts, float len, float scale, boolean vertical) throws IOException {
        List<Line> lines = new ArrayList<>();
        Line line = new Line();
        lines.add(line);
        for (Object o : items) {
            if (o instanceof Float) {
                line.advance = (Float) o;
                lines.add(line = new Line());
                continue;
            }
            String text = (String) ((Object[]) o)[0];
            Node p = (Node) ((Object[]) o)[1];
            PDFont font = fonts.get(o);
            float size0 = PtlParamFont.size(p.child("Font")) * scale;
            int format = p.get("Format", 0);
            Matcher m = (format == FORM_CHEM ? CHEM : WORDS).matcher(text);
            while (m.find()) {
                if (m.group().equals("\n")) {
                    lines.add(line = new Line());
                    continue;
                }
                boolean sub = format == FORM_SUB || format == FORM_CHEM && Character.isDigit(m.group().charAt(0));
                float size = sub || format == FORM_SUP ? size0 * 0.6f : size0;
                Seg s = seg(m.group(), p, font, size, vertical);
                List<String> parts = new ArrayList<>();
                if (s.adv > len) {
                    m.group().codePoints().forEach(c -> parts.add(new String(Character.toChars(c))));
                } else {
                    parts.add(m.group());
                }
                for (String part : parts) {
                    s = seg(part, p, font, size, vertical);
                    s.rise = format == FORM_SUP ? size0 * 0.33f : sub ? -size0 * 0.12f : 0;
                    if (line.len + s.adv > len && line.len > 0) {
                        Seg end = line.segs.get(line.segs.size() - 1);
                        if (end.text.isBlank()) {
                            line.segs.remove(end);
                            line.len -= end.adv;
                        }
                        lines.add(line = new Line());
                        if (part.isBlank()) {
                            continue;
                        }
                    }
                    line.segs.add(s);
                    line.len += s.adv;
                    line.thick = Math.max(line.thick, vertical ? size0 : (Drawing.ascent(font, true) - Drawing.ascent(font, false)) * size0);
                    line.asc = Math.max(line.asc, Drawing.ascent(font, true) * size0);
                    line.spacing = Math.max(line.spacing, PtlOption.length(p.num("LineSpacing", 0), true));
                }
            }
        }
        float last = 0;
        for (Line l : lines) {
            if (l.thick == 0) {
                l.thick = last;
                l.asc = last * 0.8f;
            }
            last = l.thick;
            if (Float.isNaN(l.advance)) {
                l.advance = l.thick + l.spacing;
            }
        }
        return lines;
    }

    private static Seg seg(String text, Node p, PDFont font, float size, boolean vertical) throws IOException {
        Seg s = new Seg();
        s.text = text;
        s.p = p;
        s.font = font;
        s.size = size;
        s.space = PtlOption.length(p.num("CharSpacing", 0), true);
        int n = text.codePointCount(0, text.length());
        s.adv = (vertical ? n * size : font.getStringWidth(text) / 1000 * size) + n * s.space;
        return s;
    }

    /** The thickness of all lines: their steps, but the last line's own thickness. */
    private static float total(List<Line> lines) {
        float t = 0;
        for (Line l : lines) {
            t += l.advance;
        }
        Line last = lines.get(lines.size() - 1);
        return t - last.advance + last.thick;
    }

    /** Draws a piece from (x, y): its baseline start, or (vertical) the top middle of its column. */
    private static void draw(PDPageContentStream cs, Seg s, float x, float y, boolean vertical, Node box) throws IOException, PtlException {
        float opacity = box.num("Opacity", 1);
        float asc = Drawing.ascent(s.font, true) * s.size;
        float desc = Drawing.ascent(s.font, false) * s.size;
        float em = s.size / 2;
        Drawing.opacity(cs, opacity * s.p.num("Opacity", 1));
        PDColor back = Drawing.color(s.p.child("BackColor"));
        if (back != null) {
            cs.setNonStrokingColor(back);
            if (vertical) {
                cs.addRect(x - em, y - s.adv, s.size, s.adv);
            } else {
                cs.addRect(x, y + s.rise + desc, s.adv, asc - desc);
            }
            cs.fill();
        }
        cs.beginText();
        cs.setFont(s.font, s.size);
        cs.setCharacterSpacing(s.space);
        cs.setTextRise(s.rise);
        Drawing.textStyle(cs, s.p, box.child("OutlineColor"));
        if (vertical) {
            int[] chars = s.text.codePoints().toArray();
            for (int i = 0; i < chars.length; i++) {
                String c = new String(chars, i, 1);
                float cw = s.font.getStringWidth(c) / 1000 * s.size;
                cs.setTextMatrix(Matrix.getTranslateInstance(x - cw / 2, y - i * (s.size + s.space) - em - (asc + desc) / 2));
                cs.showText(c);
            }
        } else {
            cs.newLineAtOffset(x, y);
            cs.showText(s.text);
        }
        cs.endText();
        float t = s.size * 0.05f;
        boolean under = s.p.get("Underline", false);
        boolean strike = s.p.get("StrikeOut", false);
        if (under) {
            if (vertical) {
                cs.addRect(x + em + t, y - s.adv, t, s.adv);
            } else {
                cs.addRect(x, y + s.rise - s.size * 0.12f, s.adv, t);
            }
        }
        if (strike) {
            if (vertical) {
                cs.addRect(x - t / 2, y - s.adv, t, s.adv);
            } else {
                cs.addRect(x, y + s.rise + s.size * 0.28f, s.adv, t);
            }
        }
        if (under || strike) {
            cs.fill();
        }
    }
}
