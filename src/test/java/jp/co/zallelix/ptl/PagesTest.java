/*
 * Tests PtlPages and PtlPage against real PDF files. Each test builds its input in a JUnit
 * temporary directory with PDFBox or javax.imageio and then runs the library calls. Most tests
 * then write the result through save and reopen it with PDFBox to check page text, boxes,
 * rotation, outlines, annotations, attachments and where images are drawn. The source helper
 * supplies a five-page document with an outline, a note and an attachment, for checking the copy
 * options. imageMatrix reads back the placement of a drawn image. The last test checks that bad
 * page numbers, a closed page, a bad rotation and unreadable images each raise the expected
 * ERROR_CODE and leave the page count unchanged.
 */
package jp.co.zallelix.ptl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlParamImagePage.ALIGN;
import jp.co.zallelix.ptl.PtlParamImagePage.PAPER_TYPE;

class PagesTest {
    /**
     * JUnit supplies a fresh directory for each test, so the fixed file names used by the helpers
     * cannot clash between tests.
     */
    @TempDir
    Path dir;

    /** Five pages, a note on page 4, outline items "One" and "Four" to pages 1 and 4, an attached file. */
    private Path source() throws IOException {
        Path file = dir.resolve("b.pdf");
        try (PDDocument d = Loader.loadPDF(Fixtures.pdf(dir, "b0.pdf", 5).toFile())) {
            PDDocumentOutline outline = new PDDocumentOutline();
            // Zero-based indexes, so 0 and 3 are the first and fourth pages.
            for (int i : new int[] {0, 3}) {
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle(i == 0 ? "One" : "Four");
                item.setDestination(d.getPage(i));
                outline.addLast(item);
            }
            d.getDocumentCatalog().setDocumentOutline(outline);
            PDAnnotationText note = new PDAnnotationText();
            note.setRectangle(new PDRectangle(10, 10, 20, 20));
            // The note goes on the fourth page, which is the one later copied with
            // OPTION_EXECPT_ANNOTS, so its absence in the output shows that the option dropped it.
            d.getPage(3).getAnnotations().add(note);
            Fixtures.attach(d, "a.txt", "hi".getBytes());
            d.save(file.toFile());
        }
        return file;
    }

    private Path save(PtlPDFDocument doc) throws PtlException {
        // Every call writes to the same out.pdf, so each save replaces the previous output.
        Path out = dir.resolve("out.pdf");
        doc.save(new PtlParamOutput(out.toString()));
        return out;
    }

    private static String text(PDDocument d) throws IOException {
        // Collapsing whitespace runs to single spaces lets the page texts be compared as one line,
        // such as "Page 4 Page 1".
        return new PDFTextStripper().getText(d).replaceAll("\\s+", " ").trim();
    }

    @Test
    void assemblePagesFromTwoDocuments() throws Exception {
        // doc starts with three pages and b has five; the trailing comments below track page
        // labels by their printed number.
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "a.pdf", 3)); PtlPDFDocument b = Fixtures.open(source())) {
            PtlPages pages = doc.getPages();
            // Copies b from index 3 to its end, so b's pages 4 and 5 follow a's pages 1 to 3.
            // "One" points to b's page 1, which is not copied, and the assertions below show only
            // "Four" surviving.
            pages.append(b, 3, PtlPages.PAGE_ALL, PtlPages.OPTION_EXECPT_ANNOTS | PtlPages.OPTION_COPY_OUTLINES
                | PtlPages.OPTION_COPY_ATTACHEDFILES);                  // 1 2 3 4 5
            pages.insert(0, pages.get(4), PtlPages.OPTION_NONE);        // 5 1 2 3 4 5
            // Moves two pages from index 1 to index 3. The result 5 3 4 1 2 5 matches counting the
            // target after the two pages are taken out, since 5 3 4 5 with 1 2 put at index 3
            // gives it.
            pages.move(1, 2, 3);                                        // 5 3 4 1 2 5
            pages.remove(5);                                            // 5 3 4 1 2
            // Removes two pages starting at index 0.
            pages.remove(0, 2);                                         // 4 1 2
            // Appends one page from b starting at index 1, which is b's page 2, giving 4 1 2 2.
            pages.insert(PtlPages.INSERT_LAST, b, 1, 1, PtlPages.OPTION_NONE);
            assertEquals(4, pages.getCount());
            try (PDDocument d = Loader.loadPDF(save(doc).toFile())) {
                assertEquals("Page 4 Page 1 Page 2 Page 2", text(d));
                // The first page is b's page 4, which carried the note before the copy.
                assertTrue(d.getPage(0).getAnnotations().isEmpty());
                PDOutlineItem item = d.getDocumentCatalog().getDocumentOutline().getFirstChild();
                assertEquals("Four", item.getTitle());
                assertNull(item.getNextSibling());
                // The outline item must now resolve to index 0, where b's page 4 ended up after
                // the moves and removals.
                assertEquals(0, d.getPages().indexOf(item.findDestinationPage(d)));
                assertEquals(Set.of("a.txt"), d.getDocumentCatalog().getNames().getEmbeddedFiles().getNames().keySet());
            }
            pages.removeAll();
            assertTrue(pages.isEmpty());
        }
    }

    @Test
    void pagesMovedOrAddedUnderARotatedNodeOfThePageTree() throws Exception {
        Path file = dir.resolve("n.pdf");
        try (PDDocument d = Loader.loadPDF(Fixtures.pdf(dir, "n0.pdf", 2).toFile())) {
            // Rebuilds the page tree by hand so that the second page sits under its own
            // intermediate Pages node. /Rotate 90 is set only on that node, so the page gets it by
            // inheritance. The root's /Count stays 2 because the page total is unchanged.
            COSDictionary root = d.getPages().getCOSObject();
            COSDictionary page = d.getPage(1).getCOSObject();
            COSDictionary node = new COSDictionary();
            node.setItem(COSName.TYPE, COSName.PAGES);
            node.setItem(COSName.PARENT, root);
            node.setItem(COSName.KIDS, new COSArray(List.of(page)));
            node.setInt(COSName.COUNT, 1);
            node.setInt(COSName.ROTATE, 90);
            page.setItem(COSName.PARENT, node);
            root.getCOSArray(COSName.KIDS).set(1, node);
            d.save(file.toFile());
        }
        try (PtlPDFDocument doc = Fixtures.open(file); PtlParamImagePage ip = new PtlParamImagePage();
            PtlParamDrawImage image = new PtlParamDrawImage()) {
            image.setImageStream(new PtlParamInput(image("i.png", "png", 10, 10).toString()));
            ip.setImage(image);
            doc.getPages().insert(1, ip);
            // Moves the one page at index 2, the inherited-rotation page, to index 0, which takes
            // it out from under the rotated node. The inserted image page then sits at index 2.
            doc.getPages().move(2, 1, 0);
            try (PDDocument d = Loader.loadPDF(save(doc).toFile())) {
                // The moved page must keep the 90 it inherited, and the new image page must not
                // take on the node's rotation.
                assertEquals(90, d.getPage(0).getRotation());
                assertEquals(0, d.getPage(2).getRotation());
            }
        }
    }

    @Test
    void pageBoxesRotationAndZoom() throws Exception {
        Path file = dir.resolve("a.pdf");
        try (PDDocument d = Loader.loadPDF(Fixtures.pdf(dir, "a0.pdf", 1).toFile())) {
            // An empty stream under /Thumb is enough for hasThumbnail to report true.
            d.getPage(0).getCOSObject().setItem(COSName.THUMB, d.getDocument().createCOSStream());
            d.save(file.toFile());
        }
        try (PtlPDFDocument doc = Fixtures.open(file); PtlPage page = doc.getPages().get(0)) {
            // Without a crop box, the view box reports the full 612 by 792 media box.
            assertRect(0, 0, 612, 792, page.getViewBox());
            assertFalse(page.hasCropBox());
            page.setCropBox(new PtlRect(10, 20, 300, 400));
            // The later setViewBox value wins over the crop box set just before it.
            page.setViewBox(new PtlRect(10, 20, 300, 420));
            assertTrue(page.hasCropBox());
            assertRect(10, 20, 300, 420, page.getViewBox());
            assertRect(0, 0, 612, 792, page.getMediaBox());
            assertFalse(page.hasBleedBox());
            page.setBleedBox(new PtlRect(5, 5, 305, 425));
            assertRect(5, 5, 305, 425, page.getBleedBox());
            page.removeBleedBox();
            assertFalse(page.hasBleedBox());
            page.setTrimBox(new PtlRect(20, 30, 200, 300));
            page.setArtBox(page.getTrimBox());
            page.removeArtBox();
            assertTrue(page.hasTrimBox() && !page.hasArtBox());
            PtlOption option = new PtlOption();
            // The unit is set through a separate PtlOption object, yet it changes what page
            // reports. Restoring points in finally keeps the later assertions, which expect
            // points, correct even if the millimetre check fails.
            option.setUnit(PtlOption.UNIT.UNIT_MM);
            try {
                // 792 pt is 11 inches, which is 279.4 mm.
                assertEquals(279.4f, page.getMediaBox().getTop(), 0.01);
            } finally {
                option.setUnit(PtlOption.UNIT.UNIT_PT);
            }
            page.setRotate(90);
            // The rotations add up: 90 and -180 give -90, which is reported as 270.
            page.setRotate(-180);
            assertEquals(270, page.getRotateNative());
            // The view box is 290 wide (10 to 300) and 400 high (20 to 420); at 270 degrees the
            // two swap, giving 400 by 290.
            assertEquals(400, page.getSize().getWidth());
            assertEquals(290, page.getSize().getHeight());
            page.setRotateNative(180);
            assertEquals(180, page.getRotateNative());
            // zoom(2) scales every box coordinate: the view box 10,20,300,420 becomes
            // 20,40,600,840 and the media box width 612 becomes 1224.
            page.zoom(2);
            assertRect(20, 40, 600, 840, page.getViewBox());
            assertRect(40, 60, 400, 600, page.getTrimBox());
            assertTrue(page.hasThumbnail());
            page.removeThumbnail();
            assertFalse(page.hasThumbnail());
            try (PDDocument d = Loader.loadPDF(save(doc).toFile())) {
                PDPage p = d.getPage(0);
                assertEquals(1224, p.getMediaBox().getWidth());
                assertEquals(180, p.getRotation());
                assertNull(p.getCOSObject().getItem(COSName.THUMB));
                // The page text survives the zoom, so content is kept, not dropped.
                assertEquals("Page 1", text(d));
            }
        }
    }

    private static void assertRect(float l, float b, float r, float t, PtlRect rect) throws PtlException {
        // Compares left, bottom, right, top within 0.01 to allow for float rounding.
        assertArrayEquals(new float[] {l, b, r, t}, new float[] {rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop()}, 0.01f);
    }

    private File image(String name, String format, int w, int h) throws IOException {
        File f = dir.resolve(name).toFile();
        // A new TYPE_INT_RGB image is all black; only its size and format matter here.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, f);
        return f;
    }

    /** The matrix a b c d e f that places the page's (first) image. */
    private static float[] imageMatrix(PDPage page) throws IOException {
        List<Object> t = new PDFStreamParser(page).parse();
        // The search starts at 6 because a cm operator needs its six number operands before it. It
        // takes the first cm in the stream, so the page's drawing must place the image with its
        // first cm. If no cm exists, the loop runs past the list and get throws.
        int i = 6;
        while (!(t.get(i) instanceof Operator && ((Operator) t.get(i)).getName().equals("cm"))) {
            i++;
        }
        float[] m = new float[6];
        for (int k = 0; k < 6; k++) {
            // For a cm at position i, its operands are at positions i-6 to i-1, in the order a b c
            // d e f.
            m[k] = ((COSNumber) t.get(i - 6 + k)).floatValue();
        }
        return m;
    }

    @Test
    void pagesMadeFromPngJpegAndTiff() throws Exception {
        File tiff = dir.resolve("t.tif").toFile();
        // Writes a two-frame TIFF through a write sequence: a 20 by 20 frame and then a 300 by 150
        // frame.
        ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream s = ImageIO.createImageOutputStream(tiff)) {
            w.setOutput(s);
            w.prepareWriteSequence(null);
            w.writeToSequence(new IIOImage(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), null, null), null);
            w.writeToSequence(new IIOImage(new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB), null, null), null);
            w.endWriteSequence();
        }
        try (PtlPDFDocument doc = new PtlPDFDocument(); PtlParamImagePage ip = new PtlParamImagePage();
            PtlParamDrawImage image = new PtlParamDrawImage()) {
            PtlPages pages = doc.getPages();
            // At the placement seen below, 400 by 300 pixels become 400 by 300 points.
            image.setImageStream(new PtlParamInput(image("a.png", "png", 400, 300).toString()));
            ip.setImage(image);
            ip.setPaperType(PAPER_TYPE.PAPER_A4_R);
            // The expected matrix for this page puts the image at x 20 and 36 below the top. So
            // the fourth margin value acts as the left and the first as the top.
            ip.setMargin(36, 10, 10, 20);
            ip.setAlign(ALIGN.ALIGN_TOP_LEFT);
            pages.append(ip);
            image.setImageStream(new PtlParamInput(image("a.jpg", "jpeg", 800, 400).toString()));
            // At 144 dpi the 800 by 400 pixels become 400 by 200 points. Turning by 90 makes that
            // 200 wide and 400 high.
            image.setDPI(144);
            image.setRotate(90);
            image.setOpacity(0.5f);
            ip.setImage(image);
            ip.setPaperType(PAPER_TYPE.PAPER_CUSTOM_SIZE);
            ip.setCustomPageSize(new PtlSize(500, 600));
            // The 300 by 450 area of this rect, with bottom-right alignment, gives x 200 to 400
            // and y 100 to 500. That matches the matrix 0 400 -200 0 400 100 checked below.
            ip.setRect(new PtlRect(100, 100, 400, 550));
            ip.setAlign(ALIGN.ALIGN_BOTTOM_RIGHT);
            pages.insert(0, ip);
            image.setImageStream(new PtlParamInput(tiff.toString()));
            // Index 1 is the second frame, 300 by 150. At 36 dpi it becomes 600 by 300 points,
            // which the width check below confirms; the first frame would give 40 by 40.
            image.setImagePageNumber(1);
            image.setRotate(0);
            image.setDPI(36);
            ip.setImage(image);
            ip.setPaperType(PAPER_TYPE.PAPER_IMAGE_SIZE);
            ip.setMargin(0, 0, 0, 0);
            // A page built on its own from the parameters already has its size before it is
            // appended.
            try (PtlPage page = new PtlPage(ip)) {
                assertEquals(600, page.getSize().getWidth());
                pages.append(page, PtlPages.OPTION_NONE);
            }
            try (PDDocument d = Loader.loadPDF(save(doc).toFile())) {
                assertEquals(500, d.getPage(0).getMediaBox().getWidth());
                // The second page was inserted at index 0, so the JPEG page comes first and the
                // PNG page second.
                assertArrayEquals(new float[] {0, 400, -200, 0, 400, 100}, imageMatrix(d.getPage(0)), 0.01f);
                COSName gs = d.getPage(0).getResources().getExtGStateNames().iterator().next();
                // The 0.5 opacity is written as a fill alpha in the page's first ExtGState.
                assertEquals(0.5f, d.getPage(0).getResources().getExtGState(gs).getNonStrokingAlphaConstant().floatValue());
                assertEquals(PDRectangle.A4.getHeight(), d.getPage(1).getMediaBox().getWidth());
                // The top of landscape A4 is A4's portrait width. 336 is the 36 top margin plus
                // the 300-point image height.
                assertArrayEquals(new float[] {400, 0, 0, 300, 20, PDRectangle.A4.getWidth() - 336}, imageMatrix(d.getPage(1)), 0.01f);
                assertArrayEquals(new float[] {600, 0, 0, 300, 0, 0}, imageMatrix(d.getPage(2)), 0.01f);
            }
        }
    }

    @Test
    void pageNumbersImagesAndRotationsThatDoNotFit() throws Exception {
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "a.pdf", 2)); PtlParamImagePage ip = new PtlParamImagePage();
            PtlParamDrawImage image = new PtlParamDrawImage()) {
            PtlPages pages = doc.getPages();
            PtlPage first = pages.get(0);
            // The document has two pages, so each call names a page or range outside indexes 0 to
            // 1, or a count of zero.
            for (Executable bad : List.<Executable>of(
                () -> pages.get(2), () -> pages.insert(3, first, 0), () -> pages.remove(1, 2), () -> pages.move(0, 1, 2),
                () -> pages.append(doc, 1, 0, 0), () -> pages.append(doc, 2, PtlPages.PAGE_ALL, 0))) {
                assertEquals(ERROR_CODE.INVALID_PAGE_NUMBER, Fixtures.code(assertThrows(PtlException.class, bad)));
            }
            first.close();
            // A closed PtlPage cannot be appended and raises a different code from a bad index.
            assertEquals(ERROR_CODE.CANNOT_INSERT_PAGE, Fixtures.code(assertThrows(PtlException.class, () -> pages.append(first, 0))));
            assertEquals(ERROR_CODE.INVALID_PARAMETER_VALUE,
                Fixtures.code(assertThrows(PtlException.class, () -> pages.get(0).setRotateNative(45))));
            // A file named .png that holds text raises UNSUPPORTED_IMAGE, while a missing file
            // raises CANNOT_READ_IMAGE_FILE. The content decides, not the name.
            Path text = Files.writeString(dir.resolve("x.png"), "not an image");
            Map<String, ERROR_CODE> cases = Map.of(dir.resolve("none.png").toString(), ERROR_CODE.CANNOT_READ_IMAGE_FILE,
                text.toString(), ERROR_CODE.UNSUPPORTED_IMAGE);
            for (Map.Entry<String, ERROR_CODE> c : cases.entrySet()) {
                image.setImageStream(new PtlParamInput(c.getKey()));
                ip.setImage(image);
                assertEquals(c.getValue(), Fixtures.code(assertThrows(PtlException.class, () -> pages.append(ip))));
            }
            // None of the failed calls changed the page list.
            assertEquals(2, pages.getCount());
        }
    }
}
