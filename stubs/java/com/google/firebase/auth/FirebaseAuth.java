/*
 * Stand-in for Firebase Auth's FirebaseAuth (firebase-auth, not served; its service cannot be had on
 * this machine). Users live on the device, in the SharedPreferences file "firebase_auth_standin" of
 * the running application (ActivityThread.currentApplication(), as no Context is passed): each user
 * under "user:<uid>" as JSON {uid, email, name, photo, phone}, the signed-in one's uid under
 * "current_uid", pending phone verifications under "verification:<id>". Signing in with a Google
 * credential decodes its ID token and finds the user by email, or makes one with a new uid.
 */
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

public class FirebaseAuth {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    final SharedPreferences prefs;

    private FirebaseAuth(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth(ActivityThread.currentApplication()
                .getSharedPreferences("firebase_auth_standin", Context.MODE_PRIVATE));
    }

    public FirebaseUser getCurrentUser() {
        JSONObject record = record(prefs.getString("current_uid", null));
        return record == null ? null : new FirebaseUser(this, record);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String[] parts = String.valueOf(credential.idToken).split("\\.");
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
            String email = claims.getString("email");
            JSONObject record = findUser("email", email);
            if (record == null) {
                StringBuilder uid = new StringBuilder();
                for (int i = 0; i < 28; i++) {
                    uid.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
                }
                record = new JSONObject().put("uid", uid.toString()).put("email", email)
                        .put("name", claims.optString("name", null)).put("photo", claims.optString("picture", null));
                save(record);
            }
            prefs.edit().putString("current_uid", record.getString("uid")).commit();
            return Tasks.forResult(new AuthResult() {
            });
        } catch (JSONException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The supplied auth credential is malformed: " + e.getMessage()));
        }
    }

    public void signOut() {
        prefs.edit().remove("current_uid").commit();
    }

    JSONObject record(String uid) {
        try {
            String json = uid == null ? null : prefs.getString("user:" + uid, null);
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    JSONObject findUser(String field, String value) throws JSONException {
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith("user:")) {
                JSONObject record = new JSONObject((String) entry.getValue());
                if (value.equals(record.optString(field, null))) {
                    return record;
                }
            }
        }
        return null;
    }

    void save(JSONObject record) {
        prefs.edit().putString("user:" + record.optString("uid"), record.toString()).commit();
    }
}
