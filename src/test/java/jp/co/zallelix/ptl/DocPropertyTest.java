/*
 * Checks document-level properties of PtlPDFDocument: the information dictionary, custom entries,
 * reading direction, open settings, the font report, font embedding, and the PDF/A and PDF/X
 * flags. Most tests set values, save through a helper that also closes the document, then reopen
 * the result with Ptl or PDFBox and compare. Because that helper closes the document, the tests
 * using it skip try-with-resources and reopen the file after each save. Bad indices and
 * destinations are checked against their ERROR_CODE values.
 */
package jp.co.zallelix.ptl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.xmpbox.XMPMetadata;
import org.apache.xmpbox.schema.PDFAIdentificationSchema;
import org.apache.xmpbox.xml.XmpSerializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;

class DocPropertyTest {
    @TempDir
    Path dir;

    /**
     * Saves and closes in one step, so the document must not be used afterwards; the caller
     * reopens the returned path instead.
     */
    private Path save(PtlPDFDocument doc, String name) throws Exception {
        Path out = dir.resolve(name);
        doc.save(new PtlParamOutput(out.toString()));
        doc.close();
        return out;
    }

    @Test
    void documentPropertiesReachTheSavedFile() throws Exception {
        PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 1));
        PtlDocProperty p = doc.getDocProperty();
        assertFalse(p.isLinearized());
        assertEquals(PtlDocProperty.DIRECTION.DIRECTION_L2R, p.getDirection());
        p.setDirection(PtlDocProperty.DIRECTION.DIRECTION_R2L);
        PtlDocInfo info = p.getDocInfo();
        // A fresh fixture has no title, so the getter returns null rather than an empty string.
        assertNull(info.getTitle());
        info.setTitle("Report");
        info.setAuthor("Hanako");
        info.setKeywords("a, b");
        // A leap-day modification time, read back field by field to check that the day, month and
        // seconds survive.
        info.setModDate(new PtlDate(2024, 2, 29, 23, 59, 58));
        PtlCustomProperties custom = p.getCustomProperties();
        custom.append(new PtlCustomProperty("Client", "ACME"));
        custom.append(new PtlCustomProperty("Job", "42"));
        custom.append(new PtlCustomProperty("Old", "x"));
        // Removing index 2 drops the third entry, so two custom properties remain after the save.
        custom.remove(2);
        Path out = save(doc, "out.pdf");

        try (PDDocument d = Loader.loadPDF(out.toFile())) {
            assertEquals("Report", d.getDocumentInformation().getTitle());
            assertEquals("ACME", d.getDocumentInformation().getCustomMetadataValue("Client"));
        }
        doc = Fixtures.open(out);
        p = doc.getDocProperty();
        // Reads the three characters after the five-byte header prefix %PDF-, such as 1.4, and
        // turns them into major times 100 plus minor. For 1.4 that gives 104, which the version
        // value must equal.
        String v = new String(Files.readAllBytes(out), 5, 3, StandardCharsets.ISO_8859_1);
        assertEquals((v.charAt(0) - '0') * 100 + v.charAt(2) - '0', p.getVersion().value);
        assertEquals(PtlDocProperty.DIRECTION.DIRECTION_R2L, p.getDirection());
        info = p.getDocInfo();
        assertEquals("Hanako", info.getAuthor());
        assertEquals("a, b", info.getKeywords());
        PtlDate mod = info.getModDate();
        assertEquals(29, mod.getDay());
        assertEquals(2, mod.getMonth());
        assertEquals(58, mod.getSec());
        custom = p.getCustomProperties();
        assertEquals(2, custom.getCount());
        assertEquals("Job", custom.get(1).getName());
        assertEquals("42", custom.get(1).getValue());
        // Clearing the custom entries must leave the standard ones alone. The second save checks
        // that Client is gone while the title stays.
        custom.removeAll();
        out = save(doc, "out2.pdf");
        try (PDDocument d = Loader.loadPDF(out.toFile())) {
            assertNull(d.getDocumentInformation().getCustomMetadataValue("Client"));
            assertEquals("Report", d.getDocumentInformation().getTitle());
        }
    }

    @Test
    void linearizedIsTheFirstObjectOfTheFile() throws Exception {
        // A hand-written file with no pages; the flag is expected to come from the Linearized
        // dictionary in its first object.
        Path lin = Files.writeString(dir.resolve("lin.pdf"), "%PDF-1.4\n1 0 obj << /Linearized 1 /N 0 >> endobj\n"
            + "2 0 obj << /Type /Catalog /Pages 3 0 R >> endobj\n3 0 obj << /Type /Pages /Kids [] /Count 0 >> endobj\n"
            + "trailer << /Root 2 0 R >>\n%%EOF\n");
        try (PtlPDFDocument doc = Fixtures.open(lin)) {
            assertTrue(doc.getDocProperty().isLinearized());
        }
    }

    @Test
    void openSettingsReachTheSavedFile() throws Exception {
        PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 3));
        PtlOpenMode om = doc.getDocProperty().getOpenMode();
        // The fixture has no page layout set yet.
        assertFalse(om.hasPageLayout());
        om.setPageLayout(PtlOpenMode.PAGE_LAYOUT.PAGE_LAYOUT_TWO_PAGE_RIGHT);
        om.setPageMode(PtlOpenMode.PAGE_MODE.PAGE_MODE_USE_ATTACHMENTS);
        // Both window bits are stored, and the full-screen bit is what appears as PageMode
        // FullScreen in the saved catalog below.
        om.setWindowOption(PtlOpenMode.WINDOWS_OPTION_FIT_WINDOW | PtlOpenMode.WINDOWS_OPTION_FULL_SCREEN);
        om.setUIOption(PtlOpenMode.UI_OPTION_HIDE_MENUBAR | PtlOpenMode.UI_OPTION_HIDE_WINDOWUI);
        om.setDisplayDocTitle(true);
        PtlDestXYZ dest = new PtlDestXYZ();
        dest.setPageNumber(2);
        dest.setTop(500);
        om.setOpenDest(dest);
        Path out = save(doc, "out.pdf");

        try (PDDocument d = Loader.loadPDF(out.toFile())) {
            assertEquals("FullScreen", d.getDocumentCatalog().getCOSObject().getNameAsString(COSName.PAGE_MODE));
        }
        doc = Fixtures.open(out);
        om = doc.getDocProperty().getOpenMode();
        assertEquals(PtlOpenMode.PAGE_LAYOUT.PAGE_LAYOUT_TWO_PAGE_RIGHT, om.getPageLayout());
        assertEquals(PtlOpenMode.PAGE_MODE.PAGE_MODE_USE_ATTACHMENTS, om.getPageMode());
        // 0x05 is the bitwise OR of the two window options set before the save, and likewise of
        // the two UI options.
        assertEquals(0x05, om.getWindowOption());
        assertEquals(0x05, om.getUIOption());
        assertTrue(om.getDisplayDocTitle());
        // An open destination and an open action exclude each other: with a destination set, the
        // action is null.
        assertNull(om.getOpenAction());
        PtlDest read = om.getOpenDest();
        assertEquals(PtlDest.DEST_TYPE.TYPE_XYZ, read.getType());
        assertEquals(2, read.getPageNumber());
        assertEquals(500, read.getTop());
        // Only the top was set, so the left coordinate comes back as null.
        assertTrue(read.isLeftNull());

        om.setWindowOption(PtlOpenMode.WINDOWS_OPTION_NONE);
        // Clearing the window options leaves the chosen page mode unchanged.
        assertEquals(PtlOpenMode.PAGE_MODE.PAGE_MODE_USE_ATTACHMENTS, om.getPageMode());
        PtlActionURI uri = new PtlActionURI();
        uri.setURI("https://example.org/");
        // Setting an action replaces the open destination, which then reads as null; removing the
        // action leaves neither set.
        om.setOpenAction(uri);
        assertNull(om.getOpenDest());
        assertEquals("https://example.org/", ((PtlActionURI) om.getOpenAction()).getURI());
        om.removeOpenAction();
        assertNull(om.getOpenAction());
    }

    @Test
    void fontReportListsEachFontOnce() throws Exception {
        // Both pages use the same font, yet the report must list it only once.
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 2))) {
            PtlFontInfos fonts = doc.getDocProperty().getFontInfos();
            assertEquals(1, fonts.getCount());
            PtlFontInfo f = fonts.get(0);
            assertEquals("Helvetica", f.getFontName());
            assertEquals(PtlFontInfo.FONT_TYPE.FONT_TYPE1, f.getFontType());
            assertEquals(PtlFontInfo.ENCODING_TYPE.ENCODING_NAME, f.getEncodingType());
            assertEquals("WinAnsiEncoding", f.getEncodingName());
            assertFalse(f.isEmbedded());
        }
    }

    @Test
    void embedFontsEmbedsAFontThisMachineHas() throws Exception {
        Path in = Fixtures.trueTypePdf(dir, null);
        try (PtlPDFDocument doc = Fixtures.open(in)) {
            assertFalse(doc.getDocProperty().getFontInfos().get(0).isEmbedded());
            // embedFonts returns true when it embedded something. The font is embedded after this
            // call, and a second call is expected to return false.
            assertTrue(doc.embedFonts());
            PtlFontInfo f = doc.getDocProperty().getFontInfos().get(0);
            assertTrue(f.isEmbedded());
            assertEquals(PtlFontInfo.FONT_TYPE.FONT_TRUETYPE, f.getFontType());
            assertFalse(doc.embedFonts());
        }
    }

    @Test
    void conformanceFlagsComeFromXmpAndInfo() throws Exception {
        Path in = Fixtures.pdf(dir, "in.pdf", 1);
        try (PtlPDFDocument doc = Fixtures.open(in)) {
            assertFalse(doc.isPDFA());
            assertEquals(PtlPDFDocument.PDFA_TYPE.PDFA_UNKNOWN, doc.getPDFAType());
            assertFalse(doc.isPDFX());
        }
        try (PDDocument d = Loader.loadPDF(in.toFile())) {
            XMPMetadata xmp = XMPMetadata.createXMPMetadata();
            PDFAIdentificationSchema id = xmp.createAndAddPDFAIdentificationSchema();
            // Part 2 with conformance U is expected to map to PDFA_2U.
            id.setPart(2);
            id.setConformance("U");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            new XmpSerializer().serialize(xmp, b, true);
            PDMetadata m = new PDMetadata(d);
            m.importXMPMetadata(b.toByteArray());
            d.getDocumentCatalog().setMetadata(m);
            // PDF/X is first signalled through the GTS_PDFXVersion entry in the information
            // dictionary.
            d.getDocumentInformation().setCustomMetadataValue("GTS_PDFXVersion", "PDF/X-1:2001");
            d.save(in.toFile());
        }
        try (PtlPDFDocument doc = Fixtures.open(in)) {
            assertTrue(doc.isPDFA());
            assertEquals(PtlPDFDocument.PDFA_TYPE.PDFA_2U, doc.getPDFAType());
            assertTrue(doc.isPDFX());
        }
        try (PDDocument d = Loader.loadPDF(in.toFile())) {
            // The information entry is removed and the XMP is replaced by one that carries the
            // version as an attribute, so isPDFX must also read it from XMP.
            d.getDocumentInformation().setCustomMetadataValue("GTS_PDFXVersion", null);
            d.getDocumentCatalog().getMetadata().importXMPMetadata(("<x:xmpmeta xmlns:x='adobe:ns:meta/'><rdf:RDF xmlns:rdf="
                + "'http://www.w3.org/1999/02/22-rdf-syntax-ns#'><rdf:Description rdf:about='' xmlns:pdfxid="
                + "'http://www.npes.org/pdfx/ns/id/' pdfxid:GTS_PDFXVersion='PDF/X-4'/></rdf:RDF></x:xmpmeta>").getBytes());
            d.save(in.toFile());
        }
        try (PtlPDFDocument doc = Fixtures.open(in)) {
            assertTrue(doc.isPDFX());
        }
    }

    @Test
    void indicesAndDestinationsAreChecked() throws Exception {
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 2))) {
            PtlCustomProperties custom = doc.getDocProperty().getCustomProperties();
            custom.append(new PtlCustomProperty("A", "1"));
            // One entry exists, so index 1 and index -1 are both out of range.
            assertEquals(ERROR_CODE.INVALID_PARAMETER_VALUE, Fixtures.code(assertThrows(PtlException.class, () -> custom.get(1))));
            assertEquals(ERROR_CODE.INVALID_PARAMETER_VALUE, Fixtures.code(assertThrows(PtlException.class, () -> custom.remove(-1))));
            PtlOpenMode om = doc.getDocProperty().getOpenMode();
            PtlDestFit fit = new PtlDestFit();
            // A destination with no page number gives NULL_VALUE. Page number 2 in a two-page
            // document gives INVALID_PAGE_NUMBER, because numbers run from 0.
            assertEquals(ERROR_CODE.NULL_VALUE, Fixtures.code(assertThrows(PtlException.class, () -> om.setOpenDest(fit))));
            fit.setPageNumber(2);
            assertEquals(ERROR_CODE.INVALID_PAGE_NUMBER, Fixtures.code(assertThrows(PtlException.class, () -> om.setOpenDest(fit))));
        }
    }
}
