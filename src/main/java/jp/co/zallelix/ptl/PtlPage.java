/*
 * Java face of a native page object. Apart from construction and disposal, every operation is a
 * native method, and m_obj holds the handle the JNI library reads and writes. The static block
 * loads PdfTk7JNI when the class initializes, so native calls work only after that load succeeds.
 * Each constructor picks one native init overload: an empty page, a page built from an image-page
 * parameter set, or a copy of another page. close and finalize both route to terminateSub.
 */
package jp.co.zallelix.ptl;

public class PtlPage implements AutoCloseable {
	/**
	 * Native handle, 0 until init runs. No Java code shown here reads it; only the native methods
	 * do.
	 */
	protected long m_obj = 0;

	static {
		// If the library cannot be found, class initialization fails with UnsatisfiedLinkError and
		// no PtlPage can be created.
		System.loadLibrary("PdfTk7JNI");
	}

	protected native void init();

	public PtlPage() throws PtlException {
		init();
	}

	protected native void init(PtlParamImagePage paramImagePage);

	public PtlPage(PtlParamImagePage paramImagePage) throws PtlException {
		init(paramImagePage);
	}

	protected native void init(PtlPage another);

	public PtlPage(PtlPage another) throws PtlException {
		init(another);
	}

	/**
	 * Lets try-with-resources release the native side at a known point. finalize calls
	 * terminateSub again later, so terminateSub may run twice for one object.
	 */
	@Override
	public void close() {
		terminateSub();
	}

	protected void finalize() throws Throwable {
		terminateSub();
	}

	protected native void terminateSub();

	/**
	 * The box accessors come as has/get/set groups. Bleed, trim and art boxes also have remove.
	 * The view box and media box have only get and set.
	 */
	public native PtlRect getViewBox() throws PtlException;

	public native void setViewBox(PtlRect viewBox) throws PtlException;

	public native PtlRect getMediaBox() throws PtlException;

	public native void setMediaBox(PtlRect mediaBox) throws PtlException;

	public native boolean hasCropBox() throws PtlException;

	public native PtlRect getCropBox() throws PtlException;

	public native void setCropBox(PtlRect cropBox) throws PtlException;

	public native boolean hasBleedBox() throws PtlException;

	public native PtlRect getBleedBox() throws PtlException;

	public native void setBleedBox(PtlRect bleedBox) throws PtlException;

	public native void removeBleedBox() throws PtlException;

	public native boolean hasTrimBox() throws PtlException;

	public native PtlRect getTrimBox() throws PtlException;

	public native void setTrimBox(PtlRect trimBox) throws PtlException;

	public native void removeTrimBox() throws PtlException;

	public native boolean hasArtBox() throws PtlException;

	public native PtlRect getArtBox() throws PtlException;

	public native void setArtBox(PtlRect artBox) throws PtlException;

	public native void removeArtBox() throws PtlException;

	public native PtlSize getSize() throws PtlException;

	public native PtlContent getContent() throws PtlException;

	public native void setContent(PtlContent content) throws PtlException;

	public native void zoom(float zoom) throws PtlException;

	/**
	 * setRotate sits beside a separate getRotateNative/setRotateNative pair, and this class has no
	 * getRotate.
	 */
	public native void setRotate(int rotate) throws PtlException;

	public native int getRotateNative() throws PtlException;

	public native void setRotateNative(int rotate) throws PtlException;

	public native boolean hasAnnots() throws PtlException;

	public native PtlAnnots getAnnots() throws PtlException;

	public native boolean hasThumbnail() throws PtlException;

	public native void removeThumbnail() throws PtlException;

	public native void setMask(PtlParamSetMask paramSetMask) throws PtlException;

	/**
	 * Takes the same PtlParamSearchText as searchText but returns an int instead of a results
	 * object.
	 */
	public native int searchTextAndDoProcess(PtlParamSearchText param) throws PtlException;

	public native PtlSearchTextResults searchText(PtlParamSearchText param) throws PtlException;

}
