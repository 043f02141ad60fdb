/*
 * Runs the app's main screen, which shows one tab fragment at a time in a single container and
 * switches them through the bottom navigation bar. onCreate reads launching-intent extras to
 * choose the first tab and an optional feedback dialog, and it starts or stops the foreground
 * notification service to match a stored flag. While resumed, the activity listens to six motion
 * sensors and keeps only the newest reading of each in a list that public getters hand out. Each
 * onResume asks for at most one missing permission: overlay first, then usage access, then
 * accessibility. A products panel is filled from a Firestore collection and slides in and out with
 * its backdrop through togglePanel. The connectivity receiver is registered in onStart and
 * unregistered in onStop, and onStop also empties the cache directory.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.tasks2.TasksFragment;

import network.ConnectivityReceiver;

import app.usage.FirebaseEventLogger;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import app.profile.PointsFragment;
import app.profile.ProfileFragment;

import clubs.ClubsFragment;

import sensors.AppItem;
import sensors.SensorReading;

import wallet.fragments.WalletFragment;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters.ApplistAdapter;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Services.FloatingViewService;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Services.ForegroundNotification;
import mellevel.earntalktime.earn.reward.rewardapp.services.PlayStoreAccessibilityService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("LogNotTimber")
public class BottomnavigationbarHOME extends AppCompatActivity implements SensorEventListener {

    /**
     * Each list holds zero or one SensorReading. onSensorChanged clears the list and adds the
     * newest reading, so a reader never sees older samples. The lists are raw ArrayLists and are
     * created in onCreate, before onResume can register the listener.
     */
    private ArrayList accelerometerReadings, gravityReadings, gyroscopeReadings, linearAccelerationReadings, orientationReadings, rotationVectorReadings;
    private FirebaseEventLogger eventLogger;
    /**
     * getDefaultSensor returns null for any sensor type the device lacks, so any of these six
     * fields can be null.
     */
    private Sensor accelerometer, gravitySensor, gyroscope, linearAccelerationSensor, orientationSensor, rotationVectorSensor;
    private SensorManager sensorManager;

    RelativeLayout overlayLayout;
    RelativeLayout productsPanel;
    ApplistAdapter productsAdapter;
    RecyclerView productsList;
    View backdropView;
    FloatingActionButton floatingButton;

    /**
     * Registered in onStart and unregistered in onStop. Keep the two calls paired, because Android
     * throws IllegalArgumentException when a receiver that is not registered is unregistered.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Holds the "redirectPage" intent extra once onCreate has read it. It stays null when the
     * extra is absent.
     */
    String redirectPage = null;

    /**
     * The app's private preferences file. This activity writes the real-time notification flag,
     * "initial_keyword" and the play-store access flag to it. The last two are reset on every
     * resume and again on destroy.
     */
    SharedPreferences prefs;

    /**
     * Emptied at the start of every loadProducts call and then refilled from Firestore, so opening
     * the panel again does not stack duplicate entries.
     */
    private final List products = new ArrayList<>();
    BottomNavigationView bottomNavigationView;

    /**
     * Accuracy changes are ignored; only the values delivered to onSensorChanged are kept.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @SuppressLint({"MissingInflatedId", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The window is styled before setContentView. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
        // for setStatusBarColor to take effect, and the transparent status bar lets the gradient
        // window background show behind it.
        Window window = this.getWindow();
        @SuppressLint("UseCompatLoadingForDrawables")
        Drawable background = ResourcesCompat.getDrawable(this.getResources(), R.drawable.gradientplus2, null);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(background);

        setContentView(R.layout.efefefef_bottomnav);

        eventLogger = new FirebaseEventLogger(this);
        prefs = getSharedPreferences("Rewardapp", MODE_PRIVATE);
        bottomNavigationView = findViewById(R.id.nav_view);

        // The listener is attached before the redirect code below calls setSelectedItemId. A call
        // that changes the selection therefore also runs navigationListener, which logs a tab
        // click and commits one more fragment of the same type.
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener);
        overlayLayout = findViewById(R.id.layout_overlay);
        productsPanel = findViewById(R.id.layout_products_panel);
        backdropView = findViewById(R.id.view_overlay_backdrop);
        productsList = findViewById(R.id.list_products);
        floatingButton = findViewById(R.id.floating_button);

        // The sensors are looked up once here and registered on each onResume. The six reading
        // lists must exist before the first registration.
        this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        this.accelerometerReadings = new ArrayList();
        this.gravityReadings = new ArrayList();
        this.gyroscopeReadings = new ArrayList();
        this.linearAccelerationReadings = new ArrayList();
        this.orientationReadings = new ArrayList();
        this.rotationVectorReadings = new ArrayList();

        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        this.gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        this.linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        this.orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        this.rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        /*
          SHOW THE FEEDBACK DIALOG WHEN THE LAUNCHING INTENT REPORTS A COMPLETED INSTALL TASK
         */

        if (getIntent().getStringExtra("pop_up_dialog") != null) {
            // The extra is checked for null on the line above before equals is called on it, so a
            // launch without this extra skips the dialog.
            if (getIntent().getStringExtra("pop_up_dialog").equals("install_task_completed")) {

                // Showing a dialog on a finishing activity, or with a stale window token, throws
                // BadTokenException. The isFinishing guard and the catch below both keep onCreate
                // running in that case.
                if (!isFinishing()) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BottomnavigationbarHOME.this);
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View installOptionsCard = inflater.inflate(R.layout.efefeff_adokinstallmoreapp_dialog, null);
                        RadioButton thankYou = installOptionsCard.findViewById(R.id.thanks);
                        RadioButton noThanks = installOptionsCard.findViewById(R.id.nothanks);
                        RadioButton giveMoreTasks = installOptionsCard.findViewById(R.id.givemoreapp);
                        RadioButton notInterested = installOptionsCard.findViewById(R.id.notinterested);
                        TextView discussView = installOptionsCard.findViewById(R.id.disscusstv);
                        // Each pair of buttons is kept mutually exclusive by hand: thankYou with
                        // noThanks, and giveMoreTasks with notInterested. Only discussView
                        // closes the dialog.
                        thankYou.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                thankYou.setChecked(true);
                                noThanks.setChecked(false);
                            }
                        });
                        noThanks.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                noThanks.setChecked(true);
                                thankYou.setChecked(false);
                            }
                        });
                        giveMoreTasks.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                giveMoreTasks.setChecked(true);
                                notInterested.setChecked(false);
                            }
                        });
                        notInterested.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                notInterested.setChecked(true);
                                giveMoreTasks.setChecked(false);
                            }
                        });
                        builder.setView(installOptionsCard);
                        AlertDialog alertDialog = builder.create();
                        // After create() the dialog has a window whose decor background is an
                        // InsetDrawable. Setting its alpha to 0 hides the default dialog frame, so
                        // only the inflated card is drawn.
                        InsetDrawable insetDrawable = (InsetDrawable) alertDialog.getWindow().getDecorView().getBackground();
                        insetDrawable.setAlpha(0);
                        alertDialog.show();
                        // The listener is set after show() and closes over alertDialog. Tapping
                        // this view shows the thank-you toast and dismisses the dialog.
                        discussView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(BottomnavigationbarHOME.this, "Thank you for your valuable feedback", Toast.LENGTH_SHORT).show();
                                alertDialog.dismiss();

                            }
                        });
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("WindowManagerBad ", e.toString());
                    }
                }
            }
        }
        /*
        OPEN THE TASK/POINTS/REDEEM/SETTINGS PAGE REQUESTED BY THE LAUNCHING INTENT.
        */
        if (getIntent().getStringExtra("redirectPage") != null) {
            redirectPage = getIntent().getStringExtra("redirectPage");
            if (redirectPage != null) {
                // Each known value commits its fragment and selects the matching tab. A value that
                // matches none of the four cases commits no fragment in this block.
                switch (redirectPage) {
                    case "points":
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.frame_container, new PointsFragment())
                                .commit();
                        bottomNavigationView.setSelectedItemId(R.id.points);
                        break;
                    case "redeem":
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.frame_container, new WalletFragment())
                                .commit();
                        bottomNavigationView.setSelectedItemId(R.id.rewards);
                        break;
                    case "settings":
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.frame_container, new ProfileFragment())
                                .commit();
                        bottomNavigationView.setSelectedItemId(R.id.profile);
                        break;
                    case "myTasks":
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.frame_container, new TasksFragment())
                                .commit();
                        bottomNavigationView.setSelectedItemId(R.id.tasks);

                        break;
                }
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_container, new TasksFragment())
                        .commit();
            }

        } else {
            // With no "redirectPage" extra, the tasks tab is the starting fragment.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_container, new TasksFragment())
                    .commit();
        }

        // This runs after the redirect block. When the extra equals "take_me_to_Tasks", the tasks
        // fragment replaces whatever the redirect committed and the tasks tab is selected.
        if (getIntent().getStringExtra("go_back_to_tasks") != null) {
            if (getIntent().getStringExtra("go_back_to_tasks").equals("take_me_to_Tasks")) {
                if (!isFinishing()) {
                    Log.d("go_back_to_tasks", "called");
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.frame_container, new TasksFragment())
                            .commit();
                    bottomNavigationView.setSelectedItemId(R.id.tasks);
                }
            }
        }


        // Tapping the backdrop or the floating button only hides the panel. The panel is shown
        // only from loadProducts.
        backdropView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePanel(false);
            }
        });
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePanel(false);
            }
        });
        // On Android 13 and above, notifications need a runtime permission. Without it the flag is
        // forced to false, so the block below takes its stop branch instead of starting the
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(BottomnavigationbarHOME.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                prefs.edit().putBoolean("mellevel_real_time_notification", false).apply();
            }
        }
        // A missing key defaults to true. Writing true back makes the key exist for later reads.
        if (prefs.getBoolean("mellevel_real_time_notification", true)) {
            prefs.edit().putBoolean("mellevel_real_time_notification", true).apply();
            // The running check avoids a second start of the service. isServiceRunning compares
            // class names against the running-services list.
            if (!isServiceRunning(BottomnavigationbarHOME.this, ForegroundNotification.class)) {
                Intent foregroundIntent = new Intent(this, ForegroundNotification.class);
                try {
                    // Start failures are only printed, so onCreate carries on even when the
                    // foreground service cannot be started.
                    ContextCompat.startForegroundService(this, foregroundIntent);
                } catch (SecurityException e) {
                    System.out.println("SecurityException caught: " + e.getMessage());
                } catch (RuntimeException e) {
                    System.out.println("RuntimeException caught: " + e.getMessage());
                }
            }

        } else {
            // When the flag is false, it is written back and the service is stopped if it is
            // running.
            prefs.edit().putBoolean("mellevel_real_time_notification", false).apply();
            if (isServiceRunning(BottomnavigationbarHOME.this, ForegroundNotification.class)) {
                Intent foregroundIntent = new Intent(this, ForegroundNotification.class);
                try {
                    stopService(foregroundIntent);
                } catch (SecurityException e) {
                    System.out.println("SecurityException caught: " + e.getMessage());
                } catch (RuntimeException e) {
                    System.out.println("RuntimeException caught: " + e.getMessage());
                }
            }
        }
        // The two literals differ by 121403 ms. logTimeDifference logs that difference as 2
        // minutes and 121 seconds.
        long timestamp1 = 1672408329247L;
        long timestamp2 = 1672408450650L;
        logTimeDifference(timestamp1, timestamp2);
        // Sends a request to the get_times endpoint. On success, the first element's
        // "server_timestamp" is only logged. An empty array or a missing field raises
        // JSONException, which is printed.
        AuthorizedJsonArrayRequest.send(getString(R.string.BASE_URL) + "v3/offerwall/get_times/", BottomnavigationbarHOME.this,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        try {
                            Log.e("error_userpost", "" + response.getJSONObject(0).getString("server_timestamp"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    try {

                        // Volley's parseCharset falls back to ISO-8859-1 when the response headers
                        // name no charset. The error body is decoded with that charset and logged;
                        // decoding failures are printed.
                        String charset = HttpHeaderParser.parseCharset(networkResponse.headers);
                        String jsonString = new String(networkResponse.data, charset);
                        Log.e("error_userpost", "" + jsonString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops the floating view service and resets the same two preference keys that onResume
        // resets.
        Log.d("DESTROYED", "PRESSED BACK");
        stopService(new Intent(BottomnavigationbarHOME.this, FloatingViewService.class));
        prefs.edit().putString("initial_keyword", null).apply();
        prefs.edit().putBoolean("is_mellevel_access_playstore", false).apply();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // If products panel is shown, hide it
        if (productsPanel.isShown()) {
            togglePanel(false);
        } else {
            // If products panel isn't shown, let user go back normally
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // A single unregisterListener(this) removes every sensor registration made in onResume, so
        // sensors are not sampled while the activity is paused.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    /**
     * ONRESUME METHOD IS USED TO CHECK
     * IF ALL THE PERMISSION IS GRANTED OR NOT.
     */
    @SuppressLint("LogNotTimber")
    @Override
    protected void onResume() {
        // A sensor the device lacks is null here; registerListener then returns false rather
        // than throwing. onPause undoes all six registrations with a single
        // unregisterListener(this).
        sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, this.gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, this.gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, this.linearAccelerationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, this.orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, this.rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);

        // The three checks form an else-if chain, so at most one permission dialog appears per
        // resume. When the user returns from settings, onResume runs again and shows the next
        // missing permission. None of the dialogs has a negative button.
        if (!Settings.canDrawOverlays(BottomnavigationbarHOME.this)) {
            AlertDialog.Builder alertDialogBuilder;
            // Can not draw over other apps until you acquire overlay permission. Popup dialog to acquire the permission
            alertDialogBuilder = new AlertDialog.Builder(this)
                    .setTitle("Overlay Permission")
                    .setMessage("This permission allows to display the app logo while performing tasks which enhances the user experience.")
                    .setPositiveButton("OPEN SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Permission wasn't granted by user so take them to the settings to enable/grant the overlay permission by yourself
                            try {
                                // The "package:" URI opens the overlay settings page for this app
                                // itself rather than the full list of apps.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + BottomnavigationbarHOME.this.getPackageName()));
                                startActivity(intent);
                                dialogInterface.dismiss();
                            } catch (ActivityNotFoundException exception) {
                                // No permission popup dialog to ask overlay permission on this device
                                // In this case, we need to ask this permission by going to the device settings.
                                exception.printStackTrace();
                                Toast.makeText(BottomnavigationbarHOME.this, "Please enable this permission in Display over other apps in your device settings", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
            alertDialogBuilder.show();
        } else if (!hasUsageStatsPermission(this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                    .setTitle("App usage permission")
                    .setMessage("This permission allows Mellevel app to access the usage statistics of your phone. This help us to verify the task completion.")
                    .setPositiveButton("Grant Access", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            openUsageAccessSettings(BottomnavigationbarHOME.this);
                        }
                    });
            alertDialogBuilder.show();
        } else if (!isAccessibilityServiceEnabled(this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                    .setTitle("Accessibility permission")
                    .setMessage("This permission allows Mellevel app to monitor the task. This help us to verify the task completion.")
                    .setPositiveButton("Grant Access", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            openAccessibilitySettings(BottomnavigationbarHOME.this);

                        }
                    });
            alertDialogBuilder.show();
        }

        // Clears "initial_keyword" and the play-store access flag on every resume, after any
        // permission dialog has been queued.
        prefs.edit().putString("initial_keyword", null).apply();
        prefs.edit().putBoolean("is_mellevel_access_playstore", false).apply();
        super.onResume();
    }

    @SuppressLint({"SensorSyntheticAccessor", "LogNotTimber"})
    @Override
    public void onSensorChanged(SensorEvent e) {
        // Only values[0] to values[2] are copied. For the rotation vector, any later elements of
        // values are dropped. The if blocks are independent, and each one replaces its own list's
        // single reading.
        if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerReadings.clear();
            SensorReading reading = new SensorReading();
            reading.setType("type_accelerometer");
            reading.setX(e.values[0]);
            reading.setY(e.values[1]);
            reading.setZ(e.values[2]);
            accelerometerReadings.add(reading);
        }
        if (e.sensor.getType() == Sensor.TYPE_GRAVITY) {
            gravityReadings.clear();
            SensorReading gravityReading = new SensorReading();
            gravityReading.setType("type_gravity");
            gravityReading.setX(e.values[0]);
            gravityReading.setY(e.values[1]);
            gravityReading.setZ(e.values[2]);
            gravityReadings.add(gravityReading);
        }
        if (e.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            gyroscopeReadings.clear();
            SensorReading gyroscopeReading = new SensorReading();
            gyroscopeReading.setType("type_gyroscope");
            gyroscopeReading.setX(e.values[0]);
            gyroscopeReading.setY(e.values[1]);
            gyroscopeReading.setZ(e.values[2]);
            gyroscopeReadings.add(gyroscopeReading);
        }
        if (e.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            linearAccelerationReadings.clear();
            SensorReading linearAccelerationReading = new SensorReading();
            linearAccelerationReading.setType("type_linearAcceleration");
            linearAccelerationReading.setX(e.values[0]);
            linearAccelerationReading.setY(e.values[1]);
            linearAccelerationReading.setZ(e.values[2]);
            linearAccelerationReadings.add(linearAccelerationReading);
        }
        if (e.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            orientationReadings.clear();
            SensorReading orientationReading = new SensorReading();
            orientationReading.setType("type_orientation");
            orientationReading.setX(e.values[0]);
            orientationReading.setY(e.values[1]);
            orientationReading.setZ(e.values[2]);
            orientationReadings.add(orientationReading);
        }
        if (e.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            rotationVectorReadings.clear();
            SensorReading rotationReading = new SensorReading();
            rotationReading.setType("type_rotationVector");
            rotationReading.setX(e.values[0]);
            rotationReading.setY(e.values[1]);
            rotationReading.setZ(e.values[2]);
            rotationVectorReadings.add(rotationReading);
        }
    }

    /**
     * The fragment field outlives each call. A recognised tab logs its click and builds a fresh
     * fragment, while any other id reuses the last value. commit throws IllegalStateException
     * after the activity state is saved; that is caught and printed. Returning true marks the
     * tapped item as selected.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        Fragment fragment = null;

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.profile:
                    eventLogger.logButtonClick("settingsTab");
                    fragment = new ProfileFragment();
                    break;
                case R.id.tasks:
                    eventLogger.logButtonClick("tasksTab");
                    fragment = new TasksFragment();
                    break;
                case R.id.rewards:
                    eventLogger.logButtonClick("rewardsTab");
                    fragment = new WalletFragment();
                    break;
                case R.id.clubs:
                    eventLogger.logButtonClick("clubsTab");
                    fragment = new ClubsFragment();
                    break;
                case R.id.points:
                    eventLogger.logButtonClick("pointsTab");
                    fragment = new PointsFragment();
                    break;
            }
            try {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * These four helpers make the panel and backdrop visible at the start of a show animation and
     * GONE at the end of a hide animation. Each view therefore stays on screen for the whole
     * animation in either direction.
     */
    private void showPanelOnStart(boolean show, Animator animation) {
        if (show) productsPanel.setVisibility(View.VISIBLE);
    }

    private void hidePanelOnEnd(boolean show, Animator animation) {
        if (!show) productsPanel.setVisibility(View.GONE);
    }

    private void showBackdropOnStart(boolean show, Animator animation) {
        if (show) backdropView.setVisibility(View.VISIBLE);
    }

    private void hideBackdropOnEnd(boolean show, Animator animation) {
        if (!show) backdropView.setVisibility(View.GONE);
    }

    /**
     * Plays a slide on the panel and a fade on the backdrop together, each lasting 200 ms.
     * show=true slides up and fades in; false slides down and fades out.
     */
    private void togglePanel(boolean show) {
        YoYo.with(show ? Techniques.SlideInUp : Techniques.SlideOutDown)
                .duration(200)
                .onStart(animation -> showPanelOnStart(show, animation))
                .onEnd(animation -> hidePanelOnEnd(show, animation))
                .playOn(productsPanel);

        YoYo.with(show ? Techniques.FadeIn : Techniques.FadeOut)
                .duration(200)
                .onStart(animation -> showBackdropOnStart(show, animation))
                .onEnd(animation -> hideBackdropOnEnd(show, animation))
                .playOn(backdropView);
    }

    /**
     * A new adapter is built and attached on every call, and then the Firestore load starts.
     * openExploreProducts reaches the panel only through this method.
     */
    public void setupProductList() {
        productsAdapter = new ApplistAdapter(this, "products");
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        productsList.setLayoutManager(layoutManager);
        productsList.setItemAnimator(new DefaultItemAnimator());
        productsList.setAdapter(productsAdapter);
        loadProducts();

    }

    @SuppressLint("InflateParams")
    private void loadProducts() {
        // A blocking loading dialog is shown until either the success or the failure listener
        // dismisses it.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.lodailicon, null, false);
        Dialog loadingDialog = new Dialog(this, R.style.LoadingDialog);
        loadingDialog.setContentView(view);
        loadingDialog.show();

        products.clear();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // Reads every document in the "our products" collection. A document missing "app_name",
        // "app_icon" or "download_url" yields null for that field, because getString returns null.
        firestore.collection("our products").get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot snapshot) {
                        // When the activity is finishing, the listener returns before touching the
                        // dialog or any views.
                        if (isFinishing()) return;
                        try {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                        Log.d("firestore_DB", "we're" + " getting" + " the data");
                        for (DocumentSnapshot document : snapshot.getDocuments()) {
                            AppItem product = new AppItem();
                            product.setAppName(document.getString("app_name"));
                            product.setAppIcon(document.getString("app_icon"));
                            product.setDownloadUrl(document.getString("download_url"));
                            products.add(product);
                        }
                        // The list is handed to the adapter and the panel slides up only when
                        // products arrived and the panel is not already visible. An empty result
                        // shows a toast instead.
                        if (!products.isEmpty()) {
                            if (!productsPanel.isShown()) {
                                productsAdapter.setItems(products);
                                togglePanel(true);
                            }
                        } else {
                            Toast.makeText(BottomnavigationbarHOME.this, "There are no products available right now", Toast.LENGTH_SHORT).show();
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("firestore_DB", "failed");
                        // The dialog is dismissed only when the activity is not finishing, but the
                        // failure toast is shown in every case.
                        if (!isFinishing()) {
                            try {

                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                            } catch (IllegalArgumentException em) {
                                em.printStackTrace();
                            }
                        }
                        Toast.makeText(BottomnavigationbarHOME.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    public void openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when the context passed in is
        // not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openUsageAccessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Uses the same flag as openAccessibilitySettings, for the same reason.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void hideOverlay() {
        // GONE removes the overlay from layout entirely, so the views behind it receive touches
        // again.
        overlayLayout.setVisibility(View.GONE);
    }

    public void showOverlay() {
        overlayLayout.setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        // Hiding and showing the bar only changes its visibility. The selected item and the
        // current fragment stay as they are.
        bottomNavigationView.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    /**
     * Opened from the profile tab: fills the products panel, which slides up once loaded.
     */
    public void openExploreProducts() {
        setupProductList();
    }

    public static void clearCache(Context context) {
        try {
            Log.d("DB_HISTORY", "CACHE CLEARED");
            File cacheDir = context.getCacheDir();
            // Called from every onStop. Any exception from the delete walk is swallowed, so
            // stopping the activity never fails because of the cache.
            deleteRecursive(cacheDir);
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes depth-first: children first, then the directory itself, so the cache directory
     * passed in is also removed. For example, given dir/sub/b and dir/a, it deletes b, then sub,
     * then a, then dir, in the order file.list() returns them. The first failed delete stops the
     * walk and returns false. A null path, or one that is neither a file nor a directory, also
     * returns false.
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            // file.list() returns null on an I/O error, and requireNonNull then throws
            // NullPointerException. clearCache catches that.
            for (int i = 0; i < Objects.requireNonNull(children).length; i++) {
                boolean success = deleteRecursive(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
            return file.delete();
        } else if (file != null && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }


    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Passing Integer.MAX_VALUE asks for the whole running-services list. A service counts as
        // running when its class name equals the fully qualified name of serviceClass.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Each getter returns the live list, not a copy, so callers see onSensorChanged replace its
     * single entry.
     */
    public ArrayList getAccelerometerReadings() {
        return this.accelerometerReadings;
    }

    public ArrayList getGravityReadings() {
        return this.gravityReadings;
    }

    public ArrayList getGyroscopeReadings() {
        return this.gyroscopeReadings;
    }

    public ArrayList getLinearAccelerationReadings() {
        return this.linearAccelerationReadings;
    }

    public ArrayList getOrientationReadings() {
        return this.orientationReadings;
    }

    public ArrayList getRotationVectorReadings() {
        return this.rotationVectorReadings;
    }

    @Override
    protected void onStart() {
        // CONNECTIVITY_ACTION broadcasts reach connectivityReceiver only between onStart and
        // onStop.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unregisters before clearing the cache. The cache is emptied every time the activity
        // leaves the screen.
        unregisterReceiver(connectivityReceiver);
        clearCache(this);
        super.onStop();
    }

    public void logTimeDifference(long timestamp1, long timestamp2) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        // Adds 10 × 60 × 1000 = 600000 ms, which is ten minutes, to timestamp2. The sum is
        // formatted in the device's default time zone; hh in the pattern is the 12-hour clock
        // hour.
        String shiftedTime = simpleDateFormat.format((timestamp2 + (10 * 60 * 1000)));
        Log.e("difference", shiftedTime + " success");
        long difference = (timestamp2 - timestamp1);
        // toMinutes truncates, and toSeconds gives total seconds rather than a remainder. For
        // 121403 ms the method logs "2 121".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);
        Log.d("difference", minutes+" "+seconds);
    }

    public boolean isAccessibilityServiceEnabled(Context context) {
        // Builds the "package/ClassName" id and compares it, ignoring case, against each
        // colon-separated entry of ENABLED_ACCESSIBILITY_SERVICES.
        final String service = context.getPackageName() + "/" + PlayStoreAccessibilityService.class.getCanonicalName();
        int accessibilityEnabled = 0;
        try {
            // If the setting is missing, accessibilityEnabled stays 0 and the method returns false
            // without reading the service list.
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String enabledServices = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (enabledServices != null) {
                splitter.setString(enabledServices);
                while (splitter.hasNext()) {
                    if (splitter.next().equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        boolean granted = false;
        if (appOpsManager != null) {
            // checkOpNoThrow reports a denied operation as a mode instead of throwing. Only
            // MODE_ALLOWED counts as granted; every other mode, and a null AppOpsManager, gives
            // false.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        }

        return granted;
    }

}
