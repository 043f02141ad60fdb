/*
 * Stand-in for Firebase Auth's AuthCredential (firebase-auth, not served): a Google credential holds
 * the Google ID token that FirebaseAuth.signInWithCredential decodes.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
