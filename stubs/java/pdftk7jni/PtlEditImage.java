/*
 * Part of the stand-in for PdfTk7JNI: PtlEditImage. An image read from a content is its element's
 * PDImage; one made from a file (new PtlEditImage(PtlParamEditImage)) or set with setImage is a
 * PDImageXObject under "Image", drawn under a new resource name when the content is written back,
 * and kept in a scratch document until then; the file's picture is the one setImagePageNumber names.
 */
package pdftk7jni;

import static pdftk7jni.ContentModel.*;
import static pdftk7jni.PtlEditElement.*;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.*;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

final class PtlEditImage {
    private static final String[] FORMATS = {"", "bmp", "jpeg", "png"};

    private PtlEditImage() {
    }

    /** A new image from a PtlParamEditImage's file, one pixel a point (or at the DPI set); or a copy. */
    static Node init(Node self, Node param) throws PtlException {
        if (param.cls != Engine.ptl("PtlParamEditImage")) {
            return param.copy();
        }
        Elem e = new Elem(IMAGE, -1);
        e.quad = new float[] {0, 1, 1, 1, 0, 0, 1, 0};
        Node n = node(self.cls, "Elem", e);
        n.type = IMAGE;
        setImage(n, param);
        PDImage img = image(n);
        float scale = param.get("UseOriginalDPI", true) || param.num("DPI", 0) <= 0 ? 1 : 72f / param.num("DPI", 72);
        n.props.put("Matrix", PtlTransMatrix.matrix(new float[] {img.getWidth() * scale, 0, 0, img.getHeight() * scale, 0, 0}));
        return n;
    }

    /** Replaces the picture; a JPEG file is kept as it is unless a quality is asked for. */
    static void setImage(Node self, Node param) throws PtlException {
        PDDocument scratch = new PDDocument();
        try {
            PDImageXObject img = Images.toXObject(scratch, param);
            if (img.getSuffix().equals("jpg") && !param.get("UseOriginalJpegQuality", true)) {
                img = JPEGFactory.createFromImage(scratch, Images.read(param), param.num("JpegQuality", 75) / 100f);
            }
            self.props.put("Image", img);
        } catch (IOException | RuntimeException e) {
            throw Engine.fail(ERROR_CODE.CANNOT_READ_IMAGE_FILE, "cannot read the image: " + e.getMessage());
        }
    }

    static PDImage image(Node self) throws PtlException {
        PDImage img = self.get("Image", null);
        return img != null ? img : elem(self).image;
    }

    static int getWidth(Node self) throws PtlException {
        return image(self).getWidth();
    }

    static int getHeight(Node self) throws PtlException {
        return image(self).getHeight();
    }

    /** Pixels per inch of the width drawn on the page (72 where none). */
    static int getPPI(Node self) throws PtlException {
        org.apache.pdfbox.util.Matrix m = matrix(self).multiply(elem(self).outer());
        double w = Math.hypot(m.getScaleX(), m.getShearY());
        return w == 0 ? 72 : (int) Math.round(image(self).getWidth() * 72 / w);
    }

    static int getMaskType(Node self) throws PtlException {
        PDImage img = image(self);
        Object mask = img.getCOSObject().getDictionaryObject(COSName.MASK);
        return img.isStencil() ? 1 : img.getCOSObject().containsKey(COSName.SMASK) ? 4 : mask instanceof COSStream ? 3 : mask != null ? 2 : 0;
    }

    /** Writes the picture (AUTO: JPEG for JPEG data, else PNG; pass-through: JPEG data as it is). */
    static void writeFile(Node self, Node out, int format) throws PtlException {
        PDImage img = image(self);
        boolean dct = "jpg".equals(img.getSuffix());
        int f = format == 0 ? (dct ? 2 : 3) : format;
        Engine.write(out, ERROR_CODE.CANNOT_WRITE_IMAGE_FILE, s -> {
            if (f == 2 && dct && self.get("PathThrough", false)) {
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
            ImageIO.write(bi, FORMATS[f], s);
        });
    }
}
