/*
 * Round-trips annotations, links and AcroForm data through PtlPDFDocument, then checks the results
 * with assertions or by reading the saved files back with PDFBox. Each test builds its input with
 * Fixtures helpers or with PDFBox, edits it through the Ptl API, saves into the JUnit temporary
 * directory and reopens the output, so a check made after reopening covers both writing and
 * reading. The form helper adds fields with PDFBox first, because the form tests need a document
 * that already has an AcroForm. The error tests map each bad index, file or password case to one
 * ERROR_CODE through Fixtures.code.
 */
package jp.co.zallelix.ptl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;

class AnnotationFormTest {
    /**
     * JUnit creates a fresh directory for each test, so names such as in.pdf and out.pdf can
     * repeat across tests without clashing.
     */
    @TempDir
    Path dir;

    /**
     * Saves to a file in the temporary directory and returns its path; the document stays open, so
     * callers still close it through try-with-resources.
     */
    private Path save(PtlPDFDocument doc, String name) throws Exception {
        doc.save(new PtlParamOutput(dir.resolve(name).toString()));
        return dir.resolve(name);
    }

    /** Two pages; a text field "name" (default "none") and a check box "ok" (on state "Yes") on page 1, a combo box "pick" (default "b"). */
    private Path form() throws Exception {
        // Starts from a two-page Fixtures file and rewrites it in place, so the returned path is
        // the same one Fixtures.pdf produced.
        Path file = Fixtures.pdf(dir, "form.pdf", 2);
        try (PDDocument d = Loader.loadPDF(file.toFile())) {
            PDAcroForm form = new PDAcroForm(d);
            d.getDocumentCatalog().setAcroForm(form);
            // NeedAppearances asks viewers to build field appearances, since the text field gets
            // no appearance stream of its own.
            form.setNeedAppearances(true);
            PDTextField t = new PDTextField(form);
            t.setPartialName("name");
            t.setDefaultValue("none");
            PDCheckBox c = new PDCheckBox(form);
            c.setPartialName("ok");
            COSDictionary states = new COSDictionary();
            states.setItem(COSName.getPDFName("Yes"), new PDAppearanceStream(d));
            states.setItem(COSName.Off, new PDAppearanceStream(d));
            // One loop places both the text field and the check box. Their widget rectangles sit
            // at y 600 and 560 so they do not overlap. Each widget is both linked to page 1 and
            // listed in that page's annotations.
            for (PDTerminalField f : new PDTerminalField[] {t, c}) {
                PDAnnotationWidget w = f.getWidgets().get(0);
                w.setRectangle(new PDRectangle(72, f == t ? 600 : 560, 100, 20));
                w.setPage(d.getPage(0));
                d.getPage(0).getAnnotations().add(w);
                form.getFields().add(f);
            }
            // The check box widget gets a normal appearance dictionary with the states Yes and
            // Off; these are the only values it can take, which the bad XFDF case below relies on.
            c.getWidgets().get(0).getCOSObject().setItem(COSName.AP, new COSDictionary());
            c.getWidgets().get(0).getCOSObject().getCOSDictionary(COSName.AP).setItem(COSName.N, states);
            // Starting in Off matches the value that resetForm is later expected to restore.
            c.getWidgets().get(0).setAppearanceState("Off");
            // The combo box is only added to the field list and has no widget on a page, so it
            // takes part in reset and export but is not drawn.
            PDComboBox b = new PDComboBox(form);
            b.setPartialName("pick");
            b.setOptions(List.of("a", "b"));
            b.setDefaultValue("b");
            form.getFields().add(b);
            d.save(file.toFile());
        }
        return file;
    }

    @Test
    void annotationsAreAddedSavedAndReadBack() throws Exception {
        Path att = Files.writeString(dir.resolve("note.txt"), "attached");
        // Builds one annotation of each kind on page 1, saves, then reopens the file and checks
        // that each property set here was written and read back.
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 2))) {
            PtlPage page = doc.getPages().get(0);
            assertFalse(page.hasAnnots());
            PtlAnnots annots = page.getAnnots();
            PtlAnnotText note = new PtlAnnotText();
            note.setRect(new PtlRect(300, 620, 400, 720));
            note.setTextContents("a note");
            note.setMarkUpTitle("me");
            // A mark-up opacity of 0.5 must be read back exactly, with no rounding on the way
            // through.
            note.setMarkUpCA(0.5f);
            note.setColor(new PtlColorDeviceRGB(1, 1, 0));
            note.setIconType(PtlAnnotText.ICON_TYPE.ICON_HELP);
            note.setDate(new PtlDate(2024, 5, 6, 7, 8, 9));
            note.setAnnotFlags(PtlAnnot.FLAG_PRINT | PtlAnnot.FLAG_READONLY);
            PtlAnnotPopup popup = new PtlAnnotPopup();
            popup.setRect(new PtlRect(320, 600, 450, 700));
            popup.setOpenState(true);
            // When the note is appended, the attached popup becomes its own entry on the page.
            // That is why four append calls give a count of five, and why the popup sits at index
            // 1 after reopening.
            note.setAnnotPopUp(popup);
            annots.append(note);
            PtlAnnotStamp stamp = new PtlAnnotStamp();
            stamp.setRect(new PtlRect(300, 400, 450, 450));
            stamp.setIconType(PtlAnnotStamp.ICON_TYPE.ICON_SB_APPROVED);
            stamp.setBorderWidthNative(4.5f);
            annots.append(stamp);
            PtlAnnotFileAttachment file = new PtlAnnotFileAttachment();
            file.setRect(new PtlRect(500, 700, 520, 720));
            file.readFile(new PtlParamInput(att.toString()));
            annots.append(file);
            // A copy of the attachment reads a different file, yet the original still reports
            // note.txt after the save, so the copy does not share embedded data with it.
            new PtlAnnotFileAttachment(file).readFile(new PtlParamInput(dir.resolve("in.pdf").toString()));
            PtlAnnotHighlight high = new PtlAnnotHighlight();
            high.setRect(new PtlRect(72, 695, 160, 725));
            annots.append(high);
            // Quad points are added after the highlight was appended, so changes to an annotation
            // already on the page must still reach the saved file.
            high.getQuadPoints().append(new PtlQuadPoint(new PtlPoint(72, 724), new PtlPoint(160, 724),
                new PtlPoint(72, 696), new PtlPoint(160, 696)));
            // The five entries are the note, its popup, the stamp, the file attachment and the
            // highlight, in that order.
            assertEquals(5, annots.getCount());
            assertEquals(620, note.getRect().getBottom());
            save(doc, "out.pdf");
        }
        try (PtlPDFDocument doc = Fixtures.open(dir.resolve("out.pdf"))) {
            PtlAnnots annots = doc.getPages().get(0).getAnnots();
            PtlAnnotText note = (PtlAnnotText) annots.get(0);
            assertEquals("a note", note.getTextContents());
            // This change is never saved; it only checks that a reopened annotation accepts edits.
            note.setTextContents("changed");
            assertEquals(List.of(300f, 620f, 400f, 720f), List.of(note.getRect().getLeft(), note.getRect().getBottom(),
                note.getRect().getRight(), note.getRect().getTop()));
            assertEquals("me", note.getMarkUpTitle());
            assertEquals(0.5f, note.getMarkUpCA());
            assertEquals(1, ((PtlColorDeviceRGB) note.getColor()).getG());
            assertEquals("Help", note.getIconName());
            assertEquals(2024, note.getDate().getYear());
            assertEquals(PtlAnnot.FLAG_READONLY, note.getAnnotFlags() & PtlAnnot.FLAG_READONLY);
            assertTrue(note.getAnnotPopup().getOpenState());
            assertEquals(PtlAnnot.ANNOT_TYPE.TYPE_POPUP, annots.get(1).getType());
            PtlAnnotStamp stamp = (PtlAnnotStamp) annots.get(2);
            assertEquals(PtlAnnotStamp.ICON_TYPE.ICON_SB_APPROVED, stamp.getIconType());
            assertEquals(400, stamp.getRect().getBottom());
            assertEquals(4.5f, stamp.getBorderWidthNative());
            // A native border width of 4.5 is reported through the coarser enum as
            // BORDER_WIDTH_THICK, while the exact value is kept as well.
            assertEquals(PtlAnnot.BORDER_LINE_WIDTH.BORDER_WIDTH_THICK, stamp.getBorderWidth());
            PtlAnnotFileAttachment file = (PtlAnnotFileAttachment) annots.get(3);
            assertEquals("note.txt", file.getFileName());
            assertEquals(700, file.getRect().getBottom());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The output pairs a name with a memory stream, and the attachment's bytes are read
            // back from that stream.
            file.writeFile(new PtlParamOutput("copy.txt", bytes));
            assertEquals("attached", bytes.toString());
            PtlAnnotHighlight high = (PtlAnnotHighlight) annots.get(4);
            assertTrue(high.isMarkup());
            assertEquals(696, high.getQuadPoints().get(0).getBottomLeft().getY());
            // Removing index 1, the popup, leaves four entries; removeAll then empties the list.
            annots.remove(1);
            assertEquals(4, annots.getCount());
            annots.removeAll();
            assertTrue(annots.isEmpty());
        }
    }

    @Test
    void linkGoesToADestinationOrAnAction() throws Exception {
        // Destination page numbers count from zero here, so page 1 is the second page of the
        // two-page file.
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 2))) {
            PtlAnnotLink link = new PtlAnnotLink();
            link.setRect(new PtlRect(72, 690, 300, 730));
            PtlDestXYZ dest = new PtlDestXYZ();
            dest.setPageNumber(1);
            dest.setTop(500);
            link.setDest(dest);
            link.setHighlightMode(PtlAnnotLink.HIGHLIGHTING_MODE.HIGHLIGHTING_MODE_OUTLINE);
            doc.getPages().get(0).getAnnots().append(link);
            save(doc, "out.pdf");
        }
        try (PtlPDFDocument doc = Fixtures.open(dir.resolve("out.pdf"))) {
            PtlAnnotLink link = (PtlAnnotLink) doc.getPages().get(0).getAnnots().get(0);
            assertEquals(PtlAnnotLink.HIGHLIGHTING_MODE.HIGHLIGHTING_MODE_OUTLINE, link.getHighlightMode());
            PtlDestXYZ dest = (PtlDestXYZ) link.getDest();
            assertEquals(1, dest.getPageNumber());
            assertEquals(500, dest.getTop());
            // Only the page and the top were set, so the zoom comes back as null rather than as a
            // number.
            assertTrue(dest.isZoomNull());
            PtlActionURI uri = new PtlActionURI();
            uri.setURI("https://example.com/");
            // A link holds either a destination or an action: setting the URI action makes getDest
            // report TYPE_NONE.
            link.setAction(uri);
            assertEquals(PtlDest.DEST_TYPE.TYPE_NONE, link.getDest().getType());
            assertEquals("https://example.com/", ((PtlActionURI) link.getAction()).getURI());
            // After removal, getAction still returns an object, typed TYPE_NONE, rather than null.
            link.removeAction();
            assertEquals(PtlAction.ACTION_TYPE.TYPE_NONE, link.getAction().getType());
        }
    }

    @Test
    void newAnnotationCoordinatesFollowTheOptionsOnceOnAPage() throws Exception {
        // The origin set on PtlOption applies while the stamp is created and appended. It is reset
        // in finally so that the rest of this test, and any other code reading the option, sees
        // the bottom-left origin again.
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 1)); PtlOption option = new PtlOption()) {
            option.setOrigin(PtlOption.ORIGIN.ORIGIN_TOP_LEFT);
            try {
                PtlAnnot stamp = new PtlAnnot(PtlAnnot.ANNOT_TYPE.TYPE_STAMP);
                // With a top-left origin this rectangle is left 10, bottom 50, right 110 and top
                // 20, with the vertical values measured down from the top edge.
                stamp.setRect(new PtlRect(10, 50, 110, 20));
                doc.getPages().get(0).getAnnots().append(stamp);
                assertEquals(20, stamp.getRect().getTop());
            } finally {
                option.setOrigin(PtlOption.ORIGIN.ORIGIN_BOTTOM_LEFT);
            }
            // Read back under the bottom-left origin, a top 20 points below the top of a
            // 792-point-high page becomes 772.
            PtlAnnot stamp = doc.getPages().get(0).getAnnots().get(0);
            assertEquals(792 - 20, stamp.getRect().getTop());
            // This note is appended first and given its rectangle afterwards, under the
            // bottom-left origin, so the values come back exactly as set.
            PtlAnnotText note = new PtlAnnotText();
            doc.getPages().get(0).getAnnots().append(note);
            note.setRect(new PtlRect(10, 10, 30, 30));
            assertEquals(10, note.getRect().getBottom());
        }
    }

    @Test
    void annotationsTravelThroughFdfAndOtherPdfs() throws Exception {
        Path fdf = dir.resolve("annots.fdf");
        // The note goes on the second page only. The document is both exported to FDF and saved as
        // a PDF, so the two import paths can be compared.
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 2))) {
            PtlAnnotText note = new PtlAnnotText();
            note.setRect(new PtlRect(300, 620, 400, 720));
            note.setTextContents("travels");
            doc.getPages().get(1).getAnnots().append(note);
            doc.exportAnnotsToFDF(new PtlParamOutput(fdf.toString()));
            save(doc, "noted.pdf");
        }
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "plain.pdf", 2))) {
            // Each import adds its own copy to the matching page, so page index 1 ends up with two
            // notes while page 0 still has none.
            doc.importAnnotsFromFDF(new PtlParamInput(fdf.toString()));
            doc.importAnnotsFromPDF(new PtlParamInput(dir.resolve("noted.pdf").toString()));
            PtlAnnots annots = doc.getPages().get(1).getAnnots();
            assertEquals(2, annots.getCount());
            assertEquals("travels", annots.get(0).getTextContents());
            assertEquals("travels", annots.get(1).getTextContents());
            assertFalse(doc.getPages().get(0).hasAnnots());
        }
    }

    @Test
    void formIsFilledExportedAndReset() throws Exception {
        // A minimal XFDF file that sets the text field name to Ann.
        Path xfdf = Files.writeString(dir.resolve("in.xfdf"), "<?xml version=\"1.0\"?><xfdf xmlns=\"http://ns.adobe.com/xfdf/\">"
            + "<fields><field name=\"name\"><value>Ann</value></field></fields></xfdf>");
        try (PtlPDFDocument doc = Fixtures.open(form())) {
            // Empty data is excluded and no field has been filled yet, so this export should carry
            // no values, as the later load of none.fdf checks.
            doc.setExportEmptyDataFlg(false);
            doc.exportFormFieldsToFDF(new PtlParamOutput(dir.resolve("none.fdf").toString()));
            // Rewrites the XFDF to put On into the check box, whose only states are Yes and Off,
            // so the import is expected to fail with INVALID_FDF.
            Path bad = Files.writeString(dir.resolve("bad.xfdf"), Files.readString(xfdf).replace("name\"><value>Ann", "ok\"><value>On"));
            assertEquals(ERROR_CODE.INVALID_FDF, Fixtures.code(assertThrows(PtlException.class,
                () -> doc.importFormFieldsFromXFDF(new PtlParamInput(bad.toString())))));
            doc.importFormFieldsFromXFDF(new PtlParamInput(xfdf.toString()));
            doc.exportFormFieldsToXFDF(new PtlParamOutput(dir.resolve("out.xfdf").toString()));
            // With empty data included, the second export must still list name first with the
            // value Ann.
            doc.setExportEmptyDataFlg(true);
            doc.exportFormFieldsToFDF(new PtlParamOutput(dir.resolve("all.fdf").toString()));
        }
        assertTrue(Files.readString(dir.resolve("out.xfdf")).contains("<value>Ann</value>"));
        try (PtlFDF fdf = new PtlFDF()) {
            fdf.load(new PtlParamInput(dir.resolve("none.fdf").toString()));
            assertTrue(fdf.getFieldValues().isEmpty());
            fdf.load(new PtlParamInput(dir.resolve("all.fdf").toString()));
            assertEquals("name", fdf.getFieldValues().get(0).getFieldName());
            assertEquals("Ann", fdf.getFieldValues().get(0).getValue());
            // The exported FDF has an empty file specification, not a null one.
            assertEquals("", fdf.getFileSpec());
        }
        // Starts again from the unfilled form.pdf, so the filled and reset outputs depend only on
        // the FDF import.
        try (PtlPDFDocument doc = Fixtures.open(dir.resolve("form.pdf"))) {
            PtlFormFieldValues values = doc.importFormFieldsFromFDF(new PtlParamInput(dir.resolve("all.fdf").toString()));
            // Only one imported value is expected to be reported for this FDF.
            assertEquals(1, values.getCount());
            save(doc, "filled.pdf");
            // Reset restores the defaults: the text field gets none, the check box Off, and the
            // combo box b, which PDFBox prints as the list [b].
            doc.resetForm();
            save(doc, "reset.pdf");
        }
        try (PDDocument d = Loader.loadPDF(dir.resolve("filled.pdf").toFile())) {
            assertEquals("Ann", d.getDocumentCatalog().getAcroForm().getField("name").getValueAsString());
        }
        try (PDDocument d = Loader.loadPDF(dir.resolve("reset.pdf").toFile())) {
            assertEquals("none", d.getDocumentCatalog().getAcroForm().getField("name").getValueAsString());
            assertEquals("Off", d.getDocumentCatalog().getAcroForm().getField("ok").getValueAsString());
            assertEquals("[b]", d.getDocumentCatalog().getAcroForm().getField("pick").getValueAsString());
        }
    }

    @Test
    void badIndicesAndFdfFilesGiveTheirCodes() throws Exception {
        // A text file with neither FDF nor PDF structure, used both as a bad FDF and as a bad PDF.
        Path text = Files.writeString(dir.resolve("a.fdf"), "hello");
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 1))) {
            PtlAnnots annots = doc.getPages().get(0).getAnnots();
            // The page has no annotations, so index 0 is already out of range.
            assertEquals(ERROR_CODE.INVALID_PARAMETER_VALUE, Fixtures.code(assertThrows(PtlException.class, () -> annots.get(0))));
            assertEquals(ERROR_CODE.INVALID_FDF, Fixtures.code(assertThrows(PtlException.class,
                () -> doc.importAnnotsFromFDF(new PtlParamInput(text.toString())))));
            assertEquals(ERROR_CODE.INVALID_FDF, Fixtures.code(assertThrows(PtlException.class,
                () -> doc.importFormFieldsFromFDF(new PtlParamInput(dir.resolve("in.pdf").toString())))));
            assertEquals(ERROR_CODE.CANNOT_READ_FDF, Fixtures.code(assertThrows(PtlException.class,
                () -> doc.importAnnotsFromFDF(new PtlParamInput(dir.resolve("missing.fdf").toString())))));
            assertEquals(ERROR_CODE.CANNOT_WRITE_FDF, Fixtures.code(assertThrows(PtlException.class,
                () -> doc.exportAnnotsToFDF(new PtlParamOutput(dir.resolve("no/dir/a.fdf").toString())))));
            assertEquals(ERROR_CODE.INVALID_PDF, Fixtures.code(assertThrows(PtlException.class,
                () -> doc.importAnnotsFromPDF(new PtlParamInput(text.toString())))));
            // An encrypted file with a user password, opened without one, gives NEED_PASSWORD
            // rather than INVALID_PDF.
            try (PDDocument d = new PDDocument()) {
                d.addPage(new PDPage());
                d.protect(new StandardProtectionPolicy("owner", "user", new AccessPermission()));
                d.save(dir.resolve("locked.pdf").toFile());
            }
            assertEquals(ERROR_CODE.NEED_PASSWORD, Fixtures.code(assertThrows(PtlException.class,
                () -> doc.importAnnotsFromPDF(new PtlParamInput(dir.resolve("locked.pdf").toString())))));
        }
    }
}
