/*
 * Part of the stand-in for PdfTk7JNI: PtlEmbeddedFile, an attachment. A new one is a value node
 * that keeps its name ("FileName") and bytes ("Data") until it is appended to a document; one of a
 * document is a live view on its file specification (pdf is the PDComplexFileSpecification, doc
 * the document node).
 */
package pdftk7jni;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlEmbeddedFile {
    private PtlEmbeddedFile() {
    }

    private static PDComplexFileSpecification spec(Node self) {
        return (PDComplexFileSpecification) self.pdf;
    }

    static String getFileName(Node self) {
        return self.pdf == null ? self.get("FileName", null) : spec(self).getFilename();
    }

    static void setFileName(Node self, String name) {
        if (self.pdf == null) {
            self.props.put("FileName", name);
        } else {
            spec(self).setFile(name);
            spec(self).setFileUnicode(name);
        }
    }

    static void readFile(Node self, Node in) throws PtlException, IOException {
        byte[] data = Engine.read(in, ERROR_CODE.CANNOT_READ_ATTACHED_FILE);
        if (self.pdf == null) {
            self.props.put("Data", data);
        } else {
            embed(spec(self), data, PtlPDFDocument.doc(self.doc));
        }
    }

    static void writeFile(Node self, Node out) throws PtlException, IOException {
        byte[] data = data(self);
        Engine.write(out, ERROR_CODE.CANNOT_WRITE_ATTACHED_FILE, s -> s.write(data));
    }

    /** The attachment's bytes, or NO_ATTACHED_FILE where it has none. */
    static byte[] data(Node self) throws PtlException, IOException {
        byte[] data = self.get("Data", null);
        if (self.pdf != null) {
            PDEmbeddedFile f = spec(self).getEmbeddedFileUnicode();
            f = f != null ? f : spec(self).getEmbeddedFile();
            data = f == null ? null : f.toByteArray();
        }
        if (data == null) {
            throw Engine.fail(ERROR_CODE.NO_ATTACHED_FILE, "the attachment has no data");
        }
        return data;
    }

    /** Puts the bytes into the file specification as its embedded file, in place of what it had. */
    static void embed(PDComplexFileSpecification spec, byte[] data, PDDocument doc) throws IOException {
        PDEmbeddedFile f = new PDEmbeddedFile(doc, new ByteArrayInputStream(data), COSName.FLATE_DECODE);
        f.setSize(data.length);
        spec.setEmbeddedFile(f);
        spec.setEmbeddedFileUnicode(f);
    }
}
