/*
 * Native-held switches for optimizing a document. They cover image optimization with its nested
 * image settings, removal of open actions, outlines, annotations, articles, thumbnails and
 * JavaScript, and font merging, each set by a native call.
 */
package jp.co.zallelix.ptl;

public class PtlParamOptimize implements AutoCloseable {
	protected long m_obj = 0;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	protected native void init();

	public PtlParamOptimize() throws PtlException {
		init();
	}

	protected native void init(PtlParamOptimize another);

	public PtlParamOptimize(PtlParamOptimize another) throws PtlException {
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

	public native void setOptimizeImage(boolean optimizeImage) throws PtlException;

	/**
	 * The image settings are obtained from this object rather than passed in, and there is no
	 * matching setter here.
	 */
	public native PtlParamOptimizeImage getParamOptimizeImage() throws PtlException;

	public native void setRemoveOpenAction(boolean removeOpenAction) throws PtlException;

	public native void setRemoveOutlines(boolean removeOutlines) throws PtlException;

	public native void setRemoveAnnots(boolean removeAnnots) throws PtlException;

	public native void setRemoveArticles(boolean removeArticles) throws PtlException;

	public native void setRemoveThumbnails(boolean removeThumbnails) throws PtlException;

	public native void setRemoveJavaScripts(boolean removeJavaScripts) throws PtlException;

	public native void setMergeFonts(boolean mergeFonts) throws PtlException;

}
