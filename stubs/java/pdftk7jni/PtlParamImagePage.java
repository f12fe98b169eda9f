/*
 * Part of the stand-in for PdfTk7JNI: PtlParamImagePage, a value node (Image, PaperType,
 * CustomPageSize, Rect or Margin, Align) and the page it makes: paper of the chosen size holding
 * the image, at its own size (shrunk to fit where it is larger) and aligned in the area.
 */
package pdftk7jni;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlParamImagePage {
    private static final float MM = 72f / 25.4f;
    /** Upright paper sizes in points by PAPER_TYPE (two codes each, upright then _R): A4, A3, B4, B5 (JIS), Letter, Tabloid, Legal, Executive. */
    private static final float[][] PAPER = {
        {210 * MM, 297 * MM}, {297 * MM, 420 * MM}, {257 * MM, 364 * MM}, {182 * MM, 257 * MM},
        {612, 792}, {792, 1224}, {612, 1008}, {522, 756}};
    private static final int PAPER_CUSTOM_SIZE = 17;
    private static final int ALIGN_CENTER = 5;

    private PtlParamImagePage() {
    }

    /** Margins in the caller's unit; they replace a rect set before. */
    static void setMargin(Node self, float top, float right, float bottom, float left) {
        self.props.remove("Rect");
        self.props.put("Margin", new float[] {top, right, bottom, left});
    }

    /** The area as a rect in the page's coordinates; it replaces margins set before. */
    static void setRect(Node self, Node rect) {
        self.props.remove("Margin");
        self.props.put("Rect", Node.copyOf(rect));
    }

    /** A new page of doc (not yet in its page tree) holding the image. Without a paper type the page has the image's size. */
    public static PDPage page(PDDocument doc, Node self) throws PtlException, IOException {
        Node image = self.child("Image");
        if (image == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "Image is not set");
        }
        PDRectangle box = paper(self, image);
        PDRectangle area = box;
        float[] m = self.get("Margin", null);
        if (self.child("Rect") != null) {
            area = PtlOption.rectToPdf(self.child("Rect"), box);
        } else if (m != null) {
            float top = PtlOption.length(m[0], true);
            float left = PtlOption.length(m[3], true);
            area = new PDRectangle(left, PtlOption.length(m[2], true),
                box.getWidth() - left - PtlOption.length(m[1], true), box.getHeight() - top - PtlOption.length(m[2], true));
        }
        PDPage page = new PDPage(box);
        try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
            Images.draw(cs, Images.toXObject(doc, image), image, area, self.get("Align", ALIGN_CENTER), Images.SHRINK);
        }
        return page;
    }

    private static PDRectangle paper(Node self, Node image) throws PtlException {
        int type = self.get("PaperType", 0);
        if (type >= 1 && type <= 2 * PAPER.length) {
            float[] wh = PAPER[(type - 1) / 2];
            return type % 2 == 1 ? new PDRectangle(wh[0], wh[1]) : new PDRectangle(wh[1], wh[0]);
        }
        if (type == PAPER_CUSTOM_SIZE) {
            Node size = self.child("CustomPageSize");
            if (size == null) {
                throw Engine.fail(ERROR_CODE.NULL_VALUE, "CustomPageSize is not set");
            }
            return new PDRectangle(PtlOption.length(size.num("Width", 0), true), PtlOption.length(size.num("Height", 0), true));
        }
        float[] wh = Images.turned(Images.ownSize(image), Images.angle(image));
        return new PDRectangle(wh[0], wh[1]);
    }
}
