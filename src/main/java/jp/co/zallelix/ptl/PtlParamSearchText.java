/*
 * Holds text-search options in native code: search strings added one per call, case matching,
 * ActualText handling, raw or sorted text, and an overlap threshold given as a float. The
 * highlight and mask subclasses add their own native init, which these constructors dispatch to.
 */
package jp.co.zallelix.ptl;

public class PtlParamSearchText implements AutoCloseable {
    protected long m_obj;

    static {
        System.loadLibrary("PdfTk7JNI");
    }

    public PtlParamSearchText() throws PtlException
 {
        // init() can be overridden, and when a subclass declares its own init(), this call runs
        // the subclass version instead of this class's.
        init();
    }

    public PtlParamSearchText(PtlParamSearchText src) throws PtlException
 {
        init(src);
    }

    public void close()
    {
        terminateSub();
    }

    /**
     * RAW is 1 and SORT is 2; no constant uses 0.
     */
    public enum TEXT_TYPE
    {
        TEXT_RAW(1),
        TEXT_SORT(2);

        public final int value;

        TEXT_TYPE(int val) {
            this.value = val;
        }

        public int value() { return value; }
    }
	
    /**
     * The name and the single-string parameter mean one search string is added per call, so
     * several strings take several calls.
     */
    public native void appendText(String searchString) throws PtlException;

    public native void setCompareCase(boolean compareCase) throws PtlException;

    public native void setIgnoreActualText(boolean ignoreActualText) throws PtlException;

    public native void setTextType(TEXT_TYPE textType) throws PtlException;

    public native void setOverlapAsLine(float overlapAsLine) throws PtlException;

    protected native void init(PtlParamSearchText src);
    protected native void init();
    protected void finalize() throws Throwable {
        terminateSub();
    }

    protected native void terminateSub();
}
