/*
 * Part of the stand-in for PdfTk7JNI: PtlFontInfos is a value node whose list holds PtlFontInfo nodes
 * (the generic store answers it). Here too: finding the fonts that a document's pages use, and
 * embedding the ones that aren't embedded, for PtlPDFDocument.embedFonts.
 */
package pdftk7jni;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.font.FontMapping;
import org.apache.pdfbox.pdmodel.font.FontMappers;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontFactory;
import org.apache.pdfbox.pdmodel.font.PDSimpleFont;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType3Font;

public final class PtlFontInfos {
    private PtlFontInfos() {
    }

    /**
     * Each font dictionary that the pages' resources use, with the forms within them, once, in page
     * order; mapped to the entry that refers to it (an indirect reference, or the dictionary itself).
     */
    static Map<COSDictionary, COSBase> fonts(PDDocument doc) {
        Map<COSDictionary, COSBase> fonts = new LinkedHashMap<>();
        Map<COSDictionary, Boolean> seen = new IdentityHashMap<>();
        for (PDPage page : doc.getPages()) {
            collect(page.getResources() == null ? null : page.getResources().getCOSObject(), fonts, seen);
        }
        return fonts;
    }

    private static void collect(COSDictionary res, Map<COSDictionary, COSBase> fonts, Map<COSDictionary, Boolean> seen) {
        if (res == null || seen.put(res, true) != null) {
            return;
        }
        COSDictionary f = res.getCOSDictionary(COSName.FONT);
        for (COSName k : f == null ? Set.<COSName>of() : f.keySet()) {
            if (f.getDictionaryObject(k) instanceof COSDictionary) {
                fonts.putIfAbsent((COSDictionary) f.getDictionaryObject(k), f.getItem(k));
            }
        }
        COSDictionary x = res.getCOSDictionary(COSName.XOBJECT);
        for (COSName k : x == null ? Set.<COSName>of() : x.keySet()) {
            COSBase o = x.getDictionaryObject(k);
            if (o instanceof COSStream && COSName.FORM.equals(((COSStream) o).getCOSName(COSName.SUBTYPE))) {
                collect(((COSStream) o).getCOSDictionary(COSName.RESOURCES), fonts, seen);
            }
        }
    }

    /**
     * Embeds each simple font (not Type 3) that is not embedded, has an Encoding entry, and for which
     * PDFBox's font mapper finds a TrueType file of this machine by its name (not a fallback): the
     * font's dictionary becomes that of a TrueType font with that file and the same encoding. Fonts
     * whose file forbids embedding, CID fonts and fonts with only a Type 1 or CFF file stay as they are.
     */
    static boolean embed(PDDocument doc) throws IOException {
        boolean any = false;
        for (Map.Entry<COSDictionary, COSBase> e : fonts(doc).entrySet()) {
            COSDictionary dict = e.getKey();
            PDFont font = PDFontFactory.createFont(dict);
            if (!(font instanceof PDSimpleFont) || font instanceof PDType3Font || font.isEmbedded()
                || dict.getDictionaryObject(COSName.ENCODING) == null) {
                continue;
            }
            FontMapping<TrueTypeFont> m = FontMappers.instance().getTrueTypeFont(font.getName(), font.getFontDescriptor());
            if (m == null || m.isFallback()) {
                continue;
            }
            PDTrueTypeFont embedded;
            try {
                embedded = PDTrueTypeFont.load(doc, m.getFont(), ((PDSimpleFont) font).getEncoding());
            } catch (IOException x) {
                continue; // the font's licence forbids embedding, or its file lacks what a simple font needs
            }
            dict.clear();
            dict.addAll(embedded.getCOSObject());
            if (e.getValue() instanceof COSObject && doc.getResourceCache() != null) {
                doc.getResourceCache().put((COSObject) e.getValue(), PDFontFactory.createFont(dict));
            }
            any = true;
        }
        return any;
    }
}
