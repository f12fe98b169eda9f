/*
 * Native-held settings for re-encoding an image: a source stream and page number, then JPEG
 * quality and DPI. Quality and DPI each pair a use-original flag with an explicit value, all
 * passed by native setters to the object behind m_obj.
 */
package jp.co.zallelix.ptl;

public class PtlParamEditImage implements AutoCloseable {
	protected long m_obj = 0;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	protected native void init();

	public PtlParamEditImage() throws PtlException {
		init();
	}

	protected native void init(PtlParamEditImage another);

	public PtlParamEditImage(PtlParamEditImage another) throws PtlException {
		init(another);
	}

	@Override
	public void close() {
		terminateSub();
	}

	protected void finalize() throws Throwable {
		terminateSub();
	}

	protected native void terminateSub();

	public native void setImageStream(PtlParamInput paramInput) throws PtlException;

	public native void setImagePageNumber(int pageNumber) throws PtlException;

	public native void setUseOriginalJpegQuality(boolean useOriginalJpegQuality) throws PtlException;

	/**
	 * quality is a plain int, and no range check happens in the Java code.
	 */
	public native void setJpegQuality(int quality) throws PtlException;

	public native void setUseOriginalDPI(boolean useOriginalDPI) throws PtlException;

	public native void setDPI(int dpi) throws PtlException;

}
