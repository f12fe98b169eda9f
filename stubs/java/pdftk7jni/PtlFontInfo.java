/*
 * Part of the stand-in for PdfTk7JNI: PtlFontInfo is a value node whose generic store answers the
 * getters from the props FontName, FontType and EncodingType (the enums' values), EncodingName and
 * Embedded. of() makes one from a PDFBox font.
 */
package pdftk7jni;

import java.util.Objects;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.font.PDCIDFont;
import org.apache.pdfbox.pdmodel.font.PDCIDFontType0;
import org.apache.pdfbox.pdmodel.font.PDCIDFontType2;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDMMType1Font;
import org.apache.pdfbox.pdmodel.font.PDSimpleFont;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1CFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.PDType3Font;
import org.apache.pdfbox.pdmodel.font.encoding.Encoding;

public final class PtlFontInfo {
    private static final int UNKNOWN = 100;

    private PtlFontInfo() {
    }

    /**
     * A new PtlFontInfo node for a font: its BaseFont name, its kind, and its Encoding entry: a name
     * (ENCODING_NAME), a dictionary or CMap stream (ENCODING_CUSTOM, named by its BaseEncoding or
     * CMapName) or none, where a simple font uses its built-in encoding (ENCODING_BUILTIN).
     */
    public static Node of(PDFont font) {
        Node n = new Node(jp.co.zallelix.ptl.PtlFontInfo.class);
        COSBase e = font.getCOSObject().getDictionaryObject(COSName.ENCODING);
        Encoding builtIn = font instanceof PDSimpleFont ? ((PDSimpleFont) font).getEncoding() : null;
        int type = UNKNOWN;
        String name = null;
        if (e instanceof COSName) {
            type = 1;
            name = ((COSName) e).getName();
        } else if (e instanceof COSDictionary) {
            type = 2;
            COSDictionary d = (COSDictionary) e;
            name = d.getNameAsString(COSName.BASE_ENCODING, d.getNameAsString(COSName.CMAPNAME));
        } else if (builtIn != null) {
            type = 3;
            name = builtIn.getEncodingName();
        }
        n.props.put("FontName", Objects.toString(font.getName(), ""));
        n.props.put("FontType", fontType(font));
        n.props.put("EncodingType", type);
        n.props.put("EncodingName", Objects.toString(name, ""));
        n.props.put("Embedded", font.isEmbedded());
        return n;
    }

    private static int fontType(PDFont f) {
        if (f instanceof PDType0Font) {
            PDCIDFont d = ((PDType0Font) f).getDescendantFont();
            return d instanceof PDCIDFontType2 ? 5 : d instanceof PDCIDFontType0 ? 6 : UNKNOWN;
        }
        return f instanceof PDTrueTypeFont ? 1 : f instanceof PDMMType1Font ? 3
            : f instanceof PDType1Font || f instanceof PDType1CFont ? 2 : f instanceof PDType3Font ? 4 : UNKNOWN;
    }
}
