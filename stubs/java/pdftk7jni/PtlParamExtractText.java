/*
 * Part of the stand-in for PdfTk7JNI: PtlParamExtractText's one setter with two values; the other
 * settings are in the generic store, read by PageText.
 */
package pdftk7jni;

final class PtlParamExtractText {
    private PtlParamExtractText() {
    }

    static void setDifferentTextOmitRatio(Node self, float ratio, boolean sameFont) {
        self.props.put("DifferentTextOmitRatio", ratio);
        self.props.put("SameFont", sameFont);
    }
}
