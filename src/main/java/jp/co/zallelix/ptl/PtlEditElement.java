/*
 * Represents one element of page content, typed by ELEMENT_TYPE, with its transformation matrices,
 * bounding boxes, quad points and optional clip, all read and written through native calls.
 * PtlContent.getEditElements and PtlEditClip.getEditElements hand these out inside a
 * PtlEditElements list.
 */
package jp.co.zallelix.ptl;

public class PtlEditElement implements AutoCloseable
{
	protected long m_obj;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * Values 1 to 7 are consecutive and TYPE_UNKNOWN jumps to 100; the int constructor takes these
	 * same numbers.
	 */
	public 	 enum ELEMENT_TYPE {
		TYPE_TEXT(1),
		TYPE_IMAGE(2),
		TYPE_PATH(3),
		TYPE_SHADING(4),
		TYPE_MCCONTAINER(5),
		TYPE_MCPLACE(6),
		TYPE_FORMXOBJECT(7),
		TYPE_UNKNOWN(100);
		public final int value;
		private ELEMENT_TYPE(int value) {
			this.value = value;
		}
		public int value() {
			return value;
		}
	}

	public PtlEditElement(ELEMENT_TYPE elementType) throws PtlException
	{
		init(elementType.value());
	}

	/**
	 * The raw int goes straight to native init, so an unlisted value such as 8 is not rejected in
	 * Java.
	 */
	public PtlEditElement(int nElementType) throws PtlException
	{
		init(nElementType);
	}

	public PtlEditElement(PtlEditElement src) throws PtlException
	{
		init(src);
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

	public native ELEMENT_TYPE getType() throws PtlException;

	public native PtlTransMatrix getMatrix() throws PtlException;

	public native void setMatrix(PtlTransMatrix newVal)throws PtlException;

	public native PtlTransMatrix getMatrixAtPage() throws PtlException;

	public native void setMatrixAtPage(PtlTransMatrix newVal)throws PtlException;
	
	public native PtlRect getBBox() throws PtlException;

	public native PtlRect getClippedBBox() throws PtlException;

	public native PtlQuadPoint getQuadPoint() throws PtlException;

	public native boolean hasClip() throws PtlException;

	public native PtlEditClip getClip() throws PtlException;

	public native void setClip(PtlEditClip clip) throws PtlException;

	protected native void init(int nElementType);

	protected native void init(PtlEditElement src);
}
