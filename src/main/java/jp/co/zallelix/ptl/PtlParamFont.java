/*
 * Native-held font description: name, size, bold flag or numeric weight, italic and embedding, set
 * at construction or later through setters. getStringWidth returns a float width for a given
 * string from the same native object.
 */
package jp.co.zallelix.ptl;

public class PtlParamFont implements AutoCloseable {
	protected long m_obj = 0;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	public static enum WEIGHT {
		/**
		 * The weights run in hundreds from 200 to 900, and there is no 100 constant.
		 */
		WEIGHT_EXTRALIGHT(200), WEIGHT_LIGHT(300), WEIGHT_NORMAL(400), WEIGHT_MEDIUM(500), WEIGHT_SEMIBOLD(
				600), WEIGHT_BOLD(700), WEIGHT_EXTRABOLD(800), WEIGHT_HEAVY(900);

		public final int value;

		WEIGHT(final int newValue) {
			value = newValue;
		}

		public int value() {
			return value;
		}
	}

	protected native void init();

	public PtlParamFont() throws PtlException {
		init();
	}

	/**
	 * The bold constructor and the weight constructor differ only in the type of the third
	 * argument: boolean versus int.
	 */
	protected native void init(String name, float size, boolean bold, boolean italic, boolean embeded);

	public PtlParamFont(String name, float size, boolean bold, boolean italic, boolean embeded) throws PtlException {
		init(name, size, bold, italic, embeded);
	}

	protected native void init(String name, float size, int weight, boolean italic, boolean embeded);

	/**
	 * Unwraps the enum with weight.value() before the native call, so a null weight throws
	 * NullPointerException before init runs.
	 */
	public PtlParamFont(String name, float size, WEIGHT weight, boolean italic, boolean embeded) throws PtlException {
		init(name, size, weight.value(), italic, embeded);
	}

	protected native void init(PtlParamFont another);

	public PtlParamFont(PtlParamFont another) throws PtlException {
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

	public native void setName(String name) throws PtlException;

	/**
	 * setSize and setFontSize both take the same float size argument.
	 */
	public native void setSize(float size) throws PtlException;

	public native void setFontSize(float size) throws PtlException;

	public native void setBold(boolean bold) throws PtlException;

	public native void setWeight(WEIGHT weight) throws PtlException;

	public native void setItalic(boolean italic) throws PtlException;

	public native void setEmbed(boolean embedd) throws PtlException;

	public native float getStringWidth(String text) throws PtlException;

}
