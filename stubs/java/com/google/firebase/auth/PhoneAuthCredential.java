/*
 * Stand-in for Firebase Auth's PhoneAuthCredential (firebase-auth, not served): a verification id and
 * the SMS code typed for it, checked by FirebaseUser.linkWithCredential.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        super(null);
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
