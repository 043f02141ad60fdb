/*
 * Takes a typed feedback message and posts it to the server together with the newest reading from
 * each of six motion and position sensors. onResume registers this activity as the listener for
 * the six default sensors and onPause unregisters it, so readings only change while the screen is
 * in the foreground. onSensorChanged swaps each sensor's list content for its latest reading. On
 * submit, the lists are turned into JSON with Gson, placed into a hand-built request body and
 * handed to SignedSensorJsonPost. Success and failure each show a toast and return to
 * BottomnavigationbarHOME, while a keyboard-height listener keeps the submit area above the soft
 * keyboard.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.usage.KeyboardHeightPopup;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import sensors.SensorReading;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedSensorJsonPost;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own SensorEventListener, so one instance receives events from all six
 * sensors and has to tell them apart by event.sensor.getType().
 */
public class SendFeedback extends AppCompatActivity implements SensorEventListener {
    EditText feedbackInput;
    FloatingActionButton backButton;
    LinearLayout rootLayout;
    LinearLayout submitLayout;
    /**
     * Set from the text field on each submit click, before the empty check, so it holds whatever
     * was typed at the last click.
     */
    String feedbackText;

    /**
     * Looked up once in onCreate with getDefaultSensor, which returns null for a sensor type the
     * device does not have.
     */
    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private Sensor gravitySensor;
    private Sensor gyroscopeSensor;
    private Sensor linearAccelerationSensor;
    private Sensor orientationSensor;
    private Sensor rotationVectorSensor;

    /**
     * Raw lists that each hold at most one SensorReading, the newest one; a list stays empty until
     * its sensor delivers an event and is then sent as [].
     */
    private ArrayList accelerometerReadings;
    private ArrayList gravityReadings;
    private ArrayList gyroscopeReadings;
    private ArrayList linearAccelerationReadings;
    private ArrayList orientationReadings;
    private ArrayList rotationVectorReadings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window Initiators
        Window window = this.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect; with a
        // transparent status bar the window background drawable shows behind it.
        Drawable background =  getResources().getDrawable(R.drawable.continue_button_background);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(background);
        // Window Initiators

        setContentView(R.layout.activity_send_feedback);

        // The lists are created here, before onResume registers any listener, so onSensorChanged
        // never meets a null list.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometerReadings = new ArrayList();
        gravityReadings = new ArrayList();
        gyroscopeReadings = new ArrayList();
        linearAccelerationReadings = new ArrayList();
        orientationReadings = new ArrayList();
        rotationVectorReadings = new ArrayList();

        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        // Layout Item Initialisations
        feedbackInput = findViewById(R.id.feedback_edittext);
        backButton = findViewById(R.id.backButton);
        rootLayout = findViewById(R.id.root_view);
        submitLayout = findViewById(R.id.submit_view);

        final Resources resources = this.getResources();
        // 80dp in pixels, the bottom margin of the submit area while the keyboard is closed; at
        // density 2.0 this is 160 px. It is final so the anonymous keyboard listener can capture
        // it.
        final int closedBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  80, resources.getDisplayMetrics());

        // OnClick listeners
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // KeyboardHeight detecter
        new KeyboardHeightPopup(this, getWindowManager(), rootLayout, new KeyboardHeightPopup.KeyboardHeightListener() {
                    @Override
                    public void onKeyboardHeightChanged(int keyboardHeight, boolean isKeyboardOpen, boolean isLandscape) {
                        Log.e( "keyboard listener", "keyboardHeight: "+keyboardHeight + " keyboardOpen: " + isKeyboardOpen + " isLandscape: " + isLandscape);
                        // While open, the bottom margin is the keyboard height plus a 32dp gap;
                        // with an 800 px keyboard at density 3.0 the gap is 96 px and the margin
                        // 896 px. When closed, the 80dp margin comes back.
                        if (isKeyboardOpen) {
                            int keyboardGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, resources.getDisplayMetrics());
                            int totalHeight = keyboardHeight + keyboardGap;
                            Log.e("keyboard listener", "openheight: "+keyboardHeight + " newheight: " + keyboardGap + " totalheight: " + totalHeight);
                            // The cast needs the parent layout to supply MarginLayoutParams;
                            // calling setLayoutParams afterwards is what applies the changed
                            // margin and requests a new layout.
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) submitLayout.getLayoutParams();
                            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, totalHeight);
                            submitLayout.setLayoutParams(lp);
                        }
                        else {
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) submitLayout.getLayoutParams();
                            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, closedBottomMargin);
                            submitLayout.setLayoutParams(lp);
                            // Focus is dropped once the keyboard goes away, so the field is not
                            // left focused with no keyboard on screen.
                            feedbackInput.clearFocus();
                        }
                    }
                });

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is clicked. TextUtils.isEmpty is true only for
                // null or zero length, so text of only spaces passes and is sent.
                feedbackText = feedbackInput.getText().toString();
                feedbackInput.clearFocus();
                if (!TextUtils.isEmpty(feedbackText)) {
                    String url = getString(R.string.HOST_URL) + "v3/offerwall/feedback/";

                    // params holds only the feedback text; the full body with the sensor data is
                    // passed to SignedSensorJsonPost as a separate JSONObject.
                    JSONObject params = new JSONObject();

                    try {
                        params.put("feedback", feedbackText);
                        // serializeNulls keeps null fields of a SensorReading in the output
                        // instead of dropping them. The TypeToken supplies the element type
                        // because the lists are raw.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        String accelerometerJson = gson.toJson(accelerometerReadings, new TypeToken<ArrayList<SensorReading>>(){}.getType());
                        String gravityJson = gson.toJson(gravityReadings, new TypeToken<ArrayList<SensorReading>>(){}.getType());
                        String gyroscopeJson = gson.toJson(gyroscopeReadings, new TypeToken<ArrayList<SensorReading>>(){}.getType());
                        String linearAccelerationJson = gson.toJson(linearAccelerationReadings, new TypeToken<ArrayList<SensorReading>>(){}.getType());
                        String orientationJson = gson.toJson(orientationReadings, new TypeToken<ArrayList<SensorReading>>(){}.getType());
                        String rotationVectorJson = gson.toJson(rotationVectorReadings, new TypeToken<ArrayList<SensorReading>>(){}.getType());

                        // The body has a sensor_data object with six keys, each holding a JSON
                        // array, plus the feedback. Example: one accelerometer reading and nothing
                        // else yields "type_accelerometer" : [ {…} ] and [] for the other five.
                        // JSONObject.quote escapes quotes and newlines in the user's text so the
                        // string stays valid JSON.
                        String requestBody = "{\"sensor_data\" : { \"type_accelerometer\" :" + accelerometerJson + ",\"type_gravity\" :" + gravityJson +",\"type_gyroscope\" :" +  gyroscopeJson + ",\"type_linear_acceleration\" :" + linearAccelerationJson + ",\"type_orientation\" :" + orientationJson + ",\"type_rotation_vector\" :" + rotationVectorJson + " } ,\"feedback\" : " + JSONObject.quote(feedbackText) + " }";
                        Log.d("feedback_sensors", requestBody);

                       // new JSONObject(requestBody) reparses the built string; if it is malformed
                       // this throws JSONException, the catch below handles it, and no request is
                       // sent.
                       new SignedSensorJsonPost(url, params, new JSONObject(requestBody), SendFeedback.this, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleResponse((JSONObject)response);
                            }

                           public void handleResponse(JSONObject response) {
                               Toast.makeText(SendFeedback.this, "Thanks for your valuable feedback", Toast.LENGTH_SHORT).show();
                               Intent intent = new Intent(SendFeedback.this, BottomnavigationbarHOME.class);
                               // CLEAR_TOP removes any activities above an existing home screen in
                               // the task; finish() then removes this screen too, so Back does not
                               // return to the form.
                               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                               startActivity(intent);
                               finish();

                               Log.e("post response", "" + response.toString());
                           }
                        }, new Response.ErrorListener(){
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Volley leaves networkResponse null when no HTTP response
                                // arrived, such as on a timeout or with no connection. Only then
                                // is the body skipped, and the user still gets the toast and goes
                                // home.
                                NetworkResponse response = error.networkResponse;
                                if (response != null && response.data != null) {
                                    String errorString = "";
                                    try {
                                        // The body is decoded with the charset from the response
                                        // headers and parsed as JSON just for logging. A decoding
                                        // or parse failure is printed and does not stop the toast
                                        // and navigation below.
                                        errorString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                        JSONObject errObj = new JSONObject(errorString);
                                        Log.e("error_userpost", "" + errObj.toString());
                                        Log.e("ERROR MESSAGE ", "" + errObj.optString("email"));

                                    } catch (UnsupportedEncodingException | JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                Toast.makeText(SendFeedback.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(SendFeedback.this, BottomnavigationbarHOME.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                    catch (JSONException e) {
                        // Reached when building or reparsing the JSON fails: no request goes out,
                        // no toast is shown, and the user stays on this screen.
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(SendFeedback.this, "Field is empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterListener(listener) removes this activity from every sensor at once, matching
        // the six registrations in onResume.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on every resume because onPause drops all of it; events are
        // delivered on the main thread, the same thread as the submit click, so the lists are not
        // read and written at the same time.
        sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gyroscopeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, linearAccelerationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Separate if blocks rather than else-if; each event has a single sensor type, so at most
        // one block runs. All six types report at least three values, so indices 0 to 2 are in
        // range.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Clearing before adding keeps only the newest reading, so a submit sends one reading
            // per sensor, not a history.
            accelerometerReadings.clear();
            SensorReading singleReading = new SensorReading();
            singleReading.setType("type_accelerometer");
            singleReading.setX(event.values[0]);
            singleReading.setY(event.values[1]);
            singleReading.setZ(event.values[2]);
            accelerometerReadings.add(singleReading);
        }
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            gravityReadings.clear();
            SensorReading singleReading = new SensorReading();
            singleReading.setType("type_gravity");
            singleReading.setX(event.values[0]);
            singleReading.setY(event.values[1]);
            singleReading.setZ(event.values[2]);
            gravityReadings.add(singleReading);
        }
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            gyroscopeReadings.clear();
            SensorReading singleReading = new SensorReading();
            singleReading.setType("type_gyroscope");
            singleReading.setX(event.values[0]);
            singleReading.setY(event.values[1]);
            singleReading.setZ(event.values[2]);
            gyroscopeReadings.add(singleReading);
        }
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            linearAccelerationReadings.clear();
            SensorReading singleReading = new SensorReading();
            singleReading.setType("type_linearAcceleration");
            singleReading.setX(event.values[0]);
            singleReading.setY(event.values[1]);
            singleReading.setZ(event.values[2]);
            linearAccelerationReadings.add(singleReading);
        }
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            orientationReadings.clear();
            SensorReading singleReading = new SensorReading();
            singleReading.setType("type_orientation");
            singleReading.setX(event.values[0]);
            singleReading.setY(event.values[1]);
            singleReading.setZ(event.values[2]);
            orientationReadings.add(singleReading);
        }
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            rotationVectorReadings.clear();
            SensorReading singleReading = new SensorReading();
            singleReading.setType("type_rotationVector");
            singleReading.setX(event.values[0]);
            singleReading.setY(event.values[1]);
            singleReading.setZ(event.values[2]);
            rotationVectorReadings.add(singleReading);
        }
    }

    /**
     * Accuracy changes are ignored; readings are stored whatever their accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
