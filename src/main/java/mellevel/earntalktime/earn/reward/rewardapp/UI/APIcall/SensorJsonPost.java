package mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * An unsigned POST with sensor data and the user's ID token; queued on construction. As with
 * SignedSensorJsonPost, the second object (params plus "sensor_data") is the body; params is not
 * sent.
 */
public class SensorJsonPost extends JsonPost {
    public SensorJsonPost(String url, JSONObject params, JSONObject bodyWithSensorData,
                          Context context, Response.Listener<JSONObject> ok,
                          Response.ErrorListener err) {
        super(url, bodyWithSensorData, context, ok, err, false);
    }
}
