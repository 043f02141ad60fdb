/*
 * Takes a referral code from the user and checks it with the server, attaching the latest readings
 * from six motion sensors. While the screen is resumed, it listens to those sensors and keeps the
 * newest x, y, z reading of each in its own list of at most one element. When the form is tapped,
 * Gson turns those lists into a sensor_data JSON object, which is posted with the code through the
 * signed request helper. An "allow" true reply opens TransferToPaytm; otherwise the form goes back
 * to its Confirm state. A keyboard height listener lifts the form above the soft keyboard and
 * restores its margin when the keyboard closes.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import transitions.ActivityTransitions;

import app.usage.KeyboardHeightPopup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import sensors.SensorReading;

import com.android.volley.toolbox.HttpHeaderParser;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedSensorJsonPost;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Referral_code extends AppCompatActivity implements SensorEventListener {
    FloatingActionButton backFab;
    TextView submitButton;
    LinearLayout formLayout, rootLayout;

    EditText codeEditText;
    TextView infoText;
    TextInputLayout codeInputLayout;

    /**
     * Read once in onCreate, before the user can type; the submit path reads codeEditText directly
     * and does not use this field.
     */
    String enteredCode;

    // SENSOR
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor gravity;
    private Sensor gyroscope;
    private Sensor linearAcceleration;
    private Sensor orientation;
    private Sensor rotationVector;

    /**
     * Each list is empty until its sensor's first event and afterwards holds exactly one
     * SensorReading, replaced on every event; an empty list serializes as [].
     */
    private ArrayList accelerometerData, gravityData, gyroscopeData, linearAccelerationData, orientationData, rotationVectorData;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is applied after super.onBackPressed() has started finishing the
        // activity, so this animation replaces the default one.
        ActivityTransitions.applyBackTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = this.getWindow();
        Drawable background = this.getResources().getDrawable(R.drawable.drawable_primary_gradient_background);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(background);

        setContentView(R.layout.activity_referral_code);
        formLayout = findViewById(R.id.refFormLayout);
        submitButton = findViewById(R.id.refSubmitText);
        backFab = findViewById(R.id.backFabRedeem);
        codeInputLayout = findViewById(R.id.refCodeInputLayout);
        infoText = findViewById(R.id.refInfoTextView);
        rootLayout = findViewById(R.id.refRootLayout);
        codeEditText = findViewById(R.id.refCodeEditText);

        enteredCode = codeInputLayout.getEditText().getText().toString().trim();

        /*-------------------------------------------Initialize--------------------------------------------------------*/

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        accelerometerData = new ArrayList();
        gravityData = new ArrayList();
        gyroscopeData = new ArrayList();
        linearAccelerationData = new ArrayList();
        orientationData = new ArrayList();
        rotationVectorData = new ArrayList();
        // getDefaultSensor returns null for a type the device lacks; registerListener in onResume
        // then returns false for it, and its list stays empty, so [] is sent.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        linearAcceleration = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);


        /*--------------------------------------------------Listeners-----------------------------------------------------*/
        backFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        final Resources resources = this.getResources();
        // 80 dp in pixels, for example 240 px at density 3; this is the bottom margin the form
        // gets back when the keyboard closes.
        final int restingBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, resources.getDisplayMetrics());
        // The listener receives the keyboard height in pixels and whether it is open, and it moves
        // only the form's bottom margin.
        new KeyboardHeightPopup(this, getWindowManager(), rootLayout, new KeyboardHeightPopup.KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int openheight, boolean keyboardOpen, boolean isLandscape) {
                Log.e("keyboard listener", "keyboardHeight: " + openheight + " keyboardOpen: " + keyboardOpen + " isLandscape: " + isLandscape);
                if (keyboardOpen) {

                    // Adds a 32 dp gap above the keyboard; at density 3 a 900 px keyboard gives
                    // 900 + 96 = 996 px of bottom margin.
                    int newHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, resources.getDisplayMetrics());
                    int totalHeight = openheight + newHeight;

                    Log.e("keyboard listener", "openheight: " + openheight + " newheight: " + newHeight + " totalheight: " + totalHeight);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) formLayout.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, totalHeight);
                    formLayout.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) formLayout.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, restingBottomMargin);
                    formLayout.setLayoutParams(layoutParams);

                    // Focus is dropped once the keyboard hides, so the field is no longer active
                    // after dismissal.
                    codeEditText.clearFocus();

                }
            }
        });


        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit hides the "Invalid Code" helper text left by a rejected attempt.
                codeInputLayout.setHelperTextEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //-----------------------------API call on clicking the Confirm button-------------------
        if (submitButton.getText().toString().equals("Confirm")) {

            // The listener sits on the whole form layout, so a tap anywhere on the form, including
            // the submit text, starts validation.
            formLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the background and changing the label mark the pending state; the
                    // invalid-code, parse-error, network-error and empty-input paths each restore
                    // both.
                    formLayout.setBackground(null);
                    submitButton.setText("Validating...");
                    // Emptiness is tested on the untrimmed text, so a code of only spaces passes
                    // and is sent as an empty string after trim.
                    if (!codeEditText.getText().toString().isEmpty()) {

                        try {
                            JSONObject params = new JSONObject();
                            // params carries only the trimmed code; the hand-built sensor JSON
                            // below repeats the same code under its own "code" key.
                            params.put("code", codeEditText.getText().toString().trim());

                            Gson jsonConverter = new GsonBuilder().serializeNulls().create();
                            // The fields are raw ArrayLists, so the TypeToken gives Gson the
                            // SensorReading element type; serializeNulls writes unset reading
                            // fields as explicit nulls.
                            String json_accelerometer = jsonConverter.toJson(accelerometerData, new TypeToken<ArrayList<SensorReading>>() {
                            }.getType());

                            String json_gravity = jsonConverter.toJson(gravityData, new TypeToken<ArrayList<SensorReading>>() {
                            }.getType());

                            String json_gyroscope = jsonConverter.toJson(gyroscopeData, new TypeToken<ArrayList<SensorReading>>() {
                            }.getType());

                            String json_linearAcceleration = jsonConverter.toJson(linearAccelerationData, new TypeToken<ArrayList<SensorReading>>() {
                            }.getType());

                            String json_orientation = jsonConverter.toJson(orientationData, new TypeToken<ArrayList<SensorReading>>() {
                            }.getType());

                            String json_rotationVector = jsonConverter.toJson(rotationVectorData, new TypeToken<ArrayList<SensorReading>>() {
                            }.getType());

                            // latest sensor readings are sent together with the code
                            String sensorData = "{\"sensor_data\" : {"
                                    + " \"type_accelerometer\" :" + json_accelerometer.toString()
                                    + ",\"type_gravity\" :" + json_gravity.toString()
                                    + ",\"type_gyroscope\" :" + json_gyroscope.toString()
                                    + ",\"type_linear_acceleration\" :" + json_linearAcceleration.toString()
                                    + ",\"type_orientation\" :" + json_orientation.toString()
                                    + ",\"type_rotation_vector\" :" + json_rotationVector.toString()
                                    + " }"
                                    + " ,\"code\" : " + JSONObject.quote(codeEditText.getText().toString().trim()) + " }";

                            // The whole combined payload, code included, is written to the debug
                            // log.
                            Log.d("referral_sensors", sensorData);
                            // new JSONObject(sensorData) re-parses the hand-built string;
                            // JSONObject.quote above escapes quotes and backslashes in the code so
                            // this parse does not fail on them.
                            SignedSensorJsonPost redeemPostRequest = new SignedSensorJsonPost(getString(R.string.server_url) + "v3/paytm/referral/valid/", params, new JSONObject(sensorData), getApplicationContext(), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.d("REFCODE", "valid code response");

                                    try {
                                        // getBoolean throws if "allow" is missing or not a
                                        // boolean, which lands in the catch below: the button
                                        // resets but no helper text is shown.
                                        boolean allow = response.getBoolean("allow");

                                        if (allow) {
                                            Log.d("REFCODE", "valid code");
                                            // The code is passed untrimmed under "referalcode",
                                            // with the payout extras this screen was started with.
                                            // finish() removes this screen, so going back from the
                                            // next one does not return here.
                                            Intent i = new Intent(Referral_code.this, TransferToPaytm.class);
                                            i.putExtras(getIntent());
                                            i.putExtra("referalcode", codeEditText.getText().toString());
                                            startActivity(i);
                                            ActivityTransitions.applyEnterTransition(Referral_code.this);
                                            finish();
                                        } else {
                                            Log.d("REFCODE", "invalid code");
                                            // The rejected path restores the Confirm label and
                                            // border and shows the helper text, which the text
                                            // watcher hides again on the next edit.
                                            submitButton.setText("Confirm");
                                            formLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dr_light_blue_roundcorner_stroke));
                                            codeInputLayout.setHelperTextEnabled(true);
                                            codeInputLayout.setHelperText("Invalid Code");
                                        }
                                    } catch (JSONException e) {
                                        Log.d("REFCODE", "valid code rerror");
                                        e.printStackTrace();
                                        submitButton.setText("Confirm");
                                        formLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dr_light_blue_roundcorner_stroke));
                                    }
                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("REFCODE", "valid code response error " + error.toString());

                                    submitButton.setText("Confirm");
                                    formLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dr_light_blue_roundcorner_stroke));
                                    // This toast is shown for every error response, including ones
                                    // where the server did answer with an error status.
                                    Toast.makeText(getApplicationContext(), "Check your connectivity and try again later.", Toast.LENGTH_SHORT).show();

                                    // The body exists only when the server actually replied; it is
                                    // decoded with the charset named in the response headers and
                                    // logged.
                                    if (error.networkResponse != null && error.networkResponse.data != null) {
                                        try {
                                            String body;
                                            body = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                                            Log.e("error_userpost", body + "");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            // This catch covers building params and parsing sensorData; it does
                            // not restore the label or background.
                            e.printStackTrace();
                        }
                    } else {
                        submitButton.setText("Confirm");
                        formLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dr_light_blue_roundcorner_stroke));
                        Toast.makeText(Referral_code.this, "Please enter your code", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }


        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }

    /*--------------------------------------------------Sensor Callbacks----------------------------------------------------*/
    @Override
    protected void onPause() {
        // Unregistering on pause stops sensor updates while the screen is hidden; readings already
        // stored are kept and still sent with the next submission.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registration is repeated on every resume at SENSOR_DELAY_NORMAL, so readings start
        // flowing again after returning to the screen.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gravity, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, linearAcceleration, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }


    @Override
    public void onSensorChanged(SensorEvent event) {

        // The checks are separate ifs, but each event matches at most one, since a sensor reports
        // a single type.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerData.clear();
            SensorReading reading = new SensorReading();
            reading.setSensorType("type_accelerometer");
            // Only values[0] to values[2] are kept; extra components that some sensor types
            // report, such as the rotation vector's scalar part, are dropped.
            reading.setX(event.values[0]);
            reading.setY(event.values[1]);
            reading.setZ(event.values[2]);
            accelerometerData.add(reading);
        }
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            gravityData.clear();
            SensorReading reading = new SensorReading();
            reading.setSensorType("type_gravity");
            reading.setX(event.values[0]);
            reading.setY(event.values[1]);
            reading.setZ(event.values[2]);
            gravityData.add(reading);
        }
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            gyroscopeData.clear();
            SensorReading reading = new SensorReading();
            reading.setSensorType("type_gyroscope");
            reading.setX(event.values[0]);
            reading.setY(event.values[1]);
            reading.setZ(event.values[2]);
            gyroscopeData.add(reading);
        }

        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            linearAccelerationData.clear();
            SensorReading reading = new SensorReading();
            // The type string stored here, "type_linearAcceleration", differs in spelling from the
            // "type_linear_acceleration" key the list is posted under.
            reading.setSensorType("type_linearAcceleration");
            reading.setX(event.values[0]);
            reading.setY(event.values[1]);
            reading.setZ(event.values[2]);
            linearAccelerationData.add(reading);
        }
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            orientationData.clear();
            SensorReading reading = new SensorReading();
            reading.setSensorType("type_orientation");
            reading.setX(event.values[0]);
            reading.setY(event.values[1]);
            reading.setZ(event.values[2]);
            orientationData.add(reading);
        }
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            rotationVectorData.clear();
            SensorReading reading = new SensorReading();
            // As with linear acceleration, this stored type string differs from the
            // "type_rotation_vector" key used when posting.
            reading.setSensorType("type_rotationVector");
            reading.setX(event.values[0]);
            reading.setY(event.values[1]);
            reading.setZ(event.values[2]);
            rotationVectorData.add(reading);
        }


    }

    /**
     * Accuracy changes are ignored; readings are stored whatever the sensor's reported accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /*----------------------------------------------------------------------------------------------------------------------*/
}
