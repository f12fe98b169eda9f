/*
 * Part of the stand-in for PdfTk7JNI: PtlParamFont, a value node, and its PDFont: a standard 14
 * font, else a TrueType font of the machine (FontMappers) as a PDType0Font. The embed flag is a
 * plain stand-in: PDFBox always embeds a Type0 font (a subset) and never a standard 14 one.
 */
package pdftk7jni;

import java.io.IOException;

import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.FontMapping;
import org.apache.pdfbox.pdmodel.font.FontMappers;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlParamFont {
    private static final int WEIGHT_SEMIBOLD = 600;

    private PtlParamFont() {
    }

    /** setSize and setFontSize set one size. */
    static void setFontSize(Node self, float size) {
        self.props.put("Size", size);
    }

    /** The width of text from the font's metrics, in the caller's unit. */
    static float getStringWidth(Node self, String text) throws PtlException, IOException {
        try (PDDocument scratch = new PDDocument()) {
            return PtlOption.length(width(font(self, scratch), text) / 1000 * size(self), false);
        }
    }

    /** The width of text in the font, 1000 to the em; FONT_PROCESSING_ERROR for a character that the font lacks. */
    static float width(PDFont font, String text) throws PtlException, IOException {
        try {
            return font.getStringWidth(text);
        } catch (IllegalArgumentException e) {
            throw Engine.fail(ERROR_CODE.FONT_PROCESSING_ERROR, e.getMessage());
        }
    }

    public static float size(Node font) {
        return font.num("Size", 12);
    }

    private static boolean bold(Node font) {
        return font.get("Bold", false) || font.get("Weight", 0) >= WEIGHT_SEMIBOLD;
    }

    /** The font, its bold and italic faces where they exist; PARAMETER_HAS_NO_FONT for none. */
    public static PDFont font(Node font, PDDocument doc) throws PtlException, IOException {
        String name = font == null ? null : font.get("Name", null);
        if (name == null || name.isEmpty()) {
            throw Engine.fail(ERROR_CODE.PARAMETER_HAS_NO_FONT, "no font is set");
        }
        boolean bold = bold(font);
        boolean italic = font.get("Italic", false);
        String base = name.replace("-Roman", "");
        String slant = base.equals("Times") ? "Italic" : "Oblique";
        for (String n : new String[] {base + "-" + (bold ? "Bold" : "") + (italic ? slant : ""), name}) {
            for (Standard14Fonts.FontName f : Standard14Fonts.FontName.values()) {
                if (f.getName().equals(n)) {
                    return new PDType1Font(f);
                }
            }
        }
        String face = "-" + (bold ? "Bold" : "") + (italic ? "Italic" : "");
        String plain = name.replace(" ", "");
        for (String n : new String[] {name + face, plain + face, plain + face.replace("Italic", "Oblique"), name, plain}) {
            FontMapping<TrueTypeFont> m = FontMappers.instance().getTrueTypeFont(n, null);
            if (m != null && !m.isFallback()) {
                return PDType0Font.load(doc, m.getFont(), true);
            }
        }
        throw Engine.fail(ERROR_CODE.PARAMETER_HAS_NO_FONT, "no font named " + name);
    }
}
