/*
 * Part of the stand-in for PdfTk7JNI: a colour's colour-space type. The COLOR_TYPE codes of the
 * device colours, none and unknown are the same numbers as their COLOR_SPACE_TYPE codes; a
 * separation colour is of a separation space.
 */
package pdftk7jni;

import jp.co.zallelix.ptl.PtlColorSeparation;

public final class PtlColor {
    private static final int TYPE_SEPARATION = 10;

    private PtlColor() {
    }

    static int getCSType(Node self) {
        return self.cls == PtlColorSeparation.class ? TYPE_SEPARATION : self.type;
    }
}
