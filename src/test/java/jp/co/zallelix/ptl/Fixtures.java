package jp.co.zallelix.ptl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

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

    /**
     * tt.pdf, a page whose text is in a simple TrueType font (this machine's DejaVuSans, or another
     * .ttf) with an Encoding and no font file, named baseFont where that is given.
     */
    static Path trueTypePdf(Path dir, String baseFont) throws IOException {
        File ttf;
        try (Stream<Path> s = Files.walk(Path.of("/usr/share/fonts"))) {
            ttf = s.filter(f -> f.toString().endsWith(".ttf"))
                .min(Comparator.comparing(f -> !f.endsWith("DejaVuSans.ttf"))).orElseThrow().toFile();
        }
        Path in = dir.resolve("tt.pdf");
        try (PDDocument d = new PDDocument()) {
            PDTrueTypeFont font = PDTrueTypeFont.load(d, ttf, WinAnsiEncoding.INSTANCE);
            font.getFontDescriptor().getCOSObject().removeItem(COSName.FONT_FILE2);
            if (baseFont != null) {
                font.getCOSObject().setName(COSName.BASE_FONT, baseFont);
            }
            PDPage page = new PDPage();
            d.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(d, page)) {
                cs.beginText();
                cs.setFont(font, 20);
                cs.showText("Hello");
                cs.endText();
            }
            d.save(in.toFile());
        }
        return in;
    }

    /** Gives the document's catalog an EmbeddedFiles name tree that holds one file, name, with the bytes. */
    static void attach(PDDocument d, String name, byte[] data) throws IOException {
        PDComplexFileSpecification fs = new PDComplexFileSpecification();
        fs.setFile(name);
        fs.setEmbeddedFile(new PDEmbeddedFile(d, new ByteArrayInputStream(data)));
        PDEmbeddedFilesNameTreeNode files = new PDEmbeddedFilesNameTreeNode();
        files.setNames(Map.of(name, fs));
        PDDocumentNameDictionary names = new PDDocumentNameDictionary(d.getDocumentCatalog());
        names.setEmbeddedFiles(files);
        d.getDocumentCatalog().setNames(names);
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
