/*
 * Part of the stand-in for PdfTk7JNI: a page's text as PtlContent.extractText and the text search
 * read it, made from the glyphs of the content model. Glyphs form a line where they overlap
 * vertically by the overlap-as-line share of the lower one; TEXT_RAW keeps the content order (a new
 * line where a glyph leaves the line of the one before), TEXT_SORT puts the lines top to bottom and
 * each line left to right. A gap wider than a sixth of the glyph's height reads as a space.
 */
package pdftk7jni;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationHighlight;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

import pdftk7jni.ContentModel.Glyph;

final class PageText {
    static final int TEXT_SORT = 2;
    private static final float DEFAULT_RATIO = 0.5f;
    /** The characters of each AHEXTRACTTEXT_UNI_* bit, from bit 0 up, as ranges. */
    private static final int[][] GROUPS = {{0, 0x1f}, {0x20, 0x20}, {0xa0, 0xa0}, {0xad, 0xad},
        {0x2000, 0x200b, 0x202f, 0x202f, 0x205f, 0x205f}, {0x3000, 0x3000}, {0xfe00, 0xfe0f}, {0xfffd, 0xfffd}};

    /** The text, and for each of its characters the glyph it came from (null for a space or line break put in). */
    final StringBuilder text = new StringBuilder();
    final List<Glyph> at = new ArrayList<>();

    /**
     * Lays out glyphs as text: actual true reads a marked span's ActualText in place of its glyphs;
     * toSpace and toRemove are the PtlParamExtractText settings (an Integer of AHEXTRACTTEXT_UNI_*
     * bits or one Character; null for none).
     */
    PageText(List<Glyph> glyphs, boolean sort, float line, boolean actual, Object toSpace, Object toRemove) {
        List<List<Glyph>> lines = new ArrayList<>();
        List<Rectangle2D> spans = new ArrayList<>();
        for (Glyph g : glyphs) {
            Rectangle2D b = g.box();
            int k = sort ? 0 : Math.max(lines.size() - 1, 0);
            for (; k < lines.size() && !sameLine(spans.get(k), b, line); k++) {
                // look for a line that this glyph belongs to
            }
            if (k == lines.size()) {
                lines.add(new ArrayList<>());
                spans.add(b);
            }
            lines.get(k).add(g);
            spans.set(k, spans.get(k).createUnion(b));
        }
        if (sort) {
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < lines.size(); i++) {
                order.add(i);
                lines.get(i).sort(Comparator.comparingDouble(g -> g.box().getMinX()));
            }
            order.sort(Comparator.comparingDouble(i -> -spans.get(i).getMaxY()));
            List<List<Glyph>> sorted = new ArrayList<>();
            order.forEach(i -> sorted.add(lines.get(i)));
            lines.clear();
            lines.addAll(sorted);
        }
        Object span = null;
        for (List<Glyph> l : lines) {
            if (text.length() > 0) {
                put("\n", null);
            }
            Glyph prev = null;
            for (Glyph g : l) {
                if (prev != null && g.box().getMinX() - prev.box().getMaxX() > g.box().getHeight() / 6
                    && text.length() > 0 && text.charAt(text.length() - 1) != ' ' && !g.text.startsWith(" ")) {
                    put(" ", null);
                }
                prev = g;
                String s = g.text;
                if (actual && g.actual != null) {
                    s = g.span == span ? "" : g.actual;
                }
                span = g.span;
                StringBuilder b = new StringBuilder();
                s.codePoints().forEach(c -> {
                    if (!matches(toRemove, c)) {
                        b.appendCodePoint(matches(toSpace, c) ? ' ' : c);
                    }
                });
                put(b.toString(), g);
            }
        }
    }

    private void put(String s, Glyph g) {
        text.append(s);
        for (int i = 0; i < s.length(); i++) {
            at.add(g);
        }
    }

    private static boolean sameLine(Rectangle2D line, Rectangle2D g, float ratio) {
        double over = Math.min(line.getMaxY(), g.getMaxY()) - Math.max(line.getMinY(), g.getMinY());
        double h = Math.min(line.getHeight(), g.getHeight());
        return over > 0 && over >= ratio * h;
    }

    private static boolean matches(Object setting, int c) {
        if (setting instanceof Character) {
            return c == (Character) setting;
        }
        int bits = setting == null ? 0 : ((Number) setting).intValue();
        for (int i = 0; i < GROUPS.length; i++) {
            for (int j = 0; (bits & (1 << i)) != 0 && j < GROUPS[i].length; j += 2) {
                if (c >= GROUPS[i][j] && c <= GROUPS[i][j + 1]) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of a page or form as a PtlParamExtractText node says. */
    static String extract(ContentModel m, PDRectangle box, Node p) {
        List<Rectangle2D> rects = rects(p.get("Rect", List.of()), box);
        float ratio = p.num("TextOverlapRatio", DEFAULT_RATIO);
        float same = p.num("SameTextOmitRatio", 0);
        float diff = p.num("DifferentTextOmitRatio", 0);
        boolean sameFont = p.get("SameFont", false);
        List<Glyph> kept = new ArrayList<>();
        for (Glyph g : m.glyphs) {
            if (!rects.isEmpty() && rects.stream().noneMatch(r -> ContentModel.overlap(g.box(), r) >= ratio && ContentModel.overlap(g.box(), r) > 0)) {
                continue;
            }
            boolean twice = false;
            for (int i = 0; (same > 0 || diff > 0) && i < kept.size(); i++) {
                Glyph k = kept.get(i);
                float o = ContentModel.overlap(g.box(), k.box());
                boolean eq = k.text.equals(g.text);
                twice |= eq ? same > 0 && o >= same : diff > 0 && o >= diff && (!sameFont || k.font == g.font);
            }
            if (!twice) {
                kept.add(g);
            }
        }
        return new PageText(kept, p.get("TextType", 1) == TEXT_SORT, p.num("OverlapAsLine", DEFAULT_RATIO),
            !p.get("IgnoreActualText", false), p.get("UnicodeToSpace", null), p.get("UnicodeToRemove", null)).text.toString();
    }

    /** Each keyword's hits on a page (PtlParamSearchText p): quad (PDF points), text found, vertical writing. */
    static Map<String, List<Object[]>> find(ContentModel m, Node p) throws PtlException {
        List<Object> keywords = new ArrayList<>(p.get("Text", List.of()));
        keywords.removeIf(k -> k == null || ((String) k).isEmpty());
        if (keywords.isEmpty()) {
            throw Engine.fail(ERROR_CODE.PARAMETER_HAS_NO_TEXT, "no keyword to search for");
        }
        PageText pt = new PageText(m.glyphs, p.get("TextType", 1) == TEXT_SORT, p.num("OverlapAsLine", DEFAULT_RATIO),
            !p.get("IgnoreActualText", false), null, null);
        String t = pt.text.toString();
        List<Glyph> at = pt.at;
        boolean ignoreCase = !p.get("CompareCase", false);
        Map<String, List<Object[]>> hits = new LinkedHashMap<>();
        for (Object k : keywords) {
            String kw = (String) k;
            for (int i = 0; i + kw.length() <= t.length(); i++) {
                if (!t.regionMatches(ignoreCase, i, kw, 0, kw.length())) {
                    continue;
                }
                Glyph a = null;
                Glyph b = null;
                for (int j = i; j < i + kw.length(); j++) {
                    a = a == null ? at.get(j) : a;
                    b = at.get(j) == null ? b : at.get(j);
                }
                if (a != null) {
                    boolean v = a.font.isVertical();
                    float[] q = v ? new float[] {a.quad[0], a.quad[1], a.quad[2], a.quad[3], b.quad[4], b.quad[5], b.quad[6], b.quad[7]}
                        : new float[] {a.quad[0], a.quad[1], b.quad[2], b.quad[3], a.quad[4], a.quad[5], b.quad[6], b.quad[7]};
                    hits.computeIfAbsent(kw, x -> new ArrayList<>()).add(new Object[] {q, t.substring(i, i + kw.length()), v});
                    i += kw.length() - 1;
                }
            }
        }
        return hits;
    }

    /** Adds the hits on page pageNumber to a PtlSearchTextResults node. */
    static void results(Node results, int pageNumber, Map<String, List<Object[]>> hits, PDRectangle box) {
        hits.forEach((kw, list) -> {
            Node r = new Node(jp.co.zallelix.ptl.PtlSearchTextResult.class);
            r.props.put("PageNumber", pageNumber);
            r.props.put("Keyword", kw);
            Node details = new Node(jp.co.zallelix.ptl.PtlSearchTextResultDetails.class);
            for (Object[] h : list) {
                Node d = new Node(jp.co.zallelix.ptl.PtlSearchTextResultDetail.class);
                d.props.put("Keyword", h[1]);
                d.props.put("QuadPoint", quad((float[]) h[0], box));
                d.props.put("VerticalWriting", h[2]);
                details.list.add(d);
            }
            r.props.put("ResultDetails", details);
            results.list.add(r);
        });
    }

    /**
     * Searches a page and acts on the hits as the parameter's class says: a highlight annotation on
     * each, or a mask over each that removes what lies under it; a plain search only counts them.
     */
    static int process(Node page, Node p) throws IOException, PtlException {
        PDPage pg = PtlPage.page(page);
        PDDocument doc = PtlPDFDocument.doc(page.doc);
        ContentModel m = ContentModel.of(pg, null, page.doc, null);
        List<Rectangle2D> rects = new ArrayList<>();
        List<float[]> quads = new ArrayList<>();
        find(m, p).values().forEach(l -> l.forEach(h -> {
            quads.add((float[]) h[0]);
            rects.add(ContentModel.bounds((float[]) h[0]));
        }));
        if (p.cls == jp.co.zallelix.ptl.PtlParamSearchTextAndHighlight.class) {
            for (float[] q : quads) {
                PDAnnotationHighlight h = new PDAnnotationHighlight();
                h.setQuadPoints(q);
                Rectangle2D r = ContentModel.bounds(q);
                h.setRectangle(new PDRectangle((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight()));
                PDColor c = p.child("Color") == null ? null : ContentModel.pdColor(p.child("Color"));
                h.setColor(c != null ? c : new PDColor(new float[] {1, 1, 0}, PDDeviceRGB.INSTANCE));
                h.setConstantOpacity(p.num("Opacity", 1));
                h.setPrinted(true);
                h.constructAppearances(doc);
                pg.getAnnotations().add(h);
            }
        } else if (p.cls == jp.co.zallelix.ptl.PtlParamSearchTextAndSetMask.class) {
            m.strip(rects, p.get("RemoveElement", 0), DEFAULT_RATIO);
            ContentModel.paint(pg, doc, rects, p.child("Color"), p.num("Opacity", 1));
        }
        return quads.size();
    }

    /** Masks a page (PtlParamSetMask p): removes what its rects cover as RemoveElement says, then paints them. */
    static void mask(Node page, Node p) throws IOException {
        PDPage pg = PtlPage.page(page);
        List<Rectangle2D> rects = rects(p.get("Rect", List.of()), box(pg));
        if (p.get("RemoveElement", 0) != 0) {
            ContentModel.of(pg, null, page.doc, null).strip(rects, p.get("RemoveElement", 0), p.num("TextOverlapRatio", DEFAULT_RATIO));
        }
        ContentModel.paint(pg, PtlPDFDocument.doc(page.doc), rects, p.child("MaskColor"), p.num("Opacity", 1));
    }

    /** PtlRect nodes as rectangles in PDF points. */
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

    /** A PDF-space quad (TL, TR, BL, BR as x, y) as a PtlQuadPoint node in the caller's coordinates. */
    static Node quad(float[] q, PDRectangle box) {
        Node n = new Node(jp.co.zallelix.ptl.PtlQuadPoint.class);
        String[] names = {"TopLeft", "TopRight", "BottomLeft", "BottomRight"};
        for (int i = 0; i < 4; i++) {
            float[] c = PtlOption.convert(q[2 * i], q[2 * i + 1], box, false);
            Node pt = new Node(jp.co.zallelix.ptl.PtlPoint.class);
            pt.props.put("X", c[0]);
            pt.props.put("Y", c[1]);
            n.props.put(names[i], pt);
        }
        return n;
    }
}
