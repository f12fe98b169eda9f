/*
 * A point whose x and y live in native code; all get and set calls cross into native code.
 */
package jp.co.zallelix.ptl;

public class PtlPoint implements AutoCloseable {
    protected long m_obj;

    static {
        System.loadLibrary("PdfTk7JNI");
    }

    public PtlPoint() throws PtlException
 {
        init();
    }

    /**
     * The coordinates are floats and are passed to init unchanged.
     */
    public PtlPoint(float x, float y) throws PtlException
 {
        init(x, y);
    }

    public PtlPoint(PtlPoint src) throws PtlException
 {
        init(src);
    }

    public void close()
    {
        terminateSub();
    }

    public native float getX() throws PtlException;

    public native void setX(float x) throws PtlException;

    public native float getY() throws PtlException;

    public native void setY(float y) throws PtlException;

    protected native void init(PtlPoint src);
    protected native void init();
    protected native void init(float x, float y);
    protected void finalize() throws Throwable {
        terminateSub();
    }

    protected native void terminateSub();
}
