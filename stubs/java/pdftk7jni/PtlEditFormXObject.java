/*
 * Part of the stand-in for PdfTk7JNI: PtlEditFormXObject. Its content is a content node on the
 * form's PDFormXObject, listed with the page and place of the form; setContent writes an edited
 * element list (or another content's stream) into the form.
 */
package pdftk7jni;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.pdfbox.contentstream.PDContentStream;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;

import jp.co.zallelix.ptl.PtlException;

final class PtlEditFormXObject {
    private PtlEditFormXObject() {
    }

    /** A new empty form the size of the page, in the page's document; or a copy. */
    static Node init(Node self, Node arg) {
        if (arg.cls != jp.co.zallelix.ptl.PtlPage.class) {
            return arg.copy();
        }
        PDPage page = PtlPage.page(arg);
        PDFormXObject form = new PDFormXObject(PtlPDFDocument.doc(arg.doc));
        form.setBBox(page.getCropBox());
        form.setResources(new PDResources());
        ContentModel.Elem e = new ContentModel.Elem(ContentModel.FORM, -1);
        e.form = form;
        e.docNode = arg.doc;
        e.page = page;
        e.quad = ContentModel.corners(page.getCropBox().toGeneralPath().getBounds2D());
        Node n = PtlEditElement.node(e, PageText.box(page));
        n.cls = self.cls;
        return n;
    }

    static Node getContent(Node self) throws PtlException {
        ContentModel.Elem e = PtlEditElement.elem(self);
        Node c = PtlContent.node(e.form, e.docNode);
        c.props.put("Page", e.page);
        c.props.put("Outer", PtlEditElement.matrix(self).multiply(e.outer()));
        return c;
    }

    static void setContent(Node self, Node content) throws IOException, PtlException {
        ContentModel.Elem e = PtlEditElement.elem(self);
        if (content.pdf == e.form || PtlContent.writeEdited(content, e.form, e.docNode)) {
            return;
        }
        PDContentStream src = (PDContentStream) content.pdf;
        try (InputStream in = src.getContents(); OutputStream out = e.form.getContentStream().createOutputStream(COSName.FLATE_DECODE)) {
            in.transferTo(out);
        }
        e.form.setResources(src.getResources());
    }
}
