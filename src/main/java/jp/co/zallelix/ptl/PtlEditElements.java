/*
 * Ordered, index-based list of PtlEditElement objects returned by PtlContent.getEditElements and
 * PtlEditClip.getEditElements; append adds at the end, insert places at an index and remove drops
 * one.
 */
package jp.co.zallelix.ptl;

public class PtlEditElements implements AutoCloseable
{
	protected long m_obj;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	public 	  PtlEditElements() throws PtlException
	{
		init();
	}
	
	public	  PtlEditElements(PtlEditElements srcData) throws PtlException
	{
		init(srcData);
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

	public native PtlEditElement get(int nIndex) throws PtlException;

	public native void append(PtlEditElement src) throws PtlException;

	/**
	 * Indexes get no Java bounds check, so get, insert and remove leave range handling to native
	 * code, which may report it as PtlException.
	 */
	public native void insert(int nIndex, PtlEditElement src) throws PtlException;

	public native void remove(int nIndex) throws PtlException;
	
	protected native void init();
	
	protected native void init(PtlEditElements srcData);
}
