/*
 * Part of the stand-in for PdfTk7JNI: PtlFDF (a value node: load reads an FDF's field values and
 * its /F into props), and the document's exchange of annotations and form data with FDF, XFDF and
 * other PDFs, which PtlPDFDocument hands over to here. Field values cross as PtlFormFieldValues
 * value nodes of PtlFormFieldValue (props "FieldName", "Value").
 */
package pdftk7jni;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.multipdf.PDFCloneUtility;
import org.apache.pdfbox.pdfparser.FDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.fdf.FDFDictionary;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.fdf.FDFField;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;
import jp.co.zallelix.ptl.PtlFormFieldValue;
import jp.co.zallelix.ptl.PtlFormFieldValues;

public final class PtlFDF {
    /** Annotations that an FDF may not hold (links, widgets and the like point into their own file). */
    private static final Set<String> NOT_EXCHANGED = Set.of("Link", "Widget", "Movie", "PrinterMark", "TrapNet");
    private static final COSName[] LINKS = {COSName.POPUP, COSName.PARENT, COSName.IRT};

    private PtlFDF() {
    }

    static void load(Node self, Node in) throws PtlException, IOException {
        try (FDFDocument f = fdf(in, false)) {
            FDFDictionary d = f.getCatalog().getFDF();
            PDFileSpecification fs = d.getFile();
            self.props.put("Values", values(d.getFields(), null, null));
            self.props.put("FileSpec", fs == null || fs.getFile() == null ? "" : fs.getFile());
        }
    }

    static Node getFieldValues(Node self) throws PtlException {
        return loaded(self).child("Values").copy();
    }

    static String getFileSpec(Node self) throws PtlException {
        return loaded(self).get("FileSpec", "");
    }

    private static Node loaded(Node self) throws PtlException {
        if (self.child("Values") == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "no FDF has been loaded");
        }
        return self;
    }

    /** An FDF (or XFDF) from the input: CANNOT_READ_FDF where it can't be read, INVALID_FDF where it is none. */
    static FDFDocument fdf(Node in, boolean xml) throws PtlException, IOException {
        byte[] data = Engine.read(in, ERROR_CODE.CANNOT_READ_FDF);
        try {
            // the parser reads objects when they are first used, so its buffer stays open with the FDF
            return xml ? Loader.loadXFDF(new ByteArrayInputStream(data)) : new FDFParser(new RandomAccessReadBuffer(data)).parse();
        } catch (IOException | RuntimeException e) {
            throw Engine.fail(ERROR_CODE.INVALID_FDF, "not an FDF: " + e.getMessage());
        }
    }

    /** The fields with a value (by full name), of the form where one is given, as a PtlFormFieldValues node. */
    private static Node values(List<FDFField> fields, String parent, PDAcroForm form) throws IOException {
        Node list = new Node(PtlFormFieldValues.class);
        for (FDFField f : fields == null ? List.<FDFField>of() : fields) {
            String name = parent == null ? f.getPartialFieldName() : parent + "." + f.getPartialFieldName();
            Object v = f.getValue();
            if (v != null && (form == null || form.getField(name) != null)) {
                Node n = new Node(PtlFormFieldValue.class);
                n.props.put("FieldName", name);
                n.props.put("Value", v instanceof List ? String.join(",", (List<String>) v) : v.toString());
                list.list.add(n);
            }
            list.list.addAll(values(f.getKids(), name, form).list);
        }
        return list;
    }

    // ---- form data ----

    /** Fills the form from an FDF or XFDF; the values that reached a field of the form. */
    static Node importFields(Node doc, Node in, boolean xml) throws PtlException, IOException {
        PDAcroForm form = PtlPDFDocument.doc(doc).getDocumentCatalog().getAcroForm();
        try (FDFDocument f = fdf(in, xml)) {
            if (form == null) {
                return new Node(PtlFormFieldValues.class);
            }
            try {
                form.importFDF(f);
            } catch (IllegalArgumentException e) {
                // a value that the field can't take (a check box state it hasn't, ...)
                throw Engine.fail(ERROR_CODE.INVALID_FDF, e.getMessage());
            }
            return values(f.getCatalog().getFDF().getFields(), null, form);
        }
    }

    /** Writes the field values to an FDF or XFDF; fields with no value only where the document's flag says so. */
    static void exportFields(Node doc, Node out, boolean xml) throws PtlException, IOException {
        PDAcroForm form = PtlPDFDocument.doc(doc).getDocumentCatalog().getAcroForm();
        FDFDocument f = form == null ? new FDFDocument() : form.exportFDF();
        FDFDictionary d = f.getCatalog().getFDF();
        if (!doc.get("ExportEmptyData", false) && d.getFields() != null) {
            d.setFields(withValues(d.getFields()));
        }
        Engine.write(out, ERROR_CODE.CANNOT_WRITE_FDF, s -> {
            if (xml) {
                Writer w = new OutputStreamWriter(s, StandardCharsets.UTF_8);
                f.writeXML(w);
                w.flush();
            } else {
                f.save(s);
            }
        });
        f.close();
    }

    private static List<FDFField> withValues(List<FDFField> fields) throws IOException {
        List<FDFField> kept = new ArrayList<>();
        for (FDFField f : fields) {
            if (f.getKids() != null) {
                f.setKids(withValues(f.getKids()));
            }
            if (f.getCOSValue() != null || f.getKids() != null && !f.getKids().isEmpty()) {
                kept.add(f);
            }
        }
        return kept;
    }

    /** Sets every field back to its default value (/DV), else to none. */
    static void resetForm(Node doc) throws IOException {
        PDAcroForm form = PtlPDFDocument.doc(doc).getDocumentCatalog().getAcroForm();
        for (PDField f : form == null ? List.<PDField>of() : form.getFieldTree()) {
            if (f instanceof PDTextField) {
                f.setValue(((PDTextField) f).getDefaultValue());
            } else if (f instanceof PDButton && !(f instanceof PDPushButton)) {
                String dv = ((PDButton) f).getDefaultValue();
                f.setValue(dv.isEmpty() ? COSName.Off.getName() : dv);
            } else if (f instanceof PDChoice) {
                List<String> dv = ((PDChoice) f).getDefaultValue();
                if (dv.size() == 1) {
                    f.setValue(dv.get(0));
                } else {
                    ((PDChoice) f).setValue(dv);
                }
            }
        }
    }

    // ---- annotations ----

    static void exportAnnots(Node doc, Node out) throws PtlException, IOException {
        List<Integer> pages = new ArrayList<>();
        List<COSDictionary> src = new ArrayList<>();
        collect(PtlPDFDocument.doc(doc), pages, src);
        List<COSDictionary> copies = copies(src);
        COSArray annots = new COSArray();
        for (int i = 0; i < copies.size(); i++) {
            copies.get(i).setInt(COSName.PAGE, pages.get(i));
            annots.add(copies.get(i));
        }
        try (FDFDocument f = new FDFDocument()) {
            f.getCatalog().getFDF().getCOSObject().setItem(COSName.ANNOTS, annots);
            Engine.write(out, ERROR_CODE.CANNOT_WRITE_FDF, f::save);
        }
    }

    static void importAnnotsFromFDF(Node doc, Node in) throws PtlException, IOException {
        try (FDFDocument f = fdf(in, false)) {
            COSArray a = f.getCatalog().getFDF().getCOSObject().getCOSArray(COSName.ANNOTS);
            List<Integer> pages = new ArrayList<>();
            List<COSDictionary> src = new ArrayList<>();
            for (int i = 0; a != null && i < a.size(); i++) {
                if (a.getObject(i) instanceof COSDictionary) {
                    COSDictionary d = (COSDictionary) a.getObject(i);
                    if (!NOT_EXCHANGED.contains(d.getNameAsString(COSName.SUBTYPE))) {
                        pages.add(d.getInt(COSName.PAGE, 0));
                        src.add(d);
                    }
                }
            }
            add(PtlPDFDocument.doc(doc), pages, src);
        }
    }

    static void importAnnotsFromPDF(Node doc, Node in) throws PtlException, IOException {
        byte[] data = Engine.read(in, ERROR_CODE.CANNOT_READ_PDF);
        // as a document loaded with no password: INVALID_PDF, or NEED_PASSWORD for a protected file
        try (PDDocument other = PtlEncrypt.open(new Node(null), data)) {
            List<Integer> pages = new ArrayList<>();
            List<COSDictionary> src = new ArrayList<>();
            collect(other, pages, src);
            add(PtlPDFDocument.doc(doc), pages, src);
        }
    }

    /** The exchangeable annotations of a document's pages, and their page indices. */
    private static void collect(PDDocument d, List<Integer> pages, List<COSDictionary> src) throws IOException {
        for (int i = 0; i < d.getNumberOfPages(); i++) {
            for (PDAnnotation a : d.getPage(i).getAnnotations()) {
                if (!NOT_EXCHANGED.contains(a.getSubtype())) {
                    pages.add(i);
                    src.add(a.getCOSObject());
                }
            }
        }
    }

    /**
     * Shallow copies of annotation dictionaries without /P and /Page; their links to one another
     * (popup, parent, in reply to) lead to the copies, links to others are dropped.
     */
    private static List<COSDictionary> copies(List<COSDictionary> src) {
        Map<COSBase, COSDictionary> copy = new IdentityHashMap<>();
        List<COSDictionary> out = new ArrayList<>();
        for (COSDictionary d : src) {
            COSDictionary c = new COSDictionary(d);
            c.removeItem(COSName.P);
            c.removeItem(COSName.PAGE);
            copy.put(d, c);
            out.add(c);
        }
        for (COSDictionary c : out) {
            for (COSName k : LINKS) {
                c.setItem(k, copy.get(c.getDictionaryObject(k)));
            }
        }
        return out;
    }

    /** Adds copies of the annotations to the pages of doc (all pages checked first), each a deep copy of its own. */
    private static void add(PDDocument doc, List<Integer> pages, List<COSDictionary> src) throws PtlException, IOException {
        for (int p : pages) {
            PtlPages.pageIndex(p, doc.getNumberOfPages());
        }
        PDFCloneUtility cloner = new PDFCloneUtility(doc) {
        };
        List<COSDictionary> copies = copies(src);
        for (int i = 0; i < copies.size(); i++) {
            PDPage page = doc.getPage(pages.get(i));
            PDAnnotation a = PDAnnotation.createAnnotation(cloner.cloneForNewDocument(copies.get(i)));
            a.setPage(page);
            List<PDAnnotation> l = page.getAnnotations();
            l.add(a);
            page.setAnnotations(l);
        }
    }
}
