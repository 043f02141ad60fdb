/*
 * Stand-in for Firebase Auth's GoogleAuthProvider (firebase-auth, not served): wraps a Google ID token
 * (from the GoogleSignIn stand-in) as a credential for FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
