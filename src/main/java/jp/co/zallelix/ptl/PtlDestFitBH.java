/*
 * Destination fixed to TYPE_FIT_BH that re-declares only the top accessors, binding them to this
 * class's own natives; other values go through PtlDest.
 */
package jp.co.zallelix.ptl;

public class PtlDestFitBH extends PtlDest {
	public PtlDestFitBH() throws PtlException
	{
		super(DEST_TYPE.TYPE_FIT_BH);
	}

	public PtlDestFitBH(PtlDestFitBH data) throws PtlException
	{
		super(data);
	}

	@Override public native boolean isTopNull() throws PtlException;
	@Override public native float getTop() throws PtlException;
	@Override public native void setTop(float top) throws PtlException;
	@Override public native void setTopNull() throws PtlException;
}
