/*
 * Native-held options for text extraction: the output type, the regions to read, how overlapping
 * or repeated text is handled, and which Unicode characters become spaces or are dropped. Regions
 * accumulate through appendRect, while each other setter stores one setting behind m_obj.
 */
package jp.co.zallelix.ptl;

public class PtlParamExtractText implements AutoCloseable {
	protected long m_obj = 0;

	/**
	 * The character-class flags are single bits from 0x1 to 0x80, so they combine with |. For
	 * example, AHEXTRACTTEXT_UNI_SPACE | AHEXTRACTTEXT_UNI_SOFT_HYPHEN is 0x0A.
	 */
	public static final int AHEXTRACTTEXT_UNI_C0_CONTROLS = 0x00000001;
	public static final int AHEXTRACTTEXT_UNI_SPACE = 0x00000002;
	public static final int AHEXTRACTTEXT_UNI_NO_BREAK_SPACE = 0x00000004;
	public static final int AHEXTRACTTEXT_UNI_SOFT_HYPHEN = 0x00000008;
	public static final int AHEXTRACTTEXT_UNI_SPACES = 0x00000010;
	public static final int AHEXTRACTTEXT_UNI_IDEOGRAPHIC_SPACE = 0x00000020;
	public static final int AHEXTRACTTEXT_UNI_VARIATION_SELECTOR = 0x00000040;
	public static final int AHEXTRACTTEXT_UNI_REPLACEMENT_CHARACTER = 0x00000080;
	/**
	 * Sets the low 28 bits, which covers every flag above and more.
	 */
	public static final int AHEXTRACTTEXT_UNI_ALL = 0x0FFFFFFF;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * TEXT_TYPE has codes 1 and 2, and none maps to 0.
	 */
	public static enum TEXT_TYPE {
		TEXT_RAW(1), TEXT_SORT(2);

		public final int value;

		TEXT_TYPE(final int newValue) {
			value = newValue;
		}

		public int value() {
			return value;
		}
	}

	protected native void init();

	public PtlParamExtractText() throws PtlException {
		init();
	}

	protected native void init(PtlParamExtractText another);

	public PtlParamExtractText(PtlParamExtractText another) throws PtlException {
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

	public native void setTextType(TEXT_TYPE type) throws PtlException;

	/**
	 * Append rather than set: each call adds one more rectangle.
	 */
	public native void appendRect(PtlRect rect) throws PtlException;

	public native void setIgnoreActualText(boolean ignoreActualText) throws PtlException;

	public native void setTextOverlapRatio(float textOverlapRatio) throws PtlException;

	public native void setOverlapAsLine(float lineWidths) throws PtlException;

	public native void setSameTextOmitRatio(float sameTextOmitRatio) throws PtlException;

	public native void setDifferentTextOmitRatio(float differentTextOmitRatio, boolean sameFont) throws PtlException;

	/**
	 * setUnicodeToSpace and setUnicodeToRemove each have an int overload and a char overload. An
	 * int flag constant binds to the int version, and a char literal binds to the char version.
	 */
	public native void setUnicodeToSpace(int unicodeToSpace) throws PtlException;

	public native void setUnicodeToSpace(char unicodeToSpace) throws PtlException;

	public native void setUnicodeToRemove(int unicodeToRemove) throws PtlException;

	public native void setUnicodeToRemove(char unicodeToRemove) throws PtlException;

}
