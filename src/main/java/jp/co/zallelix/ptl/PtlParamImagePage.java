/*
 * Native-held layout for building a page from an image. The image arrives as a PtlParamDrawImage,
 * and paper type, custom size, placement rectangle, margins and alignment are set by native calls.
 * PtlPage and PtlPages accept this object to create image pages.
 */
package jp.co.zallelix.ptl;

public class PtlParamImagePage implements AutoCloseable {
	protected long m_obj = 0;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * The codes run from 1 to 18. Each size with an _R twin takes the even code right after it,
	 * and the last two codes are custom size and image size.
	 */
	public static enum PAPER_TYPE {
		PAPER_A4(1), PAPER_A4_R(2), PAPER_A3(3), PAPER_A3_R(4), PAPER_B4(5), PAPER_B4_R(6), PAPER_B5(7), PAPER_B5_R(
				8), PAPER_LETTER(
				9), PAPER_LETTER_R(10), PAPER_TABLOID(11), PAPER_TABLOID_R(12), PAPER_LEGAL(13), PAPER_LEGAL_R(
						14), PAPER_EXECUTIVE(15), PAPER_EXECUTIVE_R(16), PAPER_CUSTOM_SIZE(17), PAPER_IMAGE_SIZE(18);

		public final int value;

		PAPER_TYPE(final int newValue) {
			value = newValue;
		}

		public int value() {
			return value;
		}

	}

	/**
	 * The codes 1 to 9 follow a 3x3 grid read row by row, so top-left is 1, center is 5 and
	 * bottom-right is 9.
	 */
	public static enum ALIGN {
		ALIGN_TOP_LEFT(1), ALIGN_TOP(2), ALIGN_TOP_RIGHT(3), ALIGN_LEFT(4), ALIGN_CENTER(5), ALIGN_RIGHT(
				6), ALIGN_BOTTOM_LEFT(7), ALIGN_BOTTOM(8), ALIGN_BOTTOM_RIGHT(9);

		public final int value;

		ALIGN(final int newValue) {
			value = newValue;
		}

		public int value() {
			return value;
		}

	}

	protected native void init();

	public PtlParamImagePage() throws PtlException {
		init();
	}

	protected native void init(PtlParamImagePage another);

	public PtlParamImagePage(PtlParamImagePage another) throws PtlException {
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

	public native void setImage(PtlParamDrawImage paramDrawImage) throws PtlException;

	public native void setPaperType(PAPER_TYPE paperType) throws PtlException;

	public native void setCustomPageSize(PtlSize size) throws PtlException;

	public native void setRect(PtlRect rect) throws PtlException;

	/**
	 * Margins are taken clockwise starting from the top: top, right, bottom, left.
	 */
	public native void setMargin(float top, float right, float bottom, float left) throws PtlException;

	public native void setAlign(ALIGN align) throws PtlException;

}
