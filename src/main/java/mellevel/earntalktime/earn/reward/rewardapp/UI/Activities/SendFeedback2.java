/*
 * Shows a list of feedback options fetched from the server and posts the chosen one, with the
 * newest reading from each of six motion and position sensors, to the feedback endpoint. onCreate
 * sizes the list, binds FeedbackOptionAdapter to the shared feedbackOptions list and calls
 * loadFeedbackOptions, which fills that list from the first object of the response. A choice
 * reaches submitFeedback either through the adapter's OnFeedbackListener or through the submit
 * button, which reads getSelectedValue. Sensors are registered in onResume and unregistered in
 * onPause, and each reading list keeps only its latest value. Both network calls show a
 * full-screen loading dialog; a submit result, success or failure, returns to
 * BottomnavigationbarHOME.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.usage.FirebaseEventLogger;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import sensors.SensorReading;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedSensorJsonPost;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters.FeedbackOptionAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFeedback2 extends AppCompatActivity implements SensorEventListener {

    /**
     * In the code here it logs only clicks on the submit button.
     */
    private FirebaseEventLogger eventTracker;
    private FeedbackOptionAdapter feedbackAdapter;
    /**
     * Final and created once. It is passed to the adapter in onCreate, and loadFeedbackOptions
     * appends to this same list object before calling notifyDataSetChanged.
     */
    private final ArrayList feedbackOptions = new ArrayList();

    // Sensor Yields
    private SensorManager sensorManager;
    /**
     * Set from getDefaultSensor in onCreate; a sensor type the device lacks gives null.
     */
    private Sensor accelerometerSensor;
    private Sensor gravitySensor;
    private Sensor gyroscopeSensor;
    private Sensor linearAccelerationSensor;
    private Sensor orientationSensor;
    private Sensor rotationVectorSensor;

    /**
     * Each list holds at most one SensorReading, the newest. A list with no event yet is
     * serialized as [].
     */
    private ArrayList accelerometerReadings;
    private ArrayList gravityReadings;
    private ArrayList gyroscopeReadings;
    private ArrayList linearAccelerationReadings;
    private ArrayList orientationReadings;
    private ArrayList rotationVectorReadings;


    FloatingActionButton backButton;

    /**
     * Shows a loading dialog, requests the options, and on success adds every string in
     * response[0].feedbacks followed by "Other". If the response array is empty, getJSONObject(0)
     * throws and the list ends with just "Other". On a network error nothing is added and the
     * adapter is not notified.
     */
    private void loadFeedbackOptions() {
        // Fetch the feedback options
        String url = getString(R.string.HOST_URL) + "v3/offerwall/get-feedbacks/";
        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent because the Dialog provides its container through
        // setContentView.
        @SuppressLint("InflateParams") View loadingView  = inflater.inflate(R.layout.loading_dialog_screen, null,false);
        final Dialog dialog = new Dialog(this, R.style.FullScreenDialogStyle);
        dialog.setContentView(loadingView);
        dialog.show();
        try {
            AuthorizedJsonArrayRequest.sendWithToken(url, SendFeedback2.this, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleFeedbacks((JSONArray)response);
                }

                public void handleFeedbacks(JSONArray response){
                    Log.e("Feedbacks", response.toString()+" ");
                    // dismiss can throw IllegalArgumentException if the dialog's window is no
                    // longer attached, for example after the activity has gone; this is caught so
                    // the options are still processed.
                    try {
                        if(dialog!=null) {
                            if(dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Parsing stops at the first bad entry; options already added stay in the
                        // list, and "Other" is appended after them.
                        JSONObject first   = response.getJSONObject(0);
                        JSONArray feedbacksArray  = first.getJSONArray("feedbacks");
                        for(int i = 0; i < feedbacksArray.length(); i++) {
                            feedbackOptions.add(feedbacksArray.getString(i));
                        }
                    } catch (JSONException e) {
                        Toast.makeText(SendFeedback2.this, "Error fetching feedbacks", Toast.LENGTH_SHORT).show();
                    }
                    // "Other" is always appended last on this path, even after a parse failure,
                    // and the adapter is notified once it is in.
                    feedbackOptions.add("Other");
                    feedbackAdapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                   Log.e("Volley", error.toString()+" ");
                    // The error path only dismisses the dialog and logs. The options list keeps
                    // its previous content, which on the first load is empty.
                    try {
                        if(dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    NetworkResponse response = error.networkResponse;
                    // networkResponse is null when no HTTP response came back; in that case there
                    // is no body to log.
                    if(response != null && response.data != null){
                        try {
                            String errorString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            Log.e("error_userpost", errorString );
                        } catch (Exception e) {
                            // Couldn't properly decode data to string
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        catch (Exception e){
            // Catches anything thrown while building or sending the request; it is only logged.
            Log.d("Exceptions", "" + e.getMessage());
        }
    }

    /**
     * The dialog is shown inside the try, so any failure while building the body, including
     * JSONException from reparsing it, reaches the catch at the end and shows a toast. On that
     * path the user stays on this screen.
     */
    private void submitFeedback(String feedback) {
            String url = getString(R.string.HOST_URL) + "v3/offerwall/feedback/";
            JSONObject params = new JSONObject();
            try {
                final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View loadingView  = inflater.inflate(R.layout.loading_dialog_screen, null,false);
                final Dialog dialog = new Dialog(this, R.style.FullScreenDialogStyle);
                dialog.setContentView(loadingView);
                dialog.show();

                params.put("feedback", feedback);
                // serializeNulls writes null SensorReading fields as null; the TypeToken gives
                // Gson the element type because the lists are raw.
                Gson gson = new GsonBuilder().serializeNulls().create();
                String accelerometerJson = gson.toJson(accelerometerReadings, new TypeToken<ArrayList<SensorReading>>(){}.getType());
                String gravityJson = gson.toJson(gravityReadings, new TypeToken<ArrayList<SensorReading>>(){}.getType());
                String gyroscopeJson = gson.toJson(gyroscopeReadings, new TypeToken<ArrayList<SensorReading>>(){}.getType());
                String linearAccelerationJson = gson.toJson(linearAccelerationReadings, new TypeToken<ArrayList<SensorReading>>(){}.getType());
                String orientationJson = gson.toJson(orientationReadings, new TypeToken<ArrayList<SensorReading>>(){}.getType());
                String rotationVectorJson = gson.toJson(rotationVectorReadings, new TypeToken<ArrayList<SensorReading>>(){}.getType());

                // Same layout as the typed-feedback body: a sensor_data object with six arrays
                // plus the feedback string. JSONObject.quote escapes the option text so the string
                // parses back as JSON in the next call.
                String requestBody = "{\"sensor_data\" : { \"type_accelerometer\" :" + accelerometerJson + ",\"type_gravity\" :" + gravityJson +",\"type_gyroscope\" :" +  gyroscopeJson + ",\"type_linear_acceleration\" :" + linearAccelerationJson + ",\"type_orientation\" :" + orientationJson + ",\"type_rotation_vector\" :" + rotationVectorJson + " } ,\"feedback\" : " + JSONObject.quote(feedback) + " }";
                Log.d("feedback_sensors", requestBody);

                // params carries only the feedback, while the full body with sensor data goes as
                // the separate JSONObject.
                new SignedSensorJsonPost(url, params, new JSONObject(requestBody), SendFeedback2.this, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject)response);
                    }

                    public void handleResponse(JSONObject response) {
                        try {
                            if(dialog!=null) {
                                if(dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(SendFeedback2.this, BottomnavigationbarHOME.class);
                        // CLEAR_TOP clears activities above an existing home screen, and finish()
                        // removes this one, so Back does not lead back to the options.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        Toast.makeText(SendFeedback2.this, "Thanks for your valuable feedback", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failure handler dismisses the loading dialog. It leaves through
                        // finish() and goes back home.
                        dialog.dismiss();
                        // The server's error body is decoded with the header charset and parsed
                        // only to log it and its "email" field. Decoding or parse failures are
                        // printed, and the toast and navigation still follow.
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            String errorString = "";
                            try {
                                errorString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                JSONObject errObj = new JSONObject(errorString);
                                Log.e("error_userpost", "" + errObj.toString());
                                Log.e("ERROR MESSAGE ", "" + errObj.optString("email"));

                            } catch (UnsupportedEncodingException | JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        Toast.makeText(SendFeedback2.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SendFeedback2.this, BottomnavigationbarHOME.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            catch (Exception e) {
                // The user stays on this screen with this message, and no navigation happens.
                Toast.makeText(this, "An error has occurred, try again later", Toast.LENGTH_SHORT).show();
            }
    }

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window Initiators
        Window window = this.getWindow();
        // A null theme loads the drawable without theme attributes.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to apply.
        Drawable background =  ResourcesCompat.getDrawable(this.getResources(), R.drawable.continue_button_background, null);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(background);
        // -------------------------------------------------
        setContentView(R.layout.activity_send_feedback2);

        backButton = findViewById(R.id.backButton);

        // The lists are created here, before onResume registers listeners, so onSensorChanged
        // never sees a null list.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometerReadings = new ArrayList();
        gravityReadings = new ArrayList();
        gyroscopeReadings = new ArrayList();
        linearAccelerationReadings = new ArrayList();
        orientationReadings = new ArrayList();
        rotationVectorReadings = new ArrayList();

        // Event tracker initialisation
        eventTracker  = new FirebaseEventLogger(this);

        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);


        // Calculate ListView height based on screen resolution
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // List height is the screen height minus 175dp. Example: 2000 px at density 2.75 gives
        // 2000 − 481.25 = 1518.75, cast down to 1518 px.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int listViewHeight = (int) (height - (175 * displayMetrics.density));

        // Initialize ListView and set its height
        final ListView listView = findViewById(R.id.options_list_view);
        // Uses the layout params the ListView got from the layout XML and overwrites only the
        // height.
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = listViewHeight;
        listView.setLayoutParams(layoutParams);

        // Initialize the adapter and set it to the ListView
        feedbackAdapter = new FeedbackOptionAdapter(this, feedbackOptions);
        listView.setAdapter(feedbackAdapter);
        // Single choice mode lets the ListView keep at most one item checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Load all the feedback options
        loadFeedbackOptions();


        // Set listener to the adapter
        feedbackAdapter.setListener(new FeedbackOptionAdapter.OnFeedbackListener() {
            // This path calls submitFeedback directly with the adapter's value, without the null
            // and "other" checks the submit button makes.
            @Override
            public void onFeedbackSubmitted(String feedback) {
                // Feedback has been submitted via the adapter listener
                // The feedback value is passed as an argument

                submitFeedback(feedback);

            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the system Back action; any request already sent is not cancelled here.
                onBackPressed();
            }
        });

        // Set click listener for the submit button
        View submitButton = findViewById(R.id.submit_feedback_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is logged before validation, so rejected taps are counted too. A null
                // selection gives "Please select a feedback". equals is case-sensitive, so only
                // the exact string "other" is held back with a prompt to write feedback, and any
                // other value is submitted.
                eventTracker.logButtonClick("submitFeedbackButton");

                // Get the selected feedback value from the adapter
                String selectedFeedback = feedbackAdapter.getSelectedValue();

                // Check if a feedback option is selected
                if (selectedFeedback != null) {
                    // Check if the selected option is "other"
                    if (selectedFeedback.equals("other")) {
                        // Display a message indicating to write the feedback
                        Toast.makeText(SendFeedback2.this, "Please do write the feedback", Toast.LENGTH_SHORT).show();
                    } else {
                        // Perform the necessary action with the selected feedback value

                        submitFeedback(selectedFeedback);


                    }
                } else {
                    // Display a message indicating that a feedback option must be selected
                    Toast.makeText(SendFeedback2.this, "Please select a feedback", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // One call removes this listener from all six sensors registered in onResume.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is redone on each resume because onPause dropped it; events come on the
        // main thread, the same thread as submitFeedback, so the lists are not read mid-update.
        sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gyroscopeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, linearAccelerationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Independent if blocks, but an event carries one sensor type, so at most one matches.
        // Each of these types delivers at least three values, so indices 0 to 2 are valid.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Clearing first keeps exactly one reading per sensor, so a submit sends the latest
            // values rather than a history.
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
     * Accuracy changes are ignored, so readings are kept at any accuracy level.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
