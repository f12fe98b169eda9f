/*
 * Holds image down-sampling settings whose state lives entirely in native code, reached through
 * the PdfTk7JNI library. The constructor fixes the image kind once through init, and the concrete
 * subclasses choose that kind. After that, callers adjust the object only through the native
 * setters, and getType reads the kind back. close() and finalize() both end in terminateSub, so
 * closing explicitly releases the native side without waiting for garbage collection.
 */
package jp.co.zallelix.ptl;

public abstract class PtlParamOptimizeImageDownSampling implements AutoCloseable {
    /**
     * No Java code here reads or writes this field; only the native methods can use it.
     */
    protected long m_obj;

    static {
        // This runs before any instance or subclass exists, so every native method below is linked
        // before its first call.
        System.loadLibrary("PdfTk7JNI");
    }

    /**
     * type.value() is evaluated before init, so a null type throws NullPointerException and init
     * never runs; OPTIMIZE_IMAGE_GRAYSCALE reaches init as 2.
     */
    public PtlParamOptimizeImageDownSampling(OPTIMIZE_IMAGE_TYPE type) throws PtlException
 {
        init(type.value());
    }

    public PtlParamOptimizeImageDownSampling(PtlParamOptimizeImageDownSampling src) throws PtlException
 {
        init(src);
    }

    public void close()
    {
        terminateSub();
    }

    public enum DOWNSAMPLING_TYPE
    {
        DOWNSAMPLING_NONE(0),
        DOWNSAMPLING_AVERAGE(1),
        DOWNSAMPLING_SUBSAMPLING(2),
        DOWNSAMPLING_BICUBIC(3);

        public final int value;

        DOWNSAMPLING_TYPE(int val) {
            this.value = val;
        }

        public int value() { return value; }
    }

    public enum OPTIMIZE_IMAGE_TYPE
    {
        OPTIMIZE_IMAGE_COLOR(1),
        OPTIMIZE_IMAGE_GRAYSCALE(2),
        OPTIMIZE_IMAGE_MONO(3);

        public final int value;

        OPTIMIZE_IMAGE_TYPE(int val) {
            this.value = val;
        }

        public int value() { return value; }
    }

    public native void setSourcePPI(int sourcePPI) throws PtlException;
    public native void setTargetPPI(int targetPPI) throws PtlException;
    /**
     * The enum itself is passed, not its int, so the native side reads the constant;
     * DOWNSAMPLING_NONE carries 0.
     */
    public native void setDownSampling(DOWNSAMPLING_TYPE downSampling) throws PtlException;
    public native void setMinDownSamplingRate(float minDownSamplingRate) throws PtlException;
    public native OPTIMIZE_IMAGE_TYPE getType() throws PtlException;

    protected native void init(PtlParamOptimizeImageDownSampling src);
    protected native void init(int type);
    /**
     * Nothing records that close() already ran, so collection calls terminateSub again on an
     * object that was closed.
     */
    protected void finalize() throws Throwable {
        terminateSub();
    }

    protected native void terminateSub();
}
