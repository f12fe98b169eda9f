/*
 * Adds text-box options to string writing: the format type, background color, underline,
 * strike-out, and line and character spacing. The public setFormat converts the enum to the int
 * that the native method takes.
 */
package jp.co.zallelix.ptl;

public class PtlParamWriteStringTextBox extends PtlParamWriteString
{
    public PtlParamWriteStringTextBox() throws PtlException
{
        // super() dispatches init() to this class's override, which makes the native object.
        super();
    }

    public PtlParamWriteStringTextBox(PtlParamWriteStringTextBox src) throws PtlException
{
        super();

        // Releases the object that super() made through init() before the copy takes its place.
        terminateSub();
        init(src);
    }

    /**
     * NORMAL is 0, SUP is 1, SUB is 2 and CHEM is 3.
     */
    public enum FORMAT_TYPE
    {
        FORM_NORMAL(0),
        FORM_SUP(1),
        FORM_SUB(2),
        FORM_CHEM(3);

        public final int value;

        FORMAT_TYPE(int val) {
            this.value = val;
        }

        public int value() { return value; }
    }

    /**
     * A null format throws NullPointerException in format.value() before the native call;
     * FORM_CHEM reaches the native method as 3.
     */
    public void setFormat(FORMAT_TYPE format) throws PtlException
        {
            setFormat(format.value());
        }

    /**
     * This is protected, so code outside the package and its subclasses can only pass FORMAT_TYPE
     * constants through the public overload.
     */
    protected native void setFormat(int format) throws PtlException;

    public native void setBackColor(PtlColor backColor) throws PtlException;

    public native void setUnderline(boolean underline) throws PtlException;

    public native void setStrikeOut(boolean strikeOut) throws PtlException;

    public native void setLineSpacing(float lineSpacing) throws PtlException;

    public native void setCharSpacing(float charSpacing) throws PtlException;

    protected native void init(PtlParamWriteStringTextBox src);
    protected native void init();
}
