package mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/** A signed POST of body with the user's ID token; queued on construction. */
public class SignedJsonPost extends JsonPost {
    public SignedJsonPost(String url, JSONObject body, Context context,
                          Response.Listener<JSONObject> ok, Response.ErrorListener err) {
        super(url, body, context, ok, err, true);
    }
}
