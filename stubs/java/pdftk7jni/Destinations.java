/*
 * Part of the stand-in for PdfTk7JNI: the conversion between the library's destinations and actions
 * (PtlDest and PtlAction value nodes) and PDFBox's PDPageDestination and PDAction, shared by the
 * open settings and the outlines. Page numbers count from 0; coordinates go through PtlOption on the
 * page's crop box.
 */
package pdftk7jni;

import java.io.IOException;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNull;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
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

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class Destinations {
    /** The PDF name of each DEST_TYPE value (its index), which is also the suffix of its PtlDest class. */
    private static final String[] KINDS = {null, "XYZ", "Fit", "FitH", "FitV", "FitR", "FitB", "FitBH", "FitBV"};
    /** The values that follow the name in the destination array, for each DEST_TYPE value. */
    private static final String[][] PARAMS = {{}, {"Left", "Top", "Zoom"}, {}, {"Top"}, {"Left"},
        {"Left", "Bottom", "Right", "Top"}, {}, {"Top"}, {"Left"}};

    private Destinations() {
    }

    /**
     * A PtlDest node as a PDF destination on a page of doc; with doc null (the target of a GoToR
     * action, in another file) the page is a number and coordinates only change unit.
     */
    public static PDDestination toPdf(Node dest, PDDocument doc) throws PtlException, IOException {
        if (dest == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "no destination");
        }
        int type = dest.type;
        Integer n = dest.get("PageNumber", null);
        if (type < 1 || type >= KINDS.length) {
            throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "destination type " + type + " can't be written");
        }
        if (n == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "the destination has no page number");
        }
        COSArray a = new COSArray();
        PDRectangle box = null;
        if (doc != null) {
            PDPage page = doc.getPage(PtlPages.pageIndex(n, doc.getNumberOfPages()));
            a.add(page);
            box = page.getCropBox();
        } else {
            a.add(COSInteger.get(n));
        }
        a.add(COSName.getPDFName(KINDS[type]));
        for (String p : PARAMS[type]) {
            Object v = dest.props.get(p);
            a.add(v == null ? COSNull.NULL : new COSFloat(coord(p, ((Number) v).floatValue(), box, true)));
        }
        return PDDestination.create(a);
    }

    /** A PDF destination (a named one is looked up in doc) as a new PtlDest node, or null where it leads to no page. */
    public static Node fromPdf(PDDestination d, PDDocument doc) throws IOException {
        if (d instanceof PDNamedDestination && doc != null) {
            d = doc.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) d);
        }
        if (!(d instanceof PDPageDestination)) {
            return null;
        }
        PDPageDestination pd = (PDPageDestination) d;
        COSArray a = pd.getCOSObject();
        int type = java.util.Arrays.asList(KINDS).indexOf(a.getName(1));
        PDPage page = pd.getPage();
        Node n = new Node(Engine.ptl("PtlDest" + KINDS[type]));
        n.type = type;
        n.props.put("PageNumber", page != null && doc != null ? doc.getPages().indexOf(page) : pd.getPageNumber());
        PDRectangle box = page == null ? null : page.getCropBox();
        for (int i = 0; i < PARAMS[type].length; i++) {
            COSBase v = a.getObject(i + 2);
            if (v instanceof COSNumber) {
                n.props.put(PARAMS[type][i], coord(PARAMS[type][i], ((COSNumber) v).floatValue(), box, false));
            }
        }
        return n;
    }

    /** One value of a destination: a zoom as it is, an x or y coordinate through PtlOption (only the unit without a page). */
    private static float coord(String name, float v, PDRectangle box, boolean toPdf) {
        if (name.equals("Zoom")) {
            return v;
        }
        if (box == null) {
            return PtlOption.length(v, toPdf);
        }
        boolean x = name.equals("Left") || name.equals("Right");
        float[] p = PtlOption.convert(x ? v : 0, x ? 0 : v, box, toPdf);
        return x ? p[0] : p[1];
    }

    /** A PtlAction node (GoTo, GoToR, Launch or URI) as a PDF action for the document doc. */
    public static PDAction actionToPdf(Node action, PDDocument doc) throws PtlException, IOException {
        if (action == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "no action");
        }
        String file = action.get("FileName", null);
        boolean newWindow = action.get("NewWindowFlag", false);
        switch (action.type) {
            case 1:
                PDActionGoTo goTo = new PDActionGoTo();
                goTo.setDestination(toPdf(action.child("Dest"), doc));
                return goTo;
            case 2:
                PDActionRemoteGoTo remote = new PDActionRemoteGoTo();
                remote.setFile(spec(file));
                remote.setD(toPdf(action.child("Dest"), null).getCOSObject());
                remote.setOpenInNewWindow(newWindow ? OpenMode.NEW_WINDOW : OpenMode.USER_PREFERENCE);
                return remote;
            case 4:
                PDActionLaunch launch = new PDActionLaunch();
                launch.setFile(spec(file));
                launch.setOpenInNewWindow(newWindow ? OpenMode.NEW_WINDOW : OpenMode.USER_PREFERENCE);
                return launch;
            case 6:
                PDActionURI uri = new PDActionURI();
                uri.setURI(action.get("URI", null));
                return uri;
            default:
                throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "action type " + action.type + " can't be written");
        }
    }

    /** A PDF action as a new PtlAction node: GoTo, GoToR, Launch, URI, or a plain PtlAction of TYPE_UNKNOWN. */
    public static Node actionFromPdf(PDAction a, PDDocument doc) throws IOException {
        Node n;
        if (a instanceof PDActionGoTo) {
            n = action("PtlActionGoTo", 1);
            n.props.put("Dest", fromPdf(((PDActionGoTo) a).getDestination(), doc));
        } else if (a instanceof PDActionRemoteGoTo) {
            PDActionRemoteGoTo r = (PDActionRemoteGoTo) a;
            n = files(action("PtlActionGoToR", 2), r.getFile(), r.getOpenInNewWindow());
            n.props.put("Dest", r.getD() == null ? null : fromPdf(PDDestination.create(r.getD()), null));
        } else if (a instanceof PDActionLaunch) {
            n = files(action("PtlActionLaunch", 4), ((PDActionLaunch) a).getFile(), ((PDActionLaunch) a).getOpenInNewWindow());
        } else if (a instanceof PDActionURI) {
            n = action("PtlActionURI", 6);
            n.props.put("URI", ((PDActionURI) a).getURI());
        } else {
            n = action("PtlAction", 100);
        }
        n.props.values().removeIf(v -> v == null);
        return n;
    }

    private static Node action(String cls, int type) {
        Node n = new Node(Engine.ptl(cls));
        n.type = type;
        return n;
    }

    private static PDFileSpecification spec(String file) {
        return file == null ? null : new PDSimpleFileSpecification(new COSString(file));
    }

    private static Node files(Node n, PDFileSpecification file, OpenMode mode) {
        n.props.put("FileName", file == null ? null : file.getFile());
        n.props.put("NewWindowFlag", mode == OpenMode.NEW_WINDOW);
        return n;
    }
}
