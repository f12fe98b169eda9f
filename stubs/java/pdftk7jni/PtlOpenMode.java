/*
 * Part of the stand-in for PdfTk7JNI: PtlOpenMode, a live view on how a document opens (pdf is the
 * PDDocumentCatalog, doc the document node): the catalog's PageMode, PageLayout and OpenAction, and
 * the viewer preferences' flags. FULL_SCREEN is the page mode FullScreen; while it is set, the page
 * mode that the caller sees and sets is the viewer preferences' NonFullScreenPageMode. A page mode or
 * layout that the file doesn't give reads as PDF's default (UseNone, SinglePage).
 */
package pdftk7jni;

import java.io.IOException;
import java.util.Arrays;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.common.PDDestinationOrAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;

import jp.co.zallelix.ptl.PtlException;

public final class PtlOpenMode {
    /** PDF names by PAGE_MODE and PAGE_LAYOUT value (the index). */
    private static final String[] MODES = {null, "UseNone", "UseOutlines", "UseThumbs", "FullScreen", "UseOC", "UseAttachments"};
    private static final String[] LAYOUTS = {null, "SinglePage", "OneColumn", "TwoColumnLeft", "TwoColumnRight",
        "TwoPageLeft", "TwoPageRight"};
    /** Viewer preference keys by bit: the window options below FULL_SCREEN, the UI options, the title. */
    private static final String[] WINDOW = {"FitWindow", "CenterWindow"};
    private static final String[] UI = {"HideMenubar", "HideToolbar", "HideWindowUI"};
    private static final String[] TITLE = {"DisplayDocTitle"};
    private static final int FULL_SCREEN = 0x04;
    private static final COSName NON_FULL_SCREEN = COSName.getPDFName("NonFullScreenPageMode");

    private PtlOpenMode() {
    }

    /** One made by its constructor: the open settings of a new empty document. */
    static Node init(Node self) {
        Node d = PtlPDFDocument.init(null);
        return new Node(null, PtlPDFDocument.doc(d).getDocumentCatalog(), d);
    }

    static PDDocumentCatalog cat(Node self) {
        return (PDDocumentCatalog) self.pdf;
    }

    /** The catalog's viewer preferences, made and set where create is true and it has none. */
    public static COSDictionary prefs(PDDocumentCatalog cat, boolean create) {
        COSDictionary p = cat.getCOSObject().getCOSDictionary(COSName.VIEWER_PREFERENCES);
        if (p == null && create) {
            p = new COSDictionary();
            cat.getCOSObject().setItem(COSName.VIEWER_PREFERENCES, p);
        }
        return p;
    }

    private static boolean fullScreen(Node self) {
        return "FullScreen".equals(cat(self).getCOSObject().getNameAsString(COSName.PAGE_MODE));
    }

    /** The dictionary that holds the page mode the caller sees (null where there is none), and its key. */
    private static COSDictionary modeDict(Node self, boolean create) {
        return fullScreen(self) ? prefs(cat(self), create) : cat(self).getCOSObject();
    }

    private static COSName modeKey(Node self) {
        return fullScreen(self) ? NON_FULL_SCREEN : COSName.PAGE_MODE;
    }

    private static String mode(Node self) {
        COSDictionary d = modeDict(self, false);
        return d == null ? null : d.getNameAsString(modeKey(self));
    }

    static boolean hasPageMode(Node self) {
        return mode(self) != null;
    }

    static int getPageMode(Node self) {
        return Math.max(1, Arrays.asList(MODES).indexOf(mode(self)));
    }

    static void setPageMode(Node self, int mode) {
        modeDict(self, true).setName(modeKey(self), MODES[mode]);
    }

    static boolean hasPageLayout(Node self) {
        return cat(self).getCOSObject().getNameAsString(COSName.PAGE_LAYOUT) != null;
    }

    static int getPageLayout(Node self) {
        return Math.max(1, Arrays.asList(LAYOUTS).indexOf(cat(self).getCOSObject().getNameAsString(COSName.PAGE_LAYOUT)));
    }

    static void setPageLayout(Node self, int layout) {
        cat(self).getCOSObject().setName(COSName.PAGE_LAYOUT, LAYOUTS[layout]);
    }

    /** The open action, or null where the document opens at a destination or as a viewer likes. */
    static Node getOpenAction(Node self) throws IOException {
        PDDestinationOrAction o = cat(self).getOpenAction();
        return o instanceof PDAction ? Destinations.actionFromPdf((PDAction) o, PtlPDFDocument.doc(self.doc)) : null;
    }

    static void setOpenAction(Node self, Node action) throws PtlException, IOException {
        cat(self).setOpenAction(Destinations.actionToPdf(action, PtlPDFDocument.doc(self.doc)));
    }

    /** The open destination, or null where the document opens with an action or as a viewer likes. */
    static Node getOpenDest(Node self) throws IOException {
        PDDestinationOrAction o = cat(self).getOpenAction();
        return o instanceof PDDestination ? Destinations.fromPdf((PDDestination) o, PtlPDFDocument.doc(self.doc)) : null;
    }

    static void setOpenDest(Node self, Node dest) throws PtlException, IOException {
        cat(self).setOpenAction(Destinations.toPdf(dest, PtlPDFDocument.doc(self.doc)));
    }

    static void removeOpenAction(Node self) {
        cat(self).getCOSObject().removeItem(COSName.OPEN_ACTION);
    }

    private static int flags(Node self, String[] keys) {
        COSDictionary p = prefs(cat(self), false);
        int f = 0;
        for (int i = 0; i < keys.length; i++) {
            f |= p != null && p.getBoolean(keys[i], false) ? 1 << i : 0;
        }
        return f;
    }

    private static void setFlags(Node self, int f, String[] keys) {
        COSDictionary p = prefs(cat(self), true);
        for (int i = 0; i < keys.length; i++) {
            if ((f & 1 << i) != 0) {
                p.setBoolean(keys[i], true);
            } else {
                p.removeItem(COSName.getPDFName(keys[i]));
            }
        }
    }

    static int getWindowOption(Node self) {
        return flags(self, WINDOW) | (fullScreen(self) ? FULL_SCREEN : 0);
    }

    /** Sets FitWindow and CenterWindow; FULL_SCREEN moves the page mode to NonFullScreenPageMode and back. */
    static void setWindowOption(Node self, int option) {
        setFlags(self, option, WINDOW);
        boolean full = (option & FULL_SCREEN) != 0;
        if (full == fullScreen(self)) {
            return;
        }
        COSDictionary c = cat(self).getCOSObject();
        COSDictionary p = prefs(cat(self), true);
        if (full) {
            p.setName(NON_FULL_SCREEN, c.getNameAsString(COSName.PAGE_MODE));
            c.setName(COSName.PAGE_MODE, "FullScreen");
        } else {
            c.setName(COSName.PAGE_MODE, p.getNameAsString(NON_FULL_SCREEN));
            p.removeItem(NON_FULL_SCREEN);
        }
    }

    static int getUIOption(Node self) {
        return flags(self, UI);
    }

    static void setUIOption(Node self, int option) {
        setFlags(self, option, UI);
    }

    static boolean getDisplayDocTitle(Node self) {
        return flags(self, TITLE) != 0;
    }

    static void setDisplayDocTitle(Node self, boolean display) {
        setFlags(self, display ? 1 : 0, TITLE);
    }
}
