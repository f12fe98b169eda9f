/*
 * Destination fixed to TYPE_FIT_R, matching the PDF rectangle destination that uses left, bottom,
 * right and top. It re-declares all four edge accessor groups so they bind to this class's own
 * native methods, while zoom and the page number still go through PtlDest's natives.
 */
package jp.co.zallelix.ptl;

public class PtlDestFitR extends PtlDest {
	public PtlDestFitR() throws PtlException
	{
		super(DEST_TYPE.TYPE_FIT_R);
	}

	public PtlDestFitR(PtlDestFitR data) throws PtlException
	{
		super(data);
	}

	@Override public native boolean isLeftNull() throws PtlException;
	@Override public native float getLeft() throws PtlException;
	@Override public native void setLeft(float left) throws PtlException;
	@Override public native void setLeftNull() throws PtlException;

	/**
	 * Each edge follows the same four-call pattern: test for null, read, set and clear.
	 */
	@Override public native boolean isBottomNull() throws PtlException;
	@Override public native float getBottom() throws PtlException;
	@Override public native void setBottom(float bottom) throws PtlException;
	@Override public native void setBottomNull() throws PtlException;

	@Override public native boolean isRightNull() throws PtlException;
	@Override public native float getRight() throws PtlException;
	@Override public native void setRight(float right) throws PtlException;
	@Override public native void setRightNull() throws PtlException;

	@Override public native boolean isTopNull() throws PtlException;
	@Override public native float getTop() throws PtlException;
	@Override public native void setTop(float top) throws PtlException;
	@Override public native void setTopNull() throws PtlException;
}
