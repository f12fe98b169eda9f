/*
 * Part of the stand-in for PdfTk7JNI: text as extractText and the search read it, laid out from
 * the content model's glyphs, and what the search and masks do with it. Glyphs overlapping
 * vertically by the overlap-as-line share are one line; TEXT_RAW keeps the content order, TEXT_SORT
 * puts lines top down, each left to right. A gap over a sixth of a glyph's height is a space.
 */
package pdftk7jni;

import static pdftk7jni.ContentModel.*;
import static pdftk7jni.PtlEditElement.node;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.*;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationHighlight;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

final class PageText {
    private static final float RATIO = 0.5f;
    /** The characters of each AHEXTRACTTEXT_UNI_* bit, from bit 0 up, as ranges. */
    private static final int[][] GROUPS = {{0, 0x1f}, {0x20, 0x20}, {0xa0, 0xa0}, {0xad, 0xad},
        {0x2000, 0x200b, 0x202f, 0x202f, 0x205f, 0x205f}, {0x3000, 0x3000}, {0xfe00, 0xfe0f}, {0xfffd, 0xfffd}};

    /** The text and each character's glyph (null for a space or line break put in). */
    final StringBuilder text = new StringBuilder();
    final List<Glyph> at = new ArrayList<>();

    /** Lays out glyphs as the PtlParamExtractText or PtlParamSearchText node p says. */
    PageText(List<Glyph> glyphs, Node p) {
        List<List<Glyph>> lines = new ArrayList<>();
        List<Rectangle2D> spans = new ArrayList<>();
        boolean sort = p.get("TextType", 1) == 2;
        for (Glyph g : glyphs) {
            int k = sort ? 0 : Math.max(lines.size() - 1, 0);
            while (k < lines.size() && (!sameLine(spans.get(k), flow(g), p.num("OverlapAsLine", RATIO))
                || lines.get(k).get(0).font.isVertical() != g.font.isVertical())) {
                k++;
            }
            if (k == lines.size()) {
                lines.add(new ArrayList<>());
                spans.add(flow(g));
            }
            lines.get(k).add(g);
            spans.set(k, spans.get(k).createUnion(flow(g)));
        }
        if (sort) {
            lines.forEach(l -> l.sort(Comparator.comparingDouble(g -> flow(g).getMinX())));
            lines.sort(Comparator.comparingDouble(l -> -l.stream().mapToDouble(g -> flow(g).getMaxY()).max().orElse(0)));
        }
        Object span = null;
        for (List<Glyph> l : lines) {
            put(text.length() > 0 ? "\n" : "", null);
            Glyph prev = null;
            for (Glyph g : l) {
                if (prev != null && flow(g).getMinX() - flow(prev).getMaxX() > flow(g).getHeight() / 6
                    && text.length() > 0 && text.charAt(text.length() - 1) != ' ' && !g.text.startsWith(" ")) {
                    put(" ", null);
                }
                prev = g;
                String s = g.actual != null && !p.get("IgnoreActualText", false) ? g.span == span ? "" : g.actual : g.text;
                span = g.span;
                StringBuilder b = new StringBuilder();
                s.codePoints().filter(c -> !matches(p.get("UnicodeToRemove", null), c))
                    .forEach(c -> b.appendCodePoint(matches(p.get("UnicodeToSpace", null), c) ? ' ' : c));
                put(b.toString(), g);
            }
        }
    }

    /** A glyph's box as the layout reads it: a vertical one turned a quarter, so its column reads as a line. */
    private static Rectangle2D flow(Glyph g) {
        Rectangle2D b = g.box();
        return g.font.isVertical() ? new Rectangle2D.Double(-b.getMaxY(), b.getMinX(), b.getHeight(), b.getWidth()) : b;
    }

    private void put(String s, Glyph g) {
        text.append(s);
        s.chars().forEach(c -> at.add(g));
    }

    private static boolean sameLine(Rectangle2D line, Rectangle2D g, float ratio) {
        double over = Math.min(line.getMaxY(), g.getMaxY()) - Math.max(line.getMinY(), g.getMinY());
        return over > 0 && over >= ratio * Math.min(line.getHeight(), g.getHeight());
    }

    /** Whether c is the Character set, or in a group of the AHEXTRACTTEXT_UNI_* bits set. */
    private static boolean matches(Object setting, int c) {
        if (setting instanceof Character) {
            return c == (Character) setting;
        }
        for (int i = 0; setting != null && i < GROUPS.length; i++) {
            for (int j = 0; (((Number) setting).intValue() & (1 << i)) != 0 && j < GROUPS[i].length; j += 2) {
                if (c >= GROUPS[i][j] && c <= GROUPS[i][j + 1]) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text as a PtlParamExtractText says: glyphs in its rects, less those printed twice. */
    static String extract(ContentModel m, PDRectangle box, Node p) {
        List<Rectangle2D> rects = rects(p.get("Rect", List.of()), box);
        float same = p.num("SameTextOmitRatio", 0);
        float diff = p.num("DifferentTextOmitRatio", 0);
        List<Glyph> kept = new ArrayList<>();
        for (Glyph g : m.glyphs) {
            boolean out = !rects.isEmpty() && !under(g, rects, p.num("TextOverlapRatio", RATIO));
            for (int i = 0; !out && (same > 0 || diff > 0) && i < kept.size(); i++) {
                Glyph k = kept.get(i);
                float o = overlap(g.box(), k.box());
                out = k.text.equals(g.text) ? same > 0 && o >= same : diff > 0 && o >= diff && (!p.get("SameFont", false) || k.font == g.font);
            }
            if (!out) {
                kept.add(g);
            }
        }
        return new PageText(kept, p).text.toString();
    }

    static boolean under(Glyph g, List<Rectangle2D> rects, float ratio) {
        return rects.stream().anyMatch(r -> overlap(g.box(), r) >= Math.max(ratio, 1e-6f));
    }

    /** A PtlSearchTextResult for each keyword found; each detail also keeps its quad in points ("Quad"). */
    static List<Node> find(ContentModel m, Node p, int pageNumber) throws PtlException {
        List<Object> keywords = new ArrayList<>(p.get("Text", List.of()));
        keywords.removeIf(k -> k == null || ((String) k).isEmpty());
        if (keywords.isEmpty()) {
            throw Engine.fail(ERROR_CODE.PARAMETER_HAS_NO_TEXT, "no keyword to search for");
        }
        PageText pt = new PageText(m.glyphs, p);
        String t = pt.text.toString();
        List<Node> results = new ArrayList<>();
        for (Object k : keywords) {
            String kw = (String) k;
            Node details = new Node(Engine.ptl("PtlSearchTextResultDetails"));
            for (int i = 0; i + kw.length() <= t.length(); i++) {
                List<Glyph> hit = new ArrayList<>();
                if (t.regionMatches(!p.get("CompareCase", false), i, kw, 0, kw.length())) {
                    hit.addAll(pt.at.subList(i, i + kw.length()));
                    hit.removeIf(g -> g == null);
                }
                if (hit.isEmpty()) {
                    continue;
                }
                float[] a = hit.get(0).quad;
                float[] b = hit.get(hit.size() - 1).quad;
                boolean v = hit.get(0).font.isVertical();
                float[] q = v ? new float[] {a[0], a[1], a[2], a[3], b[4], b[5], b[6], b[7]} : new float[] {a[0], a[1], b[2], b[3], a[4], a[5], b[6], b[7]};
                details.list.add(node(Engine.ptl("PtlSearchTextResultDetail"), "Keyword", t.substring(i, i + kw.length()),
                    "QuadPoint", quad(q, box(m.page())), "Quad", q, "VerticalWriting", v));
                i += kw.length() - 1;
            }
            if (!details.list.isEmpty()) {
                results.add(node(Engine.ptl("PtlSearchTextResult"), "PageNumber", pageNumber, "Keyword", kw, "ResultDetails", details));
            }
        }
        return results;
    }

    /** Searches a page, then highlights or masks each hit as the parameter's class says; counts the hits. */
    static int process(Node page, Node p) throws IOException, PtlException {
        PDPage pg = PtlPage.page(page);
        ContentModel m = of(pg, null, page.doc, null);
        List<Rectangle2D> rects = new ArrayList<>();
        for (Node r : find(m, p, 0)) {
            for (Object d : r.child("ResultDetails").list) {
                float[] q = ((Node) d).get("Quad", null);
                Rectangle2D b = bounds(q);
                rects.add(b);
                if (p.cls == Engine.ptl("PtlParamSearchTextAndHighlight")) {
                    PDAnnotationHighlight h = new PDAnnotationHighlight();
                    h.setQuadPoints(q);
                    h.setRectangle(new PDRectangle((float) b.getX(), (float) b.getY(), (float) b.getWidth(), (float) b.getHeight()));
                    PDColor c = p.child("Color") == null ? null : pdColor(p.child("Color"));
                    h.setColor(c != null ? c : new PDColor(new float[] {1, 1, 0}, PDDeviceRGB.INSTANCE));
                    h.setConstantOpacity(p.num("Opacity", 1));
                    h.constructAppearances(PtlPDFDocument.doc(page.doc));
                    pg.getAnnotations().add(h);
                }
            }
        }
        if (p.cls == Engine.ptl("PtlParamSearchTextAndSetMask")) {
            m.strip(rects, p.get("RemoveElement", 0), RATIO);
            paint(pg, page.doc, rects, p.child("Color"), p.num("Opacity", 1));
        }
        return rects.size();
    }

    /** Masks a page as a PtlParamSetMask says. */
    static void mask(Node page, Node p) throws IOException, PtlException {
        PDPage pg = PtlPage.page(page);
        List<Rectangle2D> rects = rects(p.get("Rect", List.of()), box(pg));
        of(pg, null, page.doc, null).strip(rects, p.get("RemoveElement", 0), p.num("TextOverlapRatio", RATIO));
        paint(pg, page.doc, rects, p.child("MaskColor"), p.num("Opacity", 1));
    }

    static List<Rectangle2D> rects(List<Object> nodes, PDRectangle box) {
        List<Rectangle2D> r = new ArrayList<>();
        for (Object o : nodes) {
            PDRectangle p = PtlOption.rectToPdf((Node) o, box);
            r.add(new Rectangle2D.Float(p.getLowerLeftX(), p.getLowerLeftY(), p.getWidth(), p.getHeight()));
        }
        return r;
    }

    /** The box that PtlOption's conversions count from on a page. */
    static PDRectangle box(PDPage page) {
        return page.getCropBox();
    }

    /** The box of a content node: its page's, or a lone form's bounding box. */
    static PDRectangle box(Node content) {
        PDPage p = content.pdf instanceof PDPage ? (PDPage) content.pdf : content.get("Page", null);
        return p != null ? box(p) : ((org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject) content.pdf).getBBox();
    }

    /** The model of a content node (a form's read on the page and at the place it was listed from). */
    static ContentModel model(Node content) throws IOException {
        return of(content.pdf, content.get("Page", null), content.doc, content.get("Outer", null));
    }

    static Node point(float x, float y, PDRectangle box) {
        float[] c = PtlOption.convert(x, y, box, false);
        return node(Engine.ptl("PtlPoint"), "X", c[0], "Y", c[1]);
    }

    static Node quad(float[] q, PDRectangle box) {
        Node n = new Node(Engine.ptl("PtlQuadPoint"));
        String[] names = {"TopLeft", "TopRight", "BottomLeft", "BottomRight"};
        for (int i = 0; i < 4; i++) {
            n.props.put(names[i], point(q[2 * i], q[2 * i + 1], box));
        }
        return n;
    }
}
