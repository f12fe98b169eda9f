/*
 * Covers loading and saving a PtlPDFDocument through files and streams, incremental saving,
 * copying, and the error codes for bad input and output paths. Results are checked by page count,
 * through Ptl or PDFBox, or by comparing raw file bytes.
 */
package jp.co.zallelix.ptl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;

class DocumentTest {
    @TempDir
    Path dir;

    @Test
    void openAndSaveThroughFilesAndStreams() throws Exception {
        Path in = Fixtures.pdf(dir, "in.pdf", 3);
        Path out = dir.resolve("out.pdf");
        try (PtlPDFDocument doc = new PtlPDFDocument(); InputStream s = Files.newInputStream(in)) {
            // The input pairs a name with an open stream; both loads use copies of it and must
            // still see all three pages.
            PtlParamInput input = new PtlParamInput("in.pdf", s);
            doc.load(new PtlParamInput(input));
            doc.load(new PtlParamInput(input));
            assertEquals(3, doc.getPageCount());
            doc.save(new PtlParamOutput(out.toString()));
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // Saving to a named memory stream must give bytes that PDFBox can parse, with the same
            // page count.
            doc.save(new PtlParamOutput("mem.pdf", b));
            try (PDDocument d = Loader.loadPDF(b.toByteArray())) {
                assertEquals(3, d.getNumberOfPages());
            }
        }
        try (PtlPDFDocument doc = new PtlPDFDocument()) {
            doc.load(new PtlParamInput(out.toString()));
            assertEquals(3, doc.getPageCount());
        }
    }

    @Test
    void incrementalUpdateKeepsTheOldBytes() throws Exception {
        Path in = Fixtures.pdf(dir, "in.pdf", 1);
        Path out = dir.resolve("inc.pdf");
        try (PtlPDFDocument doc = new PtlPDFDocument()) {
            doc.load(new PtlParamInput(in.toString()));
            // An incremental update appends to the original file, so the output is longer and
            // starts with every byte of the input.
            doc.setSaveOption(PtlPDFDocument.SAVE_OPTION.SAVE_INCREMENTAL_UPDATE);
            doc.save(new PtlParamOutput(out.toString()));
        }
        byte[] old = Files.readAllBytes(in);
        byte[] now = Files.readAllBytes(out);
        assertEquals(true, now.length > old.length);
        assertArrayEquals(old, Arrays.copyOf(now, old.length));
    }

    @Test
    void copyIsIndependentOfTheOriginal() throws Exception {
        try (PtlPDFDocument doc = new PtlPDFDocument()) {
            doc.load(new PtlParamInput(Fixtures.pdf(dir, "in.pdf", 2).toString()));
            try (PtlPDFDocument copy = new PtlPDFDocument(doc)) {
                // Closing the original must not affect the copy, which still reports two pages;
                // copying the closed original then fails with NO_OBJECT.
                doc.close();
                assertEquals(2, copy.getPageCount());
            }
            assertEquals(ERROR_CODE.NO_OBJECT, Fixtures.code(assertThrows(PtlException.class, () -> new PtlPDFDocument(doc))));
        }
    }

    @Test
    void loadAndSaveErrors() throws Exception {
        Path notPdf = Files.writeString(dir.resolve("a.pdf"), "hello");
        try (PtlPDFDocument doc = new PtlPDFDocument()) {
            // A file that does not exist gives CANNOT_READ_PDF, while an existing file that is not
            // a PDF gives INVALID_PDF.
            assertEquals(ERROR_CODE.CANNOT_READ_PDF, Fixtures.code(assertThrows(PtlException.class,
                () -> doc.load(new PtlParamInput(dir.resolve("missing.pdf").toString())))));
            assertEquals(ERROR_CODE.INVALID_PDF, Fixtures.code(assertThrows(PtlException.class,
                () -> doc.load(new PtlParamInput(notPdf.toString())))));
            doc.load(new PtlParamInput(Fixtures.pdf(dir, "in.pdf", 1).toString()));
            // Saving into directories that do not exist gives CANNOT_WRITE_PDF.
            assertEquals(ERROR_CODE.CANNOT_WRITE_PDF, Fixtures.code(assertThrows(PtlException.class,
                () -> doc.save(new PtlParamOutput(dir.resolve("no/such/dir/out.pdf").toString())))));
        }
    }
}
