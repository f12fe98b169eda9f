/*
 * Part of the stand-in for PdfTk7JNI: PtlAnnotStamp, the icon of a stamp annotation (/Name, by default
 * Draft) and its page. ICON_TYPE codes are the places in ICONS, from 1.
 */
package pdftk7jni;

import jp.co.zallelix.ptl.PtlException;

public final class PtlAnnotStamp {
    static final String[] ICONS = {"Approved", "AsIs", "Confidential", "Departmental", "Draft", "Experimental",
        "Expired", "Final", "ForComment", "ForPublicRelease", "NotApproved", "NotForPublicRelease", "Sold", "TopSecret",
        "SBApproved", "SBCompleted", "SBConfidential", "SBDraft", "SBFinal", "SBForComment", "SBForPublicRelease",
        "SBInformationOnly", "SBNotApproved", "SBNotForPublicRelease", "SBPreliminaryResults", "SBVoid"};

    private PtlAnnotStamp() {
    }

    static int getIconType(Node self) {
        return PtlAnnot.iconType(self, ICONS, "Draft");
    }

    static void setIconType(Node self, int type) throws PtlException {
        PtlAnnot.setIconType(self, ICONS, type);
    }

    static String getIconName(Node self) {
        return PtlAnnot.iconName(self, "Draft");
    }
}
