/*
 * Exposes a clip as a collection of edit elements with a bounding box; cloneCopy returns a new
 * PtlEditClip from native code, while the copy constructor copies through native init.
 */
package jp.co.zallelix.ptl;

public class PtlEditClip implements AutoCloseable
{
	protected long m_obj;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	public 	  PtlEditClip() throws PtlException
	{
		init();
	}

	public 	  PtlEditClip(PtlEditClip src) throws PtlException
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

	public native PtlEditElements getEditElements() throws PtlException;

	public native PtlRect getBBox() throws PtlException;

	public native PtlEditClip cloneCopy() throws PtlException;


	protected native void init();

	protected native void init(PtlEditClip src);
}
