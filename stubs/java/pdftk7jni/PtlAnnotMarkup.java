/*
 * Part of the stand-in for PdfTk7JNI: PtlAnnotMarkup, the markup entries of an annotation's live
 * view: title (/T), subject (/Subj), markup date (/CreationDate), opacity (/CA) and the popup.
 */
package pdftk7jni;

import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPopup;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

/**
 * Reads and writes the markup entries of the PDFBox annotation held in the node's pdf. Setting
 * opacity calls PtlAnnot.changed, and setting a popup makes it point back to this annotation and,
 * when on a page, updates that page's annotation list.
 */
public final class PtlAnnotMarkup {
    private PtlAnnotMarkup() {
    }

    static PDAnnotationMarkup markup(Node self) {
        return (PDAnnotationMarkup) self.pdf;
    }

    static String getMarkUpTitle(Node self) {
        return PtlAnnot.text(markup(self).getTitlePopup());
    }

    static void setMarkUpTitle(Node self, String s) {
        markup(self).setTitlePopup(s);
    }

    static String getMarkUpSubj(Node self) {
        return PtlAnnot.text(markup(self).getSubject());
    }

    static void setMarkUpSubj(Node self, String s) {
        markup(self).setSubject(s);
    }

    static Node getMarkUpDate(Node self) {
        return PtlAnnot.date(markup(self).getCreationDate());
    }

    static void setMarkUpDate(Node self, Node d) {
        markup(self).setCreationDate(PtlAnnot.calendar(d));
    }

    static float getMarkUpCA(Node self) {
        return markup(self).getConstantOpacity();
    }

    static void setMarkUpCA(Node self, float opacity) {
        markup(self).setConstantOpacity(opacity);
        PtlAnnot.changed(self);
    }

    static boolean hasAnnotPopup(Node self) {
        return markup(self).getPopup() != null;
    }

    static Node getAnnotPopup(Node self) throws PtlException {
        PDAnnotationPopup p = markup(self).getPopup();
        if (p == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "the annotation has no popup");
        }
        return PtlAnnot.node(p, PtlAnnot.page(self), self.doc);
    }

    /** Sets the popup (its /Parent this annotation); on a page, the popup joins the page's list too. */
    static void setAnnotPopUp(Node self, Node popup) throws IOException {
        markup(self).setPopup(popup == null ? null : (PDAnnotationPopup) popup.pdf);
        if (popup != null) {
            ((PDAnnotationPopup) popup.pdf).setParent(markup(self));
        }
        PDPage page = PtlAnnot.page(self);
        if (page != null) {
            List<PDAnnotation> list = page.getAnnotations();
            PtlAnnot.popup(markup(self), page, list);
            page.setAnnotations(list);
        }
    }
}
