/*
 * Part of the stand-in for PdfTk7JNI: the links' own conversion between PtlDest/PtlAction value
 * nodes and PDFBox destinations and actions (GoTo, GoToR, Launch, URI). PtlDest page numbers count
 * from 0; coordinates go through PtlOption by the target page's crop box (a remote file's page is
 * unknown, so there only the unit applies). To be replaced by the shared Destinations.
 */
package pdftk7jni;

import java.io.IOException;
import java.util.Arrays;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSBoolean;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNull;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionFactory;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class LinkDestinations {
    /** PDF's destination types by DEST_TYPE code - 1, and the values that follow the type in the array. */
    private static final String[] TYPES = {"XYZ", "Fit", "FitH", "FitV", "FitR", "FitB", "FitBH", "FitBV"};
    private static final String[][] ARGS = {{"Left", "Top", "Zoom"}, {}, {"Top"}, {"Left"},
        {"Left", "Bottom", "Right", "Top"}, {}, {"Top"}, {"Left"}};
    /** PDF's action types by ACTION_TYPE code (the wrapper classes are PtlAction and these names). */
    private static final String[] ACTIONS = {"", "GoTo", "GoToR", "", "Launch", "", "URI"};
    private static final int GOTO = 1;
    private static final int UNKNOWN = 100;

    private LinkDestinations() {
    }

    /** A destination on page PageNumber of doc; with doc null, of a remote file (the page as a number). */
    public static PDDestination toPdf(Node dest, PDDocument doc) throws IOException, PtlException {
        if (dest == null || dest.type < 1 || dest.type > TYPES.length) {
            throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "a destination needs a type");
        }
        int number = dest.get("PageNumber", 0);
        PDPage page = doc == null ? null : doc.getPage(PtlPages.pageIndex(number, doc.getNumberOfPages()));
        COSArray a = new COSArray();
        a.add(page != null ? page.getCOSObject() : COSInteger.get(number));
        a.add(COSName.getPDFName(TYPES[dest.type - 1]));
        for (String k : ARGS[dest.type - 1]) {
            Number v = dest.get(k, null);
            a.add(v == null ? COSNull.NULL : new COSFloat(coord(k, v.floatValue(), page, true)));
        }
        return PDDestination.create(a);
    }

    /** A PtlDest node of the matching subclass; of type TYPE_NONE where d is none or can't be found. */
    public static Node fromPdf(PDDestination d, PDDocument doc) throws IOException {
        if (d instanceof PDNamedDestination) {
            d = doc == null ? null : doc.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) d);
        }
        COSArray a = d instanceof PDPageDestination ? ((PDPageDestination) d).getCOSObject() : null;
        int t = a == null || a.size() < 2 ? 0 : Arrays.asList(TYPES).indexOf(a.getName(1)) + 1;
        Node n = new Node(Engine.ptl(t == 0 ? "PtlDest" : "PtlDest" + TYPES[t - 1]));
        n.type = t;
        if (t == 0) {
            return n;
        }
        COSBase p = a.getObject(0);
        PDPage page = p instanceof COSDictionary && doc != null ? new PDPage((COSDictionary) p) : null;
        if (page != null) {
            n.props.put("PageNumber", doc.getPages().indexOf(page));
        } else if (p instanceof COSNumber) {
            n.props.put("PageNumber", ((COSNumber) p).intValue());
        }
        for (int i = 0; i < ARGS[t - 1].length; i++) {
            if (a.getObject(i + 2) instanceof COSNumber) {
                n.props.put(ARGS[t - 1][i], coord(ARGS[t - 1][i], ((COSNumber) a.getObject(i + 2)).floatValue(), page, false));
            }
        }
        return n;
    }

    /** One value of a destination through PtlOption: an x (Left, Right) or a y (Bottom, Top); Zoom as it is. */
    private static float coord(String k, float v, PDPage page, boolean toPdf) {
        if (k.equals("Zoom")) {
            return v;
        }
        if (page == null) {
            return PtlOption.length(v, toPdf);
        }
        boolean x = k.equals("Left") || k.equals("Right");
        float[] p = PtlOption.convert(x ? v : 0, x ? 0 : v, page.getCropBox(), toPdf);
        return x ? p[0] : p[1];
    }

    /** A PDF action of the node's type; GoToR's destination names its page by number. */
    public static PDAction actionToPdf(Node action, PDDocument doc) throws IOException, PtlException {
        int t = action.type;
        if (t < 1 || t >= ACTIONS.length || ACTIONS[t].isEmpty()) {
            throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "action type " + t + " can't be set");
        }
        COSDictionary d = new COSDictionary();
        d.setName(COSName.TYPE, "Action");
        d.setName(COSName.S, ACTIONS[t]);
        if (action.child("Dest") != null || t == GOTO) {
            d.setItem(COSName.D, toPdf(action.child("Dest"), t == GOTO ? doc : null));
        }
        d.setString(COSName.F, action.get("FileName", null));
        d.setString(COSName.URI, action.get("URI", null));
        if (action.props.containsKey("NewWindowFlag")) {
            d.setBoolean(COSName.NEW_WINDOW, action.get("NewWindowFlag", false));
        }
        return PDActionFactory.createAction(d);
    }

    /** A PtlAction node of the matching subclass; PtlAction of TYPE_UNKNOWN for other actions. */
    public static Node actionFromPdf(PDAction a, PDDocument doc) throws IOException {
        COSDictionary d = a.getCOSObject();
        int t = Arrays.asList(ACTIONS).indexOf(a.getSubType());
        Node n = new Node(Engine.ptl(t < 1 ? "PtlAction" : "PtlAction" + ACTIONS[t]));
        n.type = t < 1 ? UNKNOWN : t;
        COSBase dest = d.getDictionaryObject(COSName.D);
        if (t == GOTO || t > 0 && dest != null) {
            n.props.put("Dest", fromPdf(dest == null ? null : PDDestination.create(dest), t == GOTO ? doc : null));
        }
        PDFileSpecification fs = t < 1 ? null : PDFileSpecification.createFS(d.getDictionaryObject(COSName.F));
        if (fs != null) {
            n.props.put("FileName", fs.getFile());
        }
        if (t > 0 && d.getString(COSName.URI) != null) {
            n.props.put("URI", d.getString(COSName.URI));
        }
        if (t > 0 && d.getDictionaryObject(COSName.NEW_WINDOW) instanceof COSBoolean) {
            n.props.put("NewWindowFlag", d.getBoolean(COSName.NEW_WINDOW, false));
        }
        return n;
    }
}
