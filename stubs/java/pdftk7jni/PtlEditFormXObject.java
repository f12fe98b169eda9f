/*
 * Part of the stand-in for PdfTk7JNI: PtlEditFormXObject's new empty form, and setContent, which
 * writes a content's edited element list (or its content as it is) into the form.
 */
package pdftk7jni;

import static pdftk7jni.ContentModel.*;
import static pdftk7jni.PtlEditElement.*;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;

final class PtlEditFormXObject {
    private PtlEditFormXObject() {
    }

    /** A new empty form the size of the page, in its document; or a copy. */
    static Node init(Node self, Node arg) throws Exception {
        if (arg.cls != jp.co.zallelix.ptl.PtlPage.class) {
            return arg.copy();
        }
        PDPage page = PtlPage.page(arg);
        Elem e = new Elem(FORM, -1);
        e.form = new PDFormXObject(PtlPDFDocument.doc(arg.doc));
        e.form.setBBox(page.getCropBox());
        resources(e.form, null);
        e.form.getContentStream().createOutputStream().close();
        e.model = of(e.form, page, arg.doc, null);
        e.quad = corners(page.getCropBox().toGeneralPath().getBounds2D());
        return node(e, PageText.box(page));
    }

    static void setContent(Node self, Node content) throws Exception {
        PDFormXObject form = elem(self).form;
        if (!PtlContent.writeEdited(content, form) && content.pdf != form) {
            PageText.model(content).write(null, form);
        }
    }
}
