/*
 * Collects usage restrictions in native code: URLs added one per call, a validity term given by a
 * start and an end PtlDate, a watermark with a switch to enable it, and the pages it covers. Each
 * setter is a direct native call, and nothing is kept on the Java side. close() and finalize()
 * both end in terminateSub.
 */
package jp.co.zallelix.ptl;

public class PtlParamRestriction implements AutoCloseable {
    protected long m_obj;

    static {
        System.loadLibrary("PdfTk7JNI");
    }

    public PtlParamRestriction() throws PtlException
 {
        init();
    }

    public PtlParamRestriction(PtlParamRestriction src) throws PtlException
 {
        init(src);
    }

    public void close()
    {
        terminateSub();
    }

    /**
     * The name and the single-string parameter mean one URL is added per call, so several URLs
     * take several calls.
     */
    public native void appendValidURL(String validURL) throws PtlException;

    public native void setValidTermStart(PtlDate validTermStart) throws PtlException;

    public native void setValidTermEnd(PtlDate validTermEnd) throws PtlException;

    /**
     * The parameter is the abstract watermark type, so any of the color, text, PDF or image
     * subclasses can be passed.
     */
    public native void setWatermark(PtlParamWaterMark watermark) throws PtlException;

    public native void setEnableParamWatermark(boolean enableParamWatermark) throws PtlException;

    /**
     * This type is separate from PtlParamWaterMark.PAGE_RANGE, even though both use the same
     * numbers from 0 to 5, so constants from one cannot be passed to the other's setPageRange.
     */
    public enum PAGE_RANGE
    {
        PAGE_RANGE_ALL(0),
        PAGE_RANGE_FIRST(1),
        PAGE_RANGE_LAST(2),
        PAGE_RANGE_ODD(3),
        PAGE_RANGE_EVEN(4),
        PAGE_RANGE_CUSTOM(5);

        public final int value;

        PAGE_RANGE(int val) {
            this.value = val;
        }

        public int value() { return value; }
    }

    public native void setPageRange(PAGE_RANGE pageRange) throws PtlException;

    public native void setCustomPageRange(String customPageRange) throws PtlException;

    protected native void init(PtlParamRestriction src);
    protected native void init();
    protected void finalize() throws Throwable {
        terminateSub();
    }

    protected native void terminateSub();
}
