package app.platform;

import javax.net.ssl.X509TrustManager;

import app.certs.BasicCertificateChainCleaner;
import app.certs.CaCertificateChainCleaner;
import app.certs.CertificateChainCleaner;

/**
 * The platform's TLS pieces: here, the certificate chain cleaner built for a trust manager.
 */
public class TrustPlatform {
    public static final Companion Companion = new Companion();
    private static final TrustPlatform platform = new TrustPlatform();

    /**
     * The cleaner trusts exactly the CAs that trustManager accepts.
     */
    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        return new BasicCertificateChainCleaner(new CaCertificateChainCleaner(trustManager.getAcceptedIssuers()));
    }

    public static final class Companion {
        private Companion() {
        }

        public final TrustPlatform get() {
            return platform;
        }
    }
}
