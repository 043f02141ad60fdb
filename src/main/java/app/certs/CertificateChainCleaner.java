package app.certs;

import app.platform.TrustPlatform;

import java.util.List;

import javax.net.ssl.X509TrustManager;

import compat.ArgChecks;
import compat.DefaultMarker;

public abstract class CertificateChainCleaner {
    public static final Companion Companion = new Companion(null);

    public abstract List clean(List chain, String hostname);

    public static final class Companion {
        private Companion() {
        }

        /**
         * Delegates to the current platform's builder; trustManager must be non-null.
         */
        public final CertificateChainCleaner get(X509TrustManager trustManager) {
            ArgChecks.checkNotNullParameter(trustManager, "trustManager");
            return TrustPlatform.Companion.get().buildCertificateChainCleaner(trustManager);
        }

        /**
         * Takes a marker argument and otherwise behaves as the private constructor.
         */
        public Companion(DefaultMarker $constructor_marker) {
            this();
        }
    }
}
