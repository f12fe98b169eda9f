/*
 * Part of the stand-in for PdfTk7JNI: PtlCustomProperties, a live view on the keys of a document's
 * information dictionary other than the standard ones, with text values (pdf is the
 * PDDocumentInformation). Indices count from 0 in the dictionary's order; the properties handed out
 * are PtlCustomProperty value nodes (Name, Value).
 */
package pdftk7jni;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlCustomProperties {
    private static final Set<String> STANDARD = Set.of("Title", "Author", "Subject", "Keywords", "Creator",
        "Producer", "CreationDate", "ModDate", "Trapped");

    private PtlCustomProperties() {
    }

    static Node init(Node self) {
        return PtlDocInfo.init(self);
    }

    private static COSDictionary dict(Node self) {
        return PtlDocInfo.info(self).getCOSObject();
    }

    private static List<COSName> keys(Node self) {
        List<COSName> l = new ArrayList<>();
        for (COSName k : dict(self).keySet()) {
            if (!STANDARD.contains(k.getName()) && dict(self).getDictionaryObject(k) instanceof COSString) {
                l.add(k);
            }
        }
        return l;
    }

    static int getCount(Node self) {
        return keys(self).size();
    }

    static boolean isEmpty(Node self) {
        return keys(self).isEmpty();
    }

    static Node get(Node self, int i) throws PtlException {
        List<COSName> k = keys(self);
        COSName name = k.get(Engine.index(i, k.size()));
        Node n = new Node(jp.co.zallelix.ptl.PtlCustomProperty.class);
        n.props.put("Name", name.getName());
        n.props.put("Value", dict(self).getString(name));
        return n;
    }

    /** Sets the property's key to its value (a key that is there already takes the new value). */
    static void append(Node self, Node p) throws PtlException {
        String name = p.get("Name", null);
        if (name == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "the property has no name");
        }
        dict(self).setString(name, p.get("Value", null));
    }

    static void remove(Node self, int i) throws PtlException {
        List<COSName> k = keys(self);
        dict(self).removeItem(k.get(Engine.index(i, k.size())));
    }

    static void removeAll(Node self) {
        keys(self).forEach(dict(self)::removeItem);
    }
}
