/*
 * Part of the stand-in for PdfTk7JNI: PtlFontInfo, a value node that describes one PDFBox font.
 */
package pdftk7jni;

import org.apache.pdfbox.pdmodel.font.*;
import org.apache.pdfbox.pdmodel.font.encoding.*;

public final class PtlFontInfo {
    private PtlFontInfo() {
    }

    /** A PtlFontInfo node: "FontName", "FontType", "EncodingType", "EncodingName", "Embedded". */
    public static Node of(PDFont font) {
        Node n = new Node(jp.co.zallelix.ptl.PtlFontInfo.class);
        n.props.put("FontName", String.valueOf(font.getName()));
        n.props.put("FontType", font instanceof PDMMType1Font ? 3 : font instanceof PDTrueTypeFont ? 1 : font instanceof PDType3Font ? 4
            : font instanceof PDType0Font ? ((PDType0Font) font).getDescendantFont() instanceof PDCIDFontType2 ? 5 : 6
            : font.getSubType().startsWith("Type1") ? 2 : 100);
        Encoding e = font instanceof PDSimpleFont ? ((PDSimpleFont) font).getEncoding() : null;
        n.props.put("EncodingType", font instanceof PDType0Font ? 1 : e instanceof DictionaryEncoding ? 2
            : e == null || e instanceof BuiltInEncoding ? 3 : 1);
        n.props.put("EncodingName", font instanceof PDType0Font ? ((PDType0Font) font).getCMap().getName()
            : e == null ? "" : String.valueOf(e.getEncodingName()));
        n.props.put("Embedded", font.isEmbedded());
        return n;
    }
}
