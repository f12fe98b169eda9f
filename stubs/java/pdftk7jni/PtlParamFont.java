/*
 * Part of the stand-in for PdfTk7JNI: PtlParamFont, a value node (Name, Size, Bold or Weight,
 * Italic, Embeded), and the PDFont it names: one of the standard 14 fonts as a PDType1Font, else a
 * TrueType font found on the machine by PDFBox's FontMappers, loaded as a PDType0Font. PDFBox
 * always embeds a Type0 font (as a subset) and never a standard 14 one, so the embed flag changes
 * nothing: a plain stand-in.
 */
package pdftk7jni;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
    /** Fonts loaded only to measure text, by name and style. */
    private static final Map<String, PDFont> MEASURE = new ConcurrentHashMap<>();
    private static final PDDocument SCRATCH = new PDDocument();

    private PtlParamFont() {
    }

    /** setSize and setFontSize set the one size. */
    static void setFontSize(Node self, float size) {
        self.props.put("Size", size);
    }

    /** setEmbed and the constructors' embeded set the one flag. */
    static void setEmbed(Node self, boolean embed) {
        self.props.put("Embeded", embed);
    }

    /** The width of text in this font and size, from the font's metrics, in the caller's unit. */
    static float getStringWidth(Node self, String text) throws PtlException, IOException {
        PDFont f = MEASURE.get(key(self));
        if (f == null) {
            f = font(self, SCRATCH);
            MEASURE.put(key(self), f);
        }
        return PtlOption.length(f.getStringWidth(text) / 1000 * size(self), false);
    }

    /** The font size in points; 12 where none is set. */
    public static float size(Node font) {
        return font.num("Size", 12);
    }

    private static boolean bold(Node font) {
        return font.get("Bold", false) || font.get("Weight", 0) >= WEIGHT_SEMIBOLD;
    }

    private static String key(Node font) {
        return font.get("Name", "") + "/" + bold(font) + "/" + font.get("Italic", false);
    }

    /**
     * The PDFont of a font node (null: the parameter has none) for doc; PARAMETER_HAS_NO_FONT where
     * the name is none of the standard 14 and no font of the machine. Bold and italic choose the
     * font's bold and italic faces where they exist.
     */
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
        List<String> names = new ArrayList<>();
        for (String n : new String[] {name, name.replace(" ", "")}) {
            if (italic) {
                names.add(n + (bold ? "-BoldItalic" : "-Italic"));
                names.add(n + (bold ? "-BoldOblique" : "-Oblique"));
            } else if (bold) {
                names.add(n + "-Bold");
            }
        }
        names.add(name);
        names.add(name.replace(" ", ""));
        for (String n : names) {
            FontMapping<TrueTypeFont> m = FontMappers.instance().getTrueTypeFont(n, null);
            if (m != null && !m.isFallback()) {
                return PDType0Font.load(doc, m.getFont(), true);
            }
        }
        throw Engine.fail(ERROR_CODE.PARAMETER_HAS_NO_FONT, "no font named " + name);
    }
}
