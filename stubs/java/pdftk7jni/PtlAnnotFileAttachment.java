/*
 * Part of the stand-in for PdfTk7JNI: PtlAnnotFileAttachment, the icon of a file attachment
 * annotation (/Name, by default PushPin), its page, and the attached file (/FS: its name and the
 * embedded bytes). ICON_TYPE codes are the places in ICONS, from 1.
 */
package pdftk7jni;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlAnnotFileAttachment {
    static final String[] ICONS = {"Graph", "Paperclip", "PushPin", "Tag"};

    private PtlAnnotFileAttachment() {
    }

    static int getIconType(Node self) {
        return PtlAnnot.iconType(self, ICONS, "PushPin");
    }

    static void setIconType(Node self, int type) throws PtlException {
        PtlAnnot.setIconType(self, ICONS, type);
    }

    static String getIconName(Node self) {
        return PtlAnnot.iconName(self, "PushPin");
    }

    /** The file specification (/FS), a complex one made where there is none or a plain string. */
    private static PDComplexFileSpecification spec(Node self) throws IOException {
        PDAnnotationFileAttachment a = (PDAnnotationFileAttachment) self.pdf;
        PDFileSpecification fs = a.getFile();
        if (!(fs instanceof PDComplexFileSpecification)) {
            PDComplexFileSpecification c = new PDComplexFileSpecification();
            c.setFile(fs == null ? null : fs.getFile());
            a.setFile(c);
            return c;
        }
        return (PDComplexFileSpecification) fs;
    }

    static String getFileName(Node self) throws IOException {
        return PtlAnnot.text(spec(self).getFilename());
    }

    static void setFileName(Node self, String name) throws IOException {
        spec(self).setFile(name);
        spec(self).setFileUnicode(name);
    }

    /** Embeds the input's bytes; a file not yet named takes the input's name. */
    static void readFile(Node self, Node in) throws IOException, PtlException {
        byte[] data = Engine.read(in, ERROR_CODE.CANNOT_READ_ATTACHED_FILE);
        COSStream s = new COSStream();
        s.setItem(COSName.TYPE, COSName.EMBEDDED_FILE);
        try (OutputStream o = s.createOutputStream(COSName.FLATE_DECODE)) {
            o.write(data);
        }
        PDEmbeddedFile ef = new PDEmbeddedFile(s);
        ef.setSize(data.length);
        PDComplexFileSpecification fs = spec(self);
        fs.setEmbeddedFile(ef);
        fs.setEmbeddedFileUnicode(ef);
        String name = in.get("FileName", in.get("StreamName", null));
        if (fs.getFilename() == null && name != null) {
            setFileName(self, Paths.get(name).getFileName().toString());
        }
    }

    static void writeFile(Node self, Node out) throws IOException, PtlException {
        PDComplexFileSpecification fs = spec(self);
        PDEmbeddedFile ef = fs.getEmbeddedFileUnicode() != null ? fs.getEmbeddedFileUnicode() : fs.getEmbeddedFile();
        if (ef == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "no file is attached");
        }
        byte[] data = ef.toByteArray();
        Engine.write(out, ERROR_CODE.CANNOT_WRITE_ATTACHED_FILE, o -> o.write(data));
    }
}
