/*
 * Part of the stand-in for PdfTk7JNI: PtlRecipient, a value node for one recipient of a
 * certificate encryption. Its certificate (from an X.509 file or a PKCS#12 key store) is kept
 * under "Certificate", its permission under "Permission" by the generic store.
 */
package pdftk7jni;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlRecipient {
    private PtlRecipient() {
    }

    /** An X.509 certificate, PEM or DER, or CANNOT_READ_X509. */
    static void setX509(Node self, Node x509) throws PtlException {
        try {
            self.props.put("Certificate", CertificateFactory.getInstance("X.509")
                .generateCertificate(Engine.stream(x509, ERROR_CODE.CANNOT_READ_X509)));
        } catch (GeneralSecurityException e) {
            throw Engine.fail(ERROR_CODE.CANNOT_READ_X509, "cannot read the certificate: " + e.getMessage());
        }
    }

    /** The certificate of the key store's first private key. */
    static void setPKCS12(Node self, Node pkcs12, String password) throws PtlException {
        KeyStore ks = PtlEncrypt.keyStore(Engine.read(pkcs12, ERROR_CODE.CANNOT_READ_PKCS12), password == null ? "" : password);
        try {
            self.props.put("Certificate", ks.getCertificate(PtlEncrypt.keyAlias(ks)));
        } catch (GeneralSecurityException e) {
            throw Engine.fail(ERROR_CODE.CANNOT_READ_PKCS12, "cannot read the key store: " + e.getMessage());
        }
    }
}
