/*
 * Destination fixed to TYPE_XYZ, which in PDF places the view at a left and top coordinate with a
 * zoom factor. Only those three value groups are re-declared here, so they bind to this class's
 * natives, while bottom and right stay with PtlDest.
 */
package jp.co.zallelix.ptl;

public class PtlDestXYZ extends PtlDest {
	public PtlDestXYZ() throws PtlException
	{
		super(DEST_TYPE.TYPE_XYZ);
	}

	public PtlDestXYZ(PtlDestXYZ data) throws PtlException
	{
		super(data);
	}

	@Override public native boolean isLeftNull() throws PtlException;
	@Override public native float getLeft() throws PtlException;
	@Override public native void setLeft(float left) throws PtlException;
	@Override public native void setLeftNull() throws PtlException;

	@Override public native boolean isTopNull() throws PtlException;
	@Override public native float getTop() throws PtlException;
	@Override public native void setTop(float top) throws PtlException;
	@Override public native void setTopNull() throws PtlException;

	@Override public native boolean isZoomNull() throws PtlException;
	@Override public native float getZoom() throws PtlException;
	@Override public native void setZoom(float zoom) throws PtlException;
	@Override public native void setZoomNull() throws PtlException;
}
