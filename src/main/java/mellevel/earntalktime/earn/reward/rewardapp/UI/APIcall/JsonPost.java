package mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mellevel.earntalktime.earn.reward.rewardapp.R;

/**
 * A POST of a JSON object answered by a JSON object, sent with the user's ID token and, when
 * signed, the X-Signature of its body (ApiRequests). It queues itself: at once when given the
 * token, else once a fresh one is at hand.
 */
class JsonPost extends JsonObjectRequest {
    private final String signingKey;
    private String idToken;

    JsonPost(String url, JSONObject body, Context context, Response.Listener<JSONObject> ok,
             Response.ErrorListener err, boolean signed) {
        super(Method.POST, url, body, ok, err);
        signingKey = signed ? context.getString(R.string.request_signing_key) : null;
        // A post is sent once: a retry after a timeout could repeat what it asks for.
        setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApiRequests.withIdToken(err, token -> {
            idToken = token;
            ApiRequests.queue(context).add(this);
        });
    }

    JsonPost(String url, JSONObject body, Context context, String idToken,
             Response.Listener<JSONObject> ok, Response.ErrorListener err) {
        super(Method.POST, url, body, ok, err);
        signingKey = null;
        this.idToken = idToken;
        setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApiRequests.queue(context).add(this);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (idToken != null) {
            headers.put("Authorization", "Bearer " + idToken);
        }
        if (signingKey != null) {
            headers.put("X-Signature", ApiRequests.sign(signingKey, getBody()));
        }
        return headers;
    }
}
