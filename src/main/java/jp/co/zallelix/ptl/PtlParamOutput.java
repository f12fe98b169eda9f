/*
 * Describes an output target held in native code, built empty, from a file path, from a path plus
 * a Java OutputStream, or as a copy. Only the path-and-stream constructor keeps a Java-side
 * reference, in m_outStream.
 */
package jp.co.zallelix.ptl;

import java.io.OutputStream;

public class PtlParamOutput implements AutoCloseable {
    protected long m_obj;
    /**
     * This field is public and is set only by the path-and-stream constructor; every other
     * constructor leaves it null.
     */
    public OutputStream m_outStream;

    static {
        System.loadLibrary("PdfTk7JNI");
    }

    public PtlParamOutput() throws PtlException
 {
        init();
    }

    public PtlParamOutput(String filePath) throws PtlException
 {
        init(filePath);
    }

    public PtlParamOutput(String filePath, OutputStream stream) throws PtlException
 {
        // The assignment comes before init, so the field already holds the stream while the native
        // call runs, and this object keeps the stream reachable for as long as it lives.
        m_outStream = stream;
        init(filePath, stream);
    }

    /**
     * m_outStream is not copied, so it stays null on the copy even when src has a stream.
     */
    public PtlParamOutput(PtlParamOutput src) throws PtlException
 {
        init(src);
    }

    public void close()
    {
        terminateSub();
    }

    protected native void init(PtlParamOutput src);
    protected native void init();
    protected native void init(String filePath);
    protected native void init(String filePath, OutputStream stream);
    protected void finalize() throws Throwable {
        terminateSub();
    }

    protected native void terminateSub();
}
