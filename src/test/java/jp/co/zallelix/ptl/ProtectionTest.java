/*
 * Tests opening, reading, setting and removing PDF encryption through PtlPDFDocument, with PDFBox
 * as the independent reader and writer. protectedPdf builds password-protected input with PDFBox.
 * keys builds a self-signed certificate and a PKCS#12 key store for certificate-based encryption.
 * open and save wrap loading with an optional password and saving to memory. The tests cover four
 * things: reading the algorithm and permissions of protected files, writing new password and
 * certificate encryption that round-trips, removing or keeping protection on save, and the
 * ERROR_CODE raised for each failing case.
 */
package jp.co.zallelix.ptl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.text.PDFTextStripper;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlEncryptPermissionType2.PERMISSION_MODIFY;
import jp.co.zallelix.ptl.PtlEncryptPermissionType2.PERMISSION_PRINT;

class ProtectionTest {
    @TempDir
    Path dir;

    /** A 2-page PDF protected by PDFBox with "user" and "owner", printing denied. */
    private Path protectedPdf(int bits, boolean aes) throws Exception {
        // The file name depends only on bits, so a second call with the same bits in one test
        // writes over the first.
        Path file = dir.resolve("p" + bits + ".pdf");
        try (PDDocument d = Loader.loadPDF(Fixtures.pdf(dir, "plain" + bits + ".pdf", 2).toFile())) {
            AccessPermission ap = new AccessPermission();
            // Printing and content extraction are denied. The other AccessPermission flags are
            // left at their defaults, so modifying the document stays allowed, which the later
            // assertions rely on.
            ap.setCanPrint(false);
            ap.setCanExtractContent(false);
            StandardProtectionPolicy p = new StandardProtectionPolicy("owner", "user", ap);
            p.setEncryptionKeyLength(bits);
            p.setPreferAES(aes);
            d.protect(p);
            d.save(file.toFile());
        }
        return file;
    }

    private static PtlPDFDocument open(Path file, String password) throws Exception {
        PtlPDFDocument doc = new PtlPDFDocument();
        // A password is applied only before load; with null the file is loaded without one.
        if (password != null) {
            doc.setPassword(password);
        }
        doc.load(new PtlParamInput(file.toString()));
        return doc;
    }

    private static byte[] save(PtlPDFDocument doc) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The bytes go to an in-memory stream, so tests can reload the output without touching the
        // disk.
        doc.save(new PtlParamOutput("out.pdf", b));
        return b.toByteArray();
    }

    /** A self-signed certificate (cert.der) and its key store (keys.p12, password "secret"). */
    private void keys() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // RSA 2048 key pair with a self-signed X.509 certificate. Issuer and subject are both
        // CN=Recipient, the serial is 1, and it is valid from now for 86,400,000 ms, one day.
        g.initialize(2048);
        KeyPair kp = g.generateKeyPair();
        X500Name name = new X500Name("CN=Recipient");
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
            BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86_400_000L), name, kp.getPublic())
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        // The key entry and the store both use "secret". The tests give only one password, to
        // setPKCS12 and setPassword, which suits this.
        ks.setKeyEntry("me", kp.getPrivate(), "secret".toCharArray(), new Certificate[] {cert});
        try (OutputStream o = Files.newOutputStream(dir.resolve("keys.p12"))) {
            ks.store(o, "secret".toCharArray());
        }
        Files.write(dir.resolve("cert.der"), cert.getEncoded());
    }

    @Test
    void openProtectedFileAndReadItsSecurity() throws Exception {
        Path file = protectedPdf(128, true);
        // The user password opens the file but gives no owner authority.
        try (PtlPDFDocument doc = open(file, "user")) {
            assertTrue(doc.isEncrypted());
            assertFalse(doc.hasOwnerAuthority());
            assertFalse(doc.isEncryptedOnlyEmbeddedFiles());
            PtlEncryptStandard e = assertInstanceOf(PtlEncryptStandard128AES.class, doc.getEncrypt());
            assertEquals(PtlEncrypt.FILTER_TYPE.FILTER_STANDARD, e.getFilterType());
            assertEquals(128, e.getKeyLength());
            assertEquals(PtlEncryptStandard.STANDARD_METHOD_TYPE.METHOD_AES, e.getMethod());
            assertEquals(PtlEncrypt.ENCRYPT_COMPONENT.ENCRYPT_ALL, e.getEncryptComponent());
            assertTrue(e.hasUserPassword());
            assertTrue(e.hasOwnerPassword());
            PtlEncryptPermissionType2 p = assertInstanceOf(PtlEncryptPermissionType2.class, e.getPermission());
            assertEquals(PERMISSION_PRINT.PERM_PRINT_NOT_ALLOWED, p.getPrint());
            // The modify level follows from PDFBox leaving modification allowed, while copy
            // reports the denied extraction.
            assertEquals(PERMISSION_MODIFY.PERM_MODIFY_MODYFYDOC, p.getModify());
            assertFalse(p.getCopy());
            assertTrue(p.getAccessibility());
        }
        try (PtlPDFDocument doc = open(file, "owner")) {
            assertTrue(doc.hasOwnerAuthority());
        }
        // 40-bit RC4 reads back as the 40RC4 class with Type1 permissions, not Type2.
        try (PtlPDFDocument doc = open(protectedPdf(40, false), "owner")) {
            PtlEncryptPermissionType1 p = assertInstanceOf(PtlEncryptPermissionType1.class,
                assertInstanceOf(PtlEncryptStandard40RC4.class, doc.getEncrypt()).getPermission());
            assertFalse(p.getPrint());
            assertFalse(p.getCopy());
            assertEquals(PtlEncryptPermissionType1.PERMISSION_MODIFY.PERM_MODIFY_MODYFYDOC, p.getModify());
        }
        Path signed = dir.resolve("signed.pdf");
        try (PDDocument d = new PDDocument()) {
            PDAcroForm form = new PDAcroForm(d);
            d.getDocumentCatalog().setAcroForm(form);
            PDSignatureField field = new PDSignatureField(form);
            form.getFields().add(field);
            d.save(signed.toFile());
            // An AcroForm with an empty signature field does not count as signed. An unencrypted
            // file gives owner authority.
            try (PtlPDFDocument doc = open(signed, null)) {
                assertFalse(doc.isEncrypted());
                assertTrue(doc.hasOwnerAuthority());
                assertFalse(doc.isSignatured());
            }
            // A bare PDSignature value, with nothing signed, is enough for isSignatured to turn
            // true.
            field.setValue(new PDSignature());
            d.save(signed.toFile());
        }
        try (PtlPDFDocument doc = open(signed, null)) {
            assertTrue(doc.isSignatured());
        }
    }

    @Test
    void keyLengthIsTheKeysWhereTheDictionaryGivesNone() throws Exception {
        Path file = protectedPdf(128, true);
        // ISO-8859-1 maps each byte to one char and back, so the rewritten file keeps all other
        // bytes unchanged.
        String s = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
        int i = s.indexOf("/Length", s.indexOf("/Filter /Standard"));
        // Renames the first /Length after the Standard filter entry to /Lxxxxx, also seven
        // characters. This takes the key length out of the encryption dictionary without moving
        // any byte offsets.
        Files.write(file, (s.substring(0, i) + "/Lxxxxx" + s.substring(i + 7)).getBytes(StandardCharsets.ISO_8859_1));
        try (PtlPDFDocument doc = open(file, "user")) {
            // With no /Length entry, the key length still reports 128.
            assertEquals(128, assertInstanceOf(PtlEncryptStandard128AES.class, doc.getEncrypt()).getKeyLength());
        }
    }

    @Test
    void encryptWithPasswordsSetsAlgorithmAndPermissions() throws Exception {
        Path plain = Fixtures.pdf(dir, "plain.pdf", 1);
        for (PERMISSION_MODIFY modify : PERMISSION_MODIFY.values()) {
            // Each modify level is paired with a different print level and copy flag. For example,
            // modify.value 4 picks PERMISSION_PRINT.values()[1] and sets copy to true.
            PERMISSION_PRINT print = PERMISSION_PRINT.values()[modify.value % 3];
            byte[] out;
            try (PtlPDFDocument doc = open(plain, null)) {
                PtlEncryptStandard e = new PtlEncryptStandard256AES();
                e.setUserPassword("user");
                e.setOwnerPassword("owner");
                PtlEncryptPermissionType2 p = new PtlEncryptPermissionType2();
                p.setPrint(print);
                p.setModify(modify);
                p.setCopy(modify.value % 2 == 0);
                p.setAccessibility(print.value != 1);
                e.setPermission(p);
                doc.setEncrypt(e);
                out = save(doc);
            }
            // PDFBox opening with no password fails, which shows the user password really protects
            // the output.
            assertThrows(InvalidPasswordException.class, () -> Loader.loadPDF(out).close());
            try (PtlPDFDocument doc = new PtlPDFDocument()) {
                doc.setPassword("user");
                doc.load(new PtlParamInput("out.pdf", new ByteArrayInputStream(out)));
                PtlEncrypt e = assertInstanceOf(PtlEncryptStandard256AES.class, doc.getEncrypt());
                PtlEncryptPermissionType2 p = (PtlEncryptPermissionType2) e.getPermission();
                assertEquals(print, p.getPrint());
                assertEquals(modify, p.getModify());
                assertEquals(modify.value % 2 == 0, p.getCopy());
                assertEquals(print.value != 1, p.getAccessibility());
            }
        }
        try (PtlPDFDocument doc = open(plain, null)) {
            // Only an owner password is set, so PDFBox below opens the result without a password.
            PtlEncryptStandard e = new PtlEncryptStandard40RC4();
            e.setOwnerPassword("owner");
            PtlEncryptPermissionType1 p = new PtlEncryptPermissionType1();
            p.setModify(PtlEncryptPermissionType1.PERMISSION_MODIFY.PERM_MODIFY_ANNOTANDFORM);
            e.setPermission(p);
            doc.setEncrypt(e);
            try (PDDocument d = Loader.loadPDF(save(doc))) {
                // 40-bit RC4 is written as revision 2 with length 40.
                assertEquals(2, d.getEncryption().getRevision());
                assertEquals(40, d.getEncryption().getLength());
                AccessPermission ap = new AccessPermission(d.getEncryption().getPermissions());
                // ANNOTANDFORM allows annotations only. Print is never set on this permission and
                // reads back as denied.
                assertTrue(ap.canModifyAnnotations() && !ap.canModify() && !ap.canPrint());
            }
            // Loading another file into the same object replaces the encrypted state.
            doc.load(new PtlParamInput(plain.toString()));
            assertFalse(doc.isEncrypted());
        }
    }

    @Test
    void encryptForCertificatesOpensWithTheKeyStore() throws Exception {
        keys();
        // Both recipient sources are tried: the DER certificate alone, and the PKCS#12 store
        // holding the same certificate.
        for (boolean fromKeyStore : new boolean[] {false, true}) {
            byte[] out;
            try (PtlPDFDocument doc = open(Fixtures.pdf(dir, "plain" + fromKeyStore + ".pdf", 1), null)) {
                PtlEncryptPubKey e = new PtlEncryptPubKey128AES();
                PtlRecipient r = new PtlRecipient();
                if (fromKeyStore) {
                    r.setPKCS12(new PtlParamInput(dir.resolve("keys.p12").toString()), "secret");
                } else {
                    r.setX509(new PtlParamInput(dir.resolve("cert.der").toString()));
                }
                PtlEncryptPermissionPubKey p = new PtlEncryptPermissionPubKey();
                p.setPrint(PERMISSION_PRINT.PERM_PRINT_LOW);
                r.setPermission(p);
                e.getRecipients().append(r);
                doc.setEncrypt(e);
                out = save(doc);
            }
            // Certificate-encrypted output cannot be opened without a key store.
            assertEquals(ERROR_CODE.NEED_PKCS12, Fixtures.code(assertThrows(PtlException.class,
                () -> new PtlPDFDocument().load(new PtlParamInput("out.pdf", new ByteArrayInputStream(out))))));
            try (PtlPDFDocument doc = new PtlPDFDocument()) {
                doc.setPKCS12(new PtlParamInput(dir.resolve("keys.p12").toString()));
                // With a key store set, the password is used to open the key store.
                doc.setPassword("secret");
                doc.load(new PtlParamInput("out.pdf", new ByteArrayInputStream(out)));
                PtlEncryptPubKey e = assertInstanceOf(PtlEncryptPubKey128AES.class, doc.getEncrypt());
                assertEquals(PtlEncryptPubKey.PUBSEC_METHOD_TYPE.METHOD_AES, e.getMethod());
                PtlEncryptPermissionPubKey p = assertInstanceOf(PtlEncryptPermissionPubKey.class, e.getPermission());
                assertEquals(PERMISSION_PRINT.PERM_PRINT_LOW, p.getPrint());
                // A recipient limited to low-quality printing does not have full permission, and
                // opening with it gives no owner authority.
                assertFalse(p.hasFullPermission());
                assertFalse(doc.hasOwnerAuthority());
            }
        }
    }

    @Test
    void removeEncryptionNeedsOwnerAuthority() throws Exception {
        Path file = protectedPdf(128, false);
        try (PtlPDFDocument doc = open(file, "user")) {
            // Removing encryption needs the owner password; user access raises HAS_NO_AUTHORITY.
            assertEquals(ERROR_CODE.HAS_NO_AUTHORITY, Fixtures.code(assertThrows(PtlException.class, doc::removeEncrypt)));
        }
        byte[] out;
        try (PtlPDFDocument doc = open(file, "owner")) {
            doc.removeEncrypt();
            assertFalse(doc.isEncrypted());
            out = save(doc);
        }
        // The saved output opens without a password and its text is readable.
        try (PDDocument d = Loader.loadPDF(out)) {
            assertFalse(d.isEncrypted());
            assertTrue(new PDFTextStripper().getText(d).contains("Page 2"));
        }
    }

    @Test
    void savingAnOpenedProtectedFileKeepsItsProtection() throws Exception {
        try (PtlPDFDocument doc = open(protectedPdf(256, true), "user")) {
            byte[] out = save(doc);
            // Saving a file opened with only the user password keeps both passwords and the print
            // restriction. The owner password still gives owner permission below.
            try (PDDocument d = Loader.loadPDF(out, "user")) {
                assertFalse(d.getCurrentAccessPermission().canPrint());
                assertTrue(new PDFTextStripper().getText(d).contains("Page 2"));
            }
            try (PDDocument d = Loader.loadPDF(save(doc), "owner")) {
                assertTrue(d.getCurrentAccessPermission().isOwnerPermission());
            }
            // The copy keeps the encrypted state and the lack of owner authority.
            try (PtlPDFDocument copy = new PtlPDFDocument(doc)) {
                assertTrue(copy.isEncrypted());
                assertFalse(copy.hasOwnerAuthority());
            }
            doc.setSaveOption(PtlPDFDocument.SAVE_OPTION.SAVE_INCREMENTAL_UPDATE);
            doc.getDocProperty().getDocInfo().setTitle("Twice");
            // In incremental mode the document is saved twice. The second output must still open
            // with the user password and carry the new title.
            save(doc);
            try (PDDocument d = Loader.loadPDF(save(doc), "user")) {
                assertEquals("Twice", d.getDocumentInformation().getTitle());
            }
        }
    }

    @Test
    void protectionErrors() throws Exception {
        Path file = protectedPdf(128, true);
        assertEquals(ERROR_CODE.NEED_PASSWORD, Fixtures.code(assertThrows(PtlException.class, () -> open(file, null))));
        assertEquals(ERROR_CODE.INVALID_PASSWORD, Fixtures.code(assertThrows(PtlException.class, () -> open(file, "wrong"))));
        keys();
        try (PtlPDFDocument doc = new PtlPDFDocument()) {
            doc.setPKCS12(new PtlParamInput(dir.resolve("keys.p12").toString()));
            doc.setPassword("not the key store's");
            // The key store is read during load with the given password even though this file uses
            // password encryption, and the wrong key store password is reported as
            // CANNOT_READ_PKCS12.
            assertEquals(ERROR_CODE.CANNOT_READ_PKCS12, Fixtures.code(assertThrows(PtlException.class,
                () -> doc.load(new PtlParamInput(file.toString())))));
        }
        assertEquals(ERROR_CODE.CANNOT_READ_X509, Fixtures.code(assertThrows(PtlException.class,
            () -> new PtlRecipient().setX509(new PtlParamInput(file.toString())))));
        try (PtlPDFDocument doc = open(Fixtures.pdf(dir, "plain.pdf", 1), null)) {
            // getEncrypt on an unencrypted document raises IS_NOT_ENCRYPTED and does not return an
            // empty value.
            assertEquals(ERROR_CODE.IS_NOT_ENCRYPTED, Fixtures.code(assertThrows(PtlException.class, doc::getEncrypt)));
        }
    }
}
