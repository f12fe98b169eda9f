/*
 * Native-held settings for drawing a page as a named layer. The page, name, opacity, rotation,
 * front/back order and visibility are passed by native setters to the object behind m_obj. ZORDER
 * and SHOW each wrap two int codes.
 */
package jp.co.zallelix.ptl;

public class PtlParamDrawLayer implements AutoCloseable {
	protected long m_obj = 0;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * Both this enum and SHOW start at 1, so no constant maps to 0.
	 */
	public static enum ZORDER {
		ZORDER_FRONT(1), ZORDER_BACK(2);

		public final int value;

		ZORDER(final int newValue) {
			value = newValue;
		}

		public int value() {
			return value;
		}
	}

	public static enum SHOW {
		SHOW_ON(1), SHOW_OFF(2);

		public final int value;

		SHOW(final int newValue) {
			value = newValue;
		}

		public int value() {
			return value;
		}
	}

	protected native void init();

	public PtlParamDrawLayer() throws PtlException {
		init();
	}

	protected native void init(PtlParamDrawLayer another);

	public PtlParamDrawLayer(PtlParamDrawLayer another) throws PtlException {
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

	public native void setPage(PtlPage page) throws PtlException;

	public native void setName(String name) throws PtlException;

	public native void setOpacity(float opacity) throws PtlException;

	public native void setRotate(int angle) throws PtlException;

	public native void setAngle(float angle) throws PtlException;

	/**
	 * setZorder and setShow take the enum itself rather than its int. value() exposes the raw
	 * number for code that needs it.
	 */
	public native void setZorder(ZORDER zorder) throws PtlException;

	public native void setShow(SHOW show) throws PtlException;
}
