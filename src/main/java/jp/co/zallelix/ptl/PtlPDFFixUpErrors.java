/*
 * Wraps a native list of fix-up errors: isEmpty and getCount report its size, and get returns the
 * entry at an index as a PtlPDFFixUpError, all through native calls. The copy constructor builds
 * the native list from another instance, and both close and finalize release through terminateSub.
 */
package jp.co.zallelix.ptl;

@SuppressWarnings({ "serial", "unused" })
public class PtlPDFFixUpErrors implements AutoCloseable {

    /* SYSTEM */
    static {
        System.loadLibrary("PdfTk7JNI");
    }
    protected long m_obj;  /* native object pointer */
    /* SYSTEM END */

    /* CONSTRUCTOR */
    public PtlPDFFixUpErrors() throws PtlException {
        init();
    }
    protected native void init();

    public PtlPDFFixUpErrors(final PtlPDFFixUpErrors errors) throws PtlException {
        init(errors);
    }
    protected native void init(final PtlPDFFixUpErrors errors);
    /* CONSTRUCTOR END */

    /* SYSTEM */
    @Override
    public void close(){
        terminateSub();
    }
    @Override
    protected void finalize() throws Throwable {
        terminateSub();
    }
    protected native void terminateSub();
    /* SYSTEM END */

    /* FUNCTION */
    public native boolean isEmpty() throws PtlException;
    public native int getCount() throws PtlException;
    public native PtlPDFFixUpError  get(final int idx) throws PtlException;
    /* FUNCTION END */
}
