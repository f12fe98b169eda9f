/*
 * Holds masking options in native code: rectangles added one per call, the mask color and opacity,
 * the content kinds to remove, and a text overlap ratio.
 */
package jp.co.zallelix.ptl;

public class PtlParamSetMask implements AutoCloseable {
    protected long m_obj;

    /**
     * The remove flags combine with |, and REMOVE_NONE (0) clears them all; REMOVE_IMAGE |
     * REMOVE_SHADING gives 0x000A. They match the bit values in PtlParamSearchTextAndSetMask, but
     * this class has no REMOVE_ALL.
     */
    public static final int REMOVE_NONE = 0x0000;
    public static final int REMOVE_TEXT = 0x0001;
    public static final int REMOVE_IMAGE = 0x0002;
    public static final int REMOVE_PATH = 0x0004;
    public static final int REMOVE_SHADING = 0x0008;

    static {
        System.loadLibrary("PdfTk7JNI");
    }

    public PtlParamSetMask() throws PtlException
 {
        init();
    }

    public PtlParamSetMask(PtlParamSetMask src) throws PtlException
 {
        init(src);
    }

    public void close()
    {
        terminateSub();
    }

    public native void appendRect(PtlRect rect) throws PtlException;

    public native void setMaskColor(PtlColor maskColor) throws PtlException;

    public native void setOpacity(float opacity) throws PtlException;

    /**
     * This takes a plain int, so any combination of the REMOVE_ flags, or any other int, can be
     * passed.
     */
    public native void setRemoveElement(int removeElement) throws PtlException;

    public native void setTextOverlapRatio(float rate) throws PtlException;

    protected native void init(PtlParamSetMask src);
    protected native void init();
    protected void finalize() throws Throwable {
        terminateSub();
    }

    protected native void terminateSub();
}
