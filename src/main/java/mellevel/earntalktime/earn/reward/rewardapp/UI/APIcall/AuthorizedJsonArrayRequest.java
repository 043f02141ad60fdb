package mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/** A GET answered by a JSON array, with or without the signed-in user's ID token. */
public class AuthorizedJsonArrayRequest extends JsonArrayRequest {
    private final String idToken;

    private AuthorizedJsonArrayRequest(String url, String idToken, Response.Listener<JSONArray> ok,
                                       Response.ErrorListener err) {
        super(url, ok, err);
        this.idToken = idToken;
    }

    /** Queues the GET with a fresh ID token of the signed-in user. */
    public static void sendWithToken(String url, Context context, Response.Listener<JSONArray> ok,
                                     Response.ErrorListener err) {
        ApiRequests.withIdToken(err, token ->
                ApiRequests.queue(context).add(new AuthorizedJsonArrayRequest(url, token, ok, err)));
    }

    /** Queues the GET without a token. */
    public static void send(String url, Context context, Response.Listener<JSONArray> ok,
                            Response.ErrorListener err) {
        ApiRequests.queue(context).add(new AuthorizedJsonArrayRequest(url, null, ok, err));
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (idToken != null) {
            headers.put("Authorization", "Bearer " + idToken);
        }
        return headers;
    }
}
