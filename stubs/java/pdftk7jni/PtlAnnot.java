/*
 * Part of the stand-in for PdfTk7JNI: PtlAnnot, a live view on one annotation (pdf the
 * PDAnnotation, doc the document node, props "Page" its PDPage), and helpers for the subclasses.
 * A new annotation is a PDAnnotation from init on; until it is on a page its rect and quad points
 * stay in the caller's coordinates, converted by the page's crop box when it gets one.
 */
package pdftk7jni;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.multipdf.PDFCloneUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.util.DateConverter;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;
import jp.co.zallelix.ptl.PtlRect;

public final class PtlAnnot {
    /** PDF's subtypes by ANNOT_TYPE code - 1. */
    private static final String[] SUBTYPES = {"Text", "Link", "FreeText", "Line", "Square", "Circle", "Polygon",
        "PolyLine", "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret", "Ink", "Popup", "FileAttachment",
        "Sound", "Movie", "Widget", "Screen", "PrinterMark", "TrapNet", "Watermark", "3D", "Redact", "Projection", "RichMedia"};
    private static final int TYPE_UNKNOWN = 100;
    private static final int ICON_CUSTOM = 99;
    /** The wrapper classes of subtypes that have one of their own. */
    private static final Map<String, String> CLASSES = Map.of("Text", "PtlAnnotText", "Link", "PtlAnnotLink",
        "Stamp", "PtlAnnotStamp", "FileAttachment", "PtlAnnotFileAttachment", "Highlight", "PtlAnnotHighlight",
        "Popup", "PtlAnnotPopup");
    private static final String BORDER_STYLES = "SDBIU";
    /** The subtypes whose appearance PDFBox draws as an icon, shrinking the rect to it: they keep the caller's rect. */
    private static final List<String> ICON_RECTS = List.of("Text", "FileAttachment");
    private static final String[] DATE = {"Year", "Month", "Day", "Hour", "Min", "Sec"};

    private PtlAnnot() {
    }

    /** A node for an annotation on page of the document doc, of the wrapper class that matches it. */
    public static Node node(PDAnnotation a, PDPage page, Node doc) {
        Node n = new Node(Engine.ptl(CLASSES.getOrDefault(a.getSubtype(), "PtlAnnot")), a, doc);
        n.props.put("Page", page);
        return n;
    }

    static PDAnnotation annot(Node self) {
        return (PDAnnotation) self.pdf;
    }

    /** The page the annotation is on, or null while it has none. */
    static PDPage page(Node self) {
        PDPage p = self.get("Page", null);
        return p != null ? p : annot(self).getPage();
    }

    static Node init(Node self, int type) throws IOException, PtlException {
        if (type < 1 || type > SUBTYPES.length) {
            throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "no annotation type " + type);
        }
        COSDictionary d = new COSDictionary();
        d.setName(COSName.TYPE, "Annot");
        d.setName(COSName.SUBTYPE, SUBTYPES[type - 1]);
        return new Node(null, PDAnnotation.createAnnotation(d), null);
    }

    /**
     * A copy: a new annotation with copies of the entries (its appearance, border, file, ...), so that
     * changing one leaves the other as it is; on no page's list and without the popup. Pages and the
     * annotations it refers to (/P, /Parent, /IRT) are the same.
     */
    static Node init(Node self, Node src) throws IOException, PtlException {
        if (src == null) {
            throw Engine.fail(ERROR_CODE.NO_OBJECT, "PtlAnnot: the source has been released");
        }
        PDFCloneUtility cloner = new PDFCloneUtility(src.doc == null ? new PDDocument() : PtlPDFDocument.doc(src.doc)) {
            @Override
            public <T extends COSBase> T cloneForNewDocument(T base) throws IOException {
                COSBase b = base instanceof COSObject ? ((COSObject) base).getObject() : base;
                boolean page = b instanceof COSDictionary && (COSName.PAGE.equals(((COSDictionary) b).getCOSName(COSName.TYPE))
                    || COSName.PAGES.equals(((COSDictionary) b).getCOSName(COSName.TYPE)));
                return page ? base : super.cloneForNewDocument(base);
            }
        };
        COSDictionary d = new COSDictionary();
        for (Map.Entry<COSName, COSBase> e : annot(src).getCOSObject().entrySet()) {
            boolean same = e.getKey().equals(COSName.P) || e.getKey().equals(COSName.PARENT) || e.getKey().equals(COSName.IRT);
            d.setItem(e.getKey(), same ? e.getValue() : cloner.cloneForNewDocument(e.getValue()));
        }
        d.removeItem(COSName.POPUP);
        Node n = src.copy();
        n.pdf = PDAnnotation.createAnnotation(d);
        return n;
    }

    /**
     * Puts the annotation on a page (without adding it to the page's list): raw coordinates are
     * converted, /P set, and a link's destination or action waiting for the document is set.
     */
    static void attach(Node self, PDPage page, Node doc) throws IOException, PtlException {
        place(annot(self), page, page(self) == null);
        self.props.put("Page", page);
        self.doc = doc;
        PtlAnnotLink.pending(self);
    }

    static void place(PDAnnotation a, PDPage page, boolean raw) {
        PDRectangle box = page.getCropBox();
        if (raw && a.getRectangle() != null) {
            a.setRectangle(PtlOption.rectToPdf(rawRect(a.getRectangle()), box));
        }
        float[] q = raw && a instanceof PDAnnotationTextMarkup ? ((PDAnnotationTextMarkup) a).getQuadPoints() : null;
        for (int i = 0; q != null && i + 1 < q.length; i += 2) {
            float[] p = PtlOption.convert(q[i], q[i + 1], box, true);
            q[i] = p[0];
            q[i + 1] = p[1];
        }
        if (q != null) {
            ((PDAnnotationTextMarkup) a).setQuadPoints(q);
        }
        a.setPage(page);
    }

    /** Adds the annotation (and its popup) to the page's list, and gives it an appearance. */
    static void append(Node self, PDPage page, Node doc) throws IOException, PtlException {
        attach(self, page, doc);
        List<PDAnnotation> list = page.getAnnotations();
        list.add(annot(self));
        popup(annot(self), page, list);
        page.setAnnotations(list);
        changed(self);
    }

    /** Puts a markup annotation's popup, where it has one, on the page and in the page's list. */
    static void popup(PDAnnotation a, PDPage page, List<PDAnnotation> list) {
        PDAnnotation p = a instanceof PDAnnotationMarkup ? ((PDAnnotationMarkup) a).getPopup() : null;
        if (p != null) {
            place(p, page, p.getPage() == null);
            if (!list.contains(p)) {
                list.add(p);
            }
        }
    }

    /** Draws the appearance again where PDFBox can make one, once the annotation is on a page and has a rect. */
    static void changed(Node self) {
        if (page(self) != null && annot(self).getRectangle() != null) {
            COSBase rect = annot(self).getCOSObject().getItem(COSName.RECT);
            annot(self).constructAppearances(self.doc == null ? null : PtlPDFDocument.doc(self.doc));
            if (ICON_RECTS.contains(annot(self).getSubtype())) {
                annot(self).getCOSObject().setItem(COSName.RECT, rect);
            }
        }
    }

    /** A point of the annotation from the caller's coordinates to PDF points (toPdf) or back. */
    static float[] point(Node self, float x, float y, boolean toPdf) {
        PDPage p = page(self);
        return p == null ? new float[] {x, y} : PtlOption.convert(x, y, p.getCropBox(), toPdf);
    }

    /** A rectangle of raw (unconverted) coordinates as a PtlRect node; Top above Bottom as the origin says. */
    private static Node rawRect(PDRectangle r) {
        Node n = new Node(PtlRect.class);
        boolean down = PtlOption.topLeft();
        n.props.put("Left", r.getLowerLeftX());
        n.props.put("Right", r.getUpperRightX());
        n.props.put("Bottom", down ? r.getUpperRightY() : r.getLowerLeftY());
        n.props.put("Top", down ? r.getLowerLeftY() : r.getUpperRightY());
        return n;
    }

    static int getType(Node self) {
        int i = Arrays.asList(SUBTYPES).indexOf(annot(self).getSubtype());
        return i < 0 ? TYPE_UNKNOWN : i + 1;
    }

    static boolean isMarkup(Node self) {
        return self.pdf instanceof PDAnnotationMarkup;
    }

    static Node getRect(Node self) throws PtlException {
        PDRectangle r = annot(self).getRectangle();
        if (r == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "the annotation has no rect");
        }
        PDPage p = page(self);
        return p == null ? rawRect(r) : PtlOption.rectFromPdf(r, p.getCropBox());
    }

    static void setRect(Node self, Node r) {
        PDPage p = page(self);
        float[] a = {r.num("Left", 0), r.num("Bottom", 0), r.num("Right", 0), r.num("Top", 0)};
        annot(self).setRectangle(p != null ? PtlOption.rectToPdf(r, p.getCropBox())
            : new PDRectangle(Math.min(a[0], a[2]), Math.min(a[1], a[3]), Math.abs(a[2] - a[0]), Math.abs(a[3] - a[1])));
        changed(self);
    }

    static String getTextContents(Node self) {
        return text(annot(self).getContents());
    }

    /** A text entry as the caller gets it: "" where there is none. */
    static String text(String s) {
        return s == null ? "" : s;
    }

    static void setTextContents(Node self, String s) {
        annot(self).setContents(s);
        changed(self);
    }

    static Node getDate(Node self) throws IOException {
        return date(DateConverter.toCalendar(annot(self).getModifiedDate()));
    }

    static void setDate(Node self, Node d) {
        annot(self).setModifiedDate(calendar(d));
    }

    /** A PtlDate node of a calendar; one without values for none. */
    static Node date(Calendar c) {
        Node n = new Node(jp.co.zallelix.ptl.PtlDate.class);
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; c != null && i < 6; i++) {
            n.props.put(DATE[i], c.get(fields[i]) + (i == 1 ? 1 : 0));
        }
        return n;
    }

    static Calendar calendar(Node d) {
        return d == null ? null : new GregorianCalendar(d.get("Year", 0), d.get("Month", 1) - 1, d.get("Day", 1),
            d.get("Hour", 0), d.get("Min", 0), d.get("Sec", 0));
    }

    static int getAnnotFlags(Node self) {
        return annot(self).getAnnotationFlags();
    }

    static void setAnnotFlags(Node self, int flags) {
        annot(self).setAnnotationFlags(flags);
    }

    static Node getColor(Node self) {
        return color(annot(self).getCOSObject().getCOSArray(COSName.C));
    }

    static void setColor(Node self, Node rgb) {
        setColor(self, COSName.C, rgb);
    }

    static Node getInteriorColor(Node self) {
        return color(annot(self).getCOSObject().getCOSArray(COSName.IC));
    }

    static void setInteriorColor(Node self, Node rgb) {
        setColor(self, COSName.IC, rgb);
    }

    private static void setColor(Node self, COSName key, Node rgb) {
        COSArray a = null;
        if (rgb != null) {
            a = new COSArray();
            a.setFloatArray(new float[] {rgb.num("R", 0), rgb.num("G", 0), rgb.num("B", 0)});
        }
        annot(self).getCOSObject().setItem(key, a);
        changed(self);
    }

    /** A colour array as a PtlColor node: gray, RGB or CMYK by its size, none where empty or missing. */
    private static Node color(COSArray a) {
        float[] c = a == null ? new float[0] : a.toFloatArray();
        int t = c.length == 1 ? 1 : c.length == 3 ? 2 : c.length == 4 ? 3 : 0;
        String[][] names = {{}, {"Gray"}, {"R", "G", "B"}, {"C", "M", "Y", "K"}};
        Node n = new Node(Engine.ptl(new String[] {"PtlColorNone", "PtlColorDeviceGray", "PtlColorDeviceRGB", "PtlColorDeviceCMYK"}[t]));
        n.type = t;
        for (int i = 0; i < names[t].length; i++) {
            n.props.put(names[t][i], c[i]);
        }
        return n;
    }

    /** The border style dictionary (/BS), made where make says so and there is none. */
    private static PDBorderStyleDictionary border(Node self, boolean make) {
        COSDictionary d = annot(self).getCOSObject().getCOSDictionary(COSName.BS);
        if (d == null && make) {
            d = new COSDictionary();
            annot(self).getCOSObject().setItem(COSName.BS, d);
        }
        return d == null ? null : new PDBorderStyleDictionary(d);
    }

    /** The border width in points: /BS /W, else the third value of /Border, else 1. */
    private static float width(Node self) {
        PDBorderStyleDictionary bs = border(self, false);
        COSArray b = annot(self).getCOSObject().getCOSArray(COSName.BORDER);
        return bs != null ? bs.getWidth() : b != null && b.size() > 2 ? b.toFloatArray()[2] : 1;
    }

    static int getBorderStyle(Node self) {
        PDBorderStyleDictionary bs = border(self, false);
        return bs == null ? 1 : Math.max(1, BORDER_STYLES.indexOf(bs.getStyle()) + 1);
    }

    static void setBorderStyle(Node self, int style) {
        border(self, true).setStyle(String.valueOf(BORDER_STYLES.charAt(style - 1)));
        changed(self);
    }

    /** The width as a BORDER_LINE_WIDTH step (thin 1, middle 2, thick 3 points; none 0): the nearest one. */
    static int getBorderWidth(Node self) {
        float w = width(self);
        return w <= 0 ? 0 : w < 1.5f ? 1 : w < 2.5f ? 2 : 3;
    }

    static void setBorderWidth(Node self, int step) {
        border(self, true).setWidth(step);
        changed(self);
    }

    static float getBorderWidthNative(Node self) {
        return PtlOption.length(width(self), false);
    }

    static void setBorderWidthNative(Node self, float w) {
        border(self, true).setWidth(PtlOption.length(w, true));
        changed(self);
    }

    // ---- icons of text, stamp and file attachment annotations ----

    static String iconName(Node self, String def) {
        return annot(self).getCOSObject().getNameAsString(COSName.NAME, def);
    }

    static void setIconName(Node self, String name) {
        annot(self).getCOSObject().setName(COSName.NAME, name);
        changed(self);
    }

    /** The ICON_TYPE code of the icon name among the names (by code - 1); ICON_CUSTOM for another name. */
    static int iconType(Node self, String[] names, String def) {
        int i = Arrays.asList(names).indexOf(iconName(self, def));
        return i < 0 ? ICON_CUSTOM : i + 1;
    }

    static void setIconType(Node self, String[] names, int type) throws PtlException {
        if (type < 1 || type > names.length) {
            throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "icon type " + type + " has no icon name");
        }
        setIconName(self, names[type - 1]);
    }

    /** setPage: the page the annotation belongs to (/P), which its coordinates refer to from now on. */
    static void setPage(Node self, Node page) throws IOException, PtlException {
        attach(self, PtlPage.page(page), page.doc);
        changed(self);
    }
}
