/*
 * Holds a date and time of six int fields in native state, built empty, from explicit values or by
 * copy, and read or changed one field at a time.
 */
package jp.co.zallelix.ptl;

public class PtlDate implements AutoCloseable
{
	protected long m_obj;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	protected native void	  init();
	public	  PtlDate() throws PtlException
	{	
		init();
	}
	
	/**
	 * Arguments pass to native init in the order year, month, day, hour, minute, second with no
	 * range check in Java; a value such as month 13 is not rejected here.
	 */
	protected native void	  init(int nYear,int nMonth,int nDay,int nHour,int nMin,int nSec);
	public	  PtlDate(int nYear,int nMonth,int nDay,int nHour,int nMin,int nSec) throws PtlException
	{	
		init(nYear, nMonth, nDay, nHour, nMin, nSec);
	}

	protected native void	  init(PtlDate data);
	public	  PtlDate(PtlDate data) throws PtlException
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

	public native int getYear() throws PtlException;
	public native void setYear(int year) throws PtlException;

	public native int getMonth() throws PtlException;
	public native void setMonth(int month) throws PtlException;

	public native int getDay() throws PtlException;
	public native void setDay(int day) throws PtlException;

	public native int getHour() throws PtlException;
	public native void setHour(int hour) throws PtlException;
	
	public native int getMin() throws PtlException;
	public native void setMin(int min) throws PtlException;
	
	public native int getSec() throws PtlException;
	public native void setSec(int sec) throws PtlException;

	/**
	 * Query this after building or setting fields to learn the native verdict on the combined
	 * date.
	 */
	public native boolean isValid() throws PtlException;
}
