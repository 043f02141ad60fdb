/*
 * Stand-in for Firebase Auth's PhoneAuthProvider (firebase-auth, not served). verifyPhoneNumber makes
 * a 6-digit code and "sends the SMS" by writing it to the log: android.util.Log.i with tag
 * "PhoneAuthStandIn" and message "SMS code for <number>: <code>" (e.g. "SMS code for +919876543210:
 * 042917"). It keeps the code under a new verification id (see FirebaseAuth) and then calls
 * onCodeSent(verificationId, token) on the main thread; a number not in E.164 form (+ and 7 to 15
 * digits) gets onVerificationFailed with FirebaseAuthInvalidCredentialsException instead.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

public class PhoneAuthProvider {
    private static final SecureRandom RANDOM = new SecureRandom();

    private PhoneAuthProvider() {
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler main = new Handler(Looper.getMainLooper());
        String number = options.phoneNumber;
        if (number == null || !number.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(() -> options.callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "The format of the phone number provided is incorrect.")));
            return;
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        String verificationId = UUID.randomUUID().toString();
        try {
            options.auth.prefs.edit().putString("verification:" + verificationId,
                    new JSONObject().put("phone", number).put("code", code).toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i("PhoneAuthStandIn", "SMS code for " + number + ": " + code);
        main.post(() -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
