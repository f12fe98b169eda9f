/*
 * Native-held input source, built from a file name, from a named Java InputStream, or as a copy of
 * another input. The image and drawing parameter classes take it as their source stream.
 */
package jp.co.zallelix.ptl;

import java.io.InputStream;

public class PtlParamInput implements AutoCloseable {
	protected long m_obj = 0;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	protected native void init();

	public PtlParamInput() throws PtlException {
		init();
	}

	protected native void init(String fileName);

	public PtlParamInput(String fileName) throws PtlException {
		init(fileName);
	}

	/**
	 * The stream name travels with the InputStream into the native init.
	 */
	protected native void init(String streamName, InputStream stream);

	public PtlParamInput(String streamName, InputStream stream) throws PtlException {
		init(streamName, stream);
	}

	protected native void init(PtlParamInput another);

	public PtlParamInput(PtlParamInput another) throws PtlException {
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

}
