/*
 * Native-held image optimization settings: a mask of allowed stream filters, a minimum sample
 * size, and getters for the separate colour, grayscale and mono settings objects.
 */
package jp.co.zallelix.ptl;

public class PtlParamOptimizeImage implements AutoCloseable {
	protected long m_obj = 0;
	/**
	 * The filter constants are bits 0x1 through 0x100, and FILTER_ALL (0x1FF) is all nine OR-ed
	 * together. For example, FILTER_FlateDecode | FILTER_DCTDecode is 0x48.
	 */
	public static final int FILTER_NONE = 0x00000000;
	public static final int FILTER_ASCIIHexDecode = 0x00000001;
	public static final int FILTER_ASCII85Decode = 0x00000002;
	public static final int FILTER_LZWDecode = 0x00000004;
	public static final int FILTER_FlateDecode = 0x00000008;
	public static final int FILTER_RunLengthDecode = 0x00000010;
	public static final int FILTER_CCITTFaxDecode = 0x00000020;
	public static final int FILTER_DCTDecode = 0x00000040;
	public static final int FILTER_JPXDecode = 0x00000080;
	public static final int FILTER_JBIG2Decode = 0x00000100;
	public static final int FILTER_ALL = 0x000001FF;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	protected native void init();

	public PtlParamOptimizeImage() throws PtlException {
		init();
	}

	protected native void init(PtlParamOptimizeImage another);

	public PtlParamOptimizeImage(PtlParamOptimizeImage another) throws PtlException {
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

	public native PtlParamOptimizeImageColor getParamOptimizeImageColor() throws PtlException;

	public native PtlParamOptimizeImageGrayScale getParamOptimizeImageGrayScale() throws PtlException;

	public native PtlParamOptimizeImageMono getParamOptimizeImageMono() throws PtlException;

	/**
	 * validFilter is a mask built from the constants above, and FILTER_NONE is 0.
	 */
	public native void setValidFilter(int validFilter) throws PtlException;

	public native void setMinSampleSize(int minSampleSize) throws PtlException;

}
