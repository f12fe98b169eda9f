/*
 * Destination fixed to TYPE_FIT_BV that re-declares only the left accessors, binding them to this
 * class's own natives; other values go through PtlDest.
 */
package jp.co.zallelix.ptl;

public class PtlDestFitBV extends PtlDest {
	public PtlDestFitBV() throws PtlException
	{
		super(DEST_TYPE.TYPE_FIT_BV);
	}

	public PtlDestFitBV(PtlDestFitBV data) throws PtlException
	{
		super(data);
	}

	@Override public native boolean isLeftNull() throws PtlException;
	@Override public native float getLeft() throws PtlException;
	@Override public native void setLeft(float left) throws PtlException;
	@Override public native void setLeftNull() throws PtlException;
}
