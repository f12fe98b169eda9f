/*
 * Part of the stand-in for PdfTk7JNI: PtlAnnotLink, a link's highlight mode (/H), action (/A) and
 * destination (/Dest); setting one removes the other. A link not yet on a page of a document keeps
 * them in props until it is (a destination names its page by number).
 */
package pdftk7jni;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;

import jp.co.zallelix.ptl.PtlAction;
import jp.co.zallelix.ptl.PtlDest;
import jp.co.zallelix.ptl.PtlException;

public final class PtlAnnotLink {
    private static final String MODES = "NIOP";

    private PtlAnnotLink() {
    }

    private static PDAnnotationLink link(Node self) {
        return (PDAnnotationLink) self.pdf;
    }

    private static PDDocument doc(Node self) {
        return self.doc == null ? null : PtlPDFDocument.doc(self.doc);
    }

    static int getHighlightMode(Node self) {
        return Math.max(1, MODES.indexOf(link(self).getHighlightMode()) + 1);
    }

    static void setHighlightMode(Node self, int mode) {
        link(self).setHighlightMode(String.valueOf(MODES.charAt(mode - 1)));
    }

    /** The action: a node of its type, of type TYPE_NONE where the link has none. */
    static Node getAction(Node self) throws IOException {
        Node pending = self.child("Action");
        PDAction a = link(self).getAction();
        return pending != null ? pending.copy() : a == null ? new Node(PtlAction.class) : Destinations.actionFromPdf(a, doc(self));
    }

    static void setAction(Node self, Node action) throws IOException, PtlException {
        set(self, "Action", action);
    }

    static void removeAction(Node self) {
        self.props.remove("Action");
        link(self).setAction(null);
    }

    /** The destination: a node of its type, of type TYPE_NONE where the link has none. */
    static Node getDest(Node self) throws IOException {
        Node pending = self.child("Dest");
        PDDestination d = link(self).getDestination();
        return pending != null ? pending.copy() : d == null ? new Node(PtlDest.class) : Destinations.fromPdf(d, doc(self));
    }

    static void setDest(Node self, Node dest) throws IOException, PtlException {
        set(self, "Dest", dest);
    }

    /** Sets the action or the destination (key), and removes the other; kept in props while there is no document. */
    private static void set(Node self, String key, Node value) throws IOException, PtlException {
        self.props.remove("Action");
        self.props.remove("Dest");
        if (self.doc == null) {
            self.props.put(key, value.copy());
            return;
        }
        boolean action = key.equals("Action");
        link(self).setAction(action ? Destinations.actionToPdf(value, doc(self)) : null);
        link(self).setDestination(action ? null : Destinations.toPdf(value, doc(self)));
    }

    /** Sets what waited for the document, once the link is on one of its pages. */
    static void pending(Node self) throws IOException, PtlException {
        Node dest = self.child("Dest");
        Node action = self.child("Action");
        if (dest != null) {
            setDest(self, dest);
        } else if (action != null) {
            setAction(self, action);
        }
    }
}
