/*
 * Draws text, images, shapes, forms, layers, watermarks and restrictions onto pages through
 * PtlContent and PtlPDFDocument, then saves to memory and inspects the result with PDFBox. Text is
 * checked with PDFTextStripper. Colour is checked by rendering a page at 72 dpi, where one pixel
 * is one point, so page coordinates can be probed directly. The helpers open fixtures, save,
 * extract text, sample pixels and write small test images, and each test closes what it opens.
 * Error cases compare the code of the thrown exception.
 */
package jp.co.zallelix.ptl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import jp.co.zallelix.ptl.PtlContent.ALIGN;
import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;

class DrawingTest {
    @TempDir
    Path dir;

    /**
     * Returns an open document that the caller must close.
     */
    private PtlPDFDocument open(int pages) throws Exception {
        PtlPDFDocument doc = new PtlPDFDocument();
        doc.load(new PtlParamInput(Fixtures.pdf(dir, "in.pdf", pages).toString()));
        return doc;
    }

    /**
     * Saves into memory and parses the bytes with PDFBox; the caller closes the returned document.
     */
    private static PDDocument saved(PtlPDFDocument doc) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        doc.save(new PtlParamOutput("out.pdf", b));
        return Loader.loadPDF(b.toByteArray());
    }

    private static String text(PDDocument d, int page) throws Exception {
        PDFTextStripper s = new PDFTextStripper();
        // Page indices here start at 0, while PDFTextStripper pages start at 1, hence the plus
        // one.
        s.setStartPage(page + 1);
        s.setEndPage(page + 1);
        return s.getText(d);
    }

    /** The text of a page without white space, turned text included. */
    private static String flat(PDDocument d, int page) throws Exception {
        // Removing white space lets text drawn at an angle still match when the stripper splits
        // its letters across lines or spaces.
        return text(d, page).replaceAll("\\s", "");
    }

    /** The colour at (x, y) in points from the bottom left of a Letter page, rendered at 72 dpi. */
    private static int rgb(PDDocument d, int page, int x, int y) throws Exception {
        // Image rows run downward, so y is flipped against the 792-point page height. The mask
        // drops the alpha byte, leaving 0xRRGGBB.
        return new PDFRenderer(d).renderImage(page).getRGB(x, 792 - y) & 0xffffff;
    }

    private static PtlParamWriteString style(String font) throws Exception {
        PtlParamWriteString p = new PtlParamWriteString();
        // Only the font name varies; the size is 12 and all three flags are false.
        p.setFont(new PtlParamFont(font, 12, false, false, false));
        return p;
    }

    /**
     * Writes a 40 by 40 image filled with the background colour, plus a black 20 by 20 square from
     * 10 to 30 in both directions. Its edge is therefore the background colour and its centre is
     * black.
     */
    private String png(String name, int type, Color back) throws Exception {
        BufferedImage img = new BufferedImage(40, 40, type);
        Graphics2D g = img.createGraphics();
        g.setColor(back);
        g.fillRect(0, 0, 40, 40);
        g.setColor(Color.BLACK);
        g.fillRect(10, 10, 20, 20);
        g.dispose();
        ImageIO.write(img, "png", dir.resolve(name).toFile());
        return dir.resolve(name).toString();
    }

    /**
     * Asserts that the call throws a PtlException carrying the given code.
     */
    private static void fails(ERROR_CODE code, Executable call) {
        assertEquals(code, Fixtures.code(assertThrows(PtlException.class, call)));
    }

    @Test
    void drawOnAPage() throws Exception {
        try (PtlPDFDocument doc = open(2)) {
            PtlPages pages = doc.getPages();
            PtlContent c = pages.get(0).getContent();
            PtlRect r = new PtlRect(50, 500, 300, 650);
            // The same rectangle gets one centred string and a second string turned by 30 degrees
            // from the top left.
            c.writeString(r, ALIGN.ALIGN_CENTER, "Centred", style("Helvetica"));
            c.writeString(r, ALIGN.ALIGN_TOP_LEFT, 30, "Turned", style("Times-Roman"));
            c.writeStringV(new PtlRect(320, 400, 350, 650), ALIGN.ALIGN_TOP, "Down", style("Courier"));
            // The box is 80 points wide, so the 12-point text is expected to wrap into two lines:
            // alpha beta, then gamma delta.
            PtlTextBox box = c.drawTextBox(new PtlRect(400, 400, 480, 650), ALIGN.ALIGN_TOP_LEFT, 0, 0);
            PtlParamWriteStringTextBox tp = new PtlParamWriteStringTextBox();
            tp.setFont(new PtlParamFont("Helvetica", 12, false, false, false));
            box.writeString("alpha beta gamma delta", tp);
            box.terminate();
            PtlParamDrawImage img = new PtlParamDrawImage();
            img.setImageStream(new PtlParamInput(png("a.png", BufferedImage.TYPE_INT_RGB, Color.RED)));
            // The pixel 2 points in from the rectangle's bottom-left corner must be red, so the
            // image is anchored at that corner.
            c.drawImage(new PtlRect(50, 300, 150, 400), ALIGN.ALIGN_BOTTOM_LEFT, img);
            // The sampled point must fall in the red edge of the fitted image, outside its black
            // centre.
            c.drawFitImage(new PtlRect(200, 300, 400, 400), ALIGN.ALIGN_CENTER, img);
            // Draws the second page as a form over the whole first page, which is why Page 2 shows
            // up in page 1's text.
            c.drawForm(new PtlRect(0, 0, 612, 792), ALIGN.ALIGN_CENTER, pages.get(1));
            PtlParamDrawLayer layer = new PtlParamDrawLayer();
            layer.setPage(pages.get(1));
            layer.setName("Hidden");
            layer.setShow(PtlParamDrawLayer.SHOW.SHOW_OFF);
            // The layer is named Hidden and switched off, so the saved file must hold a disabled
            // optional content group with that name.
            c.drawLayer(new PtlRect(0, 0, 100, 100), ALIGN.ALIGN_CENTER, layer);
            PtlParamDrawShape blue = new PtlParamDrawShape();
            blue.setFillColor(new PtlColorDeviceRGB(0, 0, 1));
            PtlParamDrawShape line = new PtlParamDrawShape();
            line.setLineWidth(PtlParamDrawShape.LINE_WIDTH.LINE_WIDTH_THICK);
            line.setLineStyle(PtlParamDrawShape.LINE_STYLE.LINE_STYLE_DASHED);
            c.drawLine(new PtlPoint(50, 250), new PtlPoint(550, 250), line);
            c.drawRect(new PtlRect(50, 150, 100, 200), blue);
            c.drawRoundRect(new PtlRect(150, 150, 250, 200), 10, 10, blue);
            c.drawCircle(new PtlRect(300, 150, 400, 200), blue);
            c.drawCircle(new PtlPoint(500, 175), 25, line);
            try (PDDocument d = saved(doc)) {
                String t = text(d, 0);
                assertTrue(t.contains("Centred") && t.contains("Turned") && t.contains("Page 2"), t);
                assertTrue(t.contains("alpha beta\ngamma delta"), t);
                assertEquals(0xff0000, rgb(d, 0, 52, 302));
                assertEquals(0xff0000, rgb(d, 0, 260, 310));
                // The centres of the filled rectangle, the rounded rectangle and the circle must
                // all be blue.
                for (int[] p : new int[][] {{75, 175}, {200, 175}, {350, 175}}) {
                    assertEquals(0x0000ff, rgb(d, 0, p[0], p[1]));
                }
                // The thick dashed line runs from x 50, and it must be black 2 points along, so
                // its pattern starts with a dash.
                assertEquals(0, rgb(d, 0, 52, 250));
                PDOptionalContentProperties oc = d.getDocumentCatalog().getOCProperties();
                assertFalse(oc.isGroupEnabled("Hidden"));
            }
            // Putting page 1's content on page 2 makes page 2 show the Centred string too.
            pages.get(1).setContent(c);
            try (PDDocument d = saved(doc)) {
                assertTrue(text(d, 1).contains("Centred"));
            }
        }
    }

    @Test
    void stringWidthIsTheFontsOwn() throws Exception {
        // PDFBox gives glyph widths in thousandths of the font size, so dividing by 1000 and
        // multiplying by 20 gives the width at size 20. Bold Helvetica must match the
        // Helvetica-Bold metrics, and monospaced Courier must differ.
        float want = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD).getStringWidth("Width") / 1000 * 20;
        assertEquals(want, new PtlParamFont("Helvetica", 20, true, false, false).getStringWidth("Width"), 0.01);
        assertNotEquals(want, new PtlParamFont("Courier", 20, false, false, false).getStringWidth("Width"), 0.01);
    }

    @Test
    void imageMasks() throws Exception {
        try (PtlPDFDocument doc = open(1)) {
            PtlContent c = doc.getPages().get(0).getContent();
            PtlParamDrawImage stencil = new PtlParamDrawImage();
            stencil.setImageStream(new PtlParamInput(png("s.png", BufferedImage.TYPE_BYTE_BINARY, Color.WHITE)));
            // With a stencil mask, the black pixels are painted in the given green and the white
            // background is left unpainted, so the page stays white at the image's edge.
            stencil.setMaskColor(new PtlColorDeviceRGB(0, 1, 0), PtlParamDrawImage.MASK_TYPE.MASK_STENCIL);
            c.drawImage(new PtlRect(100, 100, 140, 140), ALIGN.ALIGN_CENTER, stencil);
            PtlParamDrawImage key = new PtlParamDrawImage();
            key.setImageStream(new PtlParamInput(png("k.png", BufferedImage.TYPE_INT_RGB, Color.RED)));
            // With a colour key, the red pixels become transparent, leaving the page white at the
            // edge and the black centre.
            key.setMaskColor(new PtlColorDeviceRGB(1, 0, 0), PtlParamDrawImage.MASK_TYPE.MASK_COLORKEY);
            c.drawImage(new PtlRect(200, 100, 240, 140), ALIGN.ALIGN_CENTER, key);
            try (PDDocument d = saved(doc)) {
                assertEquals(0x00ff00, rgb(d, 0, 120, 120));
                // The image and the rectangle are both 40 units wide, so 2 points in from a corner
                // lies in the image's edge and 20 points in lies in its centre.
                assertEquals(0xffffff, rgb(d, 0, 102, 102));
                assertEquals(0, rgb(d, 0, 220, 120));
                assertEquals(0xffffff, rgb(d, 0, 202, 102));
            }
        }
    }

    @Test
    void watermarksGoOnTheirPagesAndComeOffByName() throws Exception {
        try (PtlPDFDocument doc = open(3)) {
            PtlParamWaterMarkText mark = new PtlParamWaterMarkText();
            mark.setName("Secret");
            mark.setString("SECRET");
            mark.setFont(new PtlParamFont("Helvetica", 48, false, false, false));
            mark.setWriteDiagonal(true);
            // The odd range puts the mark on the first and third pages, indices 0 and 2, but not
            // on index 1.
            mark.setPageRange(PtlParamWaterMark.PAGE_RANGE.PAGE_RANGE_ODD);
            doc.appendWaterMark(mark);
            PtlParamWaterMarkImage logo = new PtlParamWaterMarkImage();
            logo.setName("Logo");
            logo.setImageStream(new PtlParamInput(png("l.png", BufferedImage.TYPE_INT_RGB, Color.RED)));
            // The logo goes on every page, bottom left with a 10-point margin, so pixel (12, 12)
            // of page index 1 must be red.
            logo.setAlign(PtlParamWaterMark.ALIGN.ALIGN_BOTTOM_LEFT);
            logo.setMargin(10, 10, 10, 10);
            logo.setPrintWaterMark(false);
            doc.appendWaterMark(logo);
            try (PDDocument d = saved(doc)) {
                assertTrue(flat(d, 0).contains("SECRET") && flat(d, 2).contains("SECRET"));
                assertFalse(flat(d, 1).contains("SECRET"));
                assertEquals(0xff0000, rgb(d, 1, 12, 12));
            }
            PtlContent c = doc.getPages().get(1).getContent();
            // Reading the page content and setting it back before the removal checks that a
            // watermark can still be removed by name after the page content was rewritten.
            c.getEditElements();
            doc.getPages().get(1).setContent(c);
            doc.removeWaterMark("Logo");
            try (PDDocument d = saved(doc)) {
                assertEquals(0xffffff, rgb(d, 1, 12, 12));
                assertTrue(flat(d, 0).contains("SECRET"));
                // Only the Secret watermark's optional content group remains after Logo is
                // removed.
                assertEquals(Arrays.asList("Secret"), Arrays.asList(d.getDocumentCatalog().getOCProperties().getGroupNames()));
            }
        }
    }

    @Test
    void watermarkGoesOnAPageWithoutContent() throws Exception {
        try (PtlPDFDocument doc = new PtlPDFDocument()) {
            // A new page with no content stream must still receive the watermark.
            doc.getPages().append(new PtlPage(), PtlPages.OPTION_NONE);
            PtlParamWaterMarkText mark = new PtlParamWaterMarkText();
            mark.setName("Blank");
            mark.setString("BLANK");
            mark.setFont(new PtlParamFont("Helvetica", 48, false, false, false));
            doc.appendWaterMark(mark);
            try (PDDocument d = saved(doc)) {
                assertTrue(flat(d, 0).contains("BLANK"));
            }
        }
    }

    @Test
    void restrictionAddsAScriptAndAHiddenMark() throws Exception {
        try (PtlPDFDocument doc = open(2)) {
            PtlParamRestriction r = new PtlParamRestriction();
            r.setValidTermStart(new PtlDate(2020, 1, 1, 0, 0, 0));
            r.setValidTermEnd(new PtlDate(2020, 12, 31, 0, 0, 0));
            r.appendValidURL("https://example.com/");
            PtlParamWaterMarkText mark = new PtlParamWaterMarkText();
            mark.setName("Expired");
            mark.setString("EXPIRED");
            mark.setFont(new PtlParamFont("Helvetica", 48, false, false, false));
            r.setWatermark(mark);
            r.setEnableParamWatermark(true);
            // PAGE_RANGE_FIRST limits the hidden mark to the first page.
            r.setPageRange(PtlParamRestriction.PAGE_RANGE.PAGE_RANGE_FIRST);
            doc.setRestriction(r);
            try (PDDocument d = saved(doc)) {
                String js = d.getDocumentCatalog().getNames().getJavaScript().getNames().values().iterator().next().getAction();
                // The script must hold the end date with JavaScript's zero-based month, 11 for the
                // twelfth month, together with the allowed URL and the watermark name in quotes.
                assertTrue(js.contains("new Date(2020, 11, 31") && js.contains("https://example.com/") && js.contains("\"Expired\""), js);
                // The watermark group is off by default, yet its text is still found by the text
                // stripper, on page 0 only.
                assertFalse(d.getDocumentCatalog().getOCProperties().isGroupEnabled("Expired"));
                assertTrue(text(d, 0).contains("EXPIRED"));
                assertFalse(text(d, 1).contains("EXPIRED"));
            }
        }
    }

    @Test
    void errors() throws Exception {
        try (PtlPDFDocument doc = open(2)) {
            PtlContent c = doc.getPages().get(0).getContent();
            PtlRect r = new PtlRect(0, 0, 100, 100);
            // Empty text gives PARAMETER_HAS_NO_TEXT, and an unknown font name gives
            // PARAMETER_HAS_NO_FONT.
            fails(ERROR_CODE.PARAMETER_HAS_NO_TEXT, () -> c.writeString(r, ALIGN.ALIGN_CENTER, "", style("Helvetica")));
            fails(ERROR_CODE.PARAMETER_HAS_NO_FONT, () -> c.writeString(r, ALIGN.ALIGN_CENTER, "x", style("NoSuchFontAnywhere")));
            // A text box not obtained from drawTextBox has nothing to terminate, which gives
            // NULL_VALUE.
            fails(ERROR_CODE.NULL_VALUE, () -> new PtlTextBox().terminate());
            // Helvetica cannot encode these characters, so drawing them gives
            // FONT_PROCESSING_ERROR.
            fails(ERROR_CODE.FONT_PROCESSING_ERROR, () -> c.writeString(r, ALIGN.ALIGN_CENTER, "日本", style("Helvetica")));
            PtlParamDrawImage img = new PtlParamDrawImage();
            img.setImageStream(new PtlParamInput(dir.resolve("missing.png").toString()));
            fails(ERROR_CODE.CANNOT_READ_IMAGE_FILE, () -> c.drawImage(r, ALIGN.ALIGN_CENTER, img));
            PtlParamWaterMarkText mark = new PtlParamWaterMarkText();
            mark.setFont(new PtlParamFont("Helvetica", 12, false, false, false));
            // A text watermark without a string fails the same way as empty writeString text.
            fails(ERROR_CODE.PARAMETER_HAS_NO_TEXT, () -> doc.appendWaterMark(mark));
            mark.setString("x");
            mark.setPageRange(PtlParamWaterMark.PAGE_RANGE.PAGE_RANGE_CUSTOM);
            // The custom page range contains a non-numeric part, so it is rejected with
            // INVALID_PARAMETER_VALUE.
            mark.setCustomPageRange("1,2-x");
            fails(ERROR_CODE.INVALID_PARAMETER_VALUE, () -> doc.appendWaterMark(mark));
            PtlParamRestriction restriction = new PtlParamRestriction();
            // A start date on a day the month does not have is rejected when the restriction is
            // set.
            restriction.setValidTermStart(new PtlDate(2021, 2, 30, 0, 0, 0));
            fails(ERROR_CODE.INVALID_PARAMETER_VALUE, () -> doc.setRestriction(restriction));
        }
    }
}
