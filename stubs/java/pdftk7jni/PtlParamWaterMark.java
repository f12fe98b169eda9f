/*
 * Part of the stand-in for PdfTk7JNI: watermarks (value nodes; node.type colour 1, text 2, PDF 3,
 * image 4). A mark is made once as a form and put on each page in a stream of its own, as optional
 * content whose group has the mark's name and shows on screen and in print or not.
 */
package pdftk7jni;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.multipdf.LayerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentGroup;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties;
import org.apache.pdfbox.util.Matrix;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlParamWaterMark {
    private PtlParamWaterMark() {
    }

    static void setMargin(Node self, float left, float top, float right, float bottom) {
        self.props.put("Margin", new float[] {left, top, right, bottom});
    }

    /** Puts the mark on its pages; hidden: its layer starts hidden. */
    public static void putOn(Node docNode, Node wm, boolean hidden) throws Exception {
        PDDocument doc = PtlPDFDocument.doc(docNode);
        List<PDPage> pages = pages(doc, wm.get("PageRange", 0), wm.get("CustomPageRange", null), wm.get("NotInFirst", false), wm.get("NotInLast", false));
        float[] size = new float[2];
        PDFormXObject mark = wm.type == 1 ? null : mark(docNode, wm, size);
        boolean view = wm.get("DisplayWaterMark", true);
        PDOptionalContentGroup g = Drawing.group(doc, wm.get("Name", "WaterMark"), view && !hidden);
        if (!hidden) {
            usage(doc, g, view, wm.get("PrintWaterMark", true));
        }
        boolean back = wm.get("Zorder", 1) == 2;
        for (PDPage page : pages) {
            PDRectangle area = area(wm, page.getCropBox());
            float angle = wm.num("Angle", 0) + wm.num("TextAngle", 0)
                + (wm.get("WriteDiagonal", false) ? (float) Math.toDegrees(Math.atan2(area.getHeight(), area.getWidth())) : 0);
            if (!back && page.hasContents()) {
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
                    Rectangle2D b = Drawing.turned(size[0], size[1], angle);
                    boolean tiling = wm.get("Tiling", false);
                    for (double y = area.getLowerLeftY(); y < area.getUpperRightY(); y += tiling ? b.getHeight() : 1e9) {
                        for (double x = area.getLowerLeftX(); x < area.getUpperRightX(); x += tiling ? b.getWidth() : 1e9) {
                            AffineTransform t = AffineTransform.getTranslateInstance(x - b.getMinX(), y - b.getMinY());
                            t.rotate(Math.toRadians(angle));
                            cs.saveGraphicsState();
                            cs.transform(tiling ? new Matrix(t) : Drawing.place(area, wm.get("Align", 5), size[0], size[1], angle));
                            cs.drawForm(mark);
                            cs.restoreGraphicsState();
                        }
                    }
                }
                cs.restoreGraphicsState();
                cs.endMarkedContent();
            }
        }
    }

    /** A text, PDF page or image mark as a form from 0,0; size gets its width and height. */
    private static PDFormXObject mark(Node docNode, Node wm, float[] size) throws Exception {
        PDDocument doc = PtlPDFDocument.doc(docNode);
        PDFormXObject f;
        if (wm.type == 2) {
            // the lines aligned by TEXT_ALIGN; the page gets the opacity
            Node p = wm.copy();
            p.props.remove("Opacity");
            f = PtlTextBox.form(docNode, wm.get("String", ""), p, wm.get("TextAlign", 0) + 1, false);
        } else {
            f = new PDFormXObject(doc);
            f.setResources(new PDResources());
            try (PDPageContentStream cs = Drawing.open(PtlContent.node(f, docNode), false)) {
                float s = wm.num("Scale", 1);
                if (wm.type == 3) {
                    PDFormXObject pf = PtlPage.form(wm.child("Page"), doc);
                    Rectangle2D b = Drawing.bounds(pf);
                    f.setBBox(new PDRectangle((float) b.getWidth() * s, (float) b.getHeight() * s));
                    cs.transform(new Matrix(s, 0, 0, s, (float) -b.getMinX() * s, (float) -b.getMinY() * s));
                    cs.drawForm(pf);
                } else {
                    PDImageXObject img = Images.toXObject(doc, wm);
                    f.setBBox(new PDRectangle(img.getWidth() * s, img.getHeight() * s));
                    cs.drawImage(img, 0, 0, img.getWidth() * s, img.getHeight() * s);
                }
            }
        }
        size[0] = f.getBBox().getWidth();
        size[1] = f.getBBox().getHeight();
        return f;
    }

    private static PDRectangle area(Node wm, PDRectangle box) {
        if (wm.child("Rect") != null) {
            return PtlOption.rectToPdf(wm.child("Rect"), box);
        }
        float[] m = wm.get("Margin", new float[4]).clone();
        for (int i = 0; i < 4; i++) {
            m[i] = PtlOption.length(m[i], true);
        }
        return new PDRectangle(box.getLowerLeftX() + m[0], box.getLowerLeftY() + m[3], box.getWidth() - m[0] - m[2], box.getHeight() - m[1] - m[3]);
    }

    /** Pages all 0, first 1, last 2, odd 3, even 4 (from 1), or custom 5 such as "1,3-5" (from 1). */
    public static List<PDPage> pages(PDDocument doc, int range, String custom, boolean notFirst, boolean notLast) throws PtlException {
        int n = doc.getNumberOfPages();
        TreeSet<Integer> chosen = new TreeSet<>();
        for (int i = 0; i < n; i++) {
            if (range == 0 || range == 1 && i == 0 || range == 2 && i == n - 1 || range == 3 && i % 2 == 0 || range == 4 && i % 2 == 1) {
                chosen.add(i);
            }
        }
        try {
            for (String part : range == 5 ? custom.split(",") : new String[0]) {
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

    /** The group's Usage (on screen, in print) and AS entries that apply it. */
    private static void usage(PDDocument doc, PDOptionalContentGroup g, boolean view, boolean print) {
        COSDictionary usage = new COSDictionary();
        COSDictionary d = doc.getDocumentCatalog().getOCProperties().getCOSObject().getCOSDictionary(COSName.D);
        COSArray as = d.getCOSArray(COSName.AS) != null ? d.getCOSArray(COSName.AS) : new COSArray();
        for (String event : new String[] {"View", "Print"}) {
            COSDictionary state = new COSDictionary();
            state.setItem(event + "State", (event.equals("View") ? view : print) ? COSName.ON : COSName.OFF);
            usage.setItem(event, state);
            COSDictionary e = new COSDictionary();
            e.setName("Event", event);
            e.setItem("Category", COSArray.ofCOSNames(List.of(event)));
            e.setItem(COSName.OCGS, new COSArray(List.of(g)));
            as.add(e);
        }
        g.getCOSObject().setItem("Usage", usage);
        d.setItem(COSName.AS, as);
    }

    /** Takes the mark of that name off every page, and its group. */
    public static void takeOff(Node docNode, String name) throws IOException, PtlException {
        PDDocument doc = PtlPDFDocument.doc(docNode);
        PDOptionalContentProperties ocp = doc.getDocumentCatalog().getOCProperties();
        PDOptionalContentGroup g = ocp == null ? null : ocp.getGroup(name);
        if (g == null) {
            return;
        }
        for (PDPage page : doc.getPages()) {
            // the content model: a mask or an edit may have made the mark's stream one with the rest
            ContentModel m = ContentModel.of(page, null, docNode, null);
            boolean found = false;
            for (ContentModel.Elem e : m.root) {
                Object oc = m.tokens.get(e.start);
                Object prop = m.tokens.get(e.start + 1);
                boolean mark = e.type == ContentModel.CONTAINER && COSName.OC.equals(oc) && prop instanceof COSName
                    && page.getResources().getProperties((COSName) prop) instanceof PDOptionalContentGroup
                    && name.equals(((PDOptionalContentGroup) page.getResources().getProperties((COSName) prop)).getName());
                if (mark) {
                    page.getResources().getCOSObject().getCOSDictionary(COSName.PROPERTIES).removeItem((COSName) prop);
                    e.removed = true;
                    found = true;
                }
            }
            if (found) {
                m.write(null, page);
            }
        }
        drop(ocp.getCOSObject(), g.getCOSObject(), 0);
    }

    private static void drop(COSBase o, COSDictionary g, int depth) {
        COSBase v = o instanceof COSObject ? ((COSObject) o).getObject() : o;
        if (v instanceof COSArray && depth < 6) {
            COSArray a = (COSArray) v;
            for (int i = a.size() - 1; i >= 0; i--) {
                if (a.getObject(i) == g) {
                    a.remove(i);
                } else {
                    drop(a.get(i), g, depth + 1);
                }
            }
        } else if (v instanceof COSDictionary && v != g && depth < 6) {
            ((COSDictionary) v).getValues().forEach(x -> drop(x, g, depth + 1));
        }
    }
}
