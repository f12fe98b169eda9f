/*
 * Holds document information strings and two PtlDate timestamps, each read and written through a
 * native getter and setter pair, with copying and release handled like the other wrappers in this
 * package.
 */
package jp.co.zallelix.ptl;

public class PtlDocInfo implements AutoCloseable
{
	protected long m_obj;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	protected native void init();
	public 	  PtlDocInfo() throws PtlException
	{
		init();
	}
	protected native void init(PtlDocInfo data);
	public 	  PtlDocInfo(PtlDocInfo data) throws PtlException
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

	public native String getTitle() throws PtlException;
	public native void setTitle(String newVal) throws PtlException;

	public native String getAuthor() throws PtlException;
	public native void setAuthor(String newVal) throws PtlException;

	public native String getSubject() throws PtlException;
	public native void setSubject(String newVal) throws PtlException;

	public native String getKeywords() throws PtlException;
	public native void setKeywords(String newVal) throws PtlException;

	public native String getCreator() throws PtlException;
	public native void setCreator(String newVal) throws PtlException;

	public native String getProducer() throws PtlException;
	public native void setProducer(String newVal) throws PtlException;

	/**
	 * Returns a PtlDate, which is itself AutoCloseable, so the caller can close it with
	 * try-with-resources when done.
	 */
	public native PtlDate getCreationDate() throws PtlException;
	/**
	 * Takes a PtlDate built by the caller, for example new PtlDate(year, month, day, hour, min,
	 * sec); no Java check runs on it.
	 */
	public native void setCreationDate(PtlDate newVal) throws PtlException;

	public native PtlDate getModDate() throws PtlException;
	public native void setModDate(PtlDate newVal) throws PtlException;
}
