/*
 * Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (firebase-auth, not
 * served): a credential, such as an SMS code or an ID token, is wrong or malformed.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
