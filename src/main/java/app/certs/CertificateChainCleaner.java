/*
 * Abstract chain cleaner whose concrete type is chosen by the current TrustPlatform. The
 * companion's get asks the platform to build one for a given trust manager. Subclasses implement
 * clean, which takes a chain and a hostname and may throw SSLPeerUnverifiedException.
 */
package app.certs;

import app.platform.TrustPlatform;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CertificateChainCleaner {
    public static final Companion Companion = new Companion(null);

    public abstract List clean(List chain, String hostname) throws SSLPeerUnverifiedException;

    public static final class Companion {
        private Companion() {
        }

        public final CertificateChainCleaner get(X509TrustManager trustManager) {
            Intrinsics.checkNotNullParameter(trustManager, "trustManager");
            // The choice of implementation rests entirely with the platform instance returned by
            // TrustPlatform.Companion.get().
            return TrustPlatform.Companion.get().buildCertificateChainCleaner(trustManager);
        }

        /**
         * Takes the marker argument so the static field can create the single instance while the
         * no-argument constructor stays private.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
