/*
 * Part of the stand-in for PdfTk7JNI: PtlDocProperty, a live view on a document's properties (pdf is
 * the PDDocument, doc the document node). The views it hands out (information, custom properties,
 * open settings) show the document's own dictionaries; the font report is a list of value nodes.
 */
package pdftk7jni;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.font.PDFontFactory;
import org.apache.xmpbox.schema.PDFAIdentificationSchema;
import org.apache.xmpbox.xml.DomXmpParser;
import org.apache.xmpbox.xml.XmpParsingException;

import jp.co.zallelix.ptl.PtlPDFDocument.PDFA_TYPE;

public final class PtlDocProperty {
    private static final Pattern FIRST_OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj\\s*<<(.*?)>>", Pattern.DOTALL);

    private PtlDocProperty() {
    }

    /** The pdfaid schema of the catalog's XMP metadata, or null where it has none with a part (or can't be read). */
    static PDFAIdentificationSchema pdfaId(PDDocument doc) {
        PDMetadata m = doc.getDocumentCatalog().getMetadata();
        try {
            DomXmpParser parser = new DomXmpParser();
            parser.setStrictParsing(false);
            PDFAIdentificationSchema id = m == null ? null : parser.parse(m.toByteArray()).getPDFAIdentificationSchema();
            return id == null || id.getPart() == null ? null : id;
        } catch (IOException | XmpParsingException e) {
            return null;
        }
    }

    /** The PDFA_TYPE value of the pdfaid part and conformance: part * 100 + 1 (A), 2 (B) or 21 (U), else PDFA_UNKNOWN. */
    static int pdfaType(PDDocument doc) {
        PDFAIdentificationSchema id = pdfaId(doc);
        int unknown = PDFA_TYPE.PDFA_UNKNOWN.value;
        String c = id == null ? null : id.getConformance();
        int v = id == null ? unknown
            : id.getPart() * 100 + ("A".equals(c) ? 1 : "B".equals(c) ? 2 : "U".equals(c) ? 21 : 99);
        return known(PDFA_TYPE.class, v, unknown);
    }

    static PDDocument pd(Node self) {
        return (PDDocument) self.pdf;
    }

    /** One made by its constructor: the properties of a new empty document. */
    static Node init(Node self) {
        Node d = PtlPDFDocument.init(null);
        return new Node(null, d.pdf, d);
    }

    /** v where the library's enum class c has a constant of that value, else def. */
    static int known(Class<?> c, int v, int def) {
        for (Object e : c.getEnumConstants()) {
            if (Engine.value(e) == v) {
                return v;
            }
        }
        return def;
    }

    /** The version (the header's, or the catalog's where higher) as major * 100 + minor. */
    static int getVersion(Node self) {
        int v = Math.round(pd(self).getVersion() * 10);
        return known(jp.co.zallelix.ptl.PtlDocProperty.PDF_VERSION.class, v / 10 * 100 + v % 10, 0);
    }

    /** Whether the loaded file's first object, within its first 1024 bytes, is a linearization dictionary. */
    static boolean isLinearized(Node self) {
        byte[] src = self.doc == null ? null : self.doc.get("Source", null);
        if (src == null) {
            return false;
        }
        Matcher m = FIRST_OBJECT.matcher(new String(src, 0, Math.min(src.length, 1024), StandardCharsets.ISO_8859_1));
        return m.find() && m.group(1).contains("/Linearized");
    }

    /** The viewer preferences' Direction: R2L is 2, anything else the default L2R (1). */
    static int getDirection(Node self) {
        COSDictionary p = PtlOpenMode.prefs(pd(self).getDocumentCatalog(), false);
        return p != null && "R2L".equals(p.getNameAsString("Direction")) ? 2 : 1;
    }

    static void setDirection(Node self, int direction) {
        PtlOpenMode.prefs(pd(self).getDocumentCatalog(), true).setName("Direction", direction == 2 ? "R2L" : "L2R");
    }

    static Node getDocInfo(Node self) {
        return new Node(jp.co.zallelix.ptl.PtlDocInfo.class, pd(self).getDocumentInformation(), self.doc);
    }

    static Node getCustomProperties(Node self) {
        return new Node(jp.co.zallelix.ptl.PtlCustomProperties.class, pd(self).getDocumentInformation(), self.doc);
    }

    static Node getOpenMode(Node self) {
        return new Node(jp.co.zallelix.ptl.PtlOpenMode.class, pd(self).getDocumentCatalog(), self.doc);
    }

    /** The fonts that the pages use, as of now; font dictionaries that report the same are one font. */
    static Node getFontInfos(Node self) throws IOException {
        Node n = new Node(jp.co.zallelix.ptl.PtlFontInfos.class);
        for (COSDictionary d : PtlFontInfos.fonts(pd(self)).keySet()) {
            Node f = PtlFontInfo.of(PDFontFactory.createFont(d));
            if (n.list.stream().noneMatch(o -> ((Node) o).props.equals(f.props))) {
                n.list.add(f);
            }
        }
        return n;
    }
}
