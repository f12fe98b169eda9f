/*
 * Part of the stand-in for PdfTk7JNI: PtlParamDrawImage, a value node; its masks, its resolution
 * and the image XObject it draws.
 */
package pdftk7jni;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlParamDrawImage {
    private static final int MASK_STENCIL = 1;
    private static final int MASK_COLORKEY = 2;
    private static final int MASK_EXPLICIT = 3;

    private PtlParamDrawImage() {
    }

    /** Stencil (the image painted in this colour) or colour-key mask (this colour left out). */
    static void setMaskColor(Node self, Node color, int type) {
        self.props.put("MaskColor", Node.copyOf(color));
        self.props.put("MaskType", type);
        self.props.remove("ColorKey");
    }

    /** Colour-key mask: colours within these ranges (0 to 1) are left out. */
    static void setColorKeyMaskColor(Node self, float rMin, float rMax, float gMin, float gMax, float bMin, float bMax) {
        self.props.put("ColorKey", new float[] {rMin, rMax, gMin, gMax, bMin, bMax});
        self.props.put("MaskType", MASK_COLORKEY);
    }

    /** Explicit (1-bit image, black shows) or soft mask (grey image as opacity). */
    static void setMaskImageStream(Node self, Node in, int type) {
        self.props.put("MaskImage", Node.copyOf(in));
        self.props.put("MaskType", type);
    }

    public static PDImageXObject xobject(PDDocument doc, Node p) throws PtlException, IOException {
        int type = p.get("MaskType", 0);
        if (type == MASK_STENCIL) {
            return stencil(doc, Images.read(p), ERROR_CODE.STENCIL_MASK_IS_NOT_SINGLE);
        }
        PDImageXObject img = Images.toXObject(doc, p);
        if (type == MASK_COLORKEY) {
            if (img.getColorSpace().getNumberOfComponents() != 3) {
                throw Engine.fail(ERROR_CODE.UNSUPPORTED_IMAGE_FOR_COLORKEY_MASK, "a colour-key mask needs an RGB image");
            }
            float[] k = p.get("ColorKey", null);
            if (k == null) {
                int rgb = Drawing.color(p.child("MaskColor")).toRGB();
                k = new float[6];
                for (int i = 0; i < 6; i++) {
                    k[i] = (rgb >> 16 - i / 2 * 8 & 0xff) / 255f;
                }
            }
            COSArray a = new COSArray();
            for (float v : k) {
                a.add(COSInteger.get(Math.round(v * ((1 << img.getBitsPerComponent()) - 1))));
            }
            img.getCOSObject().setItem(COSName.MASK, a);
        } else if (type > MASK_COLORKEY) {
            Node m = new Node(null);
            m.props.put("ImageStream", p.child("MaskImage"));
            BufferedImage mask = Images.read(m);
            if (type == MASK_EXPLICIT) {
                img.getCOSObject().setItem(COSName.MASK, stencil(doc, mask, ERROR_CODE.EXPLICIT_MASK_IS_NOT_SINGLE));
            } else {
                BufferedImage grey = new BufferedImage(mask.getWidth(), mask.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
                grey.createGraphics().drawImage(mask, 0, 0, null);
                img.getCOSObject().setItem(COSName.SMASK, LosslessFactory.createFromImage(doc, grey));
            }
        }
        return img;
    }

    private static PDImageXObject stencil(PDDocument doc, BufferedImage im, ERROR_CODE notSingle) throws PtlException, IOException {
        if (im.getColorModel().getPixelSize() != 1) {
            throw Engine.fail(notSingle, "the mask is not a 1-bit image");
        }
        int w = im.getWidth();
        int row = (w + 7) / 8;
        byte[] bits = new byte[row * im.getHeight()];
        for (int i = 0; i < w * im.getHeight(); i++) {
            if ((im.getRGB(i % w, i / w) & 0xff) >= 128) {
                bits[i / w * row + i % w / 8] |= 0x80 >> (i % w % 8);
            }
        }
        PDImageXObject mask = new PDImageXObject(doc, new ByteArrayInputStream(bits), null, w, im.getHeight(), 1, PDDeviceGray.INSTANCE);
        mask.getCOSObject().removeItem(COSName.COLORSPACE);
        mask.setStencil(true);
        return mask;
    }
}
