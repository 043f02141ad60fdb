package mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * A signed POST with sensor data; queued on construction. Every caller's second object repeats
 * the fields of the first (params) and adds "sensor_data", so the second is the body sent and
 * signed; params is not sent.
 */
public class SignedSensorJsonPost extends JsonPost {
    public SignedSensorJsonPost(String url, JSONObject params, JSONObject bodyWithSensorData,
                                Context context, Response.Listener<JSONObject> ok,
                                Response.ErrorListener err) {
        super(url, bodyWithSensorData, context, ok, err, true);
    }
}
