/*
 * Native-backed page list. m_obj holds the handle, pages are read by index, and append, insert,
 * move and remove change the list through native calls. New pages can come from a PtlPage with a
 * copy type, from a page range of a PtlPDFDocument with an option mask, or from an image-page
 * parameter set.
 */
package jp.co.zallelix.ptl;

public class PtlPages implements AutoCloseable {
	protected long m_obj = 0;
	/**
	 * The option flags are distinct bits (1, 2, 4, 8), so they can be OR-ed into the option
	 * argument. For example, OPTION_EXCEPT_FORMS | OPTION_COPY_OUTLINES gives 6, and OPTION_NONE
	 * adds nothing.
	 */
	public static final int OPTION_NONE = 0;
	public static final int OPTION_EXECPT_ANNOTS = 1;
	public static final int OPTION_EXCEPT_FORMS = 2;
	public static final int OPTION_COPY_OUTLINES = 4;
	public static final int OPTION_COPY_ATTACHEDFILES = 8;
	/**
	 * PAGE_ALL and INSERT_LAST share the value -1, which lies outside the non-negative index range
	 * and works as a sentinel for the int page and index parameters.
	 */
	public static final int PAGE_ALL = -1;
	public static final int INSERT_LAST = -1;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	protected native void init();

	public PtlPages() throws PtlException {
		init();
	}

	protected native void init(PtlPages another);

	public PtlPages(PtlPages another) throws PtlException {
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

	public native boolean isEmpty() throws PtlException;

	public native int getCount() throws PtlException;

	public native PtlPage get(int index) throws PtlException;

	public native void append(PtlPage page, int copyType) throws PtlException;

	public native void append(PtlPDFDocument pdf, int start_page, int end_page, int option) throws PtlException;

	public native void append(PtlParamImagePage paramImagePage) throws PtlException;

	public native void insert(int index, PtlPage page, int copyType) throws PtlException;

	public native void insert(int index, PtlPDFDocument pdf, int start_page, int end_page, int option) throws PtlException;

	public native void insert(int index, PtlParamImagePage paramImagePage) throws PtlException;

	/**
	 * Takes a start index, a count and a destination index, so one call can move a run of
	 * consecutive pages.
	 */
	public native void move(int originalindex, int originalcount, int newindex) throws PtlException;

	public native void remove(int index) throws PtlException;

	public native void remove(int index, int count) throws PtlException;

	public native void removeAll() throws PtlException;
}
