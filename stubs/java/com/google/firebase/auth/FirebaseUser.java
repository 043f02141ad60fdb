/*
 * Stand-in for Firebase Auth's FirebaseUser (firebase-auth, not served): a user kept on the device by
 * FirebaseAuth. getIdToken makes a fresh unsigned JWT (header {"alg":"none","typ":"JWT"}) with the
 * claims uid, email, name, phone_number (only once a number is linked), iat and exp (seconds).
 * linkWithCredential with a phone credential checks the SMS code of its verification and adds the
 * number to the user.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final JSONObject record;

    FirebaseUser(FirebaseAuth auth, JSONObject record) {
        this.auth = auth;
        this.record = record;
    }

    public String getUid() {
        return record.optString("uid", null);
    }

    public String getEmail() {
        return record.optString("email", null);
    }

    public String getDisplayName() {
        return record.optString("name", null);
    }

    public Uri getPhotoUrl() {
        String photo = record.optString("photo", null);
        return photo == null ? null : Uri.parse(photo);
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        try {
            JSONObject claims = new JSONObject().put("uid", getUid()).put("email", getEmail())
                    .put("name", getDisplayName()).put("phone_number", record.optString("phone", null))
                    .put("iat", now).put("exp", now + 3600);
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            return Tasks.forResult(new GetTokenResult(
                    Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags)
                            + "." + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + "."));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    /** The app links phone numbers only, so the credential is a PhoneAuthCredential. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        PhoneAuthCredential phone = (PhoneAuthCredential) credential;
        try {
            JSONObject verification = new JSONObject(auth.prefs.getString("verification:" + phone.verificationId, "{}"));
            if (!verification.has("code") || !verification.getString("code").equals(phone.smsCode)) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                        "The SMS verification code used to create the phone auth credential is invalid."));
            }
            String number = verification.getString("phone");
            JSONObject owner = auth.findUser("phone", number);
            if (owner != null && !owner.getString("uid").equals(getUid())) {
                return Tasks.forException(new FirebaseAuthUserCollisionException(
                        "This phone number is already linked to another account."));
            }
            record.put("phone", number);
            auth.save(record);
            auth.prefs.edit().remove("verification:" + phone.verificationId).commit();
            return Tasks.forResult(new AuthResult() {
            });
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }
}
