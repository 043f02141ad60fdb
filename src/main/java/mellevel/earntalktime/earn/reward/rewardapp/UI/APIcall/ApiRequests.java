package mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.function.Consumer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import core.AppContext;

/**
 * What the request helpers share: one Volley queue on the application context, the signed-in
 * user's ID token (sent as "Authorization: Bearer <token>"), and the body signature (sent as
 * "X-Signature": hex HMAC-SHA256 of the body bytes under the request_signing_key setting).
 */
final class ApiRequests {
    private static RequestQueue queue;
    private static Context queueContext;

    private ApiRequests() {
    }

    /** The shared queue, made anew for each application context AppContext holds. */
    static synchronized RequestQueue queue(Context context) {
        if (AppContext.get() == null) {
            AppContext.init(context);
        }
        if (queue == null || queueContext != AppContext.get()) {
            if (queue != null) {
                queue.stop();
            }
            queueContext = AppContext.get();
            // Built as Volley.newRequestQueue builds it but without that class, whose legacy HTTP
            // client branch does not load on a plain JVM (Robolectric); answers follow the
            // server's state, so none is cached.
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    /**
     * Hands a fresh ID token of the signed-in user to then; with no user signed in, hands null and
     * the request goes without one (the server refuses it). A failed token task goes to err.
     */
    static void withIdToken(Response.ErrorListener err, Consumer<String> then) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            then.accept(null);
            return;
        }
        user.getIdToken(true).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                then.accept(task.getResult().getToken());
            } else {
                err.onErrorResponse(new AuthFailureError("No ID token", task.getException()));
            }
        });
    }

    static String sign(String key, byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
