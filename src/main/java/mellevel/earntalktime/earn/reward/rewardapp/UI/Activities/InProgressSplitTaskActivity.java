/*
 * Shows the subtasks of one promoted app, or of that app inside a club, and keeps them current by
 * asking the server again about once a second while the screen is in the foreground. onCreate
 * reads the intent extras, binds the views and wires the task adapter to the shared taskList.
 * onResume registers the motion sensors and starts a self-rescheduling poll; onPause and
 * onBackPressed stop it. Each poll calls loadAppTasks or loadClubTasks according to status, which
 * rebuild taskList, switch between the list and empty layouts, set the percent ring and rebuild
 * the activity menu. Install subtasks are filtered by comparing the app's first install time with
 * the server time stamp.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.usage.UsageTracker;

import sensors.ActionItem;
import sensors.SensorReading;
import sensors.SplitTask;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters.SplitActivityAdapter;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters.SplitTasksAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own SensorEventListener, so onResume registers this one object for all six
 * sensors and onPause removes it from every sensor with a single unregisterListener call.
 */
public class InProgressSplitTaskActivity extends AppCompatActivity implements SensorEventListener {

    /**
     * status picks the endpoint: "In-Progress" and "Completed" poll loadAppTasks, "Clubs" polls
     * loadClubTasks, and any other value loads nothing. It must be present in the intent, because
     * onResume calls equals on it.
     */
    String packageName, appIcon, status, clubId, downloadUrl;
    /**
     * Filled from the "can_start" extra with a default of true when the extra is absent; it is
     * only consulted together with status "Clubs".
     */
    Boolean canStart;
    LinearLayout settingsLayout, tasksLayout;
    RelativeLayout emptyStateLayout, notStartedLayout;
    /**
     * Supplies isInstalled, hasEnoughUsage and formatTime for the install-subtask rules in both
     * parsers.
     */
    UsageTracker installHelper;
    PackageManager packageManager;
    /**
     * Created in onCreate on the main thread, so the polling runnable posted to it runs on the UI
     * thread alongside the Volley callbacks.
     */
    Handler handler;

    RelativeLayout listLayout;
    SwipeRefreshLayout swipeRefresh;
    CircularProgressIndicator progressIndicator;
    ShimmerFrameLayout shimmerLayout;
    /**
     * Rebuilt on every onResume that starts polling; removeCallbacks only cancels the instance
     * currently stored here.
     */
    Runnable pollingRunnable;
    ImageView appIconView;
    TextView percentText;
    FloatingActionButton floatingButton;
    /**
     * Club progress counters, overwritten from the server's totals on every club response rather
     * than counted from taskList.
     */
    int totalSubtasks = 0;
    int completedSubtasks = 0;
    int progressPercent = 0;

    private List<ActionItem> menuItems = new ArrayList<>();
    /**
     * The same list instance is handed to SplitTasksAdapter, so it is final and refilled in place;
     * each refill must be followed by notifyDataSetChanged for the list view to follow.
     */
    private final List<SplitTask> taskList = new ArrayList<>();
    private SplitTasksAdapter tasksAdapter;
    private RecyclerView activityRecyclerView, tasksRecyclerView;
    private SplitActivityAdapter activityAdapter;



    private SensorManager sensorManager;

    /**
     * Each list holds at most the latest reading of its sensor, because onSensorChanged clears it
     * before adding; it stays empty until the first event of that type arrives.
     */
    private ArrayList<SensorReading> accelerometerReadings , gravityReadings , gyroscopeReadings , linearAccelerationReadings , orientationReadings,rotationVectorReadings;


    /**
     * getDefaultSensor returns null on devices without that sensor type; registerListener then
     * rejects the null sensor and returns false, so such sensors simply stay silent.
     */
    private Sensor accelerometer , rotationVectorSensor ,  gravitySensor , gyroscope, linearAccelerationSensor, orientationSensor;


    /**
     * Only sets up views, adapters and sensors; no data is loaded here, because the first request
     * is made by the polling runnable that onResume starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_progress_split_task);

        // Makes the status bar transparent and draws the gradient behind the whole window,
        // including the bar.
        Window window = getWindow();
        Drawable background = ContextCompat.getDrawable(this, R.drawable.gradient_bg);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(background);

        handler = new Handler();
        packageManager = getPackageManager();
        installHelper = new UsageTracker(this);
        packageName = getIntent().getStringExtra("package_name");
        appIcon = getIntent().getStringExtra("app_icon");
        downloadUrl = getIntent().getStringExtra("download_url");
        status = getIntent().getStringExtra("status");
        clubId = getIntent().getStringExtra("club_id");
        // Missing extra means true, so only an explicit false blocks a club task.
        canStart = getIntent().getBooleanExtra("can_start", true);
        Log.d("inProgress_data", packageName + "\n" + appIcon + "\n" + downloadUrl + "\n" + status + "\n" + clubId + "\n" + canStart);

        settingsLayout = findViewById(R.id.settings_layout);
        tasksLayout = findViewById(R.id.tasks_layout);
        emptyStateLayout = findViewById(R.id.empty_layout);
        notStartedLayout = findViewById(R.id.not_started_layout);
        listLayout = findViewById(R.id.list_layout);
        progressIndicator = findViewById(R.id.progress_indicator);
        activityRecyclerView = findViewById(R.id.activity_recycler_view);
        tasksRecyclerView = findViewById(R.id.task_recycler_view);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        appIconView = findViewById(R.id.app_icon);
        percentText = findViewById(R.id.percent);
        floatingButton = findViewById(R.id.floating_button);

        // The adapter receives status and clubId once here; later polls only change the contents
        // of taskList.
        tasksAdapter = new SplitTasksAdapter(taskList, status, clubId, this);
        tasksRecyclerView.setAdapter(tasksAdapter);

        // Loading through the application context keeps the icon request from being bound to this
        // activity's lifecycle.
        Glide.with(getApplicationContext()).load(appIcon).into(appIconView);


        // Initialize the SensorManager
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Initialize a list to store sensor readings
        accelerometerReadings = new ArrayList<>();
        gravityReadings = new ArrayList<>();
        gyroscopeReadings = new ArrayList<>();
        linearAccelerationReadings = new ArrayList<>();
        orientationReadings = new ArrayList<>();
        rotationVectorReadings = new ArrayList<>();

        // Initialize sensors
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);



        // Opens the system app-details screen for the target package; if no activity can handle
        // that intent, the exception is only printed and nothing else happens.
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", packageName, null));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Returns to the home screen with an extra that asks it to show the tasks section;
        // CLEAR_TOP drops activities stacked above an existing home instance.
        tasksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), BottomnavigationbarHOME.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("go_back_to_tasks", "take_me_to_Tasks");
                startActivity(i);
            }
        });
        // Routes the button through onBackPressed so polling is stopped the same way as with the
        // system back key.
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A manual refresh hides the list behind the shimmer and fires one extra request outside
        // the polling cycle; the parser later stops the shimmer and decides which layout is
        // visible again.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmer();
                swipeRefresh.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(true);
                // Same status dispatch as the polling runnable, so a refresh hits the same
                // endpoint as the poll.
                if (status.equals("In-Progress") || status.equals("Completed")) {
                    loadAppTasks();
                } else if (status.equals("Clubs")) {
                    loadClubTasks();
                }

                // The spinner is cleared after 1500 ms whether or not the response has arrived
                // yet.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);

                    }
                }, 1500);
            }
        });
    }


    /**
     * Polling is removed first so no queued run fires after the activity starts finishing; then
     * home is brought to the front and this activity is closed.
     */
    @Override
    public void onBackPressed() {
        handler.removeCallbacks(pollingRunnable);
        Intent intent = new Intent(InProgressSplitTaskActivity.this, BottomnavigationbarHOME.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }


    /**
     * Stops both the poll and sensor delivery, so neither runs while the screen is hidden;
     * onResume restarts both.
     */
    @Override
    protected void onPause() {
        // Unregister the sensor listener to stop receiving updates when the activity is paused
        handler.removeCallbacks(pollingRunnable);
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    /**
     * Every resume re-registers all six sensors and, for startable tasks, creates and posts a
     * fresh polling runnable.
     */
    @Override
    protected void onResume() {
        // Register the sensor listeners in the onResume method
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, linearAccelerationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);

        // A club task that may not start yet shows only the not-started layout and starts no
        // polling at all.
        if (status.equals("Clubs") && !canStart) {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            notStartedLayout.setVisibility(View.VISIBLE);
            emptyStateLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.GONE);
        } else {
            // Shimmer is shown until the first response; the list stays hidden until the parser
            // has decided whether anything is in it.
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
            notStartedLayout.setVisibility(View.GONE);
            emptyStateLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.GONE);

            // Reloads the task list every second
            pollingRunnable = new Runnable() {
                @Override
                public void run() {

                    if (status.equals("In-Progress") || status.equals("Completed")) {
                        loadAppTasks();
                    } else if (status.equals("Clubs")) {
                        loadClubTasks();
                    }




                    // Reposts one second after this run, not after the response, so a slow server
                    // can have several requests in flight at once.
                    handler.postDelayed(pollingRunnable, 1000);
                }
            };

            // The first run is posted without delay, so data is requested as soon as the screen
            // resumes.
            handler.post(pollingRunnable);

        }

        super.onResume();
    }

    /**
     * Every handled type is stored the same way: the list is cleared and one SensorReading with
     * values[0] to values[2] is added. Further components, such as the extra values of the
     * rotation vector, are dropped.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // This method will be called when the sensor state changes
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Store accelerometer values in the list



            accelerometerReadings.clear();
            SensorReading reading = new SensorReading();
            reading.setType("type_accelerometer");
            reading.setX(event.values[0]);
            reading.setY(event.values[1]);
            reading.setZ(event.values[2]);
            accelerometerReadings.add(reading);


        }


        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            // Store gravity values in the list

            gravityReadings.clear();
            SensorReading reading = new SensorReading();

            reading.setType("type_gravity");
            reading.setX(event.values[0]);
            reading.setY(event.values[1]);
            reading.setZ(event.values[2]);

            gravityReadings.add(reading);
        }

        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // Store gyroscope values in the list

            gyroscopeReadings.clear();
            SensorReading reading = new SensorReading();
            reading.setType("type_gyroscope");
            reading.setX(event.values[0]);
            reading.setY(event.values[1]);
            reading.setZ(event.values[2]);



            gyroscopeReadings.add(reading);
        }


        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            // Store linear acceleration values in the list
            linearAccelerationReadings.clear();
            SensorReading reading = new SensorReading();
            reading.setType("type_linearAcceleration");
            reading.setX(event.values[0]);
            reading.setY(event.values[1]);
            reading.setZ(event.values[2]);



            linearAccelerationReadings.add(reading);
        }

        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Store orientation values in the list
            orientationReadings.clear();
            SensorReading reading = new SensorReading();
            reading.setType("type_orientation");
            reading.setX(event.values[0]);
            reading.setY(event.values[1]);
            reading.setZ(event.values[2]);



            orientationReadings.add(reading);
        }
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            // Store rotation vector values in the list
            rotationVectorReadings.clear();
            SensorReading reading = new SensorReading();
            reading.setType("type_rotationVector");
            reading.setX(event.values[0]);
            reading.setY(event.values[1]);
            reading.setZ(event.values[2]);



            rotationVectorReadings.add(reading);
        }


    }


    /**
     * Accuracy changes are ignored; readings are stored whatever their accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Each getter returns the live list, not a copy, so a caller keeping the reference sees it
     * change with every new event of that sensor.
     */
    public ArrayList<SensorReading> getAccelerometerReadings() {
        return accelerometerReadings;
    }

    public ArrayList<SensorReading> getGravityReadings() {
        return gravityReadings;
    }
    public ArrayList<SensorReading> getGyroscopeReadings() {
        return gyroscopeReadings;
    }
    public ArrayList<SensorReading> getLinearAccelerationReadings() {
        return linearAccelerationReadings;
    }
    public ArrayList<SensorReading> getOrientationReadings() {
        return orientationReadings;
    }
    public ArrayList<SensorReading> getRotationVectorReadings() {
        return rotationVectorReadings;
    }

    /**
     * Requests the task details for packageName, which is appended to the URL as it is. The
     * expected reply is an array whose first element holds "app", "details", "server_time_stamp"
     * and "percent_completed".
     */
    public void loadAppTasks() {
        String apiPath = "v3/offerwall/app/task-detail?app=";
        String apiUrl = getString(R.string.base_url) + apiPath + packageName;
       // The success listener receives a plain Object and casts it to JSONArray before handing it
       // to parseResponse.
       AuthorizedJsonArrayRequest.sendWithToken(apiUrl, InProgressSplitTaskActivity.this, new Response.Listener() {
            @Override
            public void onResponse(Object responseObject) {
                parseResponse((JSONArray) responseObject);
            }

            public void parseResponse(JSONArray response) {
                Log.e("Dynamic_RESPONSE", "" + response.toString());
                // Cleared before the rebuild so entries from the previous poll do not pile up.
                taskList.clear();
                try {
                    // Rebuilds the first array element from its string form; a reply with an empty
                    // array throws JSONException here and the whole update is skipped.
                    JSONObject root = new JSONObject(("" + response.getJSONObject(0)).trim());
                    // Reads "app" as a string and parses it again, which works whether the server
                    // sends a nested object or an object encoded as a JSON string.
                    JSONObject appObject = new JSONObject(root.getString("app"));

                    Log.d("App_name", appObject.getString("app_name"));
                    Log.d("App_package", appObject.getString("package_id"));


                    String packageId = appObject.getString("package_id");
                    Log.d("App_total_points", appObject.getString("points"));
                    JSONArray details = root.getJSONArray("details");
                    // The while loop with a manual index behaves like a for loop over details; the
                    // inner breaks leave this loop, not only the if.
                    int i = 0;
                    while (true) {

                        if(i<details.length()) {
                            try {
                                // A detail missing any required field throws JSONException, and
                                // only that detail is skipped.
                                JSONObject taskObject = details.getJSONObject(i);
                                JSONObject subtaskObject = taskObject.getJSONObject("subtask");

                                SplitTask splitTask = new SplitTask();
                                Log.d("App_task_item_name", subtaskObject.getString("task_item"));
                                Log.d("App_task_completed", taskObject.getString("completed"));
                                splitTask.setTaskItem(subtaskObject.getString("task_item"));
                                splitTask.setText(subtaskObject.getString("text"));
                                splitTask.setPercentOfPoints(subtaskObject.getString("percent_of_points"));
                                splitTask.setTime(subtaskObject.getString("time"));
                                splitTask.setOrder(subtaskObject.getString("order"));
                                splitTask.setUnit(subtaskObject.getString("unit"));
                                splitTask.setCompleted(taskObject.getBoolean("completed"));
                                splitTask.setCompletedTime(taskObject.getString("completed_time"));
                                splitTask.setId(taskObject.getString("id"));
                                splitTask.setAppName(appObject.getString("app_name"));
                                splitTask.setAppIcon(appObject.getString("app_icon"));
                                splitTask.setPackageId(packageId);

                                Calendar midnight = Calendar.getInstance();
                                midnight.add(Calendar.DATE, 0);
                                midnight.set(Calendar.HOUR_OF_DAY, 0);
                                midnight.set(Calendar.MINUTE, 0);
                                midnight.set(Calendar.SECOND, 0);
                                midnight.set(Calendar.MILLISECOND, 0);
                                // Matching is case-insensitive on task_item. Only an install
                                // subtask that is not yet completed goes through the install
                                // checks; every other subtask is added as it is.
                                if (splitTask.getTaskItem().toLowerCase().equals("install") && !splitTask.isCompleted()) {
                                    if (installHelper.isInstalled(packageId)) {
                                        // An install before the server time stamp or on another day stops the polling
                                        try {
                                            // For example, with server_time_stamp 1000 and
                                            // firstInstallTime 900 the install counts as earlier,
                                            // polling stops and the list is emptied. With 1500 on
                                            // the same dd/MM/yyyy day the subtask is kept; on a
                                            // later day the list is emptied.
                                            long installedTime = packageManager.getPackageInfo(packageId, 0).firstInstallTime;
                                            Log.d("APP_INSTALLED_TIME", String.valueOf(installedTime));
                                            if (installedTime < Long.parseLong(root.getString("server_time_stamp"))) {
                                                handler.removeCallbacks(pollingRunnable);
                                                taskList.clear();
                                                break;
                                            } else if (installHelper.formatTime(installedTime, "dd/MM/yyyy").equals(installHelper.formatTime(Long.parseLong(root.getString("server_time_stamp")), "dd/MM/yyyy"))) {
                                                taskList.add(splitTask);

                                            } else {
                                                handler.removeCallbacks(pollingRunnable);
                                                taskList.clear();
                                                break;
                                            }
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        taskList.add(splitTask);

                                    }
                                } else {
                                    taskList.add(splitTask);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else break;
                        i++;
                    }


                        // Runs after the loop whether it ended normally or by break, so an emptied
                        // list shows the empty layout.
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        if (!taskList.isEmpty()) {
                            emptyStateLayout.setVisibility(View.GONE);
                            listLayout.setVisibility(View.VISIBLE);
                            swipeRefresh.setVisibility(View.VISIBLE);
                        } else {
                            emptyStateLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                            swipeRefresh.setVisibility(View.GONE);
                        }

                        // The percent comes directly from the server as a string;
                        // setProgressCompat animates the ring to that value.
                        int percent = Integer.parseInt(root.getString("percent_completed"));
                        percentText.setText(percent + "%");
                        progressIndicator.setProgressCompat(percent, true);



                    // The list changes are announced first, then the two-item menu below is
                    // rebuilt, once per successful response.
                    tasksAdapter.notifyDataSetChanged();
                    setupActivityAdapter();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failures only log the status body, decoded with the charset from the response
            // headers; the layouts stay as they are and polling continues.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Dynamic RESPONSE error", "" + error.getMessage());
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    try {
                        if (response.data != null) {

                            String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            Log.e("error_userpost", "" + res);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requests one app's subtasks inside a club, sending clubId and packageName as query
     * parameters. The reply has "subtasks" instead of "details", each with a "task" string that is
     * parsed again, and progress is computed here rather than read from the server.
     */
    public void loadClubTasks() {
        String apiPath = "club_type/club_detail_app?club_id=";
        String apiUrl = getString(R.string.base_url) + apiPath + clubId + "&package_id=" + packageName;
        AuthorizedJsonArrayRequest.sendWithToken(apiUrl, InProgressSplitTaskActivity.this, new Response.Listener() {
            @Override
            public void onResponse(Object responseObject) {
                parseResponse((JSONArray) responseObject);
            }

            public void parseResponse(JSONArray response) {
                Log.e("club_RESPONSE", "" + response.toString());
                // Cleared up front like loadAppTasks, so a skipped detail leaves no stale entry
                // from the previous poll.
                taskList.clear();
                try {
                    JSONObject root = new JSONObject(("" + response.getJSONObject(0)).trim());


                    JSONObject appObject = new JSONObject(root.getString("app"));
                    String packageId = appObject.getString("package_id");
                    JSONArray details = root.getJSONArray("subtasks");
                    for (int i = 0; i < details.length(); i++) {
                        try {
                            JSONObject taskObject = details.getJSONObject(i);
                            // "task" is read as a string and parsed again, so either a nested
                            // object or an encoded string is accepted.
                            JSONObject subtaskObject = new JSONObject(taskObject.getString("task"));
                            // Unlike loadAppTasks, percent_of_points and order are not read, so
                            // club tasks carry only the fields set below.
                            SplitTask splitTask = new SplitTask();
                            splitTask.setTaskItem(subtaskObject.getString("task_item"));
                            splitTask.setText(subtaskObject.getString("text"));
                            splitTask.setTime(subtaskObject.getString("time"));
                            splitTask.setUnit(subtaskObject.getString("unit"));
                            splitTask.setCompleted(taskObject.getBoolean("completed"));
                            splitTask.setCompletedTime(taskObject.getString("completed_time"));
                            splitTask.setId(taskObject.getString("id"));
                            splitTask.setAppName(appObject.getString("app_name"));
                            splitTask.setAppIcon(appObject.getString("app_icon"));
                            splitTask.setPackageId(packageId);

                            // Today's local midnight. For example, 14:37:05.120 becomes
                            // 00:00:00.000 of the same day; add(DATE, 0) leaves the date
                            // unchanged.
                            Calendar midnight = Calendar.getInstance();
                            midnight.add(Calendar.DATE, 0);
                            midnight.set(Calendar.HOUR_OF_DAY, 0);
                            midnight.set(Calendar.MINUTE, 0);
                            midnight.set(Calendar.SECOND, 0);
                            midnight.set(Calendar.MILLISECOND, 0);
                            if (splitTask.getTaskItem().toLowerCase().equals("install") && !splitTask.isCompleted()) {
                                // An installed app that hasEnoughUsage reports since today's midnight
                                // stops polling and clears the list, which shows the empty state.
                                if (installHelper.isInstalled(packageId)
                                        && installHelper.hasEnoughUsage(1, packageId, midnight.getTimeInMillis(), splitTask.getUnit())) {
                                    Log.d("getSplitData", "adding");
                                    handler.removeCallbacks(pollingRunnable);
                                    taskList.clear();
                                    break;
                                } else if (installHelper.isInstalled(packageId)) {
                                    // An install before the server time stamp or on another day stops the polling
                                    try {
                                        // Same install-time rule as loadAppTasks, reached only
                                        // when hasEnoughUsage did not already stop polling.
                                        long installedTime = packageManager.getPackageInfo(packageId, 0).firstInstallTime;
                                        if (installedTime < Long.parseLong(root.getString("server_time_stamp"))) {
                                            handler.removeCallbacks(pollingRunnable);
                                            taskList.clear();
                                            break;
                                        } else if (installHelper.formatTime(installedTime, "dd/MM/yyyy").equals(installHelper.formatTime(Long.parseLong(root.getString("server_time_stamp")), "dd/MM/yyyy"))) {
                                            taskList.add(splitTask);

                                        } else {
                                            handler.removeCallbacks(pollingRunnable);
                                            taskList.clear();
                                            break;
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.d("getSplitData", "adding");
                                    taskList.add(splitTask);

                                }
                            } else {
                                Log.d("getSplitData", "adding");
                                taskList.add(splitTask);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    // As in loadAppTasks, this runs after any break, so a cleared list falls
                    // through to the empty layout.
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    if (!taskList.isEmpty()) {
                        emptyStateLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                    } else {
                        emptyStateLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.GONE);
                    }

                    // Integer division truncates: 2 of 5 gives 40, and 1 of 3 gives 33. Checking
                    // completed == 0 first means a total of 0 with 0 completed never divides by
                    // zero, and completed equal to total gives 100 directly.
                    totalSubtasks = Integer.parseInt(appObject.getString("app_total_subtasks"));
                    completedSubtasks = Integer.parseInt(appObject.getString("app_completed_subtasks"));
                    if (completedSubtasks == 0) progressPercent = 0;
                    else if (completedSubtasks == totalSubtasks) progressPercent = 100;
                    else progressPercent = completedSubtasks * 100 / totalSubtasks;
                    percentText.setText(progressPercent + "%");
                    progressIndicator.setProgressCompat(progressPercent, true);



                    // The adapter is notified before the menu is rebuilt; the loop after it only
                    // logs the kept task items.
                    tasksAdapter.notifyDataSetChanged();
                    setupActivityAdapter();
                    for (SplitTask item : taskList) {
                        Log.d("getSplitData", item.getTaskItem());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Same handling as loadAppTasks: the body is logged and nothing on screen changes.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Dynamic RESPONSE error", "" + error.getMessage());
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    try {
                        if (response.data != null) {
                            String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            Log.e("error_userpost", "" + res);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

   /**
    * Builds the two-entry activity menu over menuItems, refilled on each call, and installs a new
    * adapter.
    */
   public   void setupActivityAdapter() {
        // Called after every successful parse, so clearing first keeps the menu at exactly two
        // items instead of growing with each poll.
        menuItems.clear();
        ActionItem playStoreItem = new ActionItem();
        playStoreItem.setTitle("Open in Playstore");
        menuItems.add(playStoreItem);
        ActionItem launchItem = new ActionItem();
        launchItem.setTitle("Launch App");
        menuItems.add(launchItem);
        // A new adapter receives the package, download link, icon, status and club id, replacing
        // the previous adapter on the recycler view.
        activityAdapter = new SplitActivityAdapter(menuItems, packageName, downloadUrl, appIcon, status, clubId, this);
        activityRecyclerView.setAdapter(activityAdapter);
    }
}
