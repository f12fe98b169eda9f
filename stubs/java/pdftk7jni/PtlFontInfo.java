/*
 * Part of the stand-in for PdfTk7JNI: PtlFontInfo, a value node that describes one PDFBox font.
 */
package pdftk7jni;

import java.util.List;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDSimpleFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.encoding.*;

public final class PtlFontInfo {
    private static final List<String> TYPES = List.of("", "TrueType", "Type1", "MMType1", "Type3", "CIDFontType2", "CIDFontType0");

    private PtlFontInfo() {
    }

    /** A PtlFontInfo node: "FontName", "FontType", "EncodingType", "EncodingName", "Embedded". */
    public static Node of(PDFont font) {
        PDType0Font t0 = font instanceof PDType0Font ? (PDType0Font) font : null;
        int type = TYPES.indexOf(t0 != null ? t0.getDescendantFont().getCOSObject().getNameAsString("Subtype") : font.getSubType());
        Encoding e = font instanceof PDSimpleFont ? ((PDSimpleFont) font).getEncoding() : null;
        return PtlEditElement.node(Engine.ptl("PtlFontInfo"), "FontName", String.valueOf(font.getName()), "FontType", type < 1 ? 100 : type,
            "EncodingType", t0 != null ? 1 : e instanceof DictionaryEncoding ? 2 : e == null || e instanceof BuiltInEncoding ? 3 : 1,
            "EncodingName", t0 != null ? t0.getCMap().getName() : e == null ? "" : String.valueOf(e.getEncodingName()),
            "Embedded", font.isEmbedded());
    }
}
