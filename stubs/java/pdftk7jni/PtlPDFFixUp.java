/*
 * Part of the stand-in for PdfTk7JNI: PtlPDFFixUp, which validates a file against PDF/A-1B or
 * PDF/A-2B and fixes it up. The node is a value node: the generic store keeps SaveOption and answers
 * getErrors() with the PtlPDFFixUpErrors node (a list of PtlPDFFixUpError value nodes whose
 * ErrorCode, ErrorMessage and ErrorMessageJP the store answers); props also keep the ICC profiles
 * and the bytes of the fixed file.
 *
 * The validator is a plain stand-in for a full PDF/A validator: it checks only what PDFBox reads
 * directly (version, encryption, trailer ID, XMP metadata, document information, device colour and
 * output intent, embedded files, optional content, LZW and JPX streams, transparency, embedded
 * fonts, annotation flags, JavaScript and Launch actions). A font that is not embedded is reported
 * wherever it is in the resources, whatever text rendering mode it is used with; fix-up embeds the
 * fonts that embedFonts can (PtlFontInfos.embed).
 */
package pdftk7jni;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.graphics.color.PDOutputIntent;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.xmpbox.XMPMetadata;
import org.apache.xmpbox.schema.AdobePDFSchema;
import org.apache.xmpbox.schema.DublinCoreSchema;
import org.apache.xmpbox.schema.PDFAIdentificationSchema;
import org.apache.xmpbox.schema.XMPBasicSchema;
import org.apache.xmpbox.xml.DomXmpParser;
import org.apache.xmpbox.xml.XmpSerializer;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;
import jp.co.zallelix.ptl.PtlPDFFixUpError;
import jp.co.zallelix.ptl.PtlPDFFixUpErrors;

public final class PtlPDFFixUp {
    private static final int PDFA_1B = 102;
    private static final String[] INFO = {"Title", "Author", "Subject", "Keywords", "Creator", "Producer", "CreationDate", "ModDate"};
    private static final String[] FONTS = {"Type1", "TrueType", "Type3", "MMType1", "CIDFontType0", "CIDFontType2"};
    private static final Map<String, String> DEVICE = Map.of("DeviceRGB", "RGB", "DeviceCMYK", "CMYK", "DeviceGray", "Gray",
        "rg", "RGB", "RG", "RGB", "k", "CMYK", "K", "CMYK", "g", "Gray", "G", "Gray");
    private static final String SRGB = "sRGB IEC61966-2.1";
    /** English and Japanese texts of the codes that the checks report (the English ones as the wrapper's enum gives them). */
    private static final Map<Integer, String[]> TEXTS = new HashMap<>();

    static {
        text(101, "PDF version is greater than 1.4", "PDFバージョンが1.4より大きい");
        text(102, "PDF version is greater than 1.7", "PDFバージョンが1.7より大きい");
        text(104, "invalid file trailer ID", "ファイルトレーラのIDが不正");
        text(105, "PDF is encrypted", "PDFが暗号化されている");
        for (int i = 0; i < INFO.length; i++) {
            text(121 + i, INFO[i] + " differs between DocInfo and metadata", "文書情報とメタデータで" + INFO[i] + "が異なる");
        }
        text(129, "Embedded Files are present", "埋め込みファイルがある");
        text(130, "OCProperties are present", "OCPropertiesがある");
        text(221, "LZWDecode filter is used", "LZWDecodeフィルタが使われている");
        text(222, "JPXDecode filter is used", "JPXDecodeフィルタが使われている");
        text(227, "Device color is used but there is no output intents", "デバイスカラーが使われているが出力インテントがない");
        text(248, "SMask is used", "SMaskが使われている");
        text(249, "has transparency group", "透明グループがある");
        text(250, "fill opacity less than 1.0", "塗りの不透明度が1.0未満");
        text(251, "stroke opacity less than 1.0", "線の不透明度が1.0未満");
        for (int i = 0; i < FONTS.length; i++) {
            text(255 + i, "TR is not 3 but " + FONTS[i] + " font is not embedded",
                "テキストレンダリングモードが3ではないが" + FONTS[i] + "フォントが埋め込まれていない");
        }
        text(303, "Annotation has no flag entry", "注釈にフラグがない");
        text(304, "Print is off in Annotation Flag", "注釈フラグの印刷がオフ");
        text(305, "Invisible is on in Annotation Flag", "注釈フラグの非表示(Invisible)がオン");
        text(306, "Hidden is on in Annotation Flag", "注釈フラグの隠す(Hidden)がオン");
        text(307, "NoView is on in Annotation Flag", "注釈フラグの表示しない(NoView)がオン");
        text(502, "has Launch action", "起動(Launch)アクションがある");
        text(508, "has JavaScript action", "JavaScriptアクションがある");
        text(600, "has no metadata", "メタデータがない");
        text(601, "has no metadata pdfaid", "メタデータにpdfaidがない");
        text(602, "invalid pdfaid part number", "pdfaidのpart番号が不正");
        text(603, "invalid pdfaid conformance", "pdfaidのconformanceが不正");
    }

    private PtlPDFFixUp() {
    }

    private static void text(int code, String en, String jp) {
        TEXTS.put(code, new String[] {en, jp});
    }

    static void setICCProfileRGB(Node self, Node in) throws PtlException {
        self.props.put("ICCProfileRGB", profile(in));
    }

    static void setICCProfileCMYK(Node self, Node in) throws PtlException {
        self.props.put("ICCProfileCMYK", profile(in));
    }

    private static byte[] profile(Node in) throws PtlException {
        byte[] data = Engine.read(in, ERROR_CODE.CANNOT_READ_ICCPROFILE);
        try {
            ICC_Profile.getInstance(data);
        } catch (IllegalArgumentException e) {
            throw Engine.fail(ERROR_CODE.CANNOT_READ_ICCPROFILE, "not an ICC profile: " + e.getMessage());
        }
        return data;
    }

    static boolean validatePDFA(Node self, int type, Node in) throws Exception {
        PDDocument d = open(in);
        if (d == null) {
            return result(self, Set.of(105));
        }
        try (d) {
            return result(self, check(d, type, new HashSet<>()));
        }
    }

    /**
     * Mends what the checks find and PDFBox can mend, keeps the fixed file for save() and returns
     * the validation of that file.
     */
    static boolean fixUpPDFA(Node self, int type, Node in) throws Exception {
        self.props.remove("Fixed");
        PDDocument d = open(in);
        if (d == null) {
            return result(self, Set.of(105));
        }
        boolean one = type == PDFA_1B;
        ByteArrayOutputStream fixed = new ByteArrayOutputStream();
        try (d) {
            PDDocumentCatalog cat = d.getDocumentCatalog();
            Set<String> device = new HashSet<>();
            check(d, type, device);
            float max = one ? 1.4f : 1.7f;
            if (d.getVersion() > max) {
                d.getDocument().setVersion(max);
                cat.getCOSObject().removeItem(COSName.VERSION);
            }
            if (d.getDocument().getDocumentID() == null) {
                COSString id = new COSString(MessageDigest.getInstance("MD5").digest(Engine.read(in, ERROR_CODE.CANNOT_READ_PDF)));
                d.getDocument().setDocumentID(new COSArray(List.of(id, id)));
            }
            cat.setMetadata(metadata(d, type));
            if (!hasIntent(cat)) {
                cat.addOutputIntent(intent(self, d, device));
            }
            if (one) {
                COSDictionary names = cat.getCOSObject().getCOSDictionary(COSName.NAMES);
                if (names != null) {
                    names.removeItem(COSName.EMBEDDED_FILES);
                }
                cat.getCOSObject().removeItem(COSName.OCPROPERTIES);
            }
            PtlParamOptimize.removeActions(d, Set.of("JavaScript", "Launch"));
            PtlFontInfos.embed(d);
            for (PDPage page : d.getPages()) {
                for (PDAnnotation a : page.getAnnotations()) {
                    a.setPrinted(true);
                    a.setInvisible(false);
                    a.setHidden(false);
                    a.setNoView(false);
                }
            }
            d.save(fixed, one ? CompressParameters.NO_COMPRESSION : CompressParameters.DEFAULT_COMPRESSION);
        }
        self.props.put("Fixed", fixed.toByteArray());
        try (PDDocument r = Loader.loadPDF(fixed.toByteArray())) {
            return result(self, check(r, type, new HashSet<>()));
        }
    }

    /** Writes the last fixed-up file; both save options write it as it is (linearizing is a plain stand-in). */
    static void save(Node self, Node out) throws PtlException {
        byte[] fixed = self.get("Fixed", null);
        if (fixed == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "no file has been fixed up");
        }
        Engine.write(out, ERROR_CODE.CANNOT_WRITE_PDF, s -> s.write(fixed));
    }

    /** The input as a document (errors as for PtlPDFDocument.load), or null where it is encrypted. */
    private static PDDocument open(Node in) throws PtlException {
        Node tmp = new Node(null, new PDDocument(), null);
        try {
            PtlPDFDocument.load(tmp, in);
        } catch (PtlException e) {
            if (e.getErrorCode() == ERROR_CODE.NEED_PASSWORD.value) {
                return null;
            }
            throw e;
        }
        PDDocument d = PtlPDFDocument.doc(tmp);
        if (d.isEncrypted()) {
            try {
                d.close();
            } catch (IOException e) {
                // dropped either way
            }
            return null;
        }
        return d;
    }

    /** Keeps the codes as the node's errors; true where there are none. */
    private static boolean result(Node self, Set<Integer> codes) {
        Node list = new Node(PtlPDFFixUpErrors.class);
        for (int c : codes) {
            Node e = new Node(PtlPDFFixUpError.class);
            e.props.put("ErrorCode", c);
            e.props.put("ErrorMessage", TEXTS.get(c)[0]);
            e.props.put("ErrorMessageJP", TEXTS.get(c)[1]);
            list.list.add(e);
        }
        self.props.put("Errors", list);
        return codes.isEmpty();
    }

    /** The codes of what the checks find against type (PDFA_1B or PDFA_2B); device gets the device colour spaces used. */
    private static Set<Integer> check(PDDocument d, int type, Set<String> device) throws IOException {
        boolean one = type == PDFA_1B;
        Set<Integer> c = new TreeSet<>();
        PDDocumentCatalog cat = d.getDocumentCatalog();
        if (d.getVersion() > (one ? 1.4f : 1.7f)) {
            c.add(one ? 101 : 102);
        }
        if (d.getDocument().getDocumentID() == null) {
            c.add(104);
        }
        XMPMetadata x = xmp(cat);
        if (cat.getMetadata() == null) {
            c.add(600);
        } else if (x == null || x.getPDFAIdentificationSchema() == null) {
            c.add(601);
        } else {
            PDFAIdentificationSchema id = x.getPDFAIdentificationSchema();
            if (id.getPart() == null || id.getPart() != type / 100) {
                c.add(602);
            }
            if (!(one ? List.of("A", "B") : List.of("A", "B", "U")).contains(id.getConformance())) {
                c.add(603);
            }
        }
        if (x != null) {
            Object[] info = info(d.getDocumentInformation());
            Object[] meta = xmpInfo(x);
            for (int i = 0; i < INFO.length; i++) {
                if (info[i] != null && !(info[i] instanceof Calendar ? meta[i] instanceof Calendar
                    && ((Calendar) meta[i]).getTimeInMillis() == ((Calendar) info[i]).getTimeInMillis() : info[i].equals(meta[i]))) {
                    c.add(121 + i);
                }
            }
        }
        COSDictionary names = cat.getCOSObject().getCOSDictionary(COSName.NAMES);
        if (one && names != null && names.containsKey(COSName.EMBEDDED_FILES)) {
            c.add(129);
        }
        if (one && cat.getCOSObject().containsKey(COSName.OCPROPERTIES)) {
            c.add(130);
        }
        for (COSBase b : PtlParamOptimize.walk(d.getDocument().getTrailer())) {
            if (b instanceof COSArray) {
                ((COSArray) b).forEach(e -> colour(e, device));
            } else {
                objectChecks((COSDictionary) b, one, c, device);
            }
        }
        for (PDPage page : d.getPages()) {
            try (InputStream s = page.getContents()) {
                operators(s.readAllBytes(), device);
            }
            for (PDAnnotation a : page.getAnnotations()) {
                if (!a.getCOSObject().containsKey(COSName.F)) {
                    c.add(303);
                    continue;
                }
                flag(c, !a.isPrinted(), 304);
                flag(c, a.isInvisible(), 305);
                flag(c, a.isHidden(), 306);
                flag(c, a.isNoView(), 307);
            }
        }
        flag(c, !device.isEmpty() && !hasIntent(cat), 227);
        return c;
    }

    private static void flag(Set<Integer> c, boolean found, int code) {
        if (found) {
            c.add(code);
        }
    }

    /** The checks of one dictionary or stream of the file. */
    private static void objectChecks(COSDictionary o, boolean one, Set<Integer> c, Set<String> device) throws IOException {
        for (Map.Entry<COSName, COSBase> e : o.entrySet()) {
            if (!e.getKey().equals(COSName.ALTERNATE)) {
                colour(e.getValue(), device);
            }
        }
        String s = o.getNameAsString(COSName.S);
        flag(c, "JavaScript".equals(s), 508);
        flag(c, "Launch".equals(s), 502);
        if (o instanceof COSStream) {
            COSBase f = o.getDictionaryObject(COSName.FILTER);
            flag(c, hasFilter(f, COSName.LZW_DECODE), 221);
            flag(c, one && hasFilter(f, COSName.JPX_DECODE), 222);
            if (COSName.FORM.equals(o.getCOSName(COSName.SUBTYPE))) {
                try (InputStream in = ((COSStream) o).createInputStream()) {
                    operators(in.readAllBytes(), device);
                }
            }
        }
        if (one) {
            flag(c, "Transparency".equals(s), 249);
            flag(c, o.getDictionaryObject(COSName.SMASK) instanceof COSDictionary, 248);
            COSDictionary states = o.getCOSDictionary(COSName.EXT_G_STATE);
            for (COSName k : states == null ? Set.<COSName>of() : states.keySet()) {
                if (states.getDictionaryObject(k) instanceof COSDictionary) {
                    COSDictionary g = (COSDictionary) states.getDictionaryObject(k);
                    flag(c, g.getFloat(COSName.CA_NS, 1) < 1, 250);
                    flag(c, g.getFloat(COSName.CA, 1) < 1, 251);
                }
            }
        }
        int font = Arrays.asList(FONTS).indexOf(o.getNameAsString(COSName.SUBTYPE));
        if (font >= 0 && font != 2 && COSName.FONT.equals(o.getCOSName(COSName.TYPE))) {
            COSDictionary fd = o.getCOSDictionary(COSName.FONT_DESC);
            flag(c, fd == null || !(fd.containsKey(COSName.FONT_FILE) || fd.containsKey(COSName.FONT_FILE2)
                || fd.containsKey(COSName.FONT_FILE3)), 255 + font);
        }
    }

    private static boolean hasFilter(COSBase f, COSName name) {
        return name.equals(f) || f instanceof COSArray && ((COSArray) f).toList().contains(name);
    }

    /** Notes a device colour space named by a value. */
    private static void colour(COSBase v, Set<String> device) {
        if (v instanceof COSName && ((COSName) v).getName().startsWith("Device") && DEVICE.containsKey(((COSName) v).getName())) {
            device.add(DEVICE.get(((COSName) v).getName()));
        }
    }

    /** Notes the device colour that a content stream sets. */
    private static void operators(byte[] content, Set<String> device) throws IOException {
        for (Object t : new PDFStreamParser(content).parse()) {
            if (t instanceof Operator && DEVICE.containsKey(((Operator) t).getName())) {
                device.add(DEVICE.get(((Operator) t).getName()));
            } else if (t instanceof COSBase) {
                colour((COSBase) t, device);
            }
        }
    }

    private static boolean hasIntent(PDDocumentCatalog cat) {
        return cat.getOutputIntents().stream().anyMatch(i -> COSName.GTS_PDFA1.equals(i.getCOSObject().getCOSName(COSName.S)));
    }

    /**
     * The output intent that fix-up adds: from the CMYK profile where one is set and the document
     * paints in DeviceCMYK but not in DeviceRGB, else from the RGB profile or the JDK's sRGB.
     */
    private static PDOutputIntent intent(Node self, PDDocument d, Set<String> device) throws IOException {
        byte[] cmyk = self.get("ICCProfileCMYK", null);
        byte[] icc = cmyk != null && device.contains("CMYK") && !device.contains("RGB") ? cmyk : self.get("ICCProfileRGB", null);
        String name = icc == null ? SRGB : "Custom";
        if (icc == null) {
            icc = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        }
        PDOutputIntent oi = new PDOutputIntent(d, new ByteArrayInputStream(icc));
        oi.getDestOutputIntent().setInt(COSName.N, ICC_Profile.getInstance(icc).getNumComponents());
        oi.setOutputConditionIdentifier(name);
        oi.setInfo(name);
        if (name.equals(SRGB)) {
            oi.setRegistryName("http://www.color.org");
        }
        return oi;
    }

    /** The catalog's XMP metadata, or null where there is none or it can't be read. */
    private static XMPMetadata xmp(PDDocumentCatalog cat) {
        return (XMPMetadata) get(() -> {
            DomXmpParser p = new DomXmpParser();
            p.setStrictParsing(false);
            return p.parse(cat.getMetadata().toByteArray());
        });
    }

    /** A value, or null where a schema or value is missing or can't be read. */
    private static Object get(Callable<Object> value) {
        try {
            return value.call();
        } catch (Exception e) {
            return null;
        }
    }

    /** The document information's values in the order of INFO. */
    private static Object[] info(PDDocumentInformation i) {
        return new Object[] {i.getTitle(), i.getAuthor(), i.getSubject(), i.getKeywords(), i.getCreator(), i.getProducer(),
            i.getCreationDate(), i.getModificationDate()};
    }

    /** The metadata's counterparts of INFO. */
    private static Object[] xmpInfo(XMPMetadata x) {
        DublinCoreSchema dc = x.getDublinCoreSchema();
        AdobePDFSchema pdf = x.getAdobePDFSchema();
        XMPBasicSchema basic = x.getXMPBasicSchema();
        return new Object[] {get(() -> dc.getTitle()), get(() -> String.join(", ", dc.getCreators())), get(() -> dc.getDescription()),
            get(() -> pdf.getKeywords()), get(() -> basic.getCreatorTool()), get(() -> pdf.getProducer()), get(() -> basic.getCreateDate()), get(() -> basic.getModifyDate())};
    }

    /** XMP metadata (the document's own where it can be read) with pdfaid and the document information. */
    private static PDMetadata metadata(PDDocument d, int type) throws Exception {
        XMPMetadata x = xmp(d.getDocumentCatalog());
        if (x == null) {
            x = XMPMetadata.createXMPMetadata();
        }
        PDFAIdentificationSchema id = x.getPDFAIdentificationSchema() != null ? x.getPDFAIdentificationSchema()
            : x.createAndAddPDFAIdentificationSchema();
        id.setPart(type / 100);
        id.setConformance("B");
        DublinCoreSchema dc = x.getDublinCoreSchema() != null ? x.getDublinCoreSchema() : x.createAndAddDublinCoreSchema();
        AdobePDFSchema pdf = x.getAdobePDFSchema() != null ? x.getAdobePDFSchema() : x.createAndAddAdobePDFSchema();
        XMPBasicSchema basic = x.getXMPBasicSchema() != null ? x.getXMPBasicSchema() : x.createAndAddXMPBasicSchema();
        Object[] v = info(d.getDocumentInformation());
        if (v[0] != null) {
            dc.setTitle((String) v[0]);
        }
        if (v[1] != null) {
            for (String s : dc.getCreators() == null ? List.<String>of() : new ArrayList<>(dc.getCreators())) {
                dc.removeCreator(s);
            }
            dc.addCreator((String) v[1]);
        }
        if (v[2] != null) {
            dc.setDescription((String) v[2]);
        }
        if (v[3] != null) {
            pdf.setKeywords((String) v[3]);
        }
        if (v[4] != null) {
            basic.setCreatorTool((String) v[4]);
        }
        if (v[5] != null) {
            pdf.setProducer((String) v[5]);
        }
        if (v[6] != null) {
            basic.setCreateDate((Calendar) v[6]);
        }
        if (v[7] != null) {
            basic.setModifyDate((Calendar) v[7]);
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        new XmpSerializer().serialize(x, b, true);
        PDMetadata m = new PDMetadata(d);
        m.importXMPMetadata(b.toByteArray());
        return m;
    }
}
