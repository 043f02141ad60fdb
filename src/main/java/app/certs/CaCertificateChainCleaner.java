/*
 * Indexes a set of CA certificates by subject name so that, given a certificate, it can return the
 * CA whose subject equals that certificate's issuer and whose public key verifies its signature.
 * The constructor builds the index once and nothing changes it afterwards.
 * findByIssuerAndSignature only reads the index, and equals and hashCode compare the index itself.
 */
package app.certs;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.internal.tls.TrustRootIndex;

public final class CaCertificateChainCleaner implements TrustRootIndex {


    /**
     * Maps each X500Principal subject to the set of X509Certificates that carry it; assigned once
     * in the constructor.
     */
    private final Map issuerToCerts;

    public CaCertificateChainCleaner(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        // Insertion-ordered map from subject to a set of certificates. The set drops duplicates,
        // and the order decides which candidate findByIssuerAndSignature tries first.
        Map certsBySubject = new LinkedHashMap();

        for (int index = 0; index < caCerts.length; ++index) {
            X509Certificate ca = caCerts[index];
            X500Principal subjectName = ca.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subjectName, "caCert.subjectX500Principal");
            // The first certificate with a given subject creates that subject's set, and later
            // ones join it, so two CAs both named X end up in one two-element set.
            Object subjectCerts = certsBySubject.get(subjectName);
            if (subjectCerts == null) {
                subjectCerts = new LinkedHashSet();
                certsBySubject.put(subjectName, subjectCerts);
            }

            ((Set) subjectCerts).add(ca);
        }

        this.issuerToCerts = certsBySubject;
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        Intrinsics.checkNotNullParameter(cert, "cert");
        X500Principal issuer = cert.getIssuerX500Principal();
        // The issuer name must equal a stored subject exactly; with no entry the method falls
        // through to null.
        Set candidates = (Set) this.issuerToCerts.get(issuer);
        if (candidates != null) {
            Iterator iterator = candidates.iterator();

            while (iterator.hasNext()) {
                X509Certificate candidate = (X509Certificate) iterator.next();

                // verify throws when the key does not match or the signature is bad, so any
                // exception just moves on to the next candidate, and the first CA whose key
                // verifies is returned.
                try {
                    cert.verify(candidate.getPublicKey());
                    return candidate;
                } catch (Exception ignored) {
                }
            }
        }

        return null;
    }

    @Override
    public boolean equals(Object other) {
        // Map and set equality ignore insertion order, so two instances built from the same CAs in
        // a different order still compare equal.
        return other == this || other instanceof CaCertificateChainCleaner && Intrinsics.areEqual(((CaCertificateChainCleaner) other).issuerToCerts, this.issuerToCerts);
    }

    @Override
    public int hashCode() {
        return this.issuerToCerts.hashCode();
    }

}
