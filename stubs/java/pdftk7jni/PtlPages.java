/*
 * Part of the stand-in for PdfTk7JNI: PtlPages, a live view on a document's page tree (pdf is the
 * PDPageTree, doc the document node). Indices count from 0. Pages from this document or another
 * come in as deep copies (PDFBox's clone utility), so later changes to either side stay apart.
 */
package pdftk7jni;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNull;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.multipdf.PDFCloneUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlPages {
    private static final int OPTION_EXECPT_ANNOTS = 1;
    private static final int OPTION_EXCEPT_FORMS = 2;
    private static final int OPTION_COPY_OUTLINES = 4;
    private static final int OPTION_COPY_ATTACHEDFILES = 8;
    private static final int PAGE_ALL = jp.co.zallelix.ptl.PtlPages.PAGE_ALL;
    private static final int INSERT_LAST = jp.co.zallelix.ptl.PtlPages.INSERT_LAST;

    private PtlPages() {
    }

    static PDPageTree tree(Node self) {
        return PtlPDFDocument.doc(self.doc).getPages();
    }

    /** A page index within 0..count-1 (plus one more where allowed), or INVALID_PAGE_NUMBER. */
    public static int pageIndex(int i, int count) throws PtlException {
        if (i < 0 || i >= count) {
            throw Engine.fail(ERROR_CODE.INVALID_PAGE_NUMBER, "page " + i + " is outside 0.." + (count - 1));
        }
        return i;
    }

    static int getCount(Node self) {
        return tree(self).getCount();
    }

    static boolean isEmpty(Node self) {
        return tree(self).getCount() == 0;
    }

    static Node get(Node self, int i) throws PtlException {
        return PtlPage.node(tree(self).get(pageIndex(i, tree(self).getCount())), self.doc);
    }

    // ---- adding pages ----

    static void append(Node self, Node page, int copyType) throws PtlException {
        insert(self, INSERT_LAST, page, copyType);
    }

    static void append(Node self, Node pdf, int start, int end, int option) throws PtlException {
        insert(self, INSERT_LAST, pdf, start, end, option);
    }

    static void append(Node self, Node imagePage) throws Exception {
        insert(self, INSERT_LAST, imagePage);
    }

    /** A copy of a page (of this document or another) before page i, with the OPTION_* bits of copyType. */
    static void insert(Node self, int i, Node page, int copyType) throws PtlException {
        int at = at(self, i);
        if (page == null) {
            throw Engine.fail(ERROR_CODE.CANNOT_INSERT_PAGE, "the page has been released");
        }
        copy(self, at, PtlPDFDocument.doc(page.doc), List.of(PtlPage.page(page)), copyType);
    }

    /** Copies of the pages start..end (PAGE_ALL for all, or to the last) of another document before page i. */
    static void insert(Node self, int i, Node pdf, int start, int end, int option) throws PtlException {
        int at = at(self, i);
        if (pdf == null) {
            throw Engine.fail(ERROR_CODE.CANNOT_INSERT_PAGE, "the document has been released");
        }
        PDDocument src = PtlPDFDocument.doc(pdf);
        int n = src.getNumberOfPages();
        int s = pageIndex(start == PAGE_ALL ? 0 : start, n);
        int e = pageIndex(start == PAGE_ALL || end == PAGE_ALL ? n - 1 : end, n);
        if (e < s) {
            throw Engine.fail(ERROR_CODE.INVALID_PAGE_NUMBER, "the range " + s + ".." + e + " is empty");
        }
        List<PDPage> pages = new ArrayList<>();
        for (int k = s; k <= e; k++) {
            pages.add(src.getPage(k));
        }
        copy(self, at, src, pages, option);
    }

    /** A page made from an image before page i. */
    static void insert(Node self, int i, Node imagePage) throws Exception {
        int at = at(self, i);
        PDPage page = PtlParamImagePage.page(PtlPDFDocument.doc(self.doc), imagePage);
        page.setRotation(0); // not turned by a /Rotate of the node of the tree it comes under
        PDPageTree tree = tree(self);
        place(tree, page, at < tree.getCount() ? tree.get(at) : null);
    }

    /** Puts a page into the tree before next, or at the end where next is null. */
    private static void place(PDPageTree tree, PDPage page, PDPage next) {
        if (next != null) {
            tree.insertBefore(page, next);
        } else {
            tree.add(page);
        }
    }

    /** An index to insert at: 0..count, INSERT_LAST for count. */
    private static int at(Node self, int i) throws PtlException {
        int n = tree(self).getCount();
        return i == INSERT_LAST ? n : pageIndex(i, n + 1);
    }

    /**
     * Inserts deep copies of pages of src (which may be this document) before index at. References
     * between the copied pages (links, the annotations' page) lead to the copies, references to
     * pages left behind are dropped. The option bits leave annotations or form fields out, and
     * bring the outline items that lead into the pages and the attachments of src.
     */
    private static void copy(Node self, int at, PDDocument src, List<PDPage> pages, int option) throws PtlException {
        PDDocument dst = PtlPDFDocument.doc(self.doc);
        Map<COSBase, COSDictionary> copies = new IdentityHashMap<>();
        pages.forEach(p -> copies.put(p.getCOSObject(), new COSDictionary()));
        PDFCloneUtility cloner = new PDFCloneUtility(dst) {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends COSBase> T cloneForNewDocument(T base) throws IOException {
                COSBase b = base instanceof COSObject ? ((COSObject) base).getObject() : base;
                if (b instanceof COSDictionary && (COSName.PAGE.equals(((COSDictionary) b).getCOSName(COSName.TYPE))
                    || COSName.PAGES.equals(((COSDictionary) b).getCOSName(COSName.TYPE)))) {
                    return (T) (copies.containsKey(b) ? copies.get(b) : COSNull.NULL);
                }
                return super.cloneForNewDocument(base);
            }
        };
        try {
            PDPageTree tree = dst.getPages();
            PDPage next = at < tree.getCount() ? tree.get(at) : null;
            List<COSDictionary> widgets = new ArrayList<>();
            for (PDPage p : pages) {
                COSDictionary d = copies.get(p.getCOSObject());
                for (Map.Entry<COSName, COSBase> e : p.getCOSObject().entrySet()) {
                    if (!e.getKey().equals(COSName.PARENT) && !e.getKey().equals(COSName.ANNOTS)) {
                        d.setItem(e.getKey(), cloner.cloneForNewDocument(e.getValue()));
                    }
                }
                PDPage copy = new PDPage(d);
                copy.setMediaBox(p.getMediaBox());
                if (PDPageTree.getInheritableAttribute(p.getCOSObject(), COSName.CROP_BOX) != null) {
                    copy.setCropBox(p.getCropBox());
                }
                copy.setRotation(p.getRotation());
                if (p.getCOSObject().getDictionaryObject(COSName.RESOURCES) == null && p.getResources() != null) {
                    d.setItem(COSName.RESOURCES, cloner.cloneForNewDocument(p.getResources().getCOSObject()));
                }
                COSArray annots = new COSArray();
                for (PDAnnotation a : p.getAnnotations()) {
                    boolean widget = a instanceof PDAnnotationWidget;
                    if ((option & (widget ? OPTION_EXCEPT_FORMS : OPTION_EXECPT_ANNOTS)) == 0) {
                        COSDictionary c = cloner.cloneForNewDocument(a.getCOSObject());
                        annots.add(c);
                        if (widget) {
                            widgets.add(c);
                        }
                    }
                }
                if (annots.size() > 0) {
                    d.setItem(COSName.ANNOTS, annots);
                }
                place(tree, copy, next);
            }
            addFields(dst, src, widgets, cloner);
            if ((option & OPTION_COPY_OUTLINES) != 0 && src.getDocumentCatalog().getDocumentOutline() != null) {
                PDDocumentCatalog c = dst.getDocumentCatalog();
                if (c.getDocumentOutline() == null) {
                    c.setDocumentOutline(new PDDocumentOutline());
                }
                copyItems(src, src.getDocumentCatalog().getDocumentOutline(), c.getDocumentOutline(), cloner, copies);
            }
            if ((option & OPTION_COPY_ATTACHEDFILES) != 0) {
                copyAttachments(src, dst, cloner);
            }
        } catch (IOException | RuntimeException e) {
            throw Engine.fail(ERROR_CODE.CANNOT_INSERT_PAGE, "cannot copy the page: " + e);
        }
    }

    /** Puts the fields of the copied widgets into dst's form (made, with src's defaults, where dst has none). */
    private static void addFields(PDDocument dst, PDDocument src, List<COSDictionary> widgets, PDFCloneUtility cloner)
        throws IOException {
        if (widgets.isEmpty()) {
            return;
        }
        PDAcroForm form = dst.getDocumentCatalog().getAcroForm(null);
        if (form == null) {
            form = new PDAcroForm(dst);
            PDAcroForm from = src.getDocumentCatalog().getAcroForm(null);
            if (from != null) {
                for (COSName k : new COSName[] {COSName.DA, COSName.DR}) {
                    COSBase v = from.getCOSObject().getDictionaryObject(k);
                    form.getCOSObject().setItem(k, v == null ? null : cloner.cloneForNewDocument(v));
                }
            }
            dst.getDocumentCatalog().setAcroForm(form);
        }
        COSArray fields = form.getCOSObject().getCOSArray(COSName.FIELDS);
        if (fields == null) {
            fields = new COSArray();
            form.getCOSObject().setItem(COSName.FIELDS, fields);
        }
        for (COSDictionary f : widgets) {
            while (f.getCOSDictionary(COSName.PARENT) != null) {
                f = f.getCOSDictionary(COSName.PARENT);
            }
            if (fields.indexOfObject(f) < 0) {
                fields.add(f);
            }
        }
    }

    /** Copies the outline items of from that lead into the copied pages under to, keeping their nesting. */
    private static void copyItems(PDDocument src, PDOutlineNode from, PDOutlineNode to, PDFCloneUtility cloner,
        Map<COSBase, COSDictionary> copies) throws IOException {
        for (PDOutlineItem item : from.children()) {
            PDDestination d = item.getDestination();
            if (d == null && item.getAction() instanceof PDActionGoTo) {
                d = ((PDActionGoTo) item.getAction()).getDestination();
            }
            if (d instanceof PDNamedDestination) {
                d = src.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) d);
            }
            PDOutlineNode under = to;
            if (d instanceof PDPageDestination && ((PDPageDestination) d).getPage() != null
                && copies.containsKey(((PDPageDestination) d).getPage().getCOSObject())) {
                PDOutlineItem copy = new PDOutlineItem();
                copy.setTitle(item.getTitle());
                copy.setDestination(PDDestination.create(cloner.cloneForNewDocument(d.getCOSObject())));
                copy.setTextColor(item.getTextColor());
                copy.setBold(item.isBold());
                copy.setItalic(item.isItalic());
                to.addLast(copy);
                under = copy;
            }
            copyItems(src, item, under, cloner, copies);
        }
    }

    /** Adds src's attached files to dst's (a name dst has already keeps dst's file). */
    private static void copyAttachments(PDDocument src, PDDocument dst, PDFCloneUtility cloner) throws IOException {
        PDDocumentNameDictionary from = src.getDocumentCatalog().getNames();
        if (from == null || from.getEmbeddedFiles() == null) {
            return;
        }
        Map<String, PDComplexFileSpecification> files = new TreeMap<>();
        PDDocumentCatalog c = dst.getDocumentCatalog();
        PDDocumentNameDictionary names = c.getNames() != null ? c.getNames() : new PDDocumentNameDictionary(c);
        if (names.getEmbeddedFiles() != null) {
            collect(names.getEmbeddedFiles(), files);
        }
        Map<String, PDComplexFileSpecification> theirs = new TreeMap<>();
        collect(from.getEmbeddedFiles(), theirs);
        for (Map.Entry<String, PDComplexFileSpecification> e : theirs.entrySet()) {
            if (!files.containsKey(e.getKey())) {
                files.put(e.getKey(), new PDComplexFileSpecification(cloner.cloneForNewDocument(e.getValue().getCOSObject())));
            }
        }
        PDEmbeddedFilesNameTreeNode tree = new PDEmbeddedFilesNameTreeNode();
        tree.setNames(files);
        names.setEmbeddedFiles(tree);
        c.setNames(names);
    }

    private static void collect(PDNameTreeNode<PDComplexFileSpecification> node, Map<String, PDComplexFileSpecification> into)
        throws IOException {
        if (node.getNames() != null) {
            into.putAll(node.getNames());
        }
        if (node.getKids() != null) {
            for (PDNameTreeNode<PDComplexFileSpecification> kid : node.getKids()) {
                collect(kid, into);
            }
        }
    }

    // ---- moving and removing pages ----

    /** The first of count pages from start, all within the document, or INVALID_PAGE_NUMBER. */
    private static int range(Node self, int start, int count) throws PtlException {
        int n = tree(self).getCount();
        if (count < 1) {
            throw Engine.fail(ERROR_CODE.INVALID_PAGE_NUMBER, "no pages in a run of " + count);
        }
        pageIndex(start + count - 1, n);
        return pageIndex(start, n);
    }

    /** Moves count pages from index from so that the first of them has index to afterwards. */
    static void move(Node self, int from, int count, int to) throws PtlException {
        PDPageTree tree = tree(self);
        range(self, from, count);
        pageIndex(to, tree.getCount() - count + 1);
        List<PDPage> run = new ArrayList<>();
        for (int k = 0; k < count; k++) {
            PDPage p = tree.get(from);
            // the page may come under another node of the tree: what it inherits goes onto the page
            for (COSName key : new COSName[] {COSName.MEDIA_BOX, COSName.CROP_BOX, COSName.ROTATE, COSName.RESOURCES}) {
                p.getCOSObject().setItem(key, PDPageTree.getInheritableAttribute(p.getCOSObject(), key));
            }
            run.add(p);
            tree.remove(from);
        }
        PDPage next = to < tree.getCount() ? tree.get(to) : null;
        for (PDPage p : run) {
            place(tree, p, next);
        }
    }

    static void remove(Node self, int i) throws PtlException {
        remove(self, i, 1);
    }

    static void remove(Node self, int i, int count) throws PtlException {
        range(self, i, count);
        for (int k = 0; k < count; k++) {
            tree(self).remove(i);
        }
    }

    static void removeAll(Node self) {
        PDPageTree tree = tree(self);
        while (tree.getCount() > 0) {
            tree.remove(0);
        }
    }
}
