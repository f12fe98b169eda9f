/*
 * Part of the stand-in for PdfTk7JNI: PtlFontInfo, a value node that describes one PDFBox font
 * ("FontName", "FontType", "EncodingType", "EncodingName", "Embedded").
 */
package pdftk7jni;

import org.apache.pdfbox.pdmodel.font.PDCIDFontType2;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDMMType1Font;
import org.apache.pdfbox.pdmodel.font.PDSimpleFont;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1CFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.PDType3Font;
import org.apache.pdfbox.pdmodel.font.encoding.BuiltInEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.DictionaryEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.Encoding;

public final class PtlFontInfo {
    private PtlFontInfo() {
    }

    /** A PtlFontInfo value node for a font: its name, FONT_TYPE, ENCODING_TYPE, encoding name and whether it is embedded. */
    public static Node of(PDFont font) {
        Node n = new Node(jp.co.zallelix.ptl.PtlFontInfo.class);
        n.props.put("FontName", font.getName() == null ? "" : font.getName());
        int type = 100;
        if (font instanceof PDMMType1Font) {
            type = 3;
        } else if (font instanceof PDTrueTypeFont) {
            type = 1;
        } else if (font instanceof PDType1Font || font instanceof PDType1CFont) {
            type = 2;
        } else if (font instanceof PDType3Font) {
            type = 4;
        } else if (font instanceof PDType0Font) {
            type = ((PDType0Font) font).getDescendantFont() instanceof PDCIDFontType2 ? 5 : 6;
        }
        n.props.put("FontType", type);
        int encType = 100;
        String encName = "";
        if (font instanceof PDType0Font) {
            encType = 1;
            encName = ((PDType0Font) font).getCMap() == null ? "" : ((PDType0Font) font).getCMap().getName();
        } else if (font instanceof PDSimpleFont) {
            Encoding e = ((PDSimpleFont) font).getEncoding();
            encType = e instanceof DictionaryEncoding ? 2 : e == null || e instanceof BuiltInEncoding ? 3 : 1;
            encName = e == null || e.getEncodingName() == null ? "" : e.getEncodingName();
        }
        n.props.put("EncodingType", encType);
        n.props.put("EncodingName", encName);
        n.props.put("Embedded", font.isEmbedded());
        return n;
    }
}
