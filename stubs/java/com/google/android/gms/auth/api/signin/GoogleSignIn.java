/*
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth, a Google sign-in service that
 * cannot be had on this machine). The account picker is whoever answers the request Intent from
 * GoogleSignInClient.getSignInIntent(), action ACTION_PICK_ACCOUNT: its answer is a result Intent
 * carrying the chosen account's email under EXTRA_EMAIL, display name under EXTRA_DISPLAY_NAME and,
 * optionally, a photo URL under EXTRA_PHOTO_URL. getSignedInAccountFromIntent turns that answer into
 * a GoogleSignInAccount whose ID token is an unsigned JWT (header {"alg":"none","typ":"JWT"}) with
 * the claims aud (the client id of the latest sign-in request), email, name, picture (when given),
 * iat and exp.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class GoogleSignIn {
    public static final String ACTION_PICK_ACCOUNT = "com.google.android.gms.auth.api.signin.PICK_ACCOUNT";
    public static final String EXTRA_EMAIL = "account_email";
    public static final String EXTRA_DISPLAY_NAME = "account_display_name";
    public static final String EXTRA_PHOTO_URL = "account_photo_url";

    /** The OAuth client id of the latest sign-in request, kept as the sign-in service keeps it. */
    static String requestedClientId;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "No account was chosen")));
        }
        String name = data.getStringExtra(EXTRA_DISPLAY_NAME);
        long now = System.currentTimeMillis() / 1000;
        try {
            JSONObject claims = new JSONObject().put("aud", requestedClientId).put("email", email)
                    .put("name", name).put("picture", data.getStringExtra(EXTRA_PHOTO_URL))
                    .put("iat", now).put("exp", now + 3600);
            return Tasks.forResult(new GoogleSignInAccount(email, name, unsignedJwt(claims)));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String unsignedJwt(JSONObject claims) {
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags)
                + "." + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
    }
}
