/*
 * Part of the stand-in for PdfTk7JNI: PtlPDFDocument's own behaviour. The node's pdf is the
 * PDDocument; props keep the password, the key store, the save option and the loaded bytes.
 */
package pdftk7jni;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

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
        Node n = new Node(null);
        n.props.putAll(ref.props);
        byte[] data = bytes(ref);
        n.props.put("Source", data);
        n.pdf = Loader.loadPDF(data, ref.get("Password", ""));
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
        String password = self.get("Password", null);
        PDDocument d;
        try {
            d = Loader.loadPDF(data, password == null ? "" : password);
        } catch (InvalidPasswordException e) {
            throw Engine.fail(password == null ? ERROR_CODE.NEED_PASSWORD : ERROR_CODE.INVALID_PASSWORD, e.getMessage());
        } catch (IOException e) {
            throw Engine.fail(ERROR_CODE.INVALID_PDF, "not a PDF: " + e.getMessage());
        }
        close(self);
        self.pdf = d;
        self.props.put("Source", data);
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
            if (option == SAVE_INCREMENTAL_UPDATE && source != null) {
                doc(self).saveIncremental(s);
            } else {
                doc(self).save(s);
            }
        });
    }

    static Node getPages(Node self) {
        return new Node(jp.co.zallelix.ptl.PtlPages.class, doc(self).getPages(), self);
    }

    // ---- protection (issue 3) ----
    // ---- end of protection ----

    // ---- document properties and fonts (issue 4) ----
    // ---- end of document properties and fonts ----

    // ---- outlines and attachments (issue 6) ----
    // ---- end of outlines and attachments ----

    // ---- annotation exchange and forms (issue 7) ----
    // ---- end of annotation exchange and forms ----

    // ---- watermarks and restriction (issue 8) ----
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
    // ---- end of watermarks and restriction ----

    // ---- text search (issue 9) ----
    // ---- end of text search ----

    // ---- optimize (issue 10) ----
    // ---- end of optimize ----

    /** The document as it would be saved now. */
    public static byte[] bytes(Node self) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        doc(self).save(b);
        return b.toByteArray();
    }

    private static void close(Node self) {
        try {
            doc(self).close();
        } catch (IOException e) {
            // the old document is dropped either way
        }
    }
}
