/*
 * Stand-in for Firebase Auth's FirebaseAuthMissingActivityForRecaptchaException (firebase-auth, not
 * served): phone verification without an Activity for reCAPTCHA. This stand-in has no reCAPTCHA, so
 * nothing throws it; the app only tests for it.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthMissingActivityForRecaptchaException extends FirebaseException {
}
