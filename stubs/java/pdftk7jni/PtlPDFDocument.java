/*
 * Part of the stand-in for PdfTk7JNI: PtlPDFDocument's own behaviour. The node's pdf is the
 * PDDocument; props keep the password, the key store, the save option and the loaded bytes.
 */
package pdftk7jni;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlPDFDocument {
    private static final int SAVE_INCREMENTAL_UPDATE = 2;

    private PtlPDFDocument() {
    }

    /** The PDDocument of a document node. */
    public static PDDocument doc(Node self) {
        return (PDDocument) self.pdf;
    }

    static Node init(Node self) {
        return new Node(null, new PDDocument(), null);
    }

    /** A copy: the document written out and read in again, so that changes to one don't reach the other. */
    static Node init(Node self, Node ref) throws Exception {
        if (ref == null) {
            throw Engine.fail(ERROR_CODE.NO_OBJECT, "PtlPDFDocument: the source has been released");
        }
        Node n = new Node(null);
        n.props.putAll(ref.props);
        byte[] data = loaded(ref);
        n.props.put("Source", data);
        n.pdf = PtlEncrypt.open(n, data);
        return n;
    }

    static void setPassword(Node self, String password) {
        self.props.put("Password", password);
    }

    static void setSaveOption(Node self, int option) {
        self.props.put("SaveOption", option);
    }

    static void load(Node self, Node in) throws PtlException {
        byte[] data = Engine.read(in, ERROR_CODE.CANNOT_READ_PDF);
        PDDocument d = PtlEncrypt.open(self, data);
        close(self);
        self.pdf = d;
        self.props.put("Source", data);
        // a new encryption set for the document before belongs to that one
        self.props.remove("EncryptPolicy");
        self.props.remove("Encrypt");
    }

    static int getPageCount(Node self) {
        return doc(self).getNumberOfPages();
    }

    /**
     * Writes the document: a whole new file, or an incremental update appended to the loaded bytes.
     * SAVE_LINEARIZE is a plain stand-in that does a plain save: PDFBox can't linearize.
     */
    static void save(Node self, Node out) throws PtlException {
        int option = self.get("SaveOption", 0);
        byte[] source = self.get("Source", null);
        Engine.write(out, ERROR_CODE.CANNOT_WRITE_PDF, s -> {
            // a new encryption or its removal is no update: the whole file is written
            if (option == SAVE_INCREMENTAL_UPDATE && source != null && !changesEncryption(self)) {
                PtlEncrypt.saveIncremental(doc(self), s);
            } else {
                PtlEncrypt.write(doc(self), s, self.get("EncryptPolicy", null));
            }
        });
    }

    static Node getPages(Node self) {
        return new Node(jp.co.zallelix.ptl.PtlPages.class, doc(self).getPages(), self);
    }

    // ---- protection ----

    static void setPKCS12(Node self, Node in) throws PtlException {
        self.props.put("PKCS12", Engine.read(in, ERROR_CODE.CANNOT_READ_PKCS12));
    }

    /** The document written out with the encryption it was loaded with, which its password opens. */
    static byte[] loaded(Node self) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        PtlEncrypt.write(doc(self), b, null);
        return b.toByteArray();
    }

    private static boolean changesEncryption(Node self) {
        return self.props.containsKey("EncryptPolicy") || doc(self).isAllSecurityToBeRemoved();
    }

    /** Encrypted: as loaded and not removed, or with settings that save will apply. */
    static boolean isEncrypted(Node self) {
        PDDocument d = doc(self);
        return self.props.containsKey("Encrypt") || d.isEncrypted() && !d.isAllSecurityToBeRemoved();
    }

    static boolean isEncryptedOnlyEmbeddedFiles(Node self) throws Exception {
        return isEncrypted(self) && getEncrypt(self).num("EncryptComponent", 1) == 3;
    }

    static boolean hasOwnerAuthority(Node self) {
        return PtlEncrypt.ownerAuthority(doc(self));
    }

    /** The settings that save will apply, or those read from the loaded file. */
    static Node getEncrypt(Node self) throws Exception {
        if (!isEncrypted(self)) {
            throw Engine.fail(ERROR_CODE.IS_NOT_ENCRYPTED, "the document is not encrypted");
        }
        Node set = self.child("Encrypt");
        return set != null ? set.copy() : PtlEncrypt.read(doc(self));
    }

    static void setEncrypt(Node self, Node encrypt) throws PtlException {
        authority(self);
        self.props.put("EncryptPolicy", PtlEncrypt.policy(encrypt));
        self.props.put("Encrypt", encrypt.copy());
    }

    static void removeEncrypt(Node self) throws PtlException {
        authority(self);
        self.props.remove("EncryptPolicy");
        self.props.remove("Encrypt");
        doc(self).setAllSecurityToBeRemoved(true);
    }

    private static void authority(Node self) throws PtlException {
        if (!hasOwnerAuthority(self)) {
            throw Engine.fail(ERROR_CODE.HAS_NO_AUTHORITY, "the document was opened without owner authority");
        }
    }

    /** A signature field with a value. */
    static boolean isSignatured(Node self) {
        return !doc(self).getSignatureDictionaries().isEmpty();
    }

    // ---- document properties and fonts ----
    static Node getDocProperty(Node self) {
        return new Node(jp.co.zallelix.ptl.PtlDocProperty.class, doc(self), self);
    }

    /** Embeds the fonts that a font file of this machine can supply (see PtlFontInfos.embed); whether it embedded any. */
    static boolean embedFonts(Node self) throws IOException {
        return PtlFontInfos.embed(doc(self));
    }

    static boolean isPDFA(Node self) {
        return PtlDocProperty.pdfaId(doc(self)) != null;
    }

    static int getPDFAType(Node self) {
        return PtlDocProperty.pdfaType(doc(self));
    }

    /**
     * Whether the document information has a GTS_PDFXVersion key, or the XMP metadata a pdfxid
     * GTS_PDFXVersion (as an element or an attribute), where PDF/X-4 states its version.
     */
    static boolean isPDFX(Node self) {
        org.apache.pdfbox.cos.COSDictionary info = doc(self).getDocument().getTrailer().getCOSDictionary(
            org.apache.pdfbox.cos.COSName.INFO);
        return info != null && info.containsKey("GTS_PDFXVersion") || xmpPDFX(doc(self).getDocumentCatalog().getMetadata());
    }

    private static boolean xmpPDFX(PDMetadata m) {
        if (m == null) {
            return false;
        }
        String ns = "http://www.npes.org/pdfx/ns/id/";
        try (InputStream in = m.createInputStream()) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList all = f.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "*");
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                if (ns.equals(e.getNamespaceURI()) && "GTS_PDFXVersion".equals(e.getLocalName())
                    || e.hasAttributeNS(ns, "GTS_PDFXVersion")) {
                    return true;
                }
            }
        } catch (IOException | ParserConfigurationException | SAXException e) {
            // metadata that can't be read states no version
        }
        return false;
    }

    // ---- outlines and attachments ----

    static boolean hasOutlines(Node self) {
        return PtlOutline.hasItems(doc(self));
    }

    static Node getRootOutline(Node self) {
        return PtlOutline.root(self);
    }

    static boolean hasEmbeddedFiles(Node self) throws IOException {
        return !PtlEmbeddedFiles.files(doc(self)).isEmpty();
    }

    static Node getEmbeddedFiles(Node self) {
        return new Node(jp.co.zallelix.ptl.PtlEmbeddedFiles.class, doc(self), self);
    }

    // ---- annotation exchange and forms ----
    // (the work is in PtlFDF)

    static void exportAnnotsToFDF(Node self, Node out) throws Exception {
        PtlFDF.exportAnnots(self, out);
    }

    static void importAnnotsFromFDF(Node self, Node in) throws Exception {
        PtlFDF.importAnnotsFromFDF(self, in);
    }

    static void importAnnotsFromPDF(Node self, Node in) throws Exception {
        PtlFDF.importAnnotsFromPDF(self, in);
    }

    static Node importFormFieldsFromFDF(Node self, Node in) throws Exception {
        return PtlFDF.importFields(self, in, false);
    }

    static void importFormFieldsFromXFDF(Node self, Node in) throws Exception {
        PtlFDF.importFields(self, in, true);
    }

    static void exportFormFieldsToFDF(Node self, Node out) throws Exception {
        PtlFDF.exportFields(self, out, false);
    }

    static void exportFormFieldsToXFDF(Node self, Node out) throws Exception {
        PtlFDF.exportFields(self, out, true);
    }

    /** Whether the form exports write fields that have no value (by default they are left out). */
    static void setExportEmptyDataFlg(Node self, boolean flag) {
        self.props.put("ExportEmptyData", flag);
    }

    static void resetForm(Node self) throws IOException {
        PtlFDF.resetForm(self);
    }

    // ---- watermarks and restriction ----
    // PtlParamWaterMark and PtlParamRestriction do the work.

    static void appendWaterMark(Node self, Node param) throws Exception {
        PtlParamWaterMark.putOn(self, param, false);
    }

    static void removeWaterMark(Node self, String name) throws Exception {
        PtlParamWaterMark.takeOff(self, name);
    }

    static void setRestriction(Node self, Node restriction) throws Exception {
        PtlParamRestriction.writeInto(self, restriction);
    }

    // ---- text search ----

    static Node searchText(Node self, Node param) throws Exception {
        Node results = new Node(jp.co.zallelix.ptl.PtlSearchTextResults.class);
        for (org.apache.pdfbox.pdmodel.PDPage page : doc(self).getPages()) {
            results.list.addAll(PtlPage.searchText(PtlPage.node(page, self), param).list);
        }
        return results;
    }

    static int searchTextAndDoProcess(Node self, Node param) throws Exception {
        int n = 0;
        for (org.apache.pdfbox.pdmodel.PDPage page : doc(self).getPages()) {
            n += PtlPage.searchTextAndDoProcess(PtlPage.node(page, self), param);
        }
        return n;
    }

    // ---- optimize ----

    /** Takes out the parts, merges the font files and resamples the images that param asks for. */
    static boolean optimize(Node self, Node param) throws Exception {
        return PtlParamOptimize.optimize(doc(self), param);
    }

    private static void close(Node self) {
        try {
            doc(self).close();
        } catch (IOException e) {
            // the old document is dropped either way
        }
    }
}
