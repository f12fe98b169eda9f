/*
 * Part of the stand-in for PdfTk7JNI: the encryption settings (PtlEncrypt and its Standard and
 * PubKey subclasses) and the protection work of documents: opening with a password or a key store,
 * and writing with new or kept encryption. The settings are value nodes of the generic store
 * (type is the filter: 1 standard, 2 public key; props KeyLength, Method, EncryptComponent,
 * Permission, UserPassword, OwnerPassword, Recipients). Here they become PDFBox protection
 * policies, a file's encryption dictionary becomes such a node, and permissions map to and from
 * the P bits. ENCRYPT_EXCEPT_METADATA and ENCRYPT_ONLY_ATTACHED_FILE are plain stand-ins when
 * writing: PDFBox only encrypts the whole file, so that is what they write.
 */
package pdftk7jni;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.DecryptionMaterial;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;
import org.apache.pdfbox.pdmodel.encryption.ProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.PublicKeyProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.PublicKeyRecipient;
import org.apache.pdfbox.pdmodel.encryption.PublicKeySecurityHandler;
import org.apache.pdfbox.pdmodel.encryption.SecurityHandler;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.StandardSecurityHandler;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlEncrypt {
    private static final int FILTER_PUBKEY = 2;
    private static final int METHOD_AES = 2;
    private static final int PERM_TYPE1 = 1;
    /** P with the reserved bits on and every permission bit (3-6, 9-12) off. */
    private static final int NO_PERMISSION = ~3 & ~0xF3C;

    private PtlEncrypt() {
    }

    static int getFilterType(Node self) {
        return self.type;
    }

    /** ENCRYPT_ALL where none is set, as save then encrypts everything. */
    static int getEncryptComponent(Node self) {
        return self.get("EncryptComponent", 1);
    }

    /** Reads a PDF with the document's password, or its key store and the key store's password. */
    public static PDDocument open(Node doc, byte[] data) throws PtlException {
        String password = doc.get("Password", null);
        String pw = password == null ? "" : password;
        byte[] p12 = doc.get("PKCS12", null);
        String alias = p12 == null ? null : keyAlias(keyStore(p12, pw));
        String[] failing = {null};
        try {
            return new PDFParser(new RandomAccessReadBuffer(data), pw, p12 == null ? null : new ByteArrayInputStream(p12),
                alias, IOUtils.createMemoryOnlyStreamCache()) {
                @Override
                protected void prepareDecryption() throws IOException {
                    // the filter of an encryption that these credentials can't open
                    COSDictionary e = document.getEncryptionDictionary();
                    failing[0] = e == null ? null : e.getNameAsString(COSName.FILTER);
                    super.prepareDecryption();
                    failing[0] = null;
                }
            }.parse();
        } catch (InvalidPasswordException e) {
            throw password == null ? Engine.fail(ERROR_CODE.NEED_PASSWORD, "the file is protected: set its password")
                : Engine.fail(ERROR_CODE.INVALID_PASSWORD, e.getMessage());
        } catch (IOException e) {
            if (failing[0] == null) {
                throw Engine.fail(ERROR_CODE.INVALID_PDF, "not a PDF: " + e.getMessage());
            }
            if (p12 == null && PublicKeySecurityHandler.FILTER.equals(failing[0])) {
                throw Engine.fail(ERROR_CODE.NEED_PKCS12, "the file is encrypted for a certificate: set its key store");
            }
            throw Engine.fail(ERROR_CODE.INVALID_PASSWORD, e.getMessage());
        }
    }

    /**
     * Writes the whole document with a new policy, or else with the encryption it was loaded with.
     * PDFBox encrypts the streams that it writes in place, so an encrypted document is written
     * plain, read again as a throwaway copy, and that copy is encrypted and written.
     */
    public static void write(PDDocument d, OutputStream s, ProtectionPolicy policy) throws IOException {
        boolean removed = d.isAllSecurityToBeRemoved();
        boolean keep = policy == null && d.isEncrypted() && !removed;
        if (policy == null && !keep) {
            d.save(s);
            return;
        }
        COSDictionary trailer = d.getDocument().getTrailer();
        COSBase dict = trailer.getItem(COSName.ENCRYPT);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        d.setAllSecurityToBeRemoved(true);
        try {
            d.save(plain);
        } finally {
            d.setAllSecurityToBeRemoved(removed);
            trailer.setItem(COSName.ENCRYPT, removed ? null : dict);
        }
        try (PDDocument t = Loader.loadPDF(plain.toByteArray())) {
            if (keep) {
                keep(d, t);
            } else {
                t.protect(policy);
            }
            t.save(s);
        }
    }

    /**
     * An incremental update, encrypted as the loaded file is. PDFBox encrypts the strings and streams
     * that it writes in place, so they are written through a handler that puts the plain ones back.
     */
    public static void saveIncremental(PDDocument d, OutputStream s) throws IOException {
        PDEncryption e = d.getEncryption();
        if (e == null) {
            d.saveIncremental(s);
            return;
        }
        SecurityHandler<ProtectionPolicy> loaded = e.getSecurityHandler();
        List<Object[]> plain = new ArrayList<>();
        e.setSecurityHandler(new Kept(loaded) {
            @Override
            public void encryptString(COSString string, long num, int gen) throws IOException {
                plain.add(new Object[] {string, string.getBytes()});
                super.encryptString(string, num, gen);
            }

            @Override
            public void encryptStream(COSStream stream, long num, int gen) throws IOException {
                if (stream.hasData()) {
                    try (InputStream in = stream.createRawInputStream()) {
                        plain.add(new Object[] {stream, in.readAllBytes()});
                    }
                }
                super.encryptStream(stream, num, gen);
            }
        });
        try {
            d.saveIncremental(s);
        } finally {
            e.setSecurityHandler(loaded);
            for (Object[] p : plain) {
                if (p[0] instanceof COSString) {
                    ((COSString) p[0]).setValue((byte[]) p[1]);
                } else {
                    try (OutputStream o = ((COSStream) p[0]).createRawOutputStream()) {
                        o.write((byte[]) p[1]);
                    }
                }
            }
        }
    }

    /** Not encrypted, or opened with the owner password (with a certificate: with full permission). */
    public static boolean ownerAuthority(PDDocument d) {
        AccessPermission ap = d.getCurrentAccessPermission();
        return !d.isEncrypted() || (pubKey(d.getEncryption()) ? ap.isOwnerPermission() : !ap.isReadOnly());
    }

    /** Whether a file is encrypted for certificates. */
    public static boolean pubKey(PDEncryption e) {
        return PublicKeySecurityHandler.FILTER.equals(e.getFilter());
    }

    /** A settings node as the PDFBox policy that writes it. */
    public static ProtectionPolicy policy(Node enc) throws PtlException {
        int bits = (int) enc.num("KeyLength", 128);
        boolean aes = enc.num("Method", 1) == METHOD_AES;
        if (bits != 40 && bits != 128 && bits != 256) {
            throw Engine.fail(ERROR_CODE.INVALID_ENCRYPT_KEYLENGTH, "PDFBox writes 40, 128 or 256-bit keys, not " + bits);
        }
        if (aes ? bits == 40 : bits == 256) {
            throw Engine.fail(ERROR_CODE.INVALID_ENCRYPT_METHOD, (aes ? "AES" : "RC4") + " has no " + bits + "-bit key here");
        }
        ProtectionPolicy p;
        if (enc.type == FILTER_PUBKEY) {
            PublicKeyProtectionPolicy k = new PublicKeyProtectionPolicy();
            Node recipients = enc.child("Recipients");
            for (Object o : recipients == null ? List.of() : recipients.list) {
                Node r = (Node) o;
                PublicKeyRecipient pr = new PublicKeyRecipient();
                pr.setX509(r.get("Certificate", null));
                if (pr.getX509() == null) {
                    throw Engine.fail(ERROR_CODE.NULL_VALUE, "a recipient has no certificate");
                }
                pr.setPermission(access(r.child("Permission"), bits));
                k.addRecipient(pr);
            }
            if (k.getNumberOfRecipients() == 0) {
                throw Engine.fail(ERROR_CODE.NULL_VALUE, "no recipients");
            }
            p = k;
        } else {
            p = new StandardProtectionPolicy(password(enc, "OwnerPassword", ERROR_CODE.NEED_OWNER_PASSWORD),
                password(enc, "UserPassword", ERROR_CODE.NEED_USER_PASSWORD), access(enc.child("Permission"), bits));
        }
        p.setEncryptionKeyLength(bits);
        p.setPreferAES(aes);
        return p;
    }

    /** A password of the settings; settings read from a file only know that it exists. */
    private static String password(Node enc, String name, ERROR_CODE unknown) throws PtlException {
        Object v = enc.props.get(name);
        if (Boolean.TRUE.equals(v)) {
            throw Engine.fail(unknown, name + " of the file is not known: set it");
        }
        return v instanceof String ? (String) v : "";
    }

    /**
     * A permission node as PDFBox permissions (all allowed where none is set). Type1 levels are
     * the bits of 40-bit RC4 (print 3, modify 4, copy 5, annotations and forms 6); with a longer
     * key the later bits follow them. Type2 modify levels: assemble 11, fill forms 9, annotations
     * and forms 6 and 9, everything 4, 6, 9 and 11; print high adds 12.
     */
    static AccessPermission access(Node p, int bits) {
        if (p == null || p.get("FullPermission", false)) {
            return new AccessPermission();
        }
        int modify = p.get("Modify", 0);
        boolean copy = p.get("Copy", false);
        int v;
        if (p.type == PERM_TYPE1) {
            boolean print = p.get("Print", false);
            v = bit(print, 3) | bit(modify >= 2, 4) | bit(copy, 5) | bit(modify % 2 == 1, 6);
            if (bits > 40) {
                v |= bit(modify > 0, 9) | bit(copy, 10) | bit(modify >= 2, 11) | bit(print, 12);
            }
        } else {
            int print = p.get("Print", 0);
            v = bit(print > 0, 3) | bit(modify == 4, 4) | bit(copy, 5) | bit(modify >= 3, 6) | bit(modify >= 2, 9)
                | bit(p.get("Accessibility", false), 10) | bit(modify == 1 || modify == 4, 11) | bit(print == 2, 12);
        }
        return new AccessPermission(NO_PERMISSION | v);
    }

    private static int bit(boolean on, int n) {
        return on ? 1 << (n - 1) : 0;
    }

    private static boolean bit(int p, int n) {
        return (p >> (n - 1) & 1) == 1;
    }

    /** P bits as a new permission node of class cls (the reverse of access). */
    static Node permission(Class<?> cls, int p) {
        Node n = new Node(cls);
        boolean type1 = cls == jp.co.zallelix.ptl.PtlEncryptPermissionType1.class;
        n.type = type1 ? PERM_TYPE1 : 2;
        n.props.put("Copy", bit(p, 5));
        if (type1) {
            n.props.put("Print", bit(p, 3));
            n.props.put("Modify", (bit(p, 4) ? 2 : 0) + (bit(p, 6) ? 1 : 0));
        } else {
            n.props.put("Print", !bit(p, 3) ? 0 : bit(p, 12) ? 2 : 1);
            n.props.put("Modify", bit(p, 4) ? 4 : bit(p, 6) ? 3 : bit(p, 9) ? 2 : bit(p, 11) ? 1 : 0);
            n.props.put("Accessibility", bit(p, 10));
        }
        return n;
    }

    /** The encryption of a loaded document as a settings node of the subclass that matches it. */
    public static Node read(PDDocument d) throws IOException {
        PDEncryption e = d.getEncryption();
        boolean pub = pubKey(e);
        boolean aes = e.getSecurityHandler().isAES();
        int bits = e.getSecurityHandler().getEncryptionKey().length * 8;
        String base = pub ? "PtlEncryptPubKey" : "PtlEncryptStandard";
        Class<?> c;
        try {
            c = Engine.ptl(base + bits + (aes ? "AES" : "RC4"));
        } catch (IllegalArgumentException x) {
            c = Engine.ptl(base);
        }
        Node n = new Node(c);
        n.type = pub ? FILTER_PUBKEY : 1;
        n.props.put("KeyLength", bits);
        n.props.put("Method", aes ? METHOD_AES : 1);
        boolean onlyFiles = e.getVersion() >= 4 && COSName.IDENTITY.equals(e.getStreamFilterName())
            && e.getCOSObject().containsKey(COSName.getPDFName("EFF"));
        n.props.put("EncryptComponent", !e.isEncryptMetaData() ? 2 : onlyFiles ? 3 : 1);
        if (pub) {
            AccessPermission ap = d.getCurrentAccessPermission();
            Node p = permission(jp.co.zallelix.ptl.PtlEncryptPermissionPubKey.class, ap.getPermissionBytes());
            p.props.put("FullPermission", ap.isOwnerPermission());
            n.props.put("Permission", p);
            return n;
        }
        n.props.put("Permission", permission(bits == 40 ? jp.co.zallelix.ptl.PtlEncryptPermissionType1.class
            : jp.co.zallelix.ptl.PtlEncryptPermissionType2.class, e.getPermissions()));
        // a password exists where the empty one is not it
        StandardSecurityHandler s = new StandardSecurityHandler();
        COSArray ids = d.getDocument().getDocumentID();
        byte[] id = ids == null || ids.size() == 0 ? new byte[0] : ((COSString) ids.getObject(0)).getBytes();
        byte[] u = e.getUserKey();
        byte[] o = e.getOwnerKey();
        int r = e.getRevision();
        n.props.put("UserPassword", !s.isUserPassword("", u, o, e.getPermissions(), id, r, bits / 8, e.isEncryptMetaData()));
        n.props.put("OwnerPassword", !s.isOwnerPassword("", u, o, e.getPermissions(), id, r, bits / 8, e.isEncryptMetaData()));
        return n;
    }

    /** Gives the unencrypted copy to the loaded document's encryption: its dictionary, ID and key. */
    private static void keep(PDDocument from, PDDocument to) throws IOException {
        PDEncryption e = new PDEncryption(new COSDictionary(from.getEncryption().getCOSObject()));
        e.setSecurityHandler(new Kept(from.getEncryption().getSecurityHandler()));
        to.setEncryptionDictionary(e);
        to.getDocument().setEncryptionDictionary(e.getCOSObject());
        to.getDocument().setDocumentID(from.getDocument().getDocumentID());
    }

    /** Encrypts with a key already known; the encryption dictionary is left as it is. */
    private static class Kept extends SecurityHandler<ProtectionPolicy> {
        Kept(SecurityHandler<?> loaded) {
            setEncryptionKey(loaded.getEncryptionKey());
            setAES(loaded.isAES());
        }

        @Override
        public boolean hasProtectionPolicy() {
            return true;
        }

        @Override
        public void prepareDocumentForEncryption(PDDocument d) {
            // the dictionary and ID of the loaded file stay
        }

        @Override
        public void prepareForDecryption(PDEncryption e, COSArray id, DecryptionMaterial m) {
            throw new UnsupportedOperationException("only writes");
        }
    }

    /** A PKCS#12 key store read with its password, or CANNOT_READ_PKCS12. */
    public static KeyStore keyStore(byte[] p12, String password) throws PtlException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new ByteArrayInputStream(p12), password.toCharArray());
            return ks;
        } catch (GeneralSecurityException | IOException e) {
            throw Engine.fail(ERROR_CODE.CANNOT_READ_PKCS12, "cannot read the key store: " + e.getMessage());
        }
    }

    /** The name of the first private key of a key store, or CANNOT_READ_PKCS12 where it has none. */
    public static String keyAlias(KeyStore ks) throws PtlException {
        try {
            for (String a : Collections.list(ks.aliases())) {
                if (ks.isKeyEntry(a)) {
                    return a;
                }
            }
        } catch (GeneralSecurityException e) {
            // no key to find
        }
        throw Engine.fail(ERROR_CODE.CANNOT_READ_PKCS12, "the key store has no private key");
    }
}
