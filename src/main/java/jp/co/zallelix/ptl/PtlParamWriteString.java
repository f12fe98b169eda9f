/*
 * Holds string-writing options in native code: font, fill and outline colors, and opacity. The
 * text-box subclass adds its own native init, which these constructors dispatch to.
 */
package jp.co.zallelix.ptl;

public class PtlParamWriteString implements AutoCloseable {
    protected long m_obj;

    static {
        System.loadLibrary("PdfTk7JNI");
    }

    public PtlParamWriteString() throws PtlException
 {
        // When a subclass declares init(), this call runs the subclass version instead of this
        // class's.
        init();
    }

    public PtlParamWriteString(PtlParamWriteString src) throws PtlException
 {
        init(src);
    }

    public void close()
    {
        terminateSub();
    }

    public native void setFont(PtlParamFont font) throws PtlException;

    public native void setTextColor(PtlColor textColor) throws PtlException;

    public native void setOutlineColor(PtlColor outlineColor) throws PtlException;

    public native void setOpacity(float opacity) throws PtlException;

    protected native void init(PtlParamWriteString src);
    protected native void init();
    /**
     * Nothing records that close() already ran, so collection calls terminateSub again.
     */
    protected void finalize() throws Throwable {
        terminateSub();
    }

    protected native void terminateSub();
}
