/*
 * Part of the stand-in for PdfTk7JNI: the image of a PtlParamDrawImage (its stream, and the page
 * of a TIFF from 0) read with ImageIO, and as an image XObject of a document.
 */
package pdftk7jni;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class Images {
    private Images() {
    }

    /** CANNOT_READ_IMAGE_FILE where it can't be read, UNSUPPORTED_IMAGE for no known format. */
    public static BufferedImage read(Node paramDrawImage) throws PtlException {
        byte[] data = Engine.read(paramDrawImage.child("ImageStream"), ERROR_CODE.CANNOT_READ_IMAGE_FILE);
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                throw Engine.fail(ERROR_CODE.UNSUPPORTED_IMAGE, "not an image of a known format");
            }
            ImageReader r = readers.next();
            r.setInput(in);
            return r.read(Engine.index(paramDrawImage.get("ImagePageNumber", 0), r.getNumImages(true)));
        } catch (IOException | RuntimeException e) {
            throw Engine.fail(ERROR_CODE.CANNOT_READ_IMAGE_FILE, "cannot read the image: " + e);
        }
    }

    public static PDImageXObject toXObject(PDDocument doc, Node paramDrawImage) throws PtlException, IOException {
        return LosslessFactory.createFromImage(doc, read(paramDrawImage));
    }
}
