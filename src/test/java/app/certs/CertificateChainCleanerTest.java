/*
 * Tests CertificateChainCleaner and CaCertificateChainCleaner with EC certificates built by hand.
 * der assembles DER tag-length-value bytes, cert nests them into a signed v1 certificate that
 * CertificateFactory parses, and trusting wraps one root in a platform trust manager. The first
 * test checks that a cleaner built from that trust manager orders a leaf, an intermediate and a
 * stray into leaf, intermediate and root, and that it refuses a chain whose issuer is not trusted.
 * The second checks that lookup by issuer and signature picks the root whose key signed a
 * certificate, even beside an impostor with the same name.
 */
package app.certs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

import org.junit.Test;

public class CertificateChainCleanerTest {
    // AlgorithmIdentifier for SHA256withECDSA (OID 1.2.840.10045.4.3.2).
    private static final byte[] ECDSA_SHA256 = der(0x30, new byte[] {6, 8, 0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 4, 3, 2});
    /**
     * Shared counter, incremented before each certificate is built, so serials run 1, 2, 3 across
     * the whole run and no two certificates made in one JVM share a serial.
     */
    private static int serial;

    /**
     * Encodes one DER element: the tag byte, then the length in short or long form, then the parts
     * joined in order. For example, 200 content bytes give the tag, then 0x81, then 0xC8. The long
     * form here has at most two length bytes, so the content must stay under 65536 bytes.
     */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.writeBytes(part);
        }
        int length = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        // Lengths take the fewest bytes, as DER requires.
        if (length < 128) {
            out.write(length);
        } else if (length < 256) {
            out.write(0x81);
            out.write(length);
        } else {
            out.write(0x82);
            // Writes the high byte first; ByteArrayOutputStream.write keeps only the low eight
            // bits of its int, so the next write gives the low byte. For example, 300 is written
            // as 0x82, 0x01, 0x2C.
            out.write(length >> 8);
            out.write(length);
        }
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }

    /**
     * Each call gives a fresh EC key pair with the provider's default parameters, unrelated to any
     * other pair.
     */
    private static KeyPair keys() throws Exception {
        return KeyPairGenerator.getInstance("EC").generateKeyPair();
    }

    /**
     * An X.509 v1 certificate for subject and its public key, signed by issuerKey under issuer.
     */
    private static X509Certificate cert(String subject, KeyPair subjectKeys, String issuer, PrivateKey issuerKey) throws Exception {
        // Validity is a SEQUENCE of two UTCTime values (tag 0x17), notBefore then notAfter.
        byte[] validity = der(0x30, der(0x17, "200101000000Z".getBytes(StandardCharsets.US_ASCII)),
                der(0x17, "491231235959Z".getBytes(StandardCharsets.US_ASCII)));
        // The to-be-signed body in X.509 v1 field order: serial INTEGER, signature algorithm,
        // issuer name, validity, subject name and public key info. It has no version field, so it
        // parses as v1.
        byte[] tbs = der(0x30, der(2, BigInteger.valueOf(++serial).toByteArray()), ECDSA_SHA256,
                new X500Principal(issuer).getEncoded(), validity, new X500Principal(subject).getEncoded(),
                subjectKeys.getPublic().getEncoded());
        Signature signer = Signature.getInstance("SHA256withECDSA");
        // The issuer's key signs, so a self-signed certificate passes the subject's own private
        // key; the subject pair only supplies the public key embedded above.
        signer.initSign(issuerKey);
        signer.update(tbs);
        // BIT STRING content starts with the count of unused bits, zero here, followed by the DER
        // signature from Signature.sign.
        byte[] signature = der(3, new byte[] {0}, signer.sign());
        // The whole certificate is the body, the same algorithm identifier again, and the
        // signature. Parsing it through CertificateFactory yields a real X509Certificate that the
        // trust manager can verify.
        byte[] encoded = der(0x30, tbs, ECDSA_SHA256, signature);
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
    }

    /**
     * Builds a platform X509TrustManager whose keystore holds only root. Loading with nulls
     * initialises the keystore empty, and the first manager from the default-algorithm factory is
     * the X509 one.
     */
    private static X509TrustManager trusting(X509Certificate root) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setCertificateEntry("root", root);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Test
    public void cleansAChainToLeafThenRootAndRefusesAnUntrustedOne() throws Exception {
        KeyPair rootKeys = keys(), caKeys = keys(), leafKeys = keys(), otherKeys = keys();
        // Root is self-signed. The intermediate is signed by the root key under the root's name,
        // and the leaf by the intermediate. The stray is a self-signed certificate unrelated to
        // the others.
        X509Certificate root = cert("CN=Root", rootKeys, "CN=Root", rootKeys.getPrivate());
        X509Certificate ca = cert("CN=Intermediate", caKeys, "CN=Root", rootKeys.getPrivate());
        X509Certificate leaf = cert("CN=localhost", leafKeys, "CN=Intermediate", caKeys.getPrivate());
        X509Certificate stray = cert("CN=Stray", otherKeys, "CN=Stray", otherKeys.getPrivate());
        CertificateChainCleaner cleaner = CertificateChainCleaner.Companion.get(trusting(root));

        // Sent out of order, with a stray certificate and without the root.
        List cleaned = cleaner.clean(Arrays.asList(leaf, stray, ca), "localhost");
        // Cleaning starts at the leaf, follows issuers through the list and skips the stray. It
        // appends the trusted root from the trust manager even though the root was not sent.
        assertEquals(Arrays.asList(leaf, ca, root), cleaned);
        // A chain already in order with its root comes back unchanged.
        assertEquals(Arrays.asList(leaf, ca, root), cleaner.clean(Arrays.asList(leaf, ca, root), "localhost"));

        // This leaf has the same subject and key but is signed by the stray, whose self-signed
        // certificate is not trusted, so clean must throw SSLPeerUnverifiedException.
        X509Certificate otherLeaf = cert("CN=localhost", leafKeys, "CN=Stray", otherKeys.getPrivate());
        try {
            cleaner.clean(Arrays.asList(otherLeaf, stray), "localhost");
            fail("an untrusted chain was cleaned");
        } catch (SSLPeerUnverifiedException expected) {
        }
    }

    @Test
    public void findByIssuerAndSignatureFindsTheCaThatSignedTheCertificateAndNoOther() throws Exception {
        KeyPair realKeys = keys(), fakeKeys = keys(), leafKeys = keys();
        X509Certificate impostor = cert("CN=Root", fakeKeys, "CN=Root", fakeKeys.getPrivate());
        X509Certificate root = cert("CN=Root", realKeys, "CN=Root", realKeys.getPrivate());
        X509Certificate other = cert("CN=Other", leafKeys, "CN=Other", leafKeys.getPrivate());
        // Both the impostor and the real root are named CN=Root, and the impostor comes first, so
        // matching on the name alone would pick the wrong one.
        TrustRootIndex index = new CaCertificateChainCleaner(impostor, root, other);

        X509Certificate leaf = cert("CN=localhost", leafKeys, "CN=Root", realKeys.getPrivate());
        // Only the real root's public key verifies the leaf's signature, so the index returns that
        // exact instance.
        assertSame(root, index.findByIssuerAndSignature(leaf));
        // No certificate in the index has the issuer name used here, so the lookup yields null
        // even though the signing key belongs to the impostor.
        X509Certificate unknown = cert("CN=localhost", leafKeys, "CN=Nobody", fakeKeys.getPrivate());
        assertNull(index.findByIssuerAndSignature(unknown));
    }
}
