package app.certs;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.TrustRootIndex;

/**
 * Cleans a chain as a server sent it: starting at the leaf, each next certificate is the one that
 * signed the previous, ending at a trusted root. Certificates that are not on that path are
 * dropped.
 */
public final class BasicCertificateChainCleaner extends CertificateChainCleaner {
    private final TrustRootIndex trustRootIndex;

    public BasicCertificateChainCleaner(TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    /**
     * Throws SSLPeerUnverifiedException when the path from the leaf reaches no trusted
     * certificate.
     */
    @Override
    public List clean(List chain, String hostname) throws SSLPeerUnverifiedException {
        List remaining = new ArrayList(chain);
        List result = new ArrayList();
        result.add(remaining.remove(0));
        while (true) {
            X509Certificate last = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trusted = trustRootIndex.findByIssuerAndSignature(last);
            if (trusted != null) {
                // A self-signed root is its own issuer and is already at the end.
                if (!trusted.equals(last)) {
                    result.add(trusted);
                }
                return result;
            }
            X509Certificate signer = signerOf(last, remaining);
            if (signer == null) {
                throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + last);
            }
            remaining.remove(signer);
            result.add(signer);
        }
    }

    private static X509Certificate signerOf(X509Certificate cert, List candidates) {
        for (Object candidate : candidates) {
            X509Certificate ca = (X509Certificate) candidate;
            if (!ca.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                continue;
            }
            try {
                cert.verify(ca.getPublicKey());
                return ca;
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
