package app.certs;

import java.security.cert.X509Certificate;

/**
 * Looks up the trusted certificate that signed a given certificate.
 */
public interface TrustAnchorFinder {
    /**
     * Returns the trusted certificate whose key verifies cert's signature, or null when none does.
     */
    X509Certificate findIssuer(X509Certificate cert);
}
