/*
 * Part of the stand-in for PdfTk7JNI: the conversion between the value nodes of PtlDest and
 * PtlAction (and their subclasses) and PDFBox destinations and actions. A PtlDest names its page
 * from 0 and keeps Left, Bottom, Right, Top and Zoom, each of which may be unset (PDF null); the
 * coordinates go through PtlOption against the page's crop box.
 */
package pdftk7jni;

import java.io.IOException;
import java.util.Arrays;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNull;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDSimpleFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.action.OpenMode;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionLaunch;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionRemoteGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

import jp.co.zallelix.ptl.PtlAction;
import jp.co.zallelix.ptl.PtlActionGoTo;
import jp.co.zallelix.ptl.PtlActionGoToR;
import jp.co.zallelix.ptl.PtlActionLaunch;
import jp.co.zallelix.ptl.PtlActionURI;
import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class Destinations {
    /** The wrapper class, the PDF name and the values (in array order) of each DEST_TYPE code. */
    private static final Class<?>[] CLASSES = {jp.co.zallelix.ptl.PtlDest.class, jp.co.zallelix.ptl.PtlDestXYZ.class,
        jp.co.zallelix.ptl.PtlDestFit.class, jp.co.zallelix.ptl.PtlDestFitH.class, jp.co.zallelix.ptl.PtlDestFitV.class,
        jp.co.zallelix.ptl.PtlDestFitR.class, jp.co.zallelix.ptl.PtlDestFitB.class, jp.co.zallelix.ptl.PtlDestFitBH.class,
        jp.co.zallelix.ptl.PtlDestFitBV.class};
    private static final String[] KINDS = {"", "XYZ", "Fit", "FitH", "FitV", "FitR", "FitB", "FitBH", "FitBV"};
    private static final String[][] VALUES = {{}, {"Left", "Top", "Zoom"}, {}, {"Top"}, {"Left"},
        {"Left", "Bottom", "Right", "Top"}, {}, {"Top"}, {"Left"}};
    private static final int GOTO = 1;
    private static final int GOTO_R = 2;
    private static final int LAUNCH = 4;
    private static final int URI = 6;
    private static final int UNKNOWN = 100;

    private Destinations() {
    }

    /**
     * A PtlDest node as a PDFBox destination on a page of doc, or null for TYPE_NONE. With doc null
     * the page is one of another file: it is kept by number, and as that page's box is unknown only
     * the unit of the coordinates is converted.
     */
    public static PDDestination toPdf(Node dest, PDDocument doc) throws PtlException, IOException {
        if (dest.type == 0) {
            return null;
        }
        if (dest.type < 0 || dest.type >= KINDS.length) {
            throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "no destination type " + dest.type);
        }
        Integer n = required(dest, "PageNumber");
        COSArray a = new COSArray();
        PDRectangle box = null;
        if (doc == null) {
            a.add(COSInteger.get(n));
        } else {
            PDPage page = doc.getPage(PtlPages.pageIndex(n, doc.getNumberOfPages()));
            a.add(page);
            box = page.getCropBox();
        }
        a.add(COSName.getPDFName(KINDS[dest.type]));
        float[] lt = point(dest.num("Left", 0), dest.num("Top", 0), box, true);
        float[] rb = point(dest.num("Right", 0), dest.num("Bottom", 0), box, true);
        float[] v = {lt[0], lt[1], rb[0], rb[1], dest.num("Zoom", 0)};
        for (String name : VALUES[dest.type]) {
            a.add(dest.props.get(name) == null ? COSNull.NULL : new COSFloat(v[slot(name)]));
        }
        return PDDestination.create(a);
    }

    /** A PDFBox destination as a new PtlDest node (of the matching subclass); none or one that can't be found is TYPE_NONE. */
    public static Node fromPdf(PDDestination d, PDDocument doc) throws IOException {
        if (d instanceof PDNamedDestination && doc != null) {
            d = doc.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) d);
        }
        int t = d instanceof PDPageDestination ? Arrays.asList(KINDS).indexOf(((PDPageDestination) d).getCOSObject().getName(1)) : 0;
        Node n = new Node(CLASSES[Math.max(t, 0)]);
        if (t <= 0) {
            return n;
        }
        n.type = t;
        PDPageDestination pd = (PDPageDestination) d;
        PDPage page = pd.getPage();
        n.props.put("PageNumber", page != null ? pd.retrievePageNumber() : pd.getPageNumber());
        Float[] raw = new Float[5];
        for (int i = 0; i < VALUES[t].length; i++) {
            COSBase b = i + 2 < pd.getCOSObject().size() ? pd.getCOSObject().getObject(i + 2) : null;
            raw[slot(VALUES[t][i])] = b instanceof COSNumber ? ((COSNumber) b).floatValue() : null;
        }
        PDRectangle box = page == null ? null : page.getCropBox();
        float[] lt = point(raw[0] == null ? 0 : raw[0], raw[1] == null ? 0 : raw[1], box, false);
        float[] rb = point(raw[2] == null ? 0 : raw[2], raw[3] == null ? 0 : raw[3], box, false);
        float[] v = {lt[0], lt[1], rb[0], rb[1], raw[4] == null ? 0 : raw[4]};
        for (String name : VALUES[t]) {
            if (raw[slot(name)] != null) {
                n.props.put(name, v[slot(name)]);
            }
        }
        return n;
    }

    /** A PtlAction node as a PDFBox action (GoTo, GoToR, Launch, URI), or null for TYPE_NONE. */
    public static PDAction actionToPdf(Node action, PDDocument doc) throws PtlException, IOException {
        switch (action.type) {
            case 0:
                return null;
            case GOTO:
                PDActionGoTo g = new PDActionGoTo();
                g.setDestination(toPdf(required(action, "Dest"), doc));
                return g;
            case GOTO_R:
                PDActionRemoteGoTo r = new PDActionRemoteGoTo();
                r.setFile(file(action));
                PDDestination d = toPdf(required(action, "Dest"), null);
                r.setD(d == null ? null : d.getCOSObject());
                newWindow(action, r::setOpenInNewWindow);
                return r;
            case LAUNCH:
                PDActionLaunch l = new PDActionLaunch();
                l.setFile(file(action));
                newWindow(action, l::setOpenInNewWindow);
                return l;
            case URI:
                PDActionURI u = new PDActionURI();
                u.setURI(required(action, "URI"));
                return u;
            default:
                throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "an action of type " + action.type + " can't be written");
        }
    }

    /** A PDFBox action as a new PtlAction node of the matching subclass: TYPE_NONE for none, TYPE_UNKNOWN for other kinds. */
    public static Node actionFromPdf(PDAction a, PDDocument doc) throws IOException {
        Node n;
        if (a instanceof PDActionGoTo) {
            n = new Node(PtlActionGoTo.class);
            n.props.put("Dest", fromPdf(((PDActionGoTo) a).getDestination(), doc));
            n.type = GOTO;
        } else if (a instanceof PDActionRemoteGoTo) {
            PDActionRemoteGoTo r = (PDActionRemoteGoTo) a;
            n = action(PtlActionGoToR.class, GOTO_R, r.getFile(), r.getOpenInNewWindow());
            n.props.put("Dest", fromPdf(r.getD() == null ? null : PDDestination.create(r.getD()), null));
        } else if (a instanceof PDActionLaunch) {
            n = action(PtlActionLaunch.class, LAUNCH, ((PDActionLaunch) a).getFile(), ((PDActionLaunch) a).getOpenInNewWindow());
        } else if (a instanceof PDActionURI) {
            n = new Node(PtlActionURI.class);
            n.props.put("URI", ((PDActionURI) a).getURI());
            n.type = URI;
        } else {
            n = new Node(PtlAction.class);
            n.type = a == null ? 0 : UNKNOWN;
        }
        return n;
    }

    /** A GoToR or Launch node with its file name and, where the action says it, its new-window flag. */
    private static Node action(Class<?> cls, int type, PDFileSpecification f, OpenMode mode) {
        Node n = new Node(cls);
        n.type = type;
        if (f != null) {
            n.props.put("FileName", f instanceof PDComplexFileSpecification ? ((PDComplexFileSpecification) f).getFilename() : f.getFile());
        }
        if (mode != OpenMode.USER_PREFERENCE) {
            n.props.put("NewWindowFlag", mode == OpenMode.NEW_WINDOW);
        }
        return n;
    }

    private static PDFileSpecification file(Node action) throws PtlException {
        PDSimpleFileSpecification f = new PDSimpleFileSpecification();
        f.setFile(required(action, "FileName"));
        return f;
    }

    /** The new-window flag, where one was set; otherwise the action leaves it to the viewer. */
    private static void newWindow(Node action, java.util.function.Consumer<OpenMode> set) {
        Boolean flag = action.get("NewWindowFlag", null);
        if (flag != null) {
            set.accept(flag ? OpenMode.NEW_WINDOW : OpenMode.SAME_WINDOW);
        }
    }

    private static <T> T required(Node n, String name) throws PtlException {
        T v = n.get(name, null);
        if (v == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, name + " is not set");
        }
        return v;
    }

    private static int slot(String name) {
        return Arrays.asList("Left", "Top", "Right", "Bottom", "Zoom").indexOf(name);
    }

    /** A point to PDF points or back: against the page's box, or with box null only the unit. */
    private static float[] point(float x, float y, PDRectangle box, boolean toPdf) {
        return box == null ? new float[] {PtlOption.length(x, toPdf), PtlOption.length(y, toPdf)} : PtlOption.convert(x, y, box, toPdf);
    }
}
