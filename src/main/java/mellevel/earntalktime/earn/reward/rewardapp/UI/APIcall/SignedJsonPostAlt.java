package mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/** The same signed POST as SignedJsonPost, under the name the phone check uses. */
public class SignedJsonPostAlt extends SignedJsonPost {
    public SignedJsonPostAlt(String url, JSONObject body, Context context,
                             Response.Listener<JSONObject> ok, Response.ErrorListener err) {
        super(url, body, context, ok, err);
    }
}
