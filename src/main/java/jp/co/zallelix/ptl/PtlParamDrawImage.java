/*
 * Native-held settings for drawing an image. The source comes through a PtlParamInput plus an
 * optional page number. Masking, opacity, resolution and rotation are set by further native
 * setters on the object behind m_obj. MASK_TYPE carries the int code that each constant maps to.
 */
package jp.co.zallelix.ptl;

public class PtlParamDrawImage implements AutoCloseable {
	protected long m_obj = 0;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * The codes 1 to 4 are fixed by the constructor arguments, no constant maps to 0, and value
	 * and value() return the same field.
	 */
	public static enum MASK_TYPE {
		MASK_STENCIL(1), MASK_COLORKEY(2), MASK_EXPLICIT(3), MASK_SOFT(4);

		public final int value;

		MASK_TYPE(final int newValue) {
			value = newValue;
		}

		public int value() {
			return value;
		}
	}

	protected native void init();

	public PtlParamDrawImage() throws PtlException {
		init();
	}

	protected native void init(PtlParamDrawImage another);

	public PtlParamDrawImage(PtlParamDrawImage another) throws PtlException {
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

	public native void setOpacity(float opacity) throws PtlException;

	/**
	 * setMaskColor and setMaskImageStream each take a MASK_TYPE, so the mask kind is chosen on
	 * each call rather than stored in a separate field here.
	 */
	public native void setMaskColor(PtlColor maskColor, MASK_TYPE maskType) throws PtlException;

	/**
	 * Six floats form a min/max pair for each channel, in r, g, b order.
	 */
	public native void setColorKeyMaskColor(float r_min, float r_max, float g_min, float g_max, float b_min, float b_max)
			throws PtlException;

	public native void setMaskImageStream(PtlParamInput paramInput, MASK_TYPE maskType) throws PtlException;

	/**
	 * A use-original flag sits beside the explicit setDPI value. No Java logic here chooses
	 * between them.
	 */
	public native void setUseOriginalDPI(boolean useOriginalDPI) throws PtlException;

	public native void setDPI(int dpi) throws PtlException;

	public native void setRotate(int angle) throws PtlException;

	public native void setAngle(float angle) throws PtlException;

}
