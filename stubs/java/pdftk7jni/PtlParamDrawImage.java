/*
 * Part of the stand-in for PdfTk7JNI: PtlParamDrawImage, a value node, with the setters of its
 * masks (which take two or six values), its resolution, and the image XObject that it draws: a
 * stencil mask painted in the mask colour, or an image with a colour-key, explicit or soft mask.
 */
package pdftk7jni;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.w3c.dom.NodeList;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlParamDrawImage {
    private static final int MASK_STENCIL = 1;
    private static final int MASK_COLORKEY = 2;
    private static final int MASK_EXPLICIT = 3;
    private static final int MASK_SOFT = 4;

    private PtlParamDrawImage() {
    }

    /** A stencil mask (the image painted in this colour) or a colour-key mask (this colour left out). */
    static void setMaskColor(Node self, Node color, int type) throws PtlException {
        if (type != MASK_STENCIL && type != MASK_COLORKEY) {
            throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "a mask colour is for a stencil or colour-key mask");
        }
        self.props.put("MaskColor", Node.copyOf(color));
        self.props.put("MaskType", type);
        self.props.remove("ColorKey");
    }

    /** A colour-key mask: the colours within these ranges (0 to 1) are left out. */
    static void setColorKeyMaskColor(Node self, float rMin, float rMax, float gMin, float gMax, float bMin, float bMax) {
        self.props.put("ColorKey", new float[] {rMin, rMax, gMin, gMax, bMin, bMax});
        self.props.put("MaskType", MASK_COLORKEY);
    }

    /** An explicit mask (a 1-bit image: black shows the image) or a soft mask (a grey image: its grey is the opacity). */
    static void setMaskImageStream(Node self, Node in, int type) throws PtlException {
        if (type != MASK_EXPLICIT && type != MASK_SOFT) {
            throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "a mask image is for an explicit or soft mask");
        }
        self.props.put("MaskImage", Node.copyOf(in));
        self.props.put("MaskType", type);
    }

    /** The image of the param, with its mask, as an image XObject of doc. */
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
                float r = (rgb >> 16 & 0xff) / 255f;
                float g = (rgb >> 8 & 0xff) / 255f;
                float b = (rgb & 0xff) / 255f;
                k = new float[] {r, r, g, g, b, b};
            }
            int max = (1 << img.getBitsPerComponent()) - 1;
            COSArray a = new COSArray();
            for (float v : k) {
                a.add(COSInteger.get(Math.round(v * max)));
            }
            img.getCOSObject().setItem(COSName.MASK, a);
        } else if (type == MASK_EXPLICIT || type == MASK_SOFT) {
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

    /** A 1-bit image as an image mask: its black samples (0) paint, the white ones don't. */
    private static PDImageXObject stencil(PDDocument doc, BufferedImage im, ERROR_CODE notSingle) throws PtlException, IOException {
        if (im.getColorModel().getPixelSize() != 1) {
            throw Engine.fail(notSingle, "the mask is not a 1-bit image");
        }
        int w = im.getWidth();
        int row = (w + 7) / 8;
        byte[] bits = new byte[row * im.getHeight()];
        for (int y = 0; y < im.getHeight(); y++) {
            for (int x = 0; x < w; x++) {
                if ((im.getRGB(x, y) & 0xff) >= 128) {
                    bits[y * row + x / 8] |= 0x80 >> (x % 8);
                }
            }
        }
        PDImageXObject mask = new PDImageXObject(doc, new ByteArrayInputStream(bits), null, w, im.getHeight(), 1, PDDeviceGray.INSTANCE);
        mask.getCOSObject().removeItem(COSName.COLORSPACE);
        mask.setStencil(true);
        return mask;
    }

    /** The resolution that gives the image its size: DPI where set (and not told to use the original), else the file's own, else 72. */
    public static float dpi(Node p) throws PtlException {
        int dpi = p.get("DPI", 0);
        if (dpi > 0 && !p.get("UseOriginalDPI", false)) {
            return dpi;
        }
        byte[] data = Engine.read(p.child("ImageStream"), ERROR_CODE.CANNOT_READ_IMAGE_FILE);
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            ImageReader r = ImageIO.getImageReaders(in).next();
            r.setInput(in);
            IIOMetadataNode root = (IIOMetadataNode) r.getImageMetadata(p.get("ImagePageNumber", 0)).getAsTree("javax_imageio_1.0");
            NodeList size = root.getElementsByTagName("HorizontalPixelSize");
            if (size.getLength() > 0) {
                return 25.4f / Float.parseFloat(((IIOMetadataNode) size.item(0)).getAttribute("value"));
            }
        } catch (IOException | RuntimeException e) {
            // no resolution in the file
        }
        return 72;
    }
}
