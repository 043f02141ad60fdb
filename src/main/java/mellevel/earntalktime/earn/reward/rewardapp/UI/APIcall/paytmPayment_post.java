/*
 * Builds the payout body in a static helper, then passes it and the caller's ID token to the
 * JsonPost constructor that takes a token. Because the body is built as a super-constructor
 * argument, it is finished before the request exists. That constructor queues the request at once,
 * with no retries and without an X-Signature header. The success listener ignores the response
 * body and only opens the next screen.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.TransactionSuccess;

/**
 * The payout request: posts {"phone_number", "amount", "referral_code", "sensor_data"} to
 * v3/paytm/payout/ with the given ID token, queued on construction. Success opens
 * TransactionSuccess; failure says so with a toast.
 */
public class paytmPayment_post extends JsonPost {
    public paytmPayment_post(String phone, String idToken, String amount, Activity activity,
                             String referralCode, ArrayList accelerometer, ArrayList gravity,
                             ArrayList gyroscope, ArrayList linearAcceleration,
                             ArrayList orientation, ArrayList rotationVector) {
        super(activity.getString(R.string.base_url) + "v3/paytm/payout/",
                body(phone, amount, referralCode, accelerometer, gravity, gyroscope,
                        linearAcceleration, orientation, rotationVector),
                activity, idToken,
                response -> activity.startActivity(new Intent(activity, TransactionSuccess.class)),
                error -> Toast.makeText(activity, "Transaction failed, please try again later.",
                        Toast.LENGTH_SHORT).show());
    }

    private static JSONObject body(String phone, String amount, String referralCode,
                                   ArrayList... readings) {
        // body stores readings[i] under types[i], so this order must match the order in which the
        // constructor passes the six lists; fewer than six readings throws
        // ArrayIndexOutOfBoundsException.
        String[] types = {"type_accelerometer", "type_gravity", "type_gyroscope",
                "type_linear_acceleration", "type_orientation", "type_rotation_vector"};
        try {
            JSONObject sensorData = new JSONObject();
            for (int i = 0; i < types.length; i++) {
                // Gson writes each list, null elements included, as JSON text that JSONArray
                // parses back; a null list becomes the text null, which JSONArray rejects with a
                // JSONException.
                sensorData.put(types[i], new JSONArray(
                        new GsonBuilder().serializeNulls().create().toJson(readings[i])));
            }
            return new JSONObject().put("phone_number", phone).put("amount", amount)
                    .put("referral_code", referralCode).put("sensor_data", sensorData);
        } catch (JSONException e) {
            // The exception leaves the constructor before super runs, so a bad body means no
            // request is queued.
            throw new IllegalArgumentException(e);
        }
    }
}
