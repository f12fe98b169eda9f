/*
 * Part of the stand-in for PdfTk7JNI: PtlEncryptStandard's password questions. A password is
 * there when it is set and not empty; settings read from a file hold true or false instead.
 */
package pdftk7jni;

public final class PtlEncryptStandard {
    private PtlEncryptStandard() {
    }

    static boolean hasUserPassword(Node self) {
        return has(self.props.get("UserPassword"));
    }

    static boolean hasOwnerPassword(Node self) {
        return has(self.props.get("OwnerPassword"));
    }

    private static boolean has(Object v) {
        return v instanceof Boolean ? (Boolean) v : v != null && !((String) v).isEmpty();
    }
}
