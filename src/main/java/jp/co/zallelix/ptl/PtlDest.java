/*
 * Describes a navigation target with a type fixed at construction, a page number, and optional
 * left, bottom, right, top and zoom values. Each optional value has an isXNull test, a getter, a
 * setter and a setXNull that clears it. Subclasses fix the type and re-declare the accessors for
 * the values their type uses, binding those calls to separate native implementations.
 */
package jp.co.zallelix.ptl;

public class PtlDest implements AutoCloseable
{
	protected long m_obj;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * Values 0 to 8 match the int form accepted by the first constructor; for example TYPE_FIT_R
	 * passes 5.
	 */
	public enum DEST_TYPE {
        TYPE_NONE(0),
        TYPE_XYZ(1),
        TYPE_FIT(2),
        TYPE_FIT_H(3),
        TYPE_FIT_V(4),
        TYPE_FIT_R(5),
        TYPE_FIT_B(6),
        TYPE_FIT_BH(7),
        TYPE_FIT_BV(8);

        public final int value;
        private DEST_TYPE(int value) {
            this.value = value;
        }
        public int value() {
            return value;
        }
    }	
	
	protected native void init(int nDestType);
	/**
	 * The raw int is passed straight to native init, so a value outside 0 to 8 is not rejected in
	 * Java.
	 */
	public PtlDest(int nType) throws PtlException
	{
		init(nType);
	}
	
	public PtlDest(DEST_TYPE nType) throws PtlException
	{
		init(nType.value());
	}
	
	protected native void init(PtlDest data);
	public PtlDest(PtlDest data) throws PtlException
	{
		init(data);
	}
	
	@Override public void close()
	{	
		terminateSub();
	}
	@Override protected void finalize() throws Throwable 
	{	
		terminateSub();
	}
	protected native void terminateSub();

	public native DEST_TYPE getType() throws PtlException;

	public native int getPageNumber() throws PtlException;

	public native void setPageNumber(int No) throws PtlException;

	/**
	 * A float return cannot express an absent value, so each isXNull reports that case separately
	 * from its getter.
	 */
	public native boolean isLeftNull() throws PtlException;

	public native float getLeft() throws PtlException;

	public native void setLeft(float left) throws PtlException;

	public native void setLeftNull() throws PtlException;

	public native boolean isBottomNull() throws PtlException;

	public native float getBottom() throws PtlException;

	public native void setBottom(float bottom) throws PtlException;

	public native void setBottomNull() throws PtlException;

	public native boolean isRightNull() throws PtlException;

	public native float getRight() throws PtlException;

	public native void setRight(float right) throws PtlException;

	public native void setRightNull() throws PtlException;

	public native boolean isTopNull() throws PtlException;

	public native float getTop() throws PtlException;

	public native void setTop(float top) throws PtlException;

	public native void setTopNull() throws PtlException;

	public native boolean isZoomNull() throws PtlException;

	public native float getZoom() throws PtlException;

	public native void setZoom(float zoom) throws PtlException;

	public native void setZoomNull() throws PtlException;
}
