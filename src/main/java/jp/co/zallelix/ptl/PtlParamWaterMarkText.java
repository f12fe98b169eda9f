/*
 * Text watermark: the constructor fixes TYPE_TEXT (2), and native setters supply the string, font,
 * fill and outline colors, diagonal writing, text angle, underline and alignment.
 */
package jp.co.zallelix.ptl;

public class PtlParamWaterMarkText extends PtlParamWaterMark {
    public PtlParamWaterMarkText() throws PtlException
 {
        super(TYPE_WATERMARK.TYPE_TEXT);
    }

    public PtlParamWaterMarkText(PtlParamWaterMarkText src) throws PtlException
 {
        super(src);
    }

    public native void setString(String string) throws PtlException;

    public native void setFont(PtlParamFont font) throws PtlException;

    public native void setTextColor(PtlColor textColor) throws PtlException;

    public native void setOutlineColor(PtlColor outlineColor) throws PtlException;

    public native void setWriteDiagonal(boolean writeDiagonal) throws PtlException;

    /**
     * This angle is separate from the inherited setAngle, so both can be set on one object.
     */
    public native void setTextAngle(float textAngle) throws PtlException;

    public native void setUnderline(boolean underline) throws PtlException;

    /**
     * The codes run LEFT 0, CENTER 1 and RIGHT 2.
     */
    public enum TEXT_ALIGN
    {
        TEXT_ALIGN_LEFT(0),
        TEXT_ALIGN_CENTER(1),
        TEXT_ALIGN_RIGHT(2);

        public final int value;

        TEXT_ALIGN(int val) {
            this.value = val;
        }

        public int value() { return value; }
    }

    /**
     * This takes an int rather than TEXT_ALIGN, so a caller passes a value() result, for example 2
     * for right alignment.
     */
    public native void setTextAlign(int textAlign) throws PtlException;
}
