/*
 * Tests text extraction, keyword search, highlighting and masking of found text, and element-level
 * content editing, all on one generated page. open() writes that page with PDFBox in a known
 * drawing order, loads it through PtlPDFDocument and keeps page 0 in `page`; close() releases the
 * document after each test. text() re-reads the page text with default settings. saved() writes
 * the document and reopens it with PDFBox, so assertions can check the written file. The expected
 * strings and element indices below follow from the drawing order in open().
 */
package jp.co.zallelix.ptl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDFormContentStream;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.documentinterchange.markedcontent.PDPropertyList;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;

class TextContentTest {
    /**
     * JUnit gives each test a fresh directory, so in.pdf, out.pdf, img.png and td.pdf never carry
     * over between tests.
     */
    @TempDir
    Path dir;
    PtlPDFDocument doc;
    PtlPage page;

    /** A page with two lines drawn bottom one first, a word printed twice on itself, an ActualText span, an image, a clipped rect and a form. */
    @BeforeEach
    void open() throws IOException, PtlException {
        Path file = dir.resolve("in.pdf");
        try (PDDocument d = new PDDocument()) {
            PDPage p = new PDPage();
            d.addPage(p);
            // The form has a 20 x 20 box and fills a 10 x 10 square at its origin. It is drawn
            // with its own identity matrix, so the square lands at page 0..10, inside the 0..20
            // mask rect used in copiedElementsTakeResourcesAndKeepSharedForms.
            PDFormXObject form = new PDFormXObject(d);
            form.setBBox(new PDRectangle(20, 20));
            try (PDFormContentStream fs = new PDFormContentStream(form)) {
                fs.addRect(0, 0, 10, 10);
                fs.fill();
            }
            try (PDPageContentStream s = new PDPageContentStream(d, p)) {
                // "Second line" is drawn before "Hello secret world" although it sits lower (650
                // against 700). Stream-order extraction therefore lists it first, and TEXT_SORT
                // lists it second.
                text(s, 72, 650, "Second line");
                text(s, 72, 700, "Hello secret world");
                // The second "Bold" is offset by only 0.2 pt, so the two draws almost fully cover
                // each other. This is the case that setSameTextOmitRatio collapses.
                text(s, 72, 600, "Bold");
                text(s, 72.2f, 600, "Bold");
                // The Span's ActualText "fi" replaces the glyph X in extracted text unless
                // setIgnoreActualText(true) is set.
                COSDictionary span = new COSDictionary();
                span.setString(COSName.ACTUAL_TEXT, "fi");
                s.beginMarkedContent(COSName.getPDFName("Span"), PDPropertyList.create(span));
                text(s, 72, 550, "X");
                s.endMarkedContent();
                // 40 x 20 pixels drawn into 80 x 40 pt gives 40 / (80 / 72) = 36 ppi, the value
                // contentElements expects.
                s.drawImage(LosslessFactory.createFromImage(d, new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB)), 72, 400, 80, 40);
                // The clip is 300..350 by 400..450 while the fill is 300..400 by 400..500. The
                // element's plain box and its clipped box therefore differ: the clipped right edge
                // is 350.
                s.saveGraphicsState();
                s.addRect(300, 400, 50, 50);
                s.clip();
                s.addRect(300, 400, 100, 100);
                s.fill();
                s.restoreGraphicsState();
                s.drawForm(form);
            }
            d.save(file.toFile());
        }
        doc = new PtlPDFDocument();
        doc.load(new PtlParamInput(file.toString()));
        // Every test reads and edits this first page through the `page` field.
        page = doc.getPages().get(0);
    }

    @AfterEach
    void close() {
        doc.close();
    }

    /**
     * Each call opens its own text object, so newLineAtOffset starts from the origin and (x, y) is
     * an absolute baseline position in Helvetica 20.
     */
    private static void text(PDPageContentStream s, float x, float y, String t) throws IOException {
        s.beginText();
        s.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 20);
        s.newLineAtOffset(x, y);
        s.showText(t);
        s.endText();
    }

    /**
     * Uses default settings, so the result is in stream order and keeps both Bold draws and the
     * ActualText.
     */
    private String text() throws PtlException {
        return page.getContent().extractText(new PtlParamExtractText());
    }

    /**
     * Saves the whole document to out.pdf and reopens it with PDFBox; the caller must close the
     * returned document.
     */
    private PDDocument saved() throws IOException, PtlException {
        Path out = dir.resolve("out.pdf");
        doc.save(new PtlParamOutput(out.toString()));
        return Loader.loadPDF(out.toFile());
    }

    @Test
    void extractText() throws Exception {
        PtlContent c = page.getContent();
        PtlParamExtractText p = new PtlParamExtractText();
        // Text objects are joined with newlines in stream order. The two Bold draws share a
        // baseline, so they come out together as "BoldBold".
        assertEquals("Second line\nHello secret world\nBoldBold\nfi", c.extractText(p));
        p.setTextType(PtlParamExtractText.TEXT_TYPE.TEXT_SORT);
        p.setSameTextOmitRatio(0.5f);
        // Sorting puts y 700 above y 650. The 0.5 omit ratio drops the second Bold, which overlaps
        // the first almost entirely.
        assertEquals("Hello secret world\nSecond line\nBold\nfi", c.extractText(p));
        p.setIgnoreActualText(true);
        p.setUnicodeToRemove(PtlParamExtractText.AHEXTRACTTEXT_UNI_SPACE);
        p.setUnicodeToSpace('e');
        // Spaces are removed and each e becomes a space, and the spaces made from e stay. Trace:
        // "Hello secret world" becomes H,_,l,l,o,s,_,c,r,_,t,w,o,r,l,d, giving "H llos cr tworld".
        assertEquals("H llos cr tworld\nS condlin \nBold\nX", c.extractText(p));
        // At Helvetica 20, "Hello" spans about 72 to 117.6 and the space after it about 117.6 to
        // 123.1. The x range 118..122 therefore holds only that space, which the removal setting
        // drops. The second rect covers most of "world", which starts near 183.1.
        p.appendRect(new PtlRect(118, 690, 122, 720));
        p.appendRect(new PtlRect(185, 690, 240, 720));
        assertEquals("world", c.extractText(p));
        PtlParamExtractText r = new PtlParamExtractText();
        // A fresh parameter set, so spaces are kept. The x range 60..119 covers all of "Hello" but
        // only about 1.4 of the space's 5.6 pt, roughly a quarter of it.
        r.appendRect(new PtlRect(60, 690, 119, 720));
        assertEquals("Hello", c.extractText(r));
        // Lowering the overlap ratio to 1% lets that partly covered space count, adding the
        // trailing blank.
        r.setTextOverlapRatio(0.01f);
        assertEquals("Hello ", c.extractText(r));
    }

    @Test
    void searchText() throws Exception {
        PtlParamSearchText p = new PtlParamSearchText();
        p.appendText("SECRET");
        p.appendText("line");
        p.appendText("absent");
        // Three keywords but only two results: a keyword with no hit gets no result entry.
        PtlSearchTextResults all = doc.searchText(p);
        assertEquals(2, all.getCount());
        PtlSearchTextResult secret = all.get(0);
        assertEquals(0, secret.getPageNumber());
        // The result keeps the keyword as it was searched, while the detail below carries the text
        // as found on the page, since case is ignored by default.
        assertEquals("SECRET", secret.getKeyword());
        PtlSearchTextResultDetail hit = secret.getResultDetails().get(0);
        assertEquals("secret", hit.getKeyword());
        assertFalse(hit.isVerticalWriting());
        PtlQuadPoint q = hit.getQuadPoint();
        // "secret" lies at about x 123.1..177.6. The bottom edge falls below the 700 baseline
        // because the quad includes the font's descent.
        assertTrue(q.getTopLeft().getX() > 120 && q.getTopRight().getX() < 190 && q.getBottomLeft().getY() < 700);
        p.setCompareCase(true);
        // With case compared, "SECRET" no longer matches, so only "line" is found.
        assertEquals(1, page.searchText(p).getCount());
        PtlParamSearchText none = new PtlParamSearchText();
        none.appendText("absent");
        assertTrue(page.searchText(none).isEmpty());
    }

    @Test
    void highlightOrMaskWhatIsFound() throws Exception {
        PtlParamSearchText count = new PtlParamSearchText();
        count.appendText("Bold");
        // A plain search parameter still counts hits here: "Bold" is drawn twice, giving 2.
        assertEquals(2, doc.searchTextAndDoProcess(count));
        PtlParamSearchTextAndHighlight h = new PtlParamSearchTextAndHighlight();
        h.appendText("Hello");
        h.setColor(new PtlColorDeviceRGB(0, 1, 0));
        h.setOpacity(0.5f);
        assertEquals(1, page.searchTextAndDoProcess(h));
        PtlParamSearchTextAndSetMask m = new PtlParamSearchTextAndSetMask();
        m.appendText("secret");
        m.setRemoveElement(PtlParamSearchTextAndSetMask.REMOVE_TEXT);
        // Removing the text of "secret" leaves both spaces around it, hence the double space in
        // the next assertion.
        assertEquals(1, doc.searchTextAndDoProcess(m));
        assertEquals("Second line\nHello  world\nBoldBold\nfi", text());
        try (PDDocument d = saved()) {
            // The highlight is saved as the page's first annotation.
            assertEquals("Highlight", d.getPage(0).getAnnotations().get(0).getSubtype());
        }
    }

    @Test
    void masks() throws Exception {
        PtlParamSetMask m = new PtlParamSetMask();
        // This rect covers the "Second line" baseline at 650. The next one (x 70..80, y 390..450)
        // cuts into the image drawn at 72..152 by 400..440.
        m.appendRect(new PtlRect(60, 640, 200, 670));
        m.appendRect(new PtlRect(70, 390, 80, 450));
        m.setMaskColor(new PtlColorDeviceGray(0.5f));
        m.setRemoveElement(PtlParamSetMask.REMOVE_TEXT | PtlParamSetMask.REMOVE_IMAGE);
        page.setMask(m);
        assertEquals("Hello secret world\nBoldBold\nfi", text());
        assertEquals(0, page.getContent().getEditElements(PtlContent.GET_IMAGE).getCount());
        // The page had one top-level path, the clipped fill, so 2 means the mask painting adds a
        // path while nothing is removed, as REMOVE_PATH is not set.
        assertEquals(2, page.getContent().getEditElements(PtlContent.GET_PATH).getCount());
    }

    @Test
    void contentElements() throws Exception {
        PtlContent c = page.getContent();
        PtlEditElements els = c.getEditElements();
        // Drawing order gives the indices: the four text objects 0 to 3, the Span container 4, the
        // image 5, the clipped fill 6 and the form 7. The clip path is not an element of its own.
        assertEquals(8, els.getCount());
        PtlEditText t = (PtlEditText) els.get(1);
        PtlEditTextItem item = t.getTextItems().get(0);
        assertEquals("Hello secret world", item.getText());
        assertEquals("Helvetica", item.getFontInfo().getFontName());
        // 18 counts the two spaces as characters.
        assertEquals(18, item.getNumChars());
        assertEquals("H", item.getText(0));
        assertEquals(PtlEditTextItem.PAINT_FILL, item.getPaintFlags());
        PtlEditImage img = (PtlEditImage) els.get(5);
        assertEquals(36, img.getPPI());
        Path png = dir.resolve("img.png");
        img.writeFile(new PtlParamOutput(png.toString()), PtlEditImage.OUTPUT_FORMAT.FORMAT_PNG);
        // The written PNG keeps the image's 40 pixel width, not its 80 pt drawn width.
        assertEquals(40, ImageIO.read(png.toFile()).getWidth());
        PtlEditPath path = (PtlEditPath) els.get(6);
        assertTrue(path.hasClip());
        assertEquals(350f, path.getClippedBBox().getRight());
        assertEquals(PtlEditPath.PAINT_FILL, path.getPaintFlags());
        assertEquals(400f, ((PtlEditPathRect) path.getPathItems().get(0)).getRect().getBottom());
        PtlTransMatrix m = path.getMatrix();
        // Moving dy up by 100 and clearing the clip lifts the fill's bottom from 400 to 500, the
        // value checked in the next assertion.
        path.setMatrix(new PtlTransMatrix(m.getM11(), m.getM12(), m.getM21(), m.getM22(), m.getDx(), m.getDy() + 100));
        path.setClip(new PtlEditClip());
        assertEquals(500f, path.getBBox().getBottom());
        PtlEditMCContainer span = (PtlEditMCContainer) els.get(4);
        assertEquals(PtlEditElement.ELEMENT_TYPE.TYPE_TEXT, span.getContent().getEditElements().get(0).getType());
        assertEquals(PtlEditElement.ELEMENT_TYPE.TYPE_PATH, ((PtlEditFormXObject) els.get(7)).getContent().getEditElements().get(0).getType());
        assertEquals(PtlEditElement.ELEMENT_TYPE.TYPE_FORMXOBJECT, new PtlEditFormXObject().getType());
        // Removes "Hello secret world", which is why it is missing from the text below.
        els.remove(1);
        PtlParamEditImage pi = new PtlParamEditImage();
        pi.setImageStream(new PtlParamInput(png.toString()));
        PtlEditImage added = new PtlEditImage(pi);
        // The image is drawn as a unit square, so this matrix places it at x 400..440, y 300..320.
        added.setMatrix(new PtlTransMatrix(40, 0, 0, 20, 400, 300));
        els.append(added);
        // The edits take effect only when the content is set back on the page.
        page.setContent(c);
        assertEquals("Second line\nBoldBold\nfi", text());
        try (PDDocument d = saved()) {
            // The original image plus the appended one.
            assertEquals(2, countImages(d.getPage(0).getResources()));
        }
        // After removing index 1 and appending, the moved path is now at 5, the form at 6 and the
        // new image at 7. Both changes survive re-reading the content.
        PtlEditElements now = page.getContent().getEditElements();
        assertEquals(500f, now.get(5).getBBox().getBottom());
        assertEquals(300f, now.get(7).getBBox().getBottom());
    }

    @Test
    void copiedElementsTakeResourcesAndKeepSharedForms() throws Exception {
        // The new page ends up at index 1, as the form cast at the end of this test requires.
        doc.getPages().append(new PtlPage(), 0);
        PtlPage second = doc.getPages().get(1);
        PtlContent c = second.getContent();
        PtlEditElements els = page.getContent().getEditElements(), to = c.getEditElements();
        // Copies the image (5) and the form (7), so the new page holds two elements with the form
        // at index 1.
        to.append(els.get(5));
        to.append(els.get(7));
        second.setContent(c);
        // Removing paths within 0..20 on the original page hits the form's 10 x 10 square there.
        PtlParamSetMask m = new PtlParamSetMask();
        m.appendRect(new PtlRect(0, 0, 20, 20));
        m.setRemoveElement(PtlParamSetMask.REMOVE_PATH);
        page.setMask(m);
        try (PDDocument d = saved()) {
            assertEquals(1, countImages(d.getPage(1).getResources()));
        }
        // The form on the second page still has its one path, so the mask on the first page did
        // not empty the form drawn on the second.
        assertEquals(1, ((PtlEditFormXObject) second.getContent().getEditElements().get(1)).getContent().getEditElements().getCount());
    }

    @Test
    void tdQuoteAndVerticalText() throws Exception {
        Path file = dir.resolve("td.pdf");
        try (PDDocument d = new PDDocument()) {
            d.addPage(new PDPage());
            try (PDPageContentStream s = new PDPageContentStream(d, d.getPage(0))) {
                s.beginText();
                s.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 20);
                // Raw operators: TL sets a 20 pt leading and TD moves to 72,700. The ' operator
                // moves to the next line before showing "next", so the search and mask code must
                // follow operators that act as several.
                s.appendRawCommands("20 TL 72 700 TD (Hello secret) Tj (next) '\n");
                // Reads a font file at a fixed system path, so this test depends on that file
                // being present.
                s.setFont(PDType0Font.loadVertical(d, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")), 20);
                s.showText("Down");
                s.endText();
            }
            d.save(file.toFile());
        }
        try (PtlPDFDocument td = Fixtures.open(file)) {
            PtlParamSearchTextAndSetMask m = new PtlParamSearchTextAndSetMask();
            m.appendText("secret");
            m.setRemoveElement(PtlParamSearchTextAndSetMask.REMOVE_TEXT);
            td.searchTextAndDoProcess(m);
            // m now holds "secret", "Hello" and "Down". "secret" was removed, so result 0 is
            // "Hello".
            m.appendText("Hello");
            m.appendText("Down");
            PtlSearchTextResults r = td.searchText(m);
            // "Hello" still starts at the TD position x 72 after the show operator was rewritten
            // to drop "secret".
            assertEquals(72f, r.get(0).getResultDetails().get(0).getQuadPoint().getTopLeft().getX(), 0.01);
            assertTrue(r.get(1).getResultDetails().get(0).isVerticalWriting());
        }
    }

    /**
     * Counts only image XObjects by name, so forms in the same dictionary are not counted.
     */
    private static int countImages(org.apache.pdfbox.pdmodel.PDResources r) throws IOException {
        int n = 0;
        for (COSName name : r.getXObjectNames()) {
            n += r.isImageXObject(name) ? 1 : 0;
        }
        return n;
    }

    @Test
    void elementListsKeepWhatTheyDoNotListAndCheckIndices() throws Exception {
        PtlContent c = page.getContent();
        // A list filtered to images; removing from it changes only images when it is set back, and
        // the text is unchanged.
        PtlEditElements images = c.getEditElements(PtlContent.GET_IMAGE);
        assertEquals(1, images.getCount());
        images.remove(0);
        page.setContent(c);
        assertEquals(0, page.getContent().getEditElements(PtlContent.GET_IMAGE).getCount());
        assertEquals("Second line\nHello secret world\nBoldBold\nfi", text());
        PtlEditElements els = page.getContent().getEditElements();
        // After the image was removed the page has 7 elements, so index 9 is out of range.
        assertEquals(ERROR_CODE.INVALID_PARAMETER_VALUE, Fixtures.code(assertThrows(PtlException.class, () -> els.get(9))));
        PtlEditTextItem item = ((PtlEditText) els.get(0)).getTextItems().get(0);
        // Item 0 is "Second line" with 11 characters, so index 11 is one past the end.
        assertEquals(ERROR_CODE.INVALID_PARAMETER_VALUE, Fixtures.code(assertThrows(PtlException.class, () -> item.getBBox(11))));
        // An image element with no image data makes setContent fail with NULL_VALUE.
        c.getEditElements().append(new PtlEditImage());
        assertEquals(ERROR_CODE.NULL_VALUE, Fixtures.code(assertThrows(PtlException.class, () -> page.setContent(c))));
    }

    @Test
    void searchErrors() throws Exception {
        PtlParamSearchText p = new PtlParamSearchText();
        // A search parameter with no keywords is rejected by both the document and the page.
        assertEquals(ERROR_CODE.PARAMETER_HAS_NO_TEXT, Fixtures.code(assertThrows(PtlException.class, () -> doc.searchText(p))));
        assertEquals(ERROR_CODE.PARAMETER_HAS_NO_TEXT, Fixtures.code(assertThrows(PtlException.class, () -> page.searchTextAndDoProcess(p))));
        PtlParamEditImage pi = new PtlParamEditImage();
        pi.setImageStream(new PtlParamInput(dir.resolve("missing.png").toString()));
        // The missing file is detected when the element is constructed, not when it is drawn.
        assertEquals(ERROR_CODE.CANNOT_READ_IMAGE_FILE, Fixtures.code(assertThrows(PtlException.class, () -> new PtlEditImage(pi))));
    }
}
