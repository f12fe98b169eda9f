/*
 * A list of quadrilaterals held in native code: it reports whether it is empty and its count,
 * reads an entry by index, appends, and removes one entry or all of them.
 */
package jp.co.zallelix.ptl;

public class PtlQuadPoints implements AutoCloseable {
    protected long m_obj;

    static {
        System.loadLibrary("PdfTk7JNI");
    }

    public PtlQuadPoints() throws PtlException
 {
        init();
    }

    public PtlQuadPoints(PtlQuadPoints src) throws PtlException
 {
        init(src);
    }

    public void close()
    {
        terminateSub();
    }

    public native boolean isEmpty() throws PtlException;

    public native int getCount() throws PtlException;

    /**
     * This returns a PtlQuadPoint, which is AutoCloseable, so close each one after use.
     */
    public native PtlQuadPoint get(int index) throws PtlException;

    public native void append(PtlQuadPoint pt) throws PtlException;

    /**
     * Indices are ints, and their range is enforced only by the native side.
     */
    public native void remove(int index) throws PtlException;

    public native void removeAll() throws PtlException;

    protected native void init(PtlQuadPoints src);
    protected native void init();
    protected void finalize() throws Throwable {
        terminateSub();
    }

    protected native void terminateSub();
}
