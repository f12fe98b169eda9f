/*
 * Native-held style for drawn shapes: line style, line width, line and fill colours, and opacity,
 * each set by a native call on the object behind m_obj. Line width is chosen from three fixed
 * steps rather than given as a number.
 */
package jp.co.zallelix.ptl;

public class PtlParamDrawShape implements AutoCloseable {
	protected long m_obj = 0;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * LINE_STYLE codes are 1 and 2. LINE_WIDTH below runs from 1 to 3 for thin, middle and thick.
	 */
	public static enum LINE_STYLE {
		LINE_STYLE_SOLID(1), LINE_STYLE_DASHED(2);

		public final int value;

		LINE_STYLE(final int newValue) {
			value = newValue;
		}

		public int value() {
			return value;
		}

	}

	public static enum LINE_WIDTH {
		LINE_WIDTH_THIN(1), LINE_WIDTH_MIDDLE(2), LINE_WIDTH_THICK(3);

		public final int value;

		LINE_WIDTH(final int newValue) {
			value = newValue;
		}

		public int value() {
			return value;
		}

	}

	protected native void init();

	public PtlParamDrawShape() throws PtlException {
		init();
	}

	protected native void init(PtlParamDrawShape another);

	public PtlParamDrawShape(PtlParamDrawShape another) throws PtlException {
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

	public native void setLineStyle(LINE_STYLE lineStyle) throws PtlException;

	public native void setLineWidth(LINE_WIDTH lineWidth) throws PtlException;

	/**
	 * Line and fill colours are separate PtlColor arguments, so either one can change without
	 * touching the other.
	 */
	public native void setLineColor(PtlColor lineColor) throws PtlException;

	public native void setFillColor(PtlColor fillColor) throws PtlException;

	public native void setOpacity(float opacity) throws PtlException;

}
