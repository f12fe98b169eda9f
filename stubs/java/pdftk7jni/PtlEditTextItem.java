/*
 * Part of the stand-in for PdfTk7JNI: PtlEditTextItem's characters ("Chars": nodes with "Text",
 * "BBox" and "QuadPoint"); the item's own values are in the generic store.
 */
package pdftk7jni;

import java.util.List;

import jp.co.zallelix.ptl.PtlException;

final class PtlEditTextItem {
    private PtlEditTextItem() {
    }

    private static Node at(Node self, int i) throws PtlException {
        List<Object> chars = self.get("Chars", List.of());
        return (Node) chars.get(Engine.index(i, chars.size()));
    }

    static int getNumChars(Node self) {
        return self.get("Chars", List.of()).size();
    }

    static String getText(Node self, int i) throws PtlException {
        return at(self, i).get("Text", "");
    }

    static Node getBBox(Node self, int i) throws PtlException {
        return at(self, i).child("BBox").copy();
    }

    static Node getQuadPoint(Node self, int i) throws PtlException {
        return at(self, i).child("QuadPoint").copy();
    }
}
