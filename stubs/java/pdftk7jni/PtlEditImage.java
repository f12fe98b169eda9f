/*
 * Part of the stand-in for PdfTk7JNI: PtlEditImage. An image read from a content is the element's
 * PDImage; one made from a file (new PtlEditImage(PtlParamEditImage)) or set with setImage is a
 * PDImageXObject under "Image", drawn under a new resource name when the content is written back.
 * Such an image is kept in a scratch document of its own until it is drawn into one.
 */
package pdftk7jni;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

final class PtlEditImage {
    private static final int AUTO = 0, BMP = 1, JPEG = 2;

    private PtlEditImage() {
    }

    /** A new image from the file of a PtlParamEditImage, drawn one pixel a point (or at the DPI set); or a copy. */
    static Node init(Node self, Node param) throws PtlException {
        if (param.cls != jp.co.zallelix.ptl.PtlParamEditImage.class) {
            return param.copy();
        }
        PDImageXObject img = make(param);
        ContentModel.Elem e = new ContentModel.Elem(ContentModel.IMAGE, -1);
        e.image = img;
        e.quad = new float[] {0, 1, 1, 1, 0, 0, 1, 0};
        Node n = new Node(self.cls);
        n.type = ContentModel.IMAGE;
        n.props.put("Elem", e);
        n.props.put("Image", img);
        float scale = param.get("UseOriginalDPI", true) || param.num("DPI", 0) <= 0 ? 1 : 72f / param.num("DPI", 72);
        n.props.put("Matrix", PtlTransMatrix.matrix(new float[] {img.getWidth() * scale, 0, 0, img.getHeight() * scale, 0, 0}));
        return n;
    }

    /** The image of a PtlParamEditImage: a JPEG kept as it is unless a quality is asked for, any other picture lossless. */
    static PDImageXObject make(Node param) throws PtlException {
        byte[] b = Engine.read(param.child("ImageStream"), ERROR_CODE.CANNOT_READ_IMAGE_FILE);
        PDDocument scratch = new PDDocument();
        boolean jpeg = b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        try {
            if (jpeg && param.get("UseOriginalJpegQuality", true)) {
                return JPEGFactory.createFromByteArray(scratch, b);
            }
            BufferedImage img = null;
            try (ImageInputStream in = ImageIO.createImageInputStream(new java.io.ByteArrayInputStream(b))) {
                Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
                if (readers.hasNext()) {
                    ImageReader r = readers.next();
                    r.setInput(in);
                    img = r.read(param.get("ImagePageNumber", 0));
                }
            }
            if (img == null) {
                throw Engine.fail(ERROR_CODE.CANNOT_READ_IMAGE_FILE, "not a picture that can be read");
            }
            return jpeg ? JPEGFactory.createFromImage(scratch, img, param.num("JpegQuality", 75) / 100f) : LosslessFactory.createFromImage(scratch, img);
        } catch (IOException | RuntimeException e) {
            throw Engine.fail(ERROR_CODE.CANNOT_READ_IMAGE_FILE, "cannot read the image: " + e.getMessage());
        }
    }

    static PDImage image(Node self) throws PtlException {
        PDImage img = self.get("Image", null);
        return img != null ? img : PtlEditElement.elem(self).image;
    }

    static int getWidth(Node self) throws PtlException {
        return image(self).getWidth();
    }

    static int getHeight(Node self) throws PtlException {
        return image(self).getHeight();
    }

    /** Pixels across per inch of the width it is drawn at on the page (72 where that can't be told). */
    static int getPPI(Node self) throws PtlException {
        org.apache.pdfbox.util.Matrix m = PtlEditElement.matrix(self).multiply(PtlEditElement.elem(self).outer());
        double w = Math.hypot(m.getScaleX(), m.getShearY());
        return w == 0 ? 72 : (int) Math.round(image(self).getWidth() * 72 / w);
    }

    static int getMaskType(Node self) throws PtlException {
        PDImage img = image(self);
        if (img.isStencil()) {
            return 1;
        }
        Object mask = img.getCOSObject().getDictionaryObject(COSName.MASK);
        return img.getCOSObject().containsKey(COSName.SMASK) ? 4 : mask instanceof COSStream ? 3 : mask != null ? 2 : 0;
    }

    static void setImage(Node self, Node param) throws PtlException {
        self.props.put("Image", make(param));
    }

    /** Writes the picture; JPEG data with pass-through on goes out as it is, AUTO is JPEG for JPEG data and PNG otherwise. */
    static void writeFile(Node self, Node out, int format) throws PtlException {
        PDImage img = image(self);
        boolean dct = "jpg".equals(img.getSuffix());
        int f = format == AUTO ? (dct ? JPEG : 3) : format;
        Engine.write(out, ERROR_CODE.CANNOT_WRITE_IMAGE_FILE, s -> {
            if (f == JPEG && dct && self.get("PathThrough", false)) {
                try (InputStream in = img.createInputStream(List.of(COSName.DCT_DECODE.getName()))) {
                    in.transferTo(s);
                }
                return;
            }
            BufferedImage bi = img.getImage();
            if (f != 3) {
                BufferedImage rgb = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_RGB);
                rgb.createGraphics().drawImage(bi, 0, 0, java.awt.Color.WHITE, null);
                bi = rgb;
            }
            if (!ImageIO.write(bi, f == BMP ? "bmp" : f == JPEG ? "jpeg" : "png", s)) {
                throw Engine.fail(ERROR_CODE.CANNOT_WRITE_IMAGE_FILE, "no writer for the format");
            }
        });
    }
}
