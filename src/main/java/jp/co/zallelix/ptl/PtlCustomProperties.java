/*
 * Holds a list of PtlCustomProperty entries behind native methods, read by index with getCount and
 * get and changed with append, remove and removeAll.
 */
package jp.co.zallelix.ptl;

public class PtlCustomProperties implements AutoCloseable
{
	protected long m_obj;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	protected native void init();
	public	  PtlCustomProperties() throws PtlException
	{
		init();
	}
	protected native void init(PtlCustomProperties data);
	public	  PtlCustomProperties(PtlCustomProperties data) throws PtlException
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

	public native boolean isEmpty() throws PtlException;
	public native int getCount() throws PtlException;
	/**
	 * get and remove take a position with no Java bounds check, so out-of-range handling is left
	 * to native code, which may report it as PtlException.
	 */
	public native PtlCustomProperty  get(int nIndex) throws PtlException;

	public native void append(PtlCustomProperty src) throws PtlException;
	public native void remove(int nIndex) throws PtlException;
	public native void removeAll() throws PtlException;
}
