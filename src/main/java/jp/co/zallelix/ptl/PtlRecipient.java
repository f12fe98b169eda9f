/*
 * One public-key encryption recipient held in native code: a certificate from an X.509 source or a
 * PKCS#12 container, and a permission object.
 */
package jp.co.zallelix.ptl;

public class PtlRecipient implements AutoCloseable {
    protected long m_obj;

    static {
        System.loadLibrary("PdfTk7JNI");
    }

    public PtlRecipient() throws PtlException
 {
        init();
    }

    public PtlRecipient(PtlRecipient src) throws PtlException
 {
        init(src);
    }

    public void close()
    {
        terminateSub();
    }

    public native void setX509(PtlParamInput x509) throws PtlException;

    /**
     * The password is passed as a Java String together with the container input.
     */
    public native void setPKCS12(PtlParamInput pkcs12, String password) throws PtlException;

    public native void setPermission(PtlEncryptPermissionPubKey permission) throws PtlException;

    protected native void init(PtlRecipient src);
    protected native void init();
    protected void finalize() throws Throwable {
        terminateSub();
    }

    protected native void terminateSub();
}
