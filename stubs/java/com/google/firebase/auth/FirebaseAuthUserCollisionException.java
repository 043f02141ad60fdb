/*
 * Stand-in for Firebase Auth's FirebaseAuthUserCollisionException (firebase-auth, not
 * served): the phone number is already linked to another user on this device.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthUserCollisionException extends FirebaseException {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
