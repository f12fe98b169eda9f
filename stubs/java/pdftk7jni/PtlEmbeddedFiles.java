/*
 * Part of the stand-in for PdfTk7JNI: PtlEmbeddedFiles, the attachments of a document as a live
 * view on the catalog's EmbeddedFiles name tree (pdf is the PDDocument, doc the document node).
 * The list is in the name tree's order, which is the order of the names it files them under; a
 * change writes the tree again as one sorted node. A PtlEmbeddedFiles made by its constructor is
 * a plain list of value nodes.
 */
package pdftk7jni;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlEmbeddedFiles {
    private PtlEmbeddedFiles() {
    }

    /** The attachments of a document by the names they are filed under, in the tree's order. */
    static Map<String, PDComplexFileSpecification> files(PDDocument doc) throws IOException {
        Map<String, PDComplexFileSpecification> m = new LinkedHashMap<>();
        PDDocumentNameDictionary names = doc.getDocumentCatalog().getNames();
        if (names != null && names.getEmbeddedFiles() != null) {
            collect(names.getEmbeddedFiles(), m);
        }
        return m;
    }

    private static void collect(PDNameTreeNode<PDComplexFileSpecification> n, Map<String, PDComplexFileSpecification> m) throws IOException {
        Map<String, PDComplexFileSpecification> names = n.getNames();
        if (names != null) {
            m.putAll(names);
        }
        List<PDNameTreeNode<PDComplexFileSpecification>> kids = n.getKids();
        if (kids != null) {
            for (PDNameTreeNode<PDComplexFileSpecification> k : kids) {
                collect(k, m);
            }
        }
    }

    private static void store(PDDocument doc, Map<String, PDComplexFileSpecification> m) {
        PDDocumentCatalog c = doc.getDocumentCatalog();
        PDDocumentNameDictionary names = c.getNames();
        if (names == null) {
            names = new PDDocumentNameDictionary(c);
            c.setNames(names);
        }
        PDEmbeddedFilesNameTreeNode tree = null;
        if (!m.isEmpty()) {
            tree = new PDEmbeddedFilesNameTreeNode();
            tree.setNames(m);
        }
        names.setEmbeddedFiles(tree);
    }

    private static PDDocument doc(Node self) {
        return PtlPDFDocument.doc(self.doc);
    }

    static boolean isEmpty(Node self) throws IOException {
        return getCount(self) == 0;
    }

    static int getCount(Node self) throws IOException {
        return self.pdf == null ? self.list.size() : files(doc(self)).size();
    }

    static Node get(Node self, int i) throws PtlException, IOException {
        if (self.pdf == null) {
            return (Node) self.list.get(Engine.index(i, self.list.size()));
        }
        List<PDComplexFileSpecification> l = new ArrayList<>(files(doc(self)).values());
        return new Node(jp.co.zallelix.ptl.PtlEmbeddedFile.class, l.get(Engine.index(i, l.size())), self.doc);
    }

    /**
     * Attaches a copy of the file at the end of the list: filed under its name where that sorts after
     * every name already there, else under the last name, a space and its name. The PtlEmbeddedFile
     * then shows the attachment in the document.
     */
    static void append(Node self, Node file) throws PtlException, IOException {
        if (self.pdf == null) {
            self.list.add(file.copy());
            return;
        }
        String name = PtlEmbeddedFile.getFileName(file);
        if (name == null || name.isEmpty()) {
            throw Engine.fail(ERROR_CODE.ATTACHED_FILE_HAS_NO_NAME, "the attachment has no file name");
        }
        byte[] data = PtlEmbeddedFile.data(file);
        PDComplexFileSpecification spec = new PDComplexFileSpecification();
        spec.setFile(name);
        spec.setFileUnicode(name);
        PtlEmbeddedFile.embed(spec, data, doc(self));
        Map<String, PDComplexFileSpecification> m = files(doc(self));
        String last = m.keySet().stream().max(String::compareTo).orElse("");
        m.put(name.compareTo(last) > 0 ? name : last + " " + name, spec);
        store(doc(self), m);
        file.pdf = spec;
        file.doc = self.doc;
    }

    static void remove(Node self, int i) throws PtlException, IOException {
        if (self.pdf == null) {
            self.list.remove(Engine.index(i, self.list.size()));
            return;
        }
        Map<String, PDComplexFileSpecification> m = files(doc(self));
        m.remove(new ArrayList<>(m.keySet()).get(Engine.index(i, m.size())));
        store(doc(self), m);
    }

    static void removeAll(Node self) throws IOException {
        if (self.pdf == null) {
            self.list.clear();
        } else {
            store(doc(self), new LinkedHashMap<>());
        }
    }
}
