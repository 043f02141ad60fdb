/*
 * Stand-in for Firebase Auth's AuthResult (firebase-auth, not served): the result of a sign-in or
 * link; the app reads none of its members.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
