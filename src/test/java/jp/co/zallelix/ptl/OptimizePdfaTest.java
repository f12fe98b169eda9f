/*
 * Tests check PtlPDFDocument.optimize and PtlPDFFixUp's PDF/A validation and fix-up against PDFs
 * that PDFBox builds on the fly in a per-test temporary directory. Each test writes an input, runs
 * the library through PtlParamInput and PtlParamOutput, then reopens the result with PDFBox or a
 * fresh PtlPDFFixUp to check image sizes, filters, colour spaces, catalog entries and shared
 * objects. imagePdf and image give a single-image page and its one XObject. codes flattens a
 * fix-up's error list into integer codes, so whole lists can be compared in order. The fix-up
 * tests show that one PtlPDFFixUp replaces its error list on each validate or fix-up call.
 */
package jp.co.zallelix.ptl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.util.Matrix;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlPDFFixUp.PDFA_TYPE;
import jp.co.zallelix.ptl.PtlParamOptimizeImageDownSampling.DOWNSAMPLING_TYPE;

class OptimizePdfaTest {
    @TempDir
    Path dir;

    /** A page with a 1200 x 1200 image of the given type drawn 4 inches wide (300 ppi); mono images are Flate with a soft mask, others JPEG. */
    private Path imagePdf(String name, int type) throws Exception {
        // 1200 pixels drawn across 288 points, which is 4 inches at 72 points per inch, gives 1200
        // / 4 = 300 ppi; the expected widths in the tests below are scaled from that figure.
        BufferedImage im = new BufferedImage(1200, 1200, type);
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1200; x++) {
                // Alternating 40-pixel squares of white and a colour that depends on position give
                // the encoder and resampler some detail to work on; for TYPE_BYTE_BINARY, setRGB
                // reduces each colour to black or white.
                im.setRGB(x, y, (x / 40 + y / 40) % 2 == 0 ? 0xFFFFFF : x * 0x3412 + y * 0x1271);
            }
        }
        Path file = dir.resolve(name);
        try (PDDocument d = new PDDocument()) {
            PDPage page = new PDPage();
            d.addPage(page);
            // Binary images are Flate-encoded through LosslessFactory and all others are JPEG at
            // quality 0.95, so the two kinds meet different ValidFilter settings in optimize.
            PDImageXObject x = type == BufferedImage.TYPE_BYTE_BINARY ? LosslessFactory.createFromImage(d, im) : JPEGFactory.createFromImage(d, im, 0.95f);
            if (type == BufferedImage.TYPE_BYTE_BINARY) {
                // The soft mask is a separate 1200 x 1200 image; the mono test checks that it
                // keeps this width after the base image is resampled.
                x.getCOSObject().setItem(COSName.SMASK, LosslessFactory.createFromImage(d, new BufferedImage(1200, 1200, BufferedImage.TYPE_BYTE_GRAY)));
            }
            try (PDPageContentStream s = new PDPageContentStream(d, page)) {
                s.drawImage(x, 72, 72, 288, 288);
            }
            // The empty outline and the JavaScript open action give the RemoveOutlines and
            // RemoveOpenAction options something to remove.
            d.getDocumentCatalog().setDocumentOutline(new PDDocumentOutline());
            d.getDocumentCatalog().setOpenAction(new PDActionJavaScript("app.alert(1)"));
            d.save(file.toFile());
        }
        return file;
    }

    private static PDImageXObject image(PDDocument d) throws Exception {
        // Takes whichever XObject name the resources list first and casts it to an image; each
        // fixture page holds exactly one image XObject.
        PDPage p = d.getPage(0);
        return (PDImageXObject) p.getResources().getXObject(p.getResources().getXObjectNames().iterator().next());
    }

    @Test
    void optimizeResamplesImagesAndRemovesParts() throws Exception {
        Path in = imagePdf("in.pdf", BufferedImage.TYPE_INT_RGB);
        Path out = dir.resolve("out.pdf");
        try (PtlPDFDocument doc = new PtlPDFDocument(); PtlParamOptimize p = new PtlParamOptimize()) {
            doc.load(new PtlParamInput(in.toString()));
            p.setRemoveOutlines(true);
            p.setRemoveOpenAction(true);
            p.setOptimizeImage(true);
            PtlParamOptimizeImageColor c = p.getParamOptimizeImage().getParamOptimizeImageColor();
            // The expected width of 400 below is 1200 x 100 / 300, the target over the placed
            // resolution, and not 1200 x 100 / 200 = 600, so the result follows the image's drawn
            // size rather than this source setting.
            c.setSourcePPI(200);
            c.setTargetPPI(100);
            c.setDownSampling(DOWNSAMPLING_TYPE.DOWNSAMPLING_BICUBIC);
            c.setCompress(PtlParamOptimizeImageColor.COMPRESS_TYPE.COMPRESS_JPEG);
            // optimize reports whether it changed anything: the first pass resamples and removes
            // parts, and a second pass over the same document must find nothing left to change.
            assertTrue(doc.optimize(p));
            assertFalse(doc.optimize(p));
            doc.save(new PtlParamOutput(out.toString()));
        }
        // Going from 1200 to 400 pixels square keeps a ninth of the pixels, so the file is
        // expected to shrink to under half its size.
        assertTrue(Files.size(out) < Files.size(in) / 2);
        try (PDDocument d = Loader.loadPDF(out.toFile())) {
            assertEquals(400, image(d).getWidth());
            assertNull(d.getDocumentCatalog().getDocumentOutline());
            assertNull(d.getDocumentCatalog().getCOSObject().getItem(COSName.OPEN_ACTION));
        }
    }

    @Test
    void onlyImagesWithAValidFilterAndAboveTheRateChange() throws Exception {
        Path in = imagePdf("mono.pdf", BufferedImage.TYPE_BYTE_BINARY);
        try (PtlPDFDocument doc = new PtlPDFDocument(); PtlParamOptimize p = new PtlParamOptimize()) {
            doc.load(new PtlParamInput(in.toString()));
            p.setOptimizeImage(true);
            PtlParamOptimizeImage img = p.getParamOptimizeImage();
            PtlParamOptimizeImageMono m = img.getParamOptimizeImageMono();
            // The mono image sits at 300 ppi, so a target of 200 gives a downsampling rate of 300
            // / 200 = 1.5, which the minimum rate below is compared against.
            m.setTargetPPI(200);
            m.setDownSampling(DOWNSAMPLING_TYPE.DOWNSAMPLING_AVERAGE);
            m.setCompress(PtlParamOptimizeImageMono.COMPRESS_TYPE.COMPRESS_CCITT4);
            m.setMinDownSamplingRate(2);
            // The mono image is Flate-encoded, so limiting optimization to DCTDecode images leaves
            // it untouched and optimize returns false.
            img.setValidFilter(PtlParamOptimizeImage.FILTER_DCTDecode);
            assertFalse(doc.optimize(p));
            img.setValidFilter(PtlParamOptimizeImage.FILTER_FlateDecode);
            // The filter now matches, but the rate of 1.5 is under the minimum of 2, so the image
            // is still skipped.
            assertFalse(doc.optimize(p));
            m.setMinDownSamplingRate(1.5f);
            // A minimum of exactly 1.5 is met by the rate of 1.5, so the image is resampled to
            // 1200 x 200 / 300 = 800 pixels and re-encoded as CCITT G4.
            assertTrue(doc.optimize(p));
            Path out = dir.resolve("out.pdf");
            doc.save(new PtlParamOutput(out.toString()));
            try (PDDocument d = Loader.loadPDF(out.toFile())) {
                assertEquals(800, image(d).getWidth());
                assertEquals(List.of(COSName.CCITTFAX_DECODE), image(d).getStream().getFilters());
                assertEquals(1200, image(d).getSoftMask().getWidth());
            }
        }
    }

    @Test
    void optimizeResamplesMirroredAndSpotColourImages() throws Exception {
        Path in = dir.resolve("flip.pdf");
        try (PDDocument d = new PDDocument()) {
            PDPage page = new PDPage();
            d.addPage(page);
            // 600 pixels placed across 144 points (2 inches) is 300 ppi, so a target of 100 ppi
            // should give 600 x 100 / 300 = 200 pixels.
            PDImageXObject x = LosslessFactory.createFromImage(d, new BufferedImage(600, 600, BufferedImage.TYPE_BYTE_GRAY));
            COSDictionary red = new COSDictionary();
            // A Type 2 function with exponent N = 1 interpolates linearly from C0 (white) at tint
            // 0 to C1 (red) at tint 1, giving the Separation space its DeviceRGB tint transform.
            red.setInt(COSName.FUNCTION_TYPE, 2);
            red.setInt(COSName.N, 1);
            red.setItem(COSName.DOMAIN, new COSArray(List.of(COSInteger.ZERO, COSInteger.ONE)));
            red.setItem(COSName.C0, new COSArray(List.of(COSInteger.ONE, COSInteger.ONE, COSInteger.ONE)));
            red.setItem(COSName.C1, new COSArray(List.of(COSInteger.ONE, COSInteger.ZERO, COSInteger.ZERO)));
            x.getCOSObject().setItem(COSName.COLORSPACE, new COSArray(List.of(COSName.SEPARATION, COSName.getPDFName("Red"), COSName.DEVICERGB, red)));
            try (PDPageContentStream s = new PDPageContentStream(d, page)) {
                // The negative scale factors flip the image both ways while keeping it 144 points
                // square; the translation of 216 puts it back on the page, between 72 and 216, so
                // the resampler must take its size from the matrix magnitudes.
                s.drawImage(x, new Matrix(-144, 0, 0, -144, 216, 216));
            }
            d.save(in.toFile());
        }
        try (PtlPDFDocument doc = new PtlPDFDocument(); PtlParamOptimize p = new PtlParamOptimize()) {
            doc.load(new PtlParamInput(in.toString()));
            p.setOptimizeImage(true);
            PtlParamOptimizeImageColor c = p.getParamOptimizeImage().getParamOptimizeImageColor();
            c.setTargetPPI(100);
            c.setDownSampling(DOWNSAMPLING_TYPE.DOWNSAMPLING_AVERAGE);
            assertTrue(doc.optimize(p));
            // Writes back to the path the document was loaded from; the PDFBox load below reads
            // the optimized file.
            doc.save(new PtlParamOutput(in.toString()));
        }
        try (PDDocument d = Loader.loadPDF(in.toFile())) {
            assertEquals(200, image(d).getWidth());
            // After resampling, the image's colour space is the Separation's DeviceRGB alternate,
            // a plain name rather than the original array.
            assertEquals(COSName.DEVICERGB, image(d).getCOSObject().getItem(COSName.COLORSPACE));
        }
    }

    @Test
    void optimizeMergesFontFilesAndRemovesScriptsAndAnnots() throws Exception {
        Path in = dir.resolve("fonts.pdf");
        try (PDDocument d = new PDDocument()) {
            PDPage page = new PDPage();
            d.addPage(page);
            COSDictionary fonts = new COSDictionary();
            for (String name : List.of("F1", "F2")) {
                // Each font gets its own stream of 4000 zero bytes, so the two font files are
                // distinct objects with identical content, which is what merging has to detect.
                COSStream file = d.getDocument().createCOSStream();
                try (var o = file.createOutputStream(COSName.FLATE_DECODE)) {
                    o.write(new byte[4000]);
                }
                COSDictionary fd = new COSDictionary();
                fd.setItem(COSName.FONT_FILE2, file);
                COSDictionary font = new COSDictionary();
                font.setItem(COSName.TYPE, COSName.FONT);
                font.setItem(COSName.SUBTYPE, COSName.TRUE_TYPE);
                font.setItem(COSName.FONT_DESC, fd);
                fonts.setItem(name, font);
            }
            // The resources are built from a raw COSDictionary so that the Font entry can hold
            // hand-made font dictionaries instead of PDFont objects.
            page.setResources(new PDResources(new COSDictionary()));
            page.getResources().getCOSObject().setItem(COSName.FONT, fonts);
            // The link annotation only needs to exist for RemoveAnnots; it has no rectangle or
            // action.
            page.getAnnotations().add(new PDAnnotationLink());
            d.getDocumentCatalog().setOpenAction(new PDActionJavaScript("app.alert(1)"));
            d.save(in.toFile());
        }
        Path out = dir.resolve("out.pdf");
        try (PtlPDFDocument doc = new PtlPDFDocument(); PtlParamOptimize p = new PtlParamOptimize()) {
            doc.load(new PtlParamInput(in.toString()));
            p.setMergeFonts(true);
            p.setRemoveJavaScripts(true);
            p.setRemoveAnnots(true);
            assertTrue(doc.optimize(p));
            doc.save(new PtlParamOutput(out.toString()));
        }
        try (PDDocument d = Loader.loadPDF(out.toFile())) {
            COSDictionary fonts = d.getPage(0).getResources().getCOSObject().getCOSDictionary(COSName.FONT);
            List<Object> files = new ArrayList<>();
            for (String name : List.of("F1", "F2")) {
                files.add(fonts.getCOSDictionary(COSName.getPDFName(name)).getCOSDictionary(COSName.FONT_DESC).getDictionaryObject(COSName.FONT_FILE2));
            }
            // After the reload, assertSame holds only when both descriptors refer to the same
            // indirect FontFile2 stream, showing that the two equal streams were merged into one.
            assertSame(files.get(0), files.get(1));
            assertTrue(d.getPage(0).getAnnotations().isEmpty());
            assertNull(d.getDocumentCatalog().getCOSObject().getItem(COSName.OPEN_ACTION));
        }
    }

    /**
     * Copies each error's integer code in index order, so a test can compare the whole list at
     * once.
     */
    private static List<Integer> codes(PtlPDFFixUp f) throws Exception {
        List<Integer> codes = new ArrayList<>();
        PtlPDFFixUpErrors errors = f.getErrors();
        for (int i = 0; i < errors.getCount(); i++) {
            codes.add(errors.get(i).getErrorCode());
        }
        return codes;
    }

    @Test
    void validateListsWhatIsWrong() throws Exception {
        try (PtlPDFFixUp f = new PtlPDFFixUp()) {
            // A PDFBox page using non-embedded Helvetica and carrying no XMP metadata fails the 1b
            // check with three errors.
            assertFalse(f.validatePDFA(PDFA_TYPE.PDFA_1B, new PtlParamInput(Fixtures.pdf(dir, "in.pdf", 1).toString())));
            assertEquals(List.of(101, 255, 600), codes(f));
            // The third error, code 600, is the no-metadata error, and it carries both an English
            // and a Japanese message.
            PtlPDFFixUpError e = f.getErrors().get(2);
            assertEquals(PtlPDFFixUpError.FIXUP_PDF_ERROR_CODE.FIXUP_PDF_ERR_HAS_NO_METADATA.value, e.getErrorCode());
            assertEquals("has no metadata", e.getErrorMessage());
            assertEquals("メタデータがない", e.getErrorMessageJP());
            // The same file against PDF/A-2b lists only the last two codes, so the list from the
            // previous call is replaced, not appended to, and code 101 is raised only by the 1b
            // check.
            assertFalse(f.validatePDFA(PDFA_TYPE.PDFA_2B, new PtlParamInput(dir.resolve("in.pdf").toString())));
            assertEquals(List.of(255, 600), codes(f));
        }
    }

    @Test
    void fixUpMakesAPdfA1b() throws Exception {
        Path in = dir.resolve("in.pdf");
        // The base page uses a TrueType font with no embedded font file; the steps below add an
        // RGB fill, Info entries, a link with a JavaScript action and an embedded file, so that
        // validation has several distinct problems to report.
        try (PDDocument d = Loader.loadPDF(Fixtures.trueTypePdf(dir, null).toFile())) {
            PDPage page = d.getPage(0);
            try (PDPageContentStream s = new PDPageContentStream(d, page, PDPageContentStream.AppendMode.APPEND, false)) {
                s.setNonStrokingColor(0.9f, 0.2f, 0.1f);
                s.addRect(72, 500, 200, 100);
                s.fill();
            }
            d.getDocumentInformation().setTitle("Report");
            d.getDocumentInformation().setAuthor("Me");
            PDAnnotationLink link = new PDAnnotationLink();
            link.setRectangle(new PDRectangle(72, 500, 200, 100));
            link.setAction(new PDActionJavaScript("app.alert(1)"));
            page.getAnnotations().add(link);
            Fixtures.attach(d, "a.bin", new byte[] {1});
            d.save(in.toFile());
        }
        Path out = dir.resolve("out.pdf");
        try (PtlPDFFixUp f = new PtlPDFFixUp()) {
            assertFalse(f.validatePDFA(PDFA_TYPE.PDFA_1B, new PtlParamInput(in.toString())));
            // Each added problem shows up as its own code in this seven-entry list, including 256,
            // which the font without a font file also raises in fixUpErrors.
            assertEquals(List.of(101, 129, 227, 256, 303, 508, 600), codes(f));
            // Both fix-ups start again from the same input file; only the later PDFA_1B result is
            // the one saved below, and it leaves no errors behind.
            assertTrue(f.fixUpPDFA(PDFA_TYPE.PDFA_2B, new PtlParamInput(in.toString())));
            assertTrue(f.fixUpPDFA(PDFA_TYPE.PDFA_1B, new PtlParamInput(in.toString())));
            assertTrue(f.getErrors().isEmpty());
            f.setSaveOption(PtlPDFFixUp.SAVE_OPTION.SAVE_LINEARIZE);
            f.save(new PtlParamOutput(out.toString()));
        }
        try (PtlPDFFixUp f = new PtlPDFFixUp()) {
            assertTrue(f.validatePDFA(PDFA_TYPE.PDFA_1B, new PtlParamInput(out.toString())));
            // The saved 1b file fails only the 2b check, with the single code 602.
            assertFalse(f.validatePDFA(PDFA_TYPE.PDFA_2B, new PtlParamInput(out.toString())));
            assertEquals(List.of(602), codes(f));
        }
        try (PDDocument d = Loader.loadPDF(out.toFile())) {
            // Version 1.4 is the PDF version on which PDF/A-1 is based; the fix-up also adds one
            // output intent and embeds the TrueType font file that was missing.
            assertEquals(1.4f, d.getVersion());
            assertEquals(1, d.getDocumentCatalog().getOutputIntents().size());
            PDResources res = d.getPage(0).getResources();
            assertNotNull(res.getFont(res.getFontNames().iterator().next()).getFontDescriptor().getFontFile2());
        }
    }

    @Test
    void fixUpErrors() throws Exception {
        Path enc = dir.resolve("enc.pdf");
        try (PDDocument d = new PDDocument()) {
            d.addPage(new PDPage());
            // Owner password "owner" with an empty user password lets the file open without a
            // password but still leaves it encrypted, which the fix-up rejects with code 105.
            d.protect(new StandardProtectionPolicy("owner", "", new AccessPermission()));
            d.save(enc.toFile());
        }
        Path bad = Files.writeString(dir.resolve("bad.icc"), "not a profile");
        try (PtlPDFFixUp f = new PtlPDFFixUp()) {
            assertFalse(f.fixUpPDFA(PDFA_TYPE.PDFA_2B, new PtlParamInput(enc.toString())));
            assertEquals(List.of(105), codes(f));
            // Once the fix-up has failed, save throws NULL_VALUE rather than writing a file.
            assertEquals(ERROR_CODE.NULL_VALUE, Fixtures.code(assertThrows(PtlException.class,
                () -> f.save(new PtlParamOutput(dir.resolve("out.pdf").toString())))));
            // A text file passed as an RGB ICC profile is rejected when it is set, before any
            // fix-up uses it.
            assertEquals(ERROR_CODE.CANNOT_READ_ICCPROFILE, Fixtures.code(assertThrows(PtlException.class,
                () -> f.setICCProfileRGB(new PtlParamInput(bad.toString())))));
            // The same non-PDF file given as input to validatePDFA throws INVALID_PDF instead of
            // returning false with a listed error.
            assertEquals(ERROR_CODE.INVALID_PDF, Fixtures.code(assertThrows(PtlException.class,
                () -> f.validatePDFA(PDFA_TYPE.PDFA_1B, new PtlParamInput(bad.toString())))));
            // With the font's base name set to a font that cannot be found, the fix-up cannot
            // embed it and returns false with only code 256.
            assertFalse(f.fixUpPDFA(PDFA_TYPE.PDFA_2B, new PtlParamInput(Fixtures.trueTypePdf(dir, "NoSuchFont").toString())));
            assertEquals(List.of(256), codes(f));
        }
    }
}
