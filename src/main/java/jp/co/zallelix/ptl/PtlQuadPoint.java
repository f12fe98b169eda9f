/*
 * A four-corner quadrilateral whose corners are PtlPoint objects held in native code, with
 * normalize as a native operation.
 */
package jp.co.zallelix.ptl;

public class PtlQuadPoint implements AutoCloseable {
    protected long m_obj;

    static {
        System.loadLibrary("PdfTk7JNI");
    }

    public PtlQuadPoint() throws PtlException
 {
        init();
    }

    /**
     * The arguments come in the order top-left, top-right, bottom-left, bottom-right, which is not
     * clockwise, so keep that order when calling.
     */
    public PtlQuadPoint(PtlPoint topLeft, PtlPoint topRight, PtlPoint bottomLeft, PtlPoint bottomRight) throws PtlException
 {
        init(topLeft, topRight, bottomLeft, bottomRight);
    }

    public PtlQuadPoint(PtlQuadPoint src) throws PtlException
 {
        init(src);
    }

    public void close()
    {
        terminateSub();
    }

    public native void normalize() throws PtlException;

    /**
     * Each getter returns its own AutoCloseable PtlPoint, so close it when done with it.
     */
    public native PtlPoint getTopLeft() throws PtlException;

    public native void setTopLeft(PtlPoint topLeft) throws PtlException;

    public native PtlPoint getTopRight() throws PtlException;

    public native void setTopRight(PtlPoint topRight) throws PtlException;

    public native PtlPoint getBottomLeft() throws PtlException;

    public native void setBottomLeft(PtlPoint bottomLeft) throws PtlException;

    public native PtlPoint getBottomRight() throws PtlException;

    public native void setBottomRight(PtlPoint bottomRight) throws PtlException;

    protected native void init(PtlQuadPoint src);
    protected native void init();
    /**
     * The init order matches the constructor order, so the bottom-left corner is the third
     * argument.
     */
    protected native void init(PtlPoint topLeft, PtlPoint topRight, PtlPoint bottomLeft, PtlPoint bottomRight);
    protected void finalize() throws Throwable {
        terminateSub();
    }

    protected native void terminateSub();
}
