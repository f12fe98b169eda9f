/*
 * Part of the stand-in for PdfTk7JNI: PtlOutline, a live view on one node of an outline tree (pdf
 * is the PDDocumentOutline of the root or a PDOutlineItem). A new PtlOutline is an item of no tree
 * until it is appended; the tree is linked through the dictionaries' Parent, First, Last, Prev and
 * Next entries, and the Count entries are worked out again after every change of the tree.
 */
package pdftk7jni;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.common.COSObjectable;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import jp.co.zallelix.ptl.PtlColorDeviceRGB;
import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlOutline {
    private static final int DEVICE_RGB = 2;
    /** The outline root dictionaries that getRootOutline gave out, to their document nodes. */
    private static final Map<COSDictionary, WeakReference<Node>> ROOTS = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * The destination or action set on an item of no document's tree: the page it names is only
     * found when the item joins a document, so it is written then.
     */
    private static final Map<COSDictionary, Node> PENDING = Collections.synchronizedMap(new WeakHashMap<>());

    private PtlOutline() {
    }

    /** Whether the document has an outline with at least one item. */
    static boolean hasItems(PDDocument doc) {
        PDDocumentOutline o = doc.getDocumentCatalog().getDocumentOutline();
        return o != null && o.hasChildren();
    }

    /** The root node of a document's outline; a document with none gets an empty one. */
    static Node root(Node doc) {
        PDDocumentCatalog catalog = PtlPDFDocument.doc(doc).getDocumentCatalog();
        if (catalog.getDocumentOutline() == null) {
            catalog.setDocumentOutline(new PDDocumentOutline());
        }
        PDDocumentOutline root = catalog.getDocumentOutline();
        ROOTS.put(root.getCOSObject(), new WeakReference<>(doc));
        return new Node(jp.co.zallelix.ptl.PtlOutline.class, root, doc);
    }

    static Node init(Node self) {
        return new Node(null, new PDOutlineItem(), null);
    }

    private static COSDictionary cos(Node self) {
        return ((PDOutlineNode) self.pdf).getCOSObject();
    }

    private static Node node(COSDictionary d, Node from) throws PtlException {
        if (d == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "the outline has no such neighbour");
        }
        PDOutlineNode n = ROOTS.containsKey(d) ? new PDDocumentOutline(d) : new PDOutlineItem(d);
        return new Node(jp.co.zallelix.ptl.PtlOutline.class, n, from.doc);
    }

    /** The item of a node, or CANNOT_SET_TO_ROOT_OUTLINE for the root. */
    private static PDOutlineItem item(Node self) throws PtlException {
        if (isRoot(self)) {
            throw Engine.fail(ERROR_CODE.CANNOT_SET_TO_ROOT_OUTLINE, "the root outline has no title, destination, style or siblings");
        }
        return (PDOutlineItem) self.pdf;
    }

    private static COSDictionary top(COSDictionary d) {
        for (COSDictionary p = d; p != null; p = p.getCOSDictionary(COSName.PARENT)) {
            d = p;
        }
        return d;
    }

    /** The document whose outline the node is in, or null for an item of no document's tree. */
    private static PDDocument document(COSDictionary d) {
        WeakReference<Node> r = ROOTS.get(top(d));
        Node doc = r == null ? null : r.get();
        return doc == null ? null : PtlPDFDocument.doc(doc);
    }

    static boolean isRoot(Node self) {
        return ROOTS.containsKey(cos(self));
    }

    static String getTitle(Node self) throws PtlException {
        return item(self).getTitle();
    }

    static void setTitle(Node self, String title) throws PtlException {
        item(self).setTitle(title);
    }

    // ---- destination and action ----

    static Node getAction(Node self) throws PtlException, IOException {
        Node p = pending(self, jp.co.zallelix.ptl.PtlAction.class);
        return p != null ? p : Destinations.actionFromPdf(item(self).getAction(), document(cos(self)));
    }

    static void setAction(Node self, Node action) throws PtlException, IOException {
        COSDictionary d = item(self).getCOSObject();
        write(d, action, document(d));
    }

    static void removeAction(Node self) throws PtlException {
        COSDictionary d = item(self).getCOSObject();
        d.removeItem(COSName.A);
        if (pending(self, jp.co.zallelix.ptl.PtlAction.class) != null) {
            PENDING.remove(d);
        }
    }

    static Node getDest(Node self) throws PtlException, IOException {
        Node p = pending(self, jp.co.zallelix.ptl.PtlDest.class);
        return p != null ? p : Destinations.fromPdf(item(self).getDestination(), document(cos(self)));
    }

    static void setDest(Node self, Node dest) throws PtlException, IOException {
        COSDictionary d = item(self).getCOSObject();
        write(d, dest, document(d));
    }

    /** A copy of the pending destination or action of the item, where it is of that kind. */
    private static Node pending(Node self, Class<?> kind) throws PtlException {
        Node p = PENDING.get(item(self).getCOSObject());
        return p != null && kind.isAssignableFrom(p.cls) ? p.copy() : null;
    }

    /**
     * Sets a destination or an action (a PtlDest or PtlAction node) on an item, in place of the one
     * it had: an item has one or the other. On an item of no document (doc null) it waits in PENDING.
     */
    private static void write(COSDictionary d, Node value, PDDocument doc) throws PtlException, IOException {
        boolean dest = jp.co.zallelix.ptl.PtlDest.class.isAssignableFrom(value.cls);
        COSObjectable v = doc == null ? null : dest ? Destinations.toPdf(value, doc) : Destinations.actionToPdf(value, doc);
        PENDING.remove(d);
        d.removeItem(COSName.DEST);
        d.removeItem(COSName.A);
        if (doc == null) {
            PENDING.put(d, value.copy());
        } else {
            d.setItem(dest ? COSName.DEST : COSName.A, v);
        }
    }

    // ---- colour, style and open state ----

    static Node getColor(Node self) throws PtlException {
        COSArray c = item(self).getCOSObject().getCOSArray(COSName.C);
        float[] v = c == null || c.size() < 3 ? new float[3] : c.toFloatArray();
        Node n = new Node(PtlColorDeviceRGB.class);
        n.type = DEVICE_RGB;
        n.props.put("R", v[0]);
        n.props.put("G", v[1]);
        n.props.put("B", v[2]);
        return n;
    }

    static void setColor(Node self, Node color) throws PtlException {
        float[] v = {color.num("R", 0), color.num("G", 0), color.num("B", 0)};
        item(self).setTextColor(new PDColor(v, PDDeviceRGB.INSTANCE));
    }

    static int getFlags(Node self) throws PtlException {
        return item(self).getCOSObject().getInt(COSName.F, 0);
    }

    static void setFlags(Node self, int flags) throws PtlException {
        item(self).getCOSObject().setInt(COSName.F, flags);
    }

    /** Open means the children show; an item with no children has no open state in PDF and reads as closed. */
    static boolean isOpen(Node self) {
        return ((PDOutlineNode) self.pdf).isNodeOpen();
    }

    static void setOpen(Node self, boolean open) throws PtlException {
        COSDictionary d = item(self).getCOSObject();
        int count = Math.abs(d.getInt(COSName.COUNT, 0));
        d.setInt(COSName.COUNT, open ? count : -count);
        recount(top(d));
    }

    // ---- the tree ----

    static boolean hasParent(Node self) {
        return cos(self).getCOSDictionary(COSName.PARENT) != null;
    }

    static Node getParent(Node self) throws PtlException {
        return node(cos(self).getCOSDictionary(COSName.PARENT), self);
    }

    static boolean hasChild(Node self) {
        return cos(self).getCOSDictionary(COSName.FIRST) != null;
    }

    static Node getFirstChild(Node self) throws PtlException {
        return node(cos(self).getCOSDictionary(COSName.FIRST), self);
    }

    static Node getLastChild(Node self) throws PtlException {
        return node(cos(self).getCOSDictionary(COSName.LAST), self);
    }

    static boolean hasPrevSibling(Node self) {
        return cos(self).getCOSDictionary(COSName.PREV) != null;
    }

    static Node getPrevSibling(Node self) throws PtlException {
        return node(cos(self).getCOSDictionary(COSName.PREV), self);
    }

    static boolean hasNextSibling(Node self) {
        return cos(self).getCOSDictionary(COSName.NEXT) != null;
    }

    static Node getNextSibling(Node self) throws PtlException {
        return node(cos(self).getCOSDictionary(COSName.NEXT), self);
    }

    /** Makes outline (taken out of any tree it was in first) the last child of this node. */
    static void appendLastChild(Node self, Node outline) throws PtlException, IOException {
        COSDictionary d = cos(self);
        COSDictionary o = join(outline, d, document(d));
        COSDictionary last = d.getCOSDictionary(COSName.LAST);
        if (last == null) {
            d.setItem(COSName.FIRST, o);
        } else {
            last.setItem(COSName.NEXT, o);
            o.setItem(COSName.PREV, last);
        }
        d.setItem(COSName.LAST, o);
        joined(outline, o, self.doc);
    }

    /** Makes outline (taken out of any tree it was in first) the next sibling of this item. */
    static void appendNextSibling(Node self, Node outline) throws PtlException, IOException {
        COSDictionary d = item(self).getCOSObject();
        COSDictionary parent = d.getCOSDictionary(COSName.PARENT);
        if (parent == null) {
            throw Engine.fail(ERROR_CODE.CANNOT_SET_TO_FREE_OUTLINE, "the outline is in no tree, so it can have no siblings");
        }
        COSDictionary o = join(outline, parent, document(d));
        COSDictionary next = d.getCOSDictionary(COSName.NEXT);
        o.setItem(COSName.PREV, d);
        o.setItem(COSName.NEXT, next);
        (next == null ? parent : next).setItem(next == null ? COSName.LAST : COSName.PREV, o);
        d.setItem(COSName.NEXT, o);
        joined(outline, o, self.doc);
    }

    /**
     * The dictionary of an item about to join the tree under parent, taken out of where it was; the
     * destinations and actions that waited for a document are written first, so a bad one stops the join.
     */
    private static COSDictionary join(Node outline, COSDictionary parent, PDDocument doc) throws PtlException, IOException {
        COSDictionary o = item(outline).getCOSObject();
        flush(o, doc);
        unlink(o);
        o.setItem(COSName.PARENT, parent);
        return o;
    }

    private static void joined(Node outline, COSDictionary o, Node doc) {
        recount(top(o));
        outline.doc = doc;
    }

    /** Writes the pending destinations and actions of an item and its descendants into doc, where there is one. */
    private static void flush(COSDictionary d, PDDocument doc) throws PtlException, IOException {
        Node v = PENDING.get(d);
        if (doc != null && v != null) {
            write(d, v, doc);
        }
        for (COSDictionary c = d.getCOSDictionary(COSName.FIRST); doc != null && c != null; c = c.getCOSDictionary(COSName.NEXT)) {
            flush(c, doc);
        }
    }

    static void removeChildren(Node self) {
        COSDictionary d = cos(self);
        for (COSDictionary c; (c = d.getCOSDictionary(COSName.FIRST)) != null;) {
            unlink(c);
        }
        recount(top(d));
    }

    /** Takes the item and its descendants out of the tree; they stay an outline of no tree. */
    static void destroy(Node self) throws PtlException {
        COSDictionary d = item(self).getCOSObject();
        COSDictionary parent = d.getCOSDictionary(COSName.PARENT);
        unlink(d);
        if (parent != null) {
            recount(top(parent));
        }
    }

    /** Takes an item (with its descendants) out of its parent's list of children. */
    private static void unlink(COSDictionary d) {
        COSDictionary parent = d.getCOSDictionary(COSName.PARENT);
        COSDictionary prev = d.getCOSDictionary(COSName.PREV);
        COSDictionary next = d.getCOSDictionary(COSName.NEXT);
        if (prev != null) {
            prev.setItem(COSName.NEXT, next);
        } else if (parent != null) {
            parent.setItem(COSName.FIRST, next);
        }
        if (next != null) {
            next.setItem(COSName.PREV, prev);
        } else if (parent != null) {
            parent.setItem(COSName.LAST, prev);
        }
        d.removeItem(COSName.PARENT);
        d.removeItem(COSName.PREV);
        d.removeItem(COSName.NEXT);
    }

    /**
     * Sets the Count entries of d and its descendants and returns the number of d's descendants that
     * show when d is open: an open item counts them, a closed one the negative; no descendants, no Count.
     * A root is always open.
     */
    private static int recount(COSDictionary d) {
        int n = 0;
        for (COSDictionary c = d.getCOSDictionary(COSName.FIRST); c != null; c = c.getCOSDictionary(COSName.NEXT)) {
            int sub = recount(c);
            n += 1 + (c.getInt(COSName.COUNT, 0) > 0 ? sub : 0);
        }
        boolean open = ROOTS.containsKey(d) || d.getInt(COSName.COUNT, 0) >= 0;
        if (n == 0) {
            d.removeItem(COSName.COUNT);
        } else {
            d.setInt(COSName.COUNT, open ? n : -n);
        }
        return n;
    }
}
