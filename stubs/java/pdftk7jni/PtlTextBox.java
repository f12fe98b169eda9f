/*
 * Part of the stand-in for PdfTk7JNI: PtlTextBox, a value node gathering text and line breaks for
 * a rect of a content; terminate() lays it out, wrapping at the rect's width (vertical: columns
 * from right to left, wrapping at its height), and draws it.
 */
package pdftk7jni;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.util.Matrix;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;

public final class PtlTextBox {
    private static final int FORM_SUP = 1;
    private static final int FORM_SUB = 2;
    private static final int FORM_CHEM = 3;
    /** Where a line may break: at white space (in a chemical formula also around digits). */
    private static final Pattern WORDS = Pattern.compile("\\n|\\s|\\S+");
    private static final Pattern CHEM = Pattern.compile("\\n|\\s|\\d+|[^\\s\\d]+");

    private PtlTextBox() {
    }

    /** A text box in rect (PDF points), aligned at align, x and y in from the sides. */
    static Node node(Node content, PDRectangle rect, int align, float x, float y) {
        Node n = new Node(jp.co.zallelix.ptl.PtlTextBox.class);
        n.props.put("Content", content);
        n.props.put("Area", rect);
        n.props.put("Align", align);
        n.props.put("InsetX", x);
        n.props.put("InsetY", y);
        return n;
    }

    static void writeString(Node self, String text, Node param) throws Exception {
        Node content = self.child("Content");
        if (content == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "the text box is on no content");
        }
        if (text == null || text.isEmpty()) {
            throw Engine.fail(ERROR_CODE.PARAMETER_HAS_NO_TEXT, "no text to write");
        }
        Node p = param == null ? new Node(null) : param.copy();
        PDFont font = PtlParamFont.font(p.child("Font"), PtlPDFDocument.doc(content.doc));
        PtlParamFont.width(font, text.replace("\n", ""));
        self.list.add(new Object[] {text, p, font});
    }

    static void writeStringNL(Node self, String text, Node param) throws Exception {
        writeString(self, text, param);
        writeNL(self);
    }

    static void writeNL(Node self) {
        self.list.add(Float.NaN);
    }

    static void writeNL(Node self, float lineHeight) {
        self.list.add(PtlOption.length(lineHeight, true));
    }

    static void fitToBBox(Node self, boolean fit) {
        self.props.put("Fit", fit);
    }

    private static final class Seg {
        String text;
        Node p;
        PDFont font;
        float size;
        float rise;
        float space;
        float adv;
    }

    private static final class Line {
        final List<Seg> segs = new ArrayList<>();
        float len;
        float thick;
        float asc;
        float spacing;
        float advance = Float.NaN;
    }

    static void terminate(Node self) throws Exception {
        if (self.child("Content") == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "the text box is on no content");
        }
        PDRectangle a = self.get("Area", null);
        float wrap = self.get("NoWrap", false) ? Float.MAX_VALUE : 0;
        float ix = self.num("InsetX", 0);
        float iy = self.num("InsetY", 0);
        boolean vertical = self.get("WritingMode", 0) == 1;
        float len = vertical ? a.getHeight() - 2 * iy : a.getWidth() - 2 * ix;
        float room = vertical ? a.getWidth() - 2 * ix : a.getHeight() - 2 * iy;
        float scale = 1;
        List<Line> lines = layout(self.list, Math.max(wrap, len), scale, vertical);
        for (int i = 0; i < 50 && self.get("Fit", false) && total(lines) > room; i++) {
            scale *= Math.min(0.95f, room / total(lines));
            lines = layout(self.list, Math.max(wrap, len), scale, vertical);
        }
        int col = (self.get("Align", 1) - 1) % 3;
        int row = (self.get("Align", 1) - 1) / 3;
        float top = a.getUpperRightY() - iy;
        float left = a.getLowerLeftX() + ix;
        try (PDPageContentStream cs = Drawing.open(self.child("Content"), false)) {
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

    /** Text unwrapped (vertical: a column for each line break) as a form of its own size. */
    static PDFormXObject form(Node docNode, String text, Node param, int align, boolean vertical) throws Exception {
        PDFormXObject f = new PDFormXObject(PtlPDFDocument.doc(docNode));
        f.setResources(new PDResources());
        Node box = node(PtlContent.node(f, docNode), null, align, 0, 0);
        box.props.put("WritingMode", vertical ? 1 : 0);
        box.props.put("NoWrap", true);
        writeString(box, text, param);
        List<Line> lines = layout(box.list, Float.MAX_VALUE, 1, vertical);
        float len = 0;
        for (Line l : lines) {
            len = Math.max(len, l.len);
        }
        f.setBBox(vertical ? new PDRectangle(total(lines), len) : new PDRectangle(len, total(lines)));
        box.props.put("Area", f.getBBox());
        terminate(box);
        return f;
    }

    private static List<Line> layout(List<Object> items, float len, float scale, boolean vertical) throws Exception {
        List<Line> lines = new ArrayList<>();
        Line line = new Line();
        lines.add(line);
        for (Object o : items) {
            if (o instanceof Float) {
                line.advance = (Float) o;
                lines.add(line = new Line());
                continue;
            }
            Node p = (Node) ((Object[]) o)[1];
            PDFont font = (PDFont) ((Object[]) o)[2];
            float size0 = PtlParamFont.size(p.child("Font")) * scale;
            int format = p.get("Format", 0);
            Matcher m = (format == FORM_CHEM ? CHEM : WORDS).matcher((String) ((Object[]) o)[0]);
            while (m.find()) {
                if (m.group().equals("\n")) {
                    lines.add(line = new Line());
                    continue;
                }
                boolean sub = format == FORM_SUB || format == FORM_CHEM && Character.isDigit(m.group().charAt(0));
                float size = sub || format == FORM_SUP ? size0 * 0.6f : size0;
                float space = PtlOption.length(p.num("CharSpacing", 0), true);
                String word = m.group();
                // a word longer than a line breaks between its characters
                for (String part : advance(word, font, size, space, vertical) > len ? word.split("\\b{g}") : new String[] {word}) {
                    Seg s = new Seg();
                    s.text = part;
                    s.p = p;
                    s.font = font;
                    s.size = size;
                    s.space = space;
                    s.rise = format == FORM_SUP ? size0 * 0.33f : sub ? -size0 * 0.12f : 0;
                    s.adv = advance(part, font, size, space, vertical);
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

    private static float advance(String text, PDFont font, float size, float space, boolean vertical) throws Exception {
        int n = text.codePointCount(0, text.length());
        return (vertical ? n * size : font.getStringWidth(text) / 1000 * size) + n * space;
    }

    private static float total(List<Line> lines) {
        float t = 0;
        for (Line l : lines) {
            t += l.advance;
        }
        Line last = lines.get(lines.size() - 1);
        return t - last.advance + last.thick;
    }

    /** Draws a piece from its baseline start, or (vertical) the top middle of its column. */
    private static void draw(PDPageContentStream cs, Seg s, float x, float y, boolean vertical, Node box) throws Exception {
        float asc = Drawing.ascent(s.font, true) * s.size;
        float desc = Drawing.ascent(s.font, false) * s.size;
        float t = s.size * 0.05f;
        Drawing.opacity(cs, box.num("Opacity", 1) * s.p.num("Opacity", 1));
        PDColor back = Drawing.color(s.p.child("BackColor"));
        if (back != null) {
            cs.setNonStrokingColor(back);
            band(cs, s, x, y, vertical, vertical ? -s.size / 2 : desc, vertical ? s.size : asc - desc);
            cs.fill();
        }
        cs.beginText();
        cs.setFont(s.font, s.size);
        cs.setCharacterSpacing(s.space);
        cs.setTextRise(s.rise);
        Drawing.textStyle(cs, s.p, box.child("OutlineColor"));
        int[] chars = s.text.codePoints().toArray();
        for (int i = 0; vertical && i < chars.length; i++) {
            String c = new String(chars, i, 1);
            cs.setTextMatrix(Matrix.getTranslateInstance(x - s.font.getStringWidth(c) / 2000 * s.size,
                y - i * (s.size + s.space) - (s.size + asc + desc) / 2));
            cs.showText(c);
        }
        if (!vertical) {
            cs.newLineAtOffset(x, y);
            cs.showText(s.text);
        }
        cs.endText();
        if (s.p.get("Underline", false)) {
            band(cs, s, x, y, vertical, vertical ? s.size / 2 + t : -s.size * 0.12f, t);
            cs.fill();
        }
        if (s.p.get("StrikeOut", false)) {
            band(cs, s, x, y, vertical, vertical ? -t / 2 : s.size * 0.28f, t);
            cs.fill();
        }
    }

    /** A band along a piece, from an offset across the line, so wide. */
    private static void band(PDPageContentStream cs, Seg s, float x, float y, boolean vertical, float from, float width) throws Exception {
        if (vertical) {
            cs.addRect(x + from, y - s.adv, width, s.adv);
        } else {
            cs.addRect(x, y + s.rise + from, s.adv, width);
        }
    }
}
