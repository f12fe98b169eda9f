/*
 * Wraps one name and value string pair, built empty, from two strings or by copying another, with
 * getName and getValue reading back through native code.
 */
package jp.co.zallelix.ptl;

public class PtlCustomProperty implements AutoCloseable
{
	protected long m_obj;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	protected native void init();
	public	  PtlCustomProperty() throws PtlException
	{
		init();
	}

	/**
	 * Both strings go to native init unchecked in Java, so null handling is decided natively.
	 */
	protected native void init(String sName, String sValue);
	public	  PtlCustomProperty(String sName, String sValue) throws PtlException
	{
		init(sName, sValue);
	}
	
	protected native void init(PtlCustomProperty data);
	public	  PtlCustomProperty(PtlCustomProperty data) throws PtlException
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

	public native String getName() throws PtlException;

	public native String getValue() throws PtlException;
}
