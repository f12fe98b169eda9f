package jp.co.zallelix.ptl;

import java.io.IOException;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/** Small PDFs that the tests make for themselves. */
final class Fixtures {
    private Fixtures() {
    }

    /** A PDF of the given number of Letter pages, page i showing the text "Page i". */
    static Path pdf(Path dir, String name, int pages) throws IOException {
        Path file = dir.resolve(name);
        try (PDDocument d = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage();
                d.addPage(page);
                try (PDPageContentStream s = new PDPageContentStream(d, page)) {
                    s.beginText();
                    s.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    s.newLineAtOffset(72, 700);
                    s.showText("Page " + i);
                    s.endText();
                }
            }
            d.save(file.toFile());
        }
        return file;
    }

    /** A document loaded from a file. */
    static PtlPDFDocument open(Path file) throws PtlException {
        PtlPDFDocument doc = new PtlPDFDocument();
        doc.load(new PtlParamInput(file.toString()));
        return doc;
    }

    /** The error code of a PtlException as its ERROR_CODE. */
    static PtlErrorCode.ERROR_CODE code(PtlException e) {
        for (PtlErrorCode.ERROR_CODE c : PtlErrorCode.ERROR_CODE.values()) {
            if (c.value == e.getErrorCode()) {
                return c;
            }
        }
        throw new AssertionError("unknown error code " + e.getErrorCode());
    }
}
