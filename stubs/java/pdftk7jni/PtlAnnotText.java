/*
 * Part of the stand-in for PdfTk7JNI: PtlAnnotText, the icon of a text annotation (/Name, by default
 * Note) and its page. ICON_TYPE codes are the places in ICONS, from 1.
 */
package pdftk7jni;

import jp.co.zallelix.ptl.PtlException;

public final class PtlAnnotText {
    static final String[] ICONS = {"Comment", "Help", "Insert", "Key", "NewParagraph", "Note", "Paragraph"};

    private PtlAnnotText() {
    }

    static int getIconType(Node self) {
        return PtlAnnot.iconType(self, ICONS, "Note");
    }

    static void setIconType(Node self, int type) throws PtlException {
        PtlAnnot.setIconType(self, ICONS, type);
    }

    static String getIconName(Node self) {
        return PtlAnnot.iconName(self, "Note");
    }
}
