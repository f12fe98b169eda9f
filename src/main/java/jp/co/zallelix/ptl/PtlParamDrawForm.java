/*
 * Native-held parameters for drawing a PtlPage as a form. Setters push the source page, an
 * optional clip rectangle, opacity and rotation into the object behind m_obj. Rotation can be
 * given as an int through setRotate or as a float through setAngle.
 */
package jp.co.zallelix.ptl;

public class PtlParamDrawForm implements AutoCloseable {
	protected long m_obj = 0;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	protected native void init();

	public PtlParamDrawForm() throws PtlException {
		init();
	}

	protected native void init(PtlParamDrawForm another);

	public PtlParamDrawForm(PtlParamDrawForm another) throws PtlException {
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

	/**
	 * Same as the one-argument overload, with a clip rectangle passed along with the page.
	 */
	public native void setPage(PtlPage page, PtlRect clipRect) throws PtlException;

	public native void setOpacity(float opacity) throws PtlException;

	public native void setRotate(int angle) throws PtlException;

	public native void setAngle(float angle) throws PtlException;

}
