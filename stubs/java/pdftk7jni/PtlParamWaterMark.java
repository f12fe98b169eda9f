/*
 * Part of the stand-in for PdfTk7JNI: PtlParamWaterMark and its kinds (colour, text, PDF page,
 * image) are value nodes, their kind in node.type. A mark is drawn once as a form XObject (a colour
 * mark fills its area instead) and put on each chosen page in a content stream of its own, marked
 * as optional content whose group carries the mark's name and whether it shows on screen and in
 * print; removing a mark drops those streams and the group.
 */
package pdftk7jni;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.multipdf.LayerUtility;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.documentinterchange.markedcontent.PDPropertyList;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentGroup;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.util.Matrix;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlParamWaterMark {
    private static final int TYPE_COLOR = 1;
    private static final int TYPE_TEXT = 2;
    private static final int TYPE_PDF = 3;
    private static final int ZORDER_BACK = 2;
    private static final int RANGE_ALL = 0;
    private static final int RANGE_FIRST = 1;
    private static final int RANGE_LAST = 2;
    private static final int RANGE_ODD = 3;
    private static final int RANGE_EVEN = 4;
    private static final int RANGE_CUSTOM = 5;

    private PtlParamWaterMark() {
    }

    /** The margins (left, top, right, bottom) from the page's edges to the mark's area. */
    static void setMargin(Node self, float left, float top, float right, float bottom) {
        self.props.put("Margin", new float[] {left, top, right, bottom});
    }

    /** Puts the mark on its pages; hidden: its layer starts hidden, whatever the mark says. */
    public static void putOn(Node docNode, Node wm, boolean hidden) throws Exception {
        PDDocument doc = PtlPDFDocument.doc(docNode);
        List<PDPage> pages = pages(doc, wm.get("PageRange", RANGE_ALL), wm.get("CustomPageRange", null),
            wm.get("NotInFirst", false), wm.get("NotInLast", false));
        float[] size = new float[2];
        PDFormXObject mark = wm.type == TYPE_COLOR ? null : mark(doc, wm, size);
        PDOptionalContentGroup g = Drawing.layer(doc, wm.get("Name", "WaterMark"), !hidden && wm.get("DisplayWaterMark", true));
        if (!hidden) {
            usage(doc, g, wm.get("DisplayWaterMark", true), wm.get("PrintWaterMark", true));
        }
        boolean back = wm.get("Zorder", 1) == ZORDER_BACK;
        for (PDPage page : pages) {
            PDRectangle area = area(wm, page.getCropBox());
            float angle = wm.num("Angle", 0) + wm.num("TextAngle", 0)
                + (wm.get("WriteDiagonal", false) ? (float) Math.toDegrees(Math.atan2(area.getHeight(), area.getWidth())) : 0);
            if (!back) {
                new LayerUtility(doc).wrapInSaveRestore(page);
            }
            try (PDPageContentStream cs = new PDPageContentStream(doc, page, back ? AppendMode.PREPEND : AppendMode.APPEND, true, false)) {
                cs.beginMarkedContent(COSName.OC, g);
                cs.saveGraphicsState();
                Drawing.opacity(cs, wm.num("Opacity", 1));
                cs.addRect(area.getLowerLeftX(), area.getLowerLeftY(), area.getWidth(), area.getHeight());
                if (mark == null) {
                    cs.setNonStrokingColor(Drawing.color(wm.child("Color")));
                    cs.fill();
                } else {
                    cs.clip();
                    for (Matrix m : tiles(area, wm.get("Align", 5), size[0], size[1], angle, wm.get("Tiling", false))) {
                        cs.saveGraphicsState();
                        cs.transform(m);
                        cs.drawForm(mark);
                        cs.restoreGraphicsState();
                    }
                }
                cs.restoreGraphicsState();
                cs.endMarkedContent();
            }
        }
    }

    /** The mark of a text, image or PDF mark as a form from 0,0; its width and height go to size. */
    private static PDFormXObject mark(PDDocument doc, Node wm, float[] size) throws Exception {
        PDFormXObject f = new PDFormXObject(doc);
        f.setResources(new PDResources());
        try (PDPageContentStream cs = new PDPageContentStream(doc, new PDAppearanceStream(f.getCOSObject()),
            f.getContentStream().createOutputStream(COSName.FLATE_DECODE))) {
            if (wm.type == TYPE_TEXT) {
                text(doc, wm, cs, size);
            } else if (wm.type == TYPE_PDF) {
                Node page = wm.child("Page");
                if (page == null) {
                    throw Engine.fail(ERROR_CODE.NULL_VALUE, "the PDF watermark has no page");
                }
                PDFormXObject pf = PtlPage.form(page, doc);
                Rectangle2D b = Drawing.bounds(pf);
                float s = wm.num("Scale", 1);
                size[0] = (float) b.getWidth() * s;
                size[1] = (float) b.getHeight() * s;
                cs.transform(new Matrix(s, 0, 0, s, (float) -b.getMinX() * s, (float) -b.getMinY() * s));
                cs.drawForm(pf);
            } else {
                PDImageXObject img = Images.toXObject(doc, wm);
                size[0] = img.getWidth() * wm.num("Scale", 1);
                size[1] = img.getHeight() * wm.num("Scale", 1);
                cs.drawImage(img, 0, 0, size[0], size[1]);
            }
        }
        f.setBBox(new PDRectangle(size[0], size[1]));
        return f;
    }

    /** The lines of the text, each aligned left, centred or right in the block, underlined where asked. */
    private static void text(PDDocument doc, Node wm, PDPageContentStream cs, float[] size) throws Exception {
        String text = wm.get("String", "");
        if (text.isEmpty()) {
            throw Engine.fail(ERROR_CODE.PARAMETER_HAS_NO_TEXT, "the text watermark has no text");
        }
        Node fontNode = wm.child("Font");
        PDFont font = PtlParamFont.font(fontNode, doc);
        float em = PtlParamFont.size(fontNode);
        float asc = Drawing.ascent(font, true) * em;
        float lh = asc - Drawing.ascent(font, false) * em;
        String[] lines = text.split("\n");
        for (String l : lines) {
            size[0] = Math.max(size[0], font.getStringWidth(l) / 1000 * em);
        }
        size[1] = lines.length * lh;
        for (int i = 0; i < lines.length; i++) {
            float w = font.getStringWidth(lines[i]) / 1000 * em;
            float x = (size[0] - w) * wm.get("TextAlign", 0) / 2;
            float y = size[1] - i * lh - asc;
            cs.beginText();
            cs.setFont(font, em);
            Drawing.textStyle(cs, wm, null);
            cs.newLineAtOffset(x, y);
            cs.showText(lines[i]);
            cs.endText();
            if (wm.get("Underline", false)) {
                cs.addRect(x, y - em * 0.12f, w, em * 0.05f);
                cs.fill();
            }
        }
    }

    /** Where the mark goes in the area: once at its align, or (tiling) over the whole area. */
    private static List<Matrix> tiles(PDRectangle area, int align, float w, float h, float angle, boolean tiling) {
        List<Matrix> l = new ArrayList<>();
        if (!tiling) {
            l.add(Drawing.place(area, align, w, h, angle));
            return l;
        }
        Rectangle2D b = Drawing.turned(w, h, angle);
        for (double y = area.getLowerLeftY(); y < area.getUpperRightY(); y += b.getHeight()) {
            for (double x = area.getLowerLeftX(); x < area.getUpperRightX(); x += b.getWidth()) {
                AffineTransform t = AffineTransform.getTranslateInstance(x - b.getMinX(), y - b.getMinY());
                t.rotate(Math.toRadians(angle));
                l.add(new Matrix(t));
            }
        }
        return l;
    }

    /** The mark's area on a page: its rect, else the page less the margins, else the page. */
    private static PDRectangle area(Node wm, PDRectangle box) {
        Node rect = wm.child("Rect");
        if (rect != null) {
            return PtlOption.rectToPdf(rect, box);
        }
        float[] m = wm.get("Margin", new float[4]);
        float l = PtlOption.length(m[0], true);
        float t = PtlOption.length(m[1], true);
        float r = PtlOption.length(m[2], true);
        float b = PtlOption.length(m[3], true);
        return new PDRectangle(box.getLowerLeftX() + l, box.getLowerLeftY() + b, box.getWidth() - l - r, box.getHeight() - t - b);
    }

    /**
     * The pages of a range: all, first, last, odd or even (counting from 1), or custom such as
     * "1,3-5" (pages counted from 1); INVALID_PARAMETER_VALUE for a custom range that can't be read.
     */
    public static List<PDPage> pages(PDDocument doc, int range, String custom, boolean notFirst, boolean notLast) throws PtlException {
        int n = doc.getNumberOfPages();
        Set<Integer> chosen = new TreeSet<>();
        for (int i = 0; i < n; i++) {
            if (range == RANGE_ALL || range == RANGE_FIRST && i == 0 || range == RANGE_LAST && i == n - 1
                || range == RANGE_ODD && i % 2 == 0 || range == RANGE_EVEN && i % 2 == 1) {
                chosen.add(i);
            }
        }
        if (range == RANGE_CUSTOM) {
            try {
                for (String part : custom.split(",")) {
                    String[] ab = part.split("-", -1);
                    int a = Integer.parseInt(ab[0].trim());
                    int b = Integer.parseInt(ab[ab.length - 1].trim());
                    if (ab.length > 2 || a < 1 || b < a || b > n) {
                        throw new IllegalArgumentException(part);
                    }
                    for (int i = a; i <= b; i++) {
                        chosen.add(i - 1);
                    }
                }
            } catch (RuntimeException e) {
                throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "cannot read the page range \"" + custom + "\"");
            }
        }
        if (notFirst) {
            chosen.remove(0);
        }
        if (notLast) {
            chosen.remove(n - 1);
        }
        List<PDPage> l = new ArrayList<>();
        chosen.forEach(i -> l.add(doc.getPage(i)));
        return l;
    }

    /** Whether the group shows on screen and in print, and the default configuration applying both. */
    private static void usage(PDDocument doc, PDOptionalContentGroup g, boolean view, boolean print) {
        COSDictionary usage = new COSDictionary();
        for (String event : new String[] {"View", "Print"}) {
            COSDictionary state = new COSDictionary();
            state.setItem(event + "State", (event.equals("View") ? view : print) ? COSName.ON : COSName.OFF);
            usage.setItem(event, state);
        }
        g.getCOSObject().setItem(COSName.getPDFName("Usage"), usage);
        COSDictionary d = doc.getDocumentCatalog().getOCProperties().getCOSObject().getCOSDictionary(COSName.D);
        COSArray as = d.getCOSArray(COSName.AS);
        if (as == null) {
            as = new COSArray();
            d.setItem(COSName.AS, as);
        }
        for (String event : new String[] {"View", "Print"}) {
            COSDictionary e = null;
            for (int i = 0; i < as.size(); i++) {
                COSBase o = as.getObject(i);
                if (o instanceof COSDictionary && COSName.getPDFName(event).equals(((COSDictionary) o).getCOSName(COSName.getPDFName("Event")))) {
                    e = (COSDictionary) o;
                }
            }
            if (e == null) {
                e = new COSDictionary();
                e.setName("Event", event);
                e.setItem(COSName.getPDFName("Category"), COSArray.ofCOSNames(List.of(event)));
                e.setItem(COSName.OCGS, new COSArray());
                as.add(e);
            }
            if (e.getCOSArray(COSName.OCGS).indexOfObject(g.getCOSObject()) < 0) {
                e.getCOSArray(COSName.OCGS).add(g);
            }
        }
    }

    /** Takes the mark of that name off every page: its content streams, its resource, its group. */
    public static void takeOff(Node docNode, String name) throws IOException {
        PDDocument doc = PtlPDFDocument.doc(docNode);
        PDOptionalContentProperties ocp = doc.getDocumentCatalog().getOCProperties();
        PDOptionalContentGroup g = ocp == null ? null : ocp.getGroup(name);
        if (g == null) {
            return;
        }
        for (PDPage page : doc.getPages()) {
            List<PDStream> keep = new ArrayList<>();
            boolean found = false;
            PDResources res = page.getResources();
            for (Iterator<PDStream> it = page.getContentStreams(); it.hasNext();) {
                PDStream s = it.next();
                COSName prop = markOf(s);
                PDPropertyList pl = prop == null || res == null ? null : res.getProperties(prop);
                if (pl instanceof PDOptionalContentGroup && name.equals(((PDOptionalContentGroup) pl).getName())) {
                    res.getCOSObject().getCOSDictionary(COSName.PROPERTIES).removeItem(prop);
                    found = true;
                } else {
                    keep.add(s);
                }
            }
            if (found) {
                page.setContents(keep);
            }
        }
        drop(ocp.getCOSObject(), g.getCOSObject(), 0);
    }

    /** The property name of a stream that is one marked optional content ("/OC /name BDC" first), else null. */
    private static COSName markOf(PDStream s) throws IOException {
        PDFStreamParser p = new PDFStreamParser(s.toByteArray());
        Object a = p.parseNextToken();
        Object b = p.parseNextToken();
        Object c = p.parseNextToken();
        return COSName.OC.equals(a) && b instanceof COSName && c instanceof Operator && ((Operator) c).getName().equals("BDC") ? (COSName) b : null;
    }

    /** Removes g from every array of the optional content properties (OCGs, ON, OFF, Order, AS). */
    private static void drop(COSBase o, COSDictionary g, int depth) {
        if (o instanceof COSObject) {
            o = ((COSObject) o).getObject();
        }
        if (depth > 5 || o == g) {
            return;
        }
        if (o instanceof COSArray) {
            COSArray a = (COSArray) o;
            for (int i = a.size() - 1; i >= 0; i--) {
                if (a.getObject(i) == g) {
                    a.remove(i);
                } else {
                    drop(a.get(i), g, depth + 1);
                }
            }
        } else if (o instanceof COSDictionary) {
            for (COSBase v : ((COSDictionary) o).getValues()) {
                drop(v, g, depth + 1);
            }
        }
    }
}
