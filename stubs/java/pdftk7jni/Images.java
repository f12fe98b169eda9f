/*
 * Part of the stand-in for PdfTk7JNI: reading and placing the image of a PtlParamDrawImage (its
 * value node: ImageStream, ImagePageNumber, DPI, UseOriginalDPI, Rotate, Angle, Opacity). Image
 * pages and drawing both place images through here. Java's ImageIO reads the file (JPEG, PNG,
 * TIFF with several pages, and whatever else it has a reader for); JPEG data goes into the PDF as
 * it is, any other image losslessly.
 */
package pdftk7jni;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.util.Matrix;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class Images {
    /** How draw sizes the image: its own size, scaled to fit the area, or its own size shrunk to fit where larger. */
    public static final int OWN_SIZE = 0;
    public static final int FIT = 1;
    public static final int SHRINK = 2;

    private Images() {
    }

    /** Something done with the image reader, set to the chosen page of the image. */
    private interface Job<T> {
        T run(ImageReader r, int page, byte[] data) throws IOException, PtlException;
    }

    /**
     * Runs job on a reader of the image: CANNOT_READ_IMAGE_FILE where the file can't be read,
     * UNSUPPORTED_IMAGE where no reader knows its format, INVALID_PAGE_NUMBER for a page it hasn't.
     */
    private static <T> T withReader(Node p, Job<T> job) throws PtlException {
        byte[] data = Engine.read(p.child("ImageStream"), ERROR_CODE.CANNOT_READ_IMAGE_FILE);
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                throw Engine.fail(ERROR_CODE.UNSUPPORTED_IMAGE, "no reader for this image format");
            }
            ImageReader r = readers.next();
            try {
                r.setInput(in);
                int page = p.get("ImagePageNumber", 0);
                int count = r.getNumImages(true);
                if (page < 0 || page >= count) {
                    throw Engine.fail(ERROR_CODE.INVALID_PAGE_NUMBER, "image page " + page + " is outside 0.." + (count - 1));
                }
                return job.run(r, page, data);
            } finally {
                r.dispose();
            }
        } catch (IOException | RuntimeException e) {
            throw Engine.fail(ERROR_CODE.CANNOT_READ_IMAGE_FILE, "cannot read the image: " + e);
        }
    }

    /** The image (the chosen page of a TIFF). */
    public static BufferedImage read(Node paramDrawImage) throws PtlException {
        return withReader(paramDrawImage, (r, page, data) -> r.read(page));
    }

    /** The image as an image XObject of doc: JPEG data as it is, any other image losslessly. */
    public static PDImageXObject toXObject(PDDocument doc, Node paramDrawImage) throws PtlException {
        return withReader(paramDrawImage, (r, page, data) -> r.getFormatName().equalsIgnoreCase("jpeg")
            ? JPEGFactory.createFromByteArray(doc, data) : LosslessFactory.createFromImage(doc, r.read(page)));
    }

    /**
     * The image's own width and height in points, unturned: its pixels at the DPI that the
     * parameters set, or with UseOriginalDPI at the resolution the file records (where it records
     * none, the DPI set, else 72).
     */
    public static float[] ownSize(Node paramDrawImage) throws PtlException {
        float dpi = paramDrawImage.num("DPI", 0) > 0 ? paramDrawImage.num("DPI", 0) : 72;
        boolean original = paramDrawImage.get("UseOriginalDPI", false);
        return withReader(paramDrawImage, (r, page, data) -> {
            float[] d = {dpi, dpi};
            if (original) {
                IIOMetadataNode root = (IIOMetadataNode) r.getImageMetadata(page).getAsTree("javax_imageio_1.0");
                String[] names = {"HorizontalPixelSize", "VerticalPixelSize"};
                for (int i = 0; i < 2; i++) {
                    IIOMetadataNode mm = (IIOMetadataNode) root.getElementsByTagName(names[i]).item(0);
                    if (mm != null && Float.parseFloat(mm.getAttribute("value")) > 0) {
                        d[i] = 25.4f / Float.parseFloat(mm.getAttribute("value"));
                    }
                }
            }
            return new float[] {r.getWidth(page) * 72f / d[0], r.getHeight(page) * 72f / d[1]};
        });
    }

    /** The angle the image is turned by, in degrees counterclockwise: Rotate plus Angle. */
    public static double angle(Node paramDrawImage) {
        return paramDrawImage.num("Rotate", 0) + paramDrawImage.num("Angle", 0);
    }

    /** The width and height of the box that a w x h image turned by degrees takes. */
    public static float[] turned(float[] size, double degrees) {
        double a = Math.toRadians(degrees);
        double c = Math.abs(Math.cos(a));
        double s = Math.abs(Math.sin(a));
        return new float[] {(float) (size[0] * c + size[1] * s), (float) (size[0] * s + size[1] * c)};
    }

    /**
     * Draws the image into area (PDF points), turned by angle(), sized by how (OWN_SIZE, FIT,
     * SHRINK) and placed at align (1 to 9: top-left, top, top-right, left, centre, ... bottom-right),
     * with the parameters' opacity (0 to 1).
     */
    public static void draw(PDPageContentStream cs, PDImageXObject img, Node p, PDRectangle area, int align, int how)
        throws IOException, PtlException {
        float[] own = ownSize(p);
        float[] box = turned(own, angle(p));
        float fit = Math.min(area.getWidth() / box[0], area.getHeight() / box[1]);
        float s = how == FIT ? fit : how == SHRINK ? Math.min(1, fit) : 1;
        float w = box[0] * s;
        float h = box[1] * s;
        int col = (align - 1) % 3;
        int row = (align - 1) / 3;
        float x = area.getLowerLeftX() + col * (area.getWidth() - w) / 2;
        float y = area.getUpperRightY() - h - row * (area.getHeight() - h) / 2;
        AffineTransform at = AffineTransform.getTranslateInstance(x + w / 2, y + h / 2);
        at.rotate(Math.toRadians(angle(p)));
        at.scale(own[0] * s, own[1] * s);
        at.translate(-0.5, -0.5);
        cs.saveGraphicsState();
        if (p.get("Opacity", null) != null) {
            PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
            gs.setNonStrokingAlphaConstant(p.num("Opacity", 1));
            cs.setGraphicsStateParameters(gs);
        }
        cs.drawImage(img, new Matrix(at));
        cs.restoreGraphicsState();
    }
}
