/*
 * Part of the stand-in for PdfTk7JNI: PtlAnnotPopup, whether a popup annotation is open (/Open).
 */
package pdftk7jni;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPopup;

public final class PtlAnnotPopup {
    private PtlAnnotPopup() {
    }

    static boolean getOpenState(Node self) {
        return ((PDAnnotationPopup) self.pdf).getOpen();
    }

    static void setOpenState(Node self, boolean open) {
        ((PDAnnotationPopup) self.pdf).setOpen(open);
    }
}
