/*
 * Part of the stand-in for PdfTk7JNI: PtlEncryptPermissionPubKey's full-permission flag, which is
 * a value (the generic store's hasX would only tell whether it was set).
 */
package pdftk7jni;

public final class PtlEncryptPermissionPubKey {
    private PtlEncryptPermissionPubKey() {
    }

    static boolean hasFullPermission(Node self) {
        return self.get("FullPermission", false);
    }
}
