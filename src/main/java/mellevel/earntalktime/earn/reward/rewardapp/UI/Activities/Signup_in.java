/*
 * Runs the Google sign-in screen and, once Firebase accepts the Google ID token, asks the server
 * for the required app version and a block flag before registering the device and opening the home
 * screen. Control passes from a tap through startGoogleSignIn, onActivityResult,
 * firebaseAuthWithGoogle, checkAppVersion and handleBlockStatus to checkAccountBlock, each step
 * started from the result or callback of the one before. While the activity is resumed, six
 * sensors feed onSensorChanged, which keeps the latest reading per sensor in lists shared with
 * checkAccountBlock. checkAccountBlock serializes those lists into the registration body, so the
 * lists must exist before onResume registers the listeners.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import com.google.android.gms.tasks.Task;

import app.usage.FirebaseEventLogger;

import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import sensors.SensorReading;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedSensorJsonPost;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity is its own SensorEventListener, so the same instance is registered in onResume and
 * removed in onPause and onDestroy.
 */
public class Signup_in extends AppCompatActivity implements SensorEventListener {

    /**
     * Static and overwritten with each new instance in onCreate; this class only writes it.
     */
    public static Activity currentActivity;
    LinearLayout signInLayout;
    /**
     * Set from is_block of the first array element in handleBlockStatus; stays null until a
     * version check succeeds with a matching version.
     */
    Boolean isBlocked;
    /**
     * Optional extra from the launching intent, passed unchanged to the home activity after
     * registration; null when the extra is absent.
     */
    String redirectPage = null;
    /**
     * Firebase Analytics app instance id, filled in checkAccountBlock just before it goes into the
     * registration body.
     */
    String pseudoId;
    SignInButton signInButton;
    TextView statusText;
    TextView titleText;
    /**
     * Built in configureGoogleSignIn from onCreate; startGoogleSignIn depends on it, and taps that
     * call that method are only wired later, in onStart.
     */
    private GoogleSignInClient signInClient;
    //using firebase auth as sign in done using Google Sign In
    private FirebaseAuth firebaseAuth;
    /**
     * Logs the sign-in layout tap by name in the click listener set in onStart.
     */
    private FirebaseEventLogger eventLogger;
    /**
     * Obtained in onCreate, which runs before onResume, onPause and onDestroy use it.
     */
    private SensorManager sensorManager;
    /**
     * Default sensors of six types, looked up once in onCreate and registered together in
     * onResume.
     */
    private Sensor accelerometer;
    private Sensor gravitySensor;
    private Sensor gyroscopeSensor;
    private Sensor linearAccelerationSensor;
    private Sensor orientationSensor;
    private Sensor rotationVectorSensor;
    /**
     * Each list holds at most the single latest reading for its sensor, because onSensorChanged
     * clears before adding; a sensor that has not reported yet leaves its list empty, which Gson
     * writes as [].
     */
    private ArrayList accelerometerReadings;
    private ArrayList gravityReadings;
    private ArrayList gyroscopeReadings;
    private ArrayList linearAccelerationReadings;
    private ArrayList orientationReadings;
    private ArrayList rotationVectorReadings;

    /**
     * Asks Google Sign-In for an ID token issued for the client_id string resource plus the email;
     * getIdToken on the returned account, used by firebaseAuthWithGoogle, relies on this request.
     */
    private void configureGoogleSignIn() {
        //Request a Google ID token to use as a result of sign in
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.client_id))
                .requestEmail()
                .build();

        signInClient = GoogleSignIn.getClient(this, googleSignInOptions);
    }

    //authenticating user using firebase auth after google sign in
    private void firebaseAuthWithGoogle(String idToken) {
        //get credentials and then authenticate with firebase
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        // Logs only whether a token is present, not the token itself.
        Log.e("TOKEN FROM SIGNUP", idToken != null ? "present" : "null");
        //firebase sign in
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, task -> {
            // The listener was added with this activity, so it is activity-scoped and dropped if
            // the activity stops first; on failure only a toast appears and the sign-in layout
            // hidden by onActivityResult stays hidden.
            if (task.isSuccessful()) {
                //sign in success so check the account and app version
                Log.d("TAG", "signInWithCredential:success");
                // If Firebase reports success but has no current user, nothing further happens and
                // the status text stays on screen.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    checkAppVersion();
                }
            } else {
                //sign in fails
                Log.w("TAG", "signInWithCredential:failure", task.getException());
                Toast.makeText(Signup_in.this, "Authentication Failed. Due to " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Turns the version-check result into a block decision: null, which checkAppVersion passes
     * when its request fails, counts as not blocked; otherwise is_block of the first element
     * decides. For example [{"is_block":true}] leads to the restriction dialog. An empty array
     * makes getJSONObject(0) throw JSONException, which is left to the caller.
     */
    private void handleBlockStatus(JSONArray response) throws JSONException {
        if (response == null){
            checkAccountBlock(false);
        } else{
            isBlocked = response.getJSONObject(0).getBoolean("is_block");
            checkAccountBlock(isBlocked);
        }
    }

    /**
     * Request code 1 is the value onActivityResult checks to recognise the Google sign-in result.
     */
    private void startGoogleSignIn() {
        Intent intent = signInClient.getSignInIntent();
        //start sign in intent
        startActivityForResult(intent, 1);
    }

    /**
     * Either ends the app for a blocked account or starts device registration. Registration waits
     * for the asynchronous app instance id, then posts device build fields with the latest sensor
     * readings and, only on a successful response, opens the home activity. isBlock is unboxed, so
     * it must not be null; both callers pass a value that came from a primitive or a literal.
     */
    void checkAccountBlock(Boolean isBlock) {
        if (isBlock) {
            // The dialog is not cancelable, so the only way out is OK, which finishes the activity
            // and then ends the process with System.exit(0).
            new AlertDialog.Builder(Signup_in.this)
                    .setTitle("Access Restricted")
                    .setMessage("We've run into some problems with this account. Please contact support in order to enable the access. Contact at - admin@support.example")
                    .setPositiveButton("OK", (dialogInterface, i) -> {
                        finish();
                        System.exit(0);
                    })
                    .setCancelable(false)
                    .show();
        } else {
            // account not blocked so register the device and redirect to Home Activity
            JSONObject jsObj = new JSONObject();

            // The instance id lookup is asynchronous; everything below runs in its completion
            // listener.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

            //get app instance id
            firebaseAnalytics.getAppInstanceId().addOnCompleteListener(task1 -> {
                if (task1.isSuccessful()) {
                    pseudoId = task1.getResult();
                    Log.e("SignIn", "" + pseudoId);
                    // Same endpoint that checkAppVersion queries, here used for the registration
                    // post.
                    String url = getString(R.string.API_ROOT_URL) + "v3/offerwall/androidusers/";
                    try {
                        // Each Build value goes into jsObj only when non-null, but the local
                        // variable is then set to the text null so the hand-built string below
                        // always carries every key; for example a null Build.MODEL leaves
                        // model_name out of jsObj and writes "model_name": "null" in the text.
                        String serialNumber = Build.SERIAL;
                        if (serialNumber != null) {
                            jsObj.put("serial_number", serialNumber);
                        } else {
                            serialNumber = "null";
                        }

                        String modelName = Build.MODEL;
                        if (modelName != null) {
                            jsObj.put("model_name", modelName);
                        } else {
                            modelName = "null";
                        }

                        String buildID = Build.ID;
                        if (buildID != null) {
                            jsObj.put("build_id", buildID);
                        } else {
                            buildID = "null";
                        }

                        String manufacturer = Build.MANUFACTURER;
                        if (manufacturer != null) {
                            jsObj.put("manufacturer", manufacturer);
                        } else {
                            manufacturer = "null";
                        }

                        String brand = Build.BRAND;
                        if (brand != null) {
                            jsObj.put("brand", brand);
                        } else {
                            brand = "null";
                        }

                        String buildType = Build.TYPE;
                        if (buildType != null) {
                            jsObj.put("type", buildType);
                        } else {
                            buildType = "null";
                        }

                        String buildUser = Build.USER;
                        if (buildUser != null) {
                            jsObj.put("build_user", buildUser);
                        } else {
                            buildUser = "null";
                        }

                        // version_code is fixed at 1 in both jsObj and the text, not read from the
                        // package.
                        jsObj.put("version_code", "1");
                        String sdkVersion = Build.VERSION.SDK;

                        if (sdkVersion != null) {
                            jsObj.put("sdk_version", sdkVersion);

                        } else {
                            sdkVersion = "null";
                        }

                        String board = Build.BOARD;
                        if (board != null) {
                            jsObj.put("build_board", board);
                        } else {
                            board = "null";
                        }

                        // This second brand check adds build_brand to jsObj, so jsObj holds the
                        // same brand under both brand and build_brand, while the text carries only
                        // build_brand.
                        if (Build.BRAND != null) {
                            jsObj.put("build_brand", brand);
                        } else {
                            brand = "null";
                        }

                        String host = Build.HOST;
                        if (host != null) {
                            jsObj.put("build_host", host);
                        } else {
                            host = "null";
                        }

                        String fingerprint = Build.FINGERPRINT;
                        if (fingerprint != null) {
                            jsObj.put("build_fingerprint", fingerprint);
                        } else {
                            fingerprint = "null";
                        }

                        String versionRelease = Build.VERSION.RELEASE;
                        if (versionRelease != null) {
                            jsObj.put("build_version_release", versionRelease);
                        } else {
                            versionRelease = "null";
                        }

                        // When pseudoId is null the key is left out of jsObj, yet the
                        // concatenation below still writes the text null for it.
                        if (pseudoId != null)
                            jsObj.put("firebase_pseudo_id", pseudoId);

                        Log.e("SignIn", "" + jsObj);

                        // Device fields for the second body, written as a JSON fragment without
                        // braces so it can be spliced after sensor_data in text; here the build
                        // type key is build_type, while jsObj uses type.
                        String data = "\n" +
                                "          \"serial_number\": \"" + serialNumber + "\", \n" +
                                "          \"model_name\": \"" + modelName + "\", \n" +
                                "          \"build_id\": \"" + buildID + "\", \n" +
                                "          \"manufacturer\": \"" + manufacturer + "\", \n" +
                                "          \"build_brand\": \"" + brand + "\", \n" +
                                "          \"build_type\": \"" + buildType + "\", \n" +
                                "          \"build_user\": \"" + buildUser + "\", \n" +
                                "          \"version_code\": \"" + 1 + "\", \n" +
                                "          \"sdk_version\": \"" + sdkVersion + "\", \n" +
                                "          \"build_board\": \"" + board + "\", \n" +
                                "          \"build_host\": \"" + host + "\", \n" +
                                "          \"build_fingerprint\": \"" + fingerprint + "\", \n" +
                                "          \"build_version_release\": \"" + versionRelease + "\", \n" +
                                "          \"firebase_pseudo_id\": \"" + pseudoId + "\" \n";

                        // serializeNulls makes Gson write null fields of a SensorReading as null
                        // instead of dropping them.
                        Gson gson = new GsonBuilder().serializeNulls().create();

                        // All six TypeTokens are the same ArrayList<SensorReading> type; passing
                        // it lets Gson serialize the raw lists by their element type.
                        Type accelerometer = new TypeToken<ArrayList<SensorReading>>() {
                        }.getType();
                        Type gravity = new TypeToken<ArrayList<SensorReading>>() {
                        }.getType();
                        Type gyroscope = new TypeToken<ArrayList<SensorReading>>() {
                        }.getType();
                        Type linearAcceleration = new TypeToken<ArrayList<SensorReading>>() {
                        }.getType();
                        Type orientation = new TypeToken<ArrayList<SensorReading>>() {
                        }.getType();
                        Type rotationVector = new TypeToken<ArrayList<SensorReading>>() {
                        }.getType();

                        String accelerometerJson = gson.toJson(accelerometerReadings, accelerometer);
                        String gravityJson = gson.toJson(gravityReadings, gravity);
                        String gyroscopeJson = gson.toJson(gyroscopeReadings, gyroscope);
                        String linearAccelerationJson = gson.toJson(linearAccelerationReadings,
                                linearAcceleration);
                        String orientationJson = gson.toJson(orientationReadings, orientation);
                        String rotationVectorJson = gson.toJson(rotationVectorReadings, rotationVector);

                        // Assembles {"sensor_data": {six arrays}, device fields}. With one
                        // accelerometer event so far, type_accelerometer is a one-element array;
                        // with none it is [].
                        String text = "{" +
                                "\"sensor_data\" : " +
                                "{ " +
                                "\"type_accelerometer\" :" + accelerometerJson.toString() + "," +
                                "\"type_gravity\" :" + gravityJson.toString() + "," +
                                "\"type_gyroscope\" :" + gyroscopeJson.toString() + "," +
                                "\"type_linear_acceleration\" :" + linearAccelerationJson.toString() + "," +
                                "\"type_orientation\" :" + orientationJson.toString() + "," +
                                "\"type_rotation_vector\" :" + rotationVectorJson.toString() +
                                "}," +
                                data +
                                "}";

                        Log.d("sensors_data", text);

                        // new JSONObject(text) throws JSONException if the assembled text does not
                        // parse, in which case the catch below only prints the stack trace, no
                        // request is sent and the status text stays shown. The request receives
                        // both jsObj and the parsed text.
                        new SignedSensorJsonPost(
                                url, jsObj, new JSONObject(text),
                                Signup_in.this,
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        handleResponse((JSONObject) response);
                                    }

                                    public void handleResponse(JSONObject res) {
                                        try {
                                            if (Signup_in.this instanceof Activity) {
                                                Activity a = Signup_in.this;
                                                if (!a.isFinishing()) {
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        // Any successful response opens the home activity; the
                                        // response body is not read. SINGLE_TOP reuses a home
                                        // instance already at the top of the stack, and finish
                                        // removes this screen so Back does not return to sign-in.
                                        Intent i = new Intent(Signup_in.this, BottomnavigationbarHOME.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        i.putExtra("redirectPage", redirectPage);
                                        startActivity(i);
                                        finish();
                                    }
                                },
                                new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (Signup_in.this instanceof Activity) {
                                            Activity a = Signup_in.this;
                                            if (!a.isFinishing()) {

                                            }
                                        }
                                        // Not registered: the sign-in button comes back.
                                        signInLayout.setVisibility(View.VISIBLE);
                                        statusText.setVisibility(View.GONE);
                                        // The error body, if any, is decoded with the charset
                                        // named in the response headers; the toast only appears
                                        // when that body parses as JSON.
                                        NetworkResponse response = error.networkResponse;
                                        if (response != null && response.data != null) {
                                            try {
                                                String jsonError = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                                JSONObject jsnObj = new JSONObject(jsonError);
                                                Log.e("error_userpost", "" + jsnObj.toString());
                                                Toast.makeText(Signup_in.this, "Credentials are not verified.", Toast.LENGTH_SHORT).show();
                                                // optString returns an empty string when the error
                                                // body has no email field.
                                                Log.e("ERROR MESSAGE ", "" + jsnObj.optString("email"));
                                            } catch (UnsupportedEncodingException | JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                if (Signup_in.this instanceof Activity) {
                                                    Activity a = Signup_in.this;
                                                    if (!a.isFinishing()) {

                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }

                                    }
                                }
                        );

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // No instance id: the sign-in button comes back, as after a failed sign-in.
                    signInLayout.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);
                    Toast.makeText(Signup_in.this, "Try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Sends a request through AuthorizedJsonArrayRequest.sendWithToken and reads app_version and
     * is_block from the first element of the returned array. A matching version moves on to
     * handleBlockStatus, a different one shows an update dialog, and a failed request is treated
     * as not blocked, so registration still starts.
     */
    void checkAppVersion() {
        //request to get account block status and required app version
        AuthorizedJsonArrayRequest.sendWithToken(
                getString(R.string.API_ROOT_URL) + "v3/offerwall/androidusers/",
                Signup_in.this,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleVersion((JSONArray) response);
                    }

                    public void handleVersion(JSONArray response) {
                        try {
                            Log.e("RES", "" + response);
                            PackageManager packageManager = Signup_in.this.getApplicationContext().getPackageManager();
                            PackageInfo packageInfo = packageManager.getPackageInfo(Signup_in.this.getApplicationContext().getPackageName(), 0);
                            String appCurrentVersion = packageInfo.versionName;
                            // Plain string equality with the installed versionName: server "1.4"
                            // against app "1.4" proceeds, while "1.5" or "1.3" both show the
                            // update dialog.
                            if ((response.getJSONObject(0).getString("app_version").equals(appCurrentVersion + ""))) {
                                //handle block access status
                                handleBlockStatus(response);
                            } else {
                                // The dialog cannot be cancelled, and registration is not started
                                // from this branch; Update fetches the site address from
                                // config/site and opens it in a viewer.
                                new AlertDialog.Builder(Signup_in.this)
                                        .setTitle("New Version Is Available")
                                        .setMessage("Please update your current app to earn further")
                                        .setPositiveButton("Update", (dialogInterface, i) -> {
                                            //fetch site url
                                            AuthorizedJsonArrayRequest.sendWithToken(
                                                    getString(R.string.API_ROOT_URL) + "v3/offerwall/config/site",
                                                    getApplicationContext(),
                                                    new Response.Listener() {
                                                        @Override
                                                        public void onResponse(Object response1) {
                                                            handleSite((JSONArray) response1);
                                                        }

                                                        public void handleSite(JSONArray response1) {
                                                            // i stays null when the array is empty or its first
                                                            // element has no site string, so nothing is opened.
                                                            Intent i = null;

                                                            try {
                                                                i = new Intent(Intent.ACTION_VIEW, Uri.parse(response1.getJSONObject(0).getString("site")));
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            if (i != null) {
                                                                startActivity(i);
                                                            }
                                                        }
                                                    }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // Only a toast; the screen keeps its current state
                                                            // after a failed site lookup.
                                                            Toast.makeText(Signup_in.this, "Try again later.", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                            );
                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                        } catch (JSONException | PackageManager.NameNotFoundException e) {
                            // A JSON error, such as an empty array or a missing app_version, or a
                            // missing own package only prints a stack trace, leaving the status
                            // text on screen.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // A failed check counts as not blocked, so registration starts before
                            // the error body is even logged.
                            handleBlockStatus(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("Sign_up_Volley", "" + error.toString());
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            try {
                                // The error body is decoded with the charset from the response
                                // headers and only its message field is logged.
                                String jsonError = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                JSONObject jsnObj = new JSONObject(jsonError);
                                Log.e("ERROR MESSAGE ", "" + jsnObj.optString("message"));
                            } catch (UnsupportedEncodingException | JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    //getting google sign in activity response

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Google sign-in result started with code 1 is handled here.
        if (requestCode == 1) {
            //get the signed in account from data intent
            Task<GoogleSignInAccount> accountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            //result returned instance of signed in account
            //then get the id token and use it for firebase authentication
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, and the
                // catch below brings the sign-in layout back.
                GoogleSignInAccount googleAccount = accountTask.getResult(ApiException.class);
                Log.d("TAG", "firebaseAuthWithGoogle:" + googleAccount.getDisplayName());
                String email = googleAccount.getEmail();

                // The email is saved in the MelleVel preferences under Email before Firebase has
                // checked the token, so it stays stored even if Firebase sign-in then fails.
                SharedPreferences pref = getApplicationContext().getSharedPreferences("MelleVel", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                editor.putString("Email", email);
                editor.apply();

                //user getting authenticated
                firebaseAuthWithGoogle(googleAccount.getIdToken());
                // The layout switch runs right after the asynchronous Firebase call is started,
                // not after it completes.
                signInLayout.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
            } catch (ApiException e) {
                signInLayout.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                Toast.makeText(this, "Auth error!", Toast.LENGTH_SHORT).show();
                Log.d("Auth_Exception", e.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The gradient becomes the window background and the app draws the status bar; the black
        // color set after setContentView is replaced by transparent again in onStart, which runs
        // after onCreate.
        Window window = getWindow();
        Resources res = getResources();
        Drawable d = ResourcesCompat.getDrawable(res, R.drawable.statusbar_gradient, null);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(d);
        setContentView(R.layout.activity_open);
        window.setStatusBarColor(Color.parseColor("#000000"));

        currentActivity = Signup_in.this;

        signInButton = findViewById(R.id.sign_button);
        signInLayout = findViewById(R.id.linearLayout3);

        statusText = findViewById(R.id.status_text);
        titleText = findViewById(R.id.textView3);

        // Starts in the idle state, with the sign-in layout shown and the status text hidden, the
        // reverse of the in-progress state set in onActivityResult.
        titleText.setVisibility(View.VISIBLE);
        signInLayout.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);

        eventLogger = new FirebaseEventLogger(this);

        // The sign-in layout slides up while the title slides down.
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);

        signInLayout.startAnimation(slideUp);
        titleText.startAnimation(slideDown);

        // Sensor init
        accelerometerReadings = new ArrayList<SensorReading>();
        // The lists are created here, before onResume registers the listeners, because
        // onSensorChanged writes into them.
        gravityReadings = new ArrayList<SensorReading>();
        gyroscopeReadings = new ArrayList<SensorReading>();
        linearAccelerationReadings = new ArrayList<SensorReading>();
        orientationReadings = new ArrayList<SensorReading>();
        rotationVectorReadings = new ArrayList<SensorReading>();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // getDefaultSensor returns null for a type the device lacks, and the list for that type
        // then stays empty.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        // Copied only when the launching intent carries the extra, otherwise redirectPage stays
        // null.
        if (getIntent().getStringExtra("redirectPage") != null)
            redirectPage = getIntent().getStringExtra("redirectPage");

        // Runs here so signInClient exists before onStart wires the taps that call
        // startGoogleSignIn.
        configureGoogleSignIn();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes this listener from every sensor it was registered for; onPause already does this
        // each time the activity leaves the foreground.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops updates while the activity is not in the foreground; readings taken before the
        // pause stay in the lists until onResume registers again and new events replace them.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // SENSOR_DELAY_NORMAL is the platform's default rate for all six sensors.
        Integer mSensorSamplingRate = SensorManager.SENSOR_DELAY_NORMAL;

        // One listener receives all six sensors, and onSensorChanged tells the events apart by
        // sensor type.
        sensorManager.registerListener(this, accelerometer, mSensorSamplingRate);
        sensorManager.registerListener(this, gravitySensor, mSensorSamplingRate);
        sensorManager.registerListener(this, gyroscopeSensor, mSensorSamplingRate);
        sensorManager.registerListener(this, linearAccelerationSensor, mSensorSamplingRate);
        sensorManager.registerListener(this, orientationSensor, mSensorSamplingRate);
        sensorManager.registerListener(this, rotationVectorSensor, mSensorSamplingRate);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each branch clears its list before adding, so a list never holds more than the latest
        // reading, and only values[0] to values[2] are copied; an accelerometer event of 0.1, 9.8,
        // 0.2 replaces the previous entry with one reading of x 0.1, y 9.8, z 0.2.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerReadings.clear();
            SensorReading data = new SensorReading();
            data.setSensorType("type_accelerometer");
            data.setX(event.values[0]);
            data.setY(event.values[1]);
            data.setZ(event.values[2]);
            accelerometerReadings.add(data);
        }
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            gravityReadings.clear();
            SensorReading data = new SensorReading();
            data.setSensorType("type_gravity");
            data.setX(event.values[0]);
            data.setY(event.values[1]);
            data.setZ(event.values[2]);
            gravityReadings.add(data);
        }
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            gyroscopeReadings.clear();
            SensorReading data = new SensorReading();
            data.setSensorType("type_gyroscope");
            data.setX(event.values[0]);
            data.setY(event.values[1]);
            data.setZ(event.values[2]);
            gyroscopeReadings.add(data);
        }
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            linearAccelerationReadings.clear();
            SensorReading data = new SensorReading();
            // The reading's type string is written in camel case here, while the registration body
            // stores this list under the key type_linear_acceleration.
            data.setSensorType("type_linearAcceleration");
            data.setX(event.values[0]);
            data.setY(event.values[1]);
            data.setZ(event.values[2]);
            linearAccelerationReadings.add(data);
        }
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            orientationReadings.clear();
            SensorReading data = new SensorReading();
            data.setSensorType("type_orientation");
            data.setX(event.values[0]);
            data.setY(event.values[1]);
            data.setZ(event.values[2]);
            orientationReadings.add(data);
        }
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            rotationVectorReadings.clear();
            SensorReading data = new SensorReading();
            // Same camel-case form as the linear acceleration reading; the body key for this list
            // is type_rotation_vector.
            data.setSensorType("type_rotationVector");
            data.setX(event.values[0]);
            data.setY(event.values[1]);
            data.setZ(event.values[2]);
            rotationVectorReadings.add(data);
        }
    }

    /**
     * Accuracy changes are ignored; only values from onSensorChanged are kept.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        /* Do nothing */
    }

    @Override
    public void onStart() {
        super.onStart();

        // Repeats the window setup from onCreate on every start, so the status bar ends up
        // transparent over the gradient.
        Window window = getWindow();
        Resources res = getResources();
        Drawable d = ResourcesCompat.getDrawable(res, R.drawable.statusbar_gradient, null);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(d);

        // firebaseAuth is assigned here, before the tap handlers below can start a sign-in that
        // ends in firebaseAuthWithGoogle.
        firebaseAuth = FirebaseAuth.getInstance();

        // The button and its surrounding layout both start sign-in, but only the layout tap is
        // logged; both listeners are set again on each onStart, replacing the earlier ones.
        signInButton.setOnClickListener(view -> startGoogleSignIn());

        signInLayout.setOnClickListener(view -> {
            eventLogger.logButtonClick("signInButton");
            startGoogleSignIn();
        });

    }
}
