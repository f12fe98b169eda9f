/*
 * Tests drive the PtlOutline tree, its destinations and actions, the origin option and
 * PtlEmbeddedFiles through save-and-reload round trips. Each test opens a generated PDF with
 * Fixtures.open, edits it through the Ptl API, saves it, and reads the result back either with
 * PtlPDFDocument or with PDFBox to see the raw COS values. item makes a detached outline item with
 * a title, and fails expects a PtlException whose code maps to a given ERROR_CODE. Destinations
 * count pages from zero, and their coordinates follow the origin set through PtlOption.
 */
package jp.co.zallelix.ptl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;

class OutlineAttachmentTest {
    @TempDir
    Path dir;

    /**
     * The item is free, not yet part of any document's tree, so it may take children but cannot
     * take siblings until it is attached.
     */
    private static PtlOutline item(String title) throws Exception {
        PtlOutline o = new PtlOutline();
        o.setTitle(title);
        return o;
    }

    /**
     * Maps the thrown exception's integer code back to its enum through Fixtures.code, so a
     * mismatch shows both codes by name.
     */
    private static void fails(ERROR_CODE code, Executable e) {
        assertEquals(code, Fixtures.code(assertThrows(PtlException.class, e)));
    }

    @Test
    void outlineBuiltSavedAndWalked() throws Exception {
        Path out = dir.resolve("out.pdf");
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 3))) {
            assertFalse(doc.hasOutlines());
            PtlOutline root = doc.getRootOutline();
            PtlOutline ch1 = item("Chapter 1");
            PtlDestXYZ xyz = new PtlDestXYZ();
            // Page numbers start at zero, so page 0 here is the first of the three pages.
            xyz.setPageNumber(0);
            xyz.setLeft(10);
            xyz.setTop(700);
            xyz.setZoom(2);
            ch1.setDest(xyz);
            ch1.setColor(new PtlColorDeviceRGB(1, 0, 0));
            ch1.setFlags(PtlOutline.FLAG_BOLD | PtlOutline.FLAG_ITALIC);
            root.appendLastChild(ch1);
            PtlOutline sec = item("Section");
            PtlDestFitH fitH = new PtlDestFitH();
            fitH.setPageNumber(2);
            fitH.setTop(500);
            sec.setDest(fitH);
            ch1.appendLastChild(sec);
            PtlOutline link = item("Link");
            PtlActionURI uri = new PtlActionURI();
            uri.setURI("https://example.com/");
            link.setAction(uri);
            sec.appendNextSibling(link);
            // The open state is set after the children are added and still reads back as closed
            // after the save.
            ch1.setOpen(false);
            PtlOutline ch2 = item("Chapter 2");
            PtlActionGoToR goToR = new PtlActionGoToR();
            goToR.setFileName("other.pdf");
            goToR.setNewWindowFlag(true);
            PtlDestFit fit = new PtlDestFit();
            // Page 4 lies beyond this three-page document, but the destination belongs to a GoToR
            // action for another file, so it is accepted and read back unchanged.
            fit.setPageNumber(4);
            goToR.setDest(fit);
            ch2.setAction(goToR);
            ch1.appendNextSibling(ch2);
            doc.save(new PtlParamOutput(out.toString()));
        }
        try (PtlPDFDocument doc = Fixtures.open(out)) {
            assertTrue(doc.hasOutlines());
            PtlOutline root = doc.getRootOutline();
            assertTrue(root.isRoot());
            PtlOutline ch1 = root.getFirstChild();
            assertEquals("Chapter 1", ch1.getTitle());
            assertFalse(ch1.isOpen());
            // The flags read back as 3, the OR of the two flag constants.
            assertEquals(3, ch1.getFlags());
            assertEquals(1f, ch1.getColor().getR());
            PtlDest d = ch1.getDest();
            assertTrue(d instanceof PtlDestXYZ);
            assertEquals(0, d.getPageNumber());
            assertEquals(10f, d.getLeft());
            assertEquals(700f, d.getTop());
            assertEquals(2f, d.getZoom());
            // An item with only a destination reads back an action of TYPE_NONE rather than null,
            // just as the URI item below has a TYPE_NONE destination.
            assertEquals(PtlAction.ACTION_TYPE.TYPE_NONE, ch1.getAction().getType());
            PtlOutline sec = ch1.getFirstChild();
            assertEquals(PtlDest.DEST_TYPE.TYPE_FIT_H, sec.getDest().getType());
            assertEquals(2, sec.getDest().getPageNumber());
            assertEquals(500f, sec.getDest().getTop());
            PtlOutline link = sec.getNextSibling();
            assertEquals("https://example.com/", ((PtlActionURI) link.getAction()).getURI());
            assertEquals(PtlDest.DEST_TYPE.TYPE_NONE, link.getDest().getType());
            assertFalse(link.hasNextSibling());
            PtlActionGoToR r = (PtlActionGoToR) root.getLastChild().getAction();
            assertEquals("other.pdf", r.getFileName());
            assertTrue(r.getNewWindowFlag());
            assertEquals(4, r.getDest().getPageNumber());
            assertEquals("Chapter 1", root.getLastChild().getPrevSibling().getTitle());
            // link sits under sec, which sits under Chapter 1, so going up two parents reaches the
            // root.
            assertTrue(link.getParent().getParent().isRoot());
        }
    }

    @Test
    void itemsMovedRemovedAndDestroyed() throws Exception {
        Path out = dir.resolve("out.pdf");
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 1))) {
            PtlOutline root = doc.getRootOutline();
            PtlOutline a = item("A");
            PtlOutline b = item("B");
            root.appendLastChild(a);
            root.appendLastChild(b);
            a.appendLastChild(item("A1"));
            a.appendLastChild(item("A2"));
            // Appending an item that is already in the tree moves it: A1 leaves A, so A2 becomes
            // A's first child and A1 becomes B's last child.
            b.appendLastChild(a.getFirstChild());
            assertEquals("A2", a.getFirstChild().getTitle());
            assertEquals("A1", b.getLastChild().getTitle());
            a.removeChildren();
            assertFalse(a.hasChild());
            // destroy takes B off the root, but B still holds A1 in memory; only A stays in the
            // saved outline.
            b.destroy();
            assertFalse(b.hasParent());
            assertEquals("A1", b.getFirstChild().getTitle());
            doc.save(new PtlParamOutput(out.toString()));
        }
        try (PDDocument d = Loader.loadPDF(out.toFile())) {
            assertEquals("A", d.getDocumentCatalog().getDocumentOutline().getLastChild().getTitle());
            // With B gone and A childless, the saved outline has a single visible item, so its
            // open count is 1.
            assertEquals(1, d.getDocumentCatalog().getDocumentOutline().getOpenCount());
        }
    }

    @Test
    void destinationsCountPagesFromZeroInTheCallersCoordinates() throws Exception {
        Path out = dir.resolve("out.pdf");
        // This option is never passed to the document, yet it changes the saved coordinates, so
        // the origin setting is shared by the whole process; the finally block puts back
        // bottom-left so that later tests are not affected.
        PtlOption option = new PtlOption();
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 2))) {
            option.setOrigin(PtlOption.ORIGIN.ORIGIN_TOP_LEFT);
            PtlOutline o = item("Top");
            PtlDestXYZ xyz = new PtlDestXYZ();
            xyz.setPageNumber(1);
            xyz.setTop(100);
            o.setDest(xyz);
            doc.getRootOutline().appendLastChild(o);
            // With the top-left origin the top reads back as the 100 that was given, while the
            // file stores the bottom-up value.
            assertEquals(100f, doc.getRootOutline().getFirstChild().getDest().getTop());
            doc.save(new PtlParamOutput(out.toString()));
        } finally {
            option.setOrigin(PtlOption.ORIGIN.ORIGIN_BOTTOM_LEFT);
        }
        try (PDDocument d = Loader.loadPDF(out.toFile())) {
            // The raw array is [page, /XYZ, left, top, zoom]: page index 1 is the second page
            // object, and the top 100 from the top of the 792-point Letter page is stored as 792 -
            // 100 = 692.
            COSArray a = (COSArray) d.getDocumentCatalog().getDocumentOutline().getFirstChild().getCOSObject().getDictionaryObject(COSName.DEST);
            assertEquals(d.getPage(1).getCOSObject(), a.getObject(0));
            assertEquals(692f, a.toCOSNumberFloatList().get(3));
            // The left value was never set, so its slot holds null instead of a number.
            assertEquals(null, a.toCOSNumberFloatList().get(2));
        }
    }

    @Test
    void destinationsShortOfTheirValuesReadAsUnset() throws Exception {
        Path in = dir.resolve("short.pdf");
        // The array holds only the page and /FitH, without the top value that FitH normally
        // carries, to check that a short array is read rather than rejected.
        try (PDDocument d = Loader.loadPDF(Fixtures.pdf(dir, "in.pdf", 1).toFile())) {
            PDOutlineItem item = new PDOutlineItem();
            COSArray a = new COSArray();
            a.add(d.getPage(0));
            a.add(COSName.getPDFName("FitH"));
            item.getCOSObject().setItem(COSName.DEST, a);
            d.getDocumentCatalog().setDocumentOutline(new PDDocumentOutline());
            d.getDocumentCatalog().getDocumentOutline().addLast(item);
            d.save(in.toFile());
        }
        try (PtlPDFDocument doc = Fixtures.open(in)) {
            PtlDest dest = doc.getRootOutline().getFirstChild().getDest();
            assertEquals(PtlDest.DEST_TYPE.TYPE_FIT_H, dest.getType());
            // The missing top is reported through isTopNull rather than as zero or an error.
            assertTrue(dest.isTopNull());
        }
    }

    @Test
    void outlineErrors() throws Exception {
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 1))) {
            PtlOutline root = doc.getRootOutline();
            // The root and a free item cannot take siblings; they fail with different codes, and
            // the root has no parent to return.
            fails(ERROR_CODE.CANNOT_SET_TO_ROOT_OUTLINE, () -> root.appendNextSibling(item("x")));
            fails(ERROR_CODE.CANNOT_SET_TO_FREE_OUTLINE, () -> item("free").appendNextSibling(item("x")));
            fails(ERROR_CODE.NULL_VALUE, root::getParent);
            PtlOutline bad = item("bad");
            PtlDestFit fit = new PtlDestFit();
            fit.setPageNumber(1);
            bad.setDest(fit);
            // Page index 1 does not exist in a one-page document, so the append fails when it
            // checks the destination, and the root is left without the item.
            fails(ERROR_CODE.INVALID_PAGE_NUMBER, () -> root.appendLastChild(bad));
            assertFalse(root.hasChild());
            PtlOutline p = item("p");
            root.appendLastChild(p);
            // Once the item is attached, its destination is checked on set, and a PtlDestFit whose
            // page number was never set is refused with NULL_VALUE.
            fails(ERROR_CODE.NULL_VALUE, () -> p.setDest(new PtlDestFit()));
        }
    }

    @Test
    void attachmentsSavedExtractedAndRemoved() throws Exception {
        Path out = dir.resolve("out.pdf");
        byte[] text = "hello".getBytes();
        byte[] bin = {0, 1, 2, (byte) 255};
        Files.write(dir.resolve("a.txt"), text);
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 1))) {
            assertFalse(doc.hasEmbeddedFiles());
            PtlEmbeddedFiles files = doc.getEmbeddedFiles();
            PtlEmbeddedFile a = new PtlEmbeddedFile();
            // The stored name is the one set here, not the name of the file on disk, a.txt.
            a.setFileName("orig.txt");
            a.readFile(new PtlParamInput(dir.resolve("a.txt").toString()));
            files.append(a);
            doc.save(new PtlParamOutput(out.toString()));
        }
        try (PtlPDFDocument doc = Fixtures.open(out)) {
            PtlEmbeddedFiles files = doc.getEmbeddedFiles();
            for (String name : List.of("notes.bin", "data.bin")) {
                PtlEmbeddedFile b = new PtlEmbeddedFile();
                b.setFileName(name);
                // Each item gets its own stream over the same four bytes, because a stream that
                // has been read once is used up.
                b.readFile(new PtlParamInput(name, new ByteArrayInputStream(bin)));
                files.append(b);
            }
            // Appending keeps order: the file saved earlier is index 0, so the second of the new
            // files is index 2.
            assertEquals("data.bin", files.get(2).getFileName());
            doc.save(new PtlParamOutput(dir.resolve("out2.pdf").toString()));
        }
        try (PtlPDFDocument doc = Fixtures.open(dir.resolve("out2.pdf"))) {
            assertTrue(doc.hasEmbeddedFiles());
            PtlEmbeddedFiles files = doc.getEmbeddedFiles();
            assertEquals(3, files.getCount());
            for (int i = 0; i < 3; i++) {
                PtlEmbeddedFile f = files.get(i);
                assertEquals(List.of("orig.txt", "notes.bin", "data.bin").get(i), f.getFileName());
                Path x = dir.resolve("x" + i);
                f.writeFile(new PtlParamOutput(x.toString()));
                assertArrayEquals(i == 0 ? text : bin, Files.readAllBytes(x));
            }
            // Removing index 0 shifts the rest down, so notes.bin becomes index 0; once the list
            // is empty, the document reports no embedded files.
            files.remove(0);
            assertEquals("notes.bin", files.get(0).getFileName());
            files.removeAll();
            assertTrue(files.isEmpty());
            assertFalse(doc.hasEmbeddedFiles());
        }
    }

    @Test
    void attachmentErrors() throws Exception {
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 1))) {
            PtlEmbeddedFile f = new PtlEmbeddedFile();
            // A new PtlEmbeddedFile holds no data, so writing fails before any output file is
            // made.
            fails(ERROR_CODE.NO_ATTACHED_FILE, () -> f.writeFile(new PtlParamOutput(dir.resolve("x").toString())));
            fails(ERROR_CODE.CANNOT_READ_ATTACHED_FILE, () -> f.readFile(new PtlParamInput(dir.resolve("missing").toString())));
            f.readFile(new PtlParamInput("s", new ByteArrayInputStream(new byte[] {1})));
            // The data came from a stream named "s", but that name is not taken as the file name,
            // so append refuses an item whose file name was never set.
            fails(ERROR_CODE.ATTACHED_FILE_HAS_NO_NAME, () -> doc.getEmbeddedFiles().append(f));
            // The target directory does not exist, so the write fails with
            // CANNOT_WRITE_ATTACHED_FILE even though the item now holds data.
            fails(ERROR_CODE.CANNOT_WRITE_ATTACHED_FILE, () -> f.writeFile(new PtlParamOutput(dir.resolve("no/x").toString())));
        }
    }
}
