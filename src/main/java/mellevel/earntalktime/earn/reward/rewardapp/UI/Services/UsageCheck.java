/*
 * Every 10 seconds this class re-reads four stored task maps through AppUsageStore: offerwall use,
 * offerwall keep, club use and club keep. For each installed package in them, it asks the server
 * for timestamps, checks the package's usage through UsageTracker, and posts a completion track.
 * The sensor callbacks keep only the latest reading of six motion sensors in shared lists, and the
 * two offerwall checks serialize these lists into their posted body. When a track post succeeds,
 * the sender shows a notification, removes the package's entry from the store so later ticks skip
 * it, and reports "Success" to the caller's AnalyticsLogger. The constructor registers the
 * sensors, start begins the polling loop, and stop ends both.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Services;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.HttpHeaderParser;

import app.usage.AnalyticsLogger;
import app.usage.FirebaseEventLogger;
import app.usage.UsageTracker;

import sensors.SensorReading;

import core.AppContext;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedJsonPost;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedSensorJsonPost;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.InProgressSplitTaskActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This object is the SensorEventListener for all six sensors. Its sensor work is done in
 * onSensorChanged, while onAccuracyChanged has an empty body.
 */
public class UsageCheck implements SensorEventListener {
    /**
     * onSensorChanged clears each readings list before adding to it, so a list holds at most one
     * SensorReading. The lists are raw ArrayLists, so the offerwall checks pass an explicit
     * TypeToken to Gson when they serialize them.
     */
    private ArrayList accelerometerReadings;
    private ArrayList gravityReadings;
    private ArrayList gyroscopeReadings;
    private ArrayList linearAccelerationReadings;// Linear acceleration sensor
    private ArrayList orientationReadings;          // Orientation sensor
    private ArrayList rotationVectorReadings;
    /**
     * getDefaultSensor returns null for a sensor type the device lacks. No events of that type
     * then arrive, its list stays empty, and Gson writes it as [] in the posted sensor data.
     */
    private Sensor accelerometer;                 // Accelerometer sensor
    private Sensor gravity;                        // Gravity sensor
    private Sensor gyroscope;
    private Sensor linearAcceleration;
    private Sensor orientation;
    private Sensor rotationVector;
    private SensorManager sensorManager;

    /**
     * This context is shared by the store, the network check, getString, the notification builder
     * and the request classes.
     */
    private Context context;
    /**
     * The response callbacks use this to read firstInstallTime for the package being checked.
     */
    PackageManager packageManager;
    /**
     * This stays null until the first successful track response assigns it. Each sender assigns it
     * right before it calls buildTaskNotification, so the channel-creation branch there sees a
     * non-null value.
     */
    private NotificationManager notificationManager;
    /**
     * The AnalyticsLogger callbacks use this to record a task completion when the sender reports
     * "Success".
     */
    private FirebaseEventLogger eventLogger;
    /**
     * sendOfferwallTrack sets this to false when it starts a post, and both senders set it back to
     * true when their post's success or error callback runs.
     */
    private boolean idle = true;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds UsageCheck, so every
     * polling run, and every check it starts, runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * start assigns this, and stop passes it to removeCallbacks. The runnable re-posts itself by
     * reading this field.
     */
    private Runnable pollingTask;

    /**
     * Sensors are registered here rather than in start, so readings begin to fill as soon as the
     * object exists. stop is the only place that unregisters them.
     */
    public UsageCheck(Context context) {
        this.context = context;

        this.packageManager = context.getPackageManager();
        AppContext.init(context);
        // The AnalyticsLogger callbacks built in the four checks use this logger when a track post
        // succeeds.
        this.eventLogger = new FirebaseEventLogger(context);

        // init lists
        accelerometerReadings = new ArrayList<>();
        gravityReadings = new ArrayList<>();
        gyroscopeReadings = new ArrayList<>();
        linearAccelerationReadings = new ArrayList<>();// Linear acceleration sensor
        orientationReadings = new ArrayList<>();          // Orientation sensor
        rotationVectorReadings = new ArrayList<>();

        // init sensors
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Each default sensor may be null, as described at the field declarations.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        linearAcceleration = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);// Linear acceleration sensor
        orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);          // Orientation sensor
        rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        // Register all sensors
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gravity, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, linearAcceleration, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Each call builds a new runnable and posts it. stop removes only the runnable currently held
     * in pollingTask.
     */
    public void start() {

// -------------------- 10-second polling loop --------------------
        pollingTask = new Runnable() {
            @Override
            public void run() {           // will execute every 10 s
                // The checks run in a fixed order: offerwall use, offerwall keep, club use, club
                // keep. If one throws NameNotFoundException, the later checks in this run are
                // skipped. The catch still lets the re-post below run, so the loop goes on. Other
                // exceptions, such as a NumberFormatException from a bad stored value, are not
                // caught here, so they leave run before the re-post.
                try {
                    checkOfferwallUse();

                    checkOfferwallKeep();

                    checkClubUse();

                    checkClubKeep();

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The 10,000 ms delay is counted from when this run reaches this line, not on a
                // fixed schedule. A run whose checks take 300 ms therefore starts the next run
                // about 10.3 s after its own start.
                handler.postDelayed(pollingTask, 10000L);  // re-post 10 s later
            }
        };
        // post rather than postDelayed, so the first run happens as soon as the Looper reaches it.
        handler.post(pollingTask);       // fire first time immediately
// ----------------------------------------------------------------------
    }

    public void stop() {
        // This removes any pending run of the current pollingTask, so no further ticks happen
        // until start is called again.
        handler.removeCallbacks(pollingTask);   // stop the loop
        // Unregistering this listener with no sensor argument detaches it from all six sensors at
        // once. After this the readings lists keep their last values.
        sensorManager.unregisterListener(this); // unregister sensors
    }

    // -------------------- Offerwall helpers --------------------

    private void checkOfferwallKeep() throws PackageManager.NameNotFoundException {
        // The whole check is skipped when isNetworkAvailable finds no connected network. The keep
        // map is read fresh from AppUsageStore on every tick, so an entry removed after a
        // successful post is not checked again.
        if (isNetworkAvailable(context)) {

            Map<String, String> keepMap =
                    new AppUsageStore(this.context).loadKeepMap();

            // An empty map only logs. The next tick reads the store again.
            if (!keepMap.isEmpty()) {
                Log.d("app_list", "keep_not_empty");
                // One tracker is made per tick. Every response callback started in this loop
                // shares it.
                UsageTracker usageTracker = new UsageTracker(this.context);

                // Each key is a package name, and its value is the underscore-separated record
                // that is parsed below.
                for (String packageName : keepMap.keySet()) {
                    Log.d("SERVICE", "checking app: " + packageName + " OPENED");

                    // The stored value is "startTime_requiredTime_timeUnit_taskId_previousStepTime_appIcon".
                    // "1000_3_DAYS_t9_900_my_icon" gives start 1000, required time 3, unit "DAYS",
                    // task "t9", previous step 900 and icon "my_icon".
                    String[] parts = keepMap.get(packageName).split("_");
                    // Long.parseLong and Integer.parseInt throw NumberFormatException on a
                    // malformed field. Nothing in this method catches that, so it propagates out
                    // of the polling run.
                    long startTime = Long.parseLong(parts[0]);
                    int requiredTime = Integer.parseInt(parts[1]);
                    String timeUnit = parts[2];
                    String taskId = parts[3];
                    long previousStepTime = Long.parseLong(parts[4]);

                    // the app icon may itself contain "_", so rejoin the remaining parts
                    String appIcon = "";
                    // More than six parts means the icon itself had underscores. For "my_icon", the
                    // loop builds "_my_icon" from parts 5 and 6, and the leading "_" is cut below.
                    if (parts.length > 6) {
                        // The loop prepends "_" before every part, including the first. For three
                        // icon parts "a", "b" and "c", it builds "_a_b_c", and the cut below
                        // leaves "a_b_c".
                        for (int i = 5; i < parts.length; i++) {
                            appIcon = appIcon + "_" + parts[i];
                        }
                    } else {
                        // With exactly six parts, the icon is index 5 as is. String.split drops
                        // trailing empty strings, so a value ending in "_", such as
                        // "1000_3_DAYS_t9_900_", yields only five parts, and this index throws
                        // ArrayIndexOutOfBoundsException.
                        appIcon = parts[5];
                    }
                    // This removes only the separator the loop put in front, not an underscore
                    // that began the real icon.
                    if (String.valueOf(appIcon.charAt(0)).equals("_")) {
                        // substring(1, length) keeps everything after the first character, so
                        // "_my_icon" becomes "my_icon".
                        appIcon = appIcon.substring(1, appIcon.length());
                    }

                    Log.d("SERVICE", "checking app: " + appIcon + " APP ICON");
                    // A package that is not installed is skipped and stays in the map, so each
                    // later tick checks it again.
                    if (usageTracker.isInstalled(packageName)) {

                        // The string from getString is joined with the endpoint path, and the
                        // package name is added as the "app" query parameter.
                        String url = context.getString(2131820544) +
                                "v3/offerwall/get_times/?app=" + packageName;

                        // The anonymous callbacks can only capture effectively final locals, and
                        // appIcon is reassigned above.
                        String finalAppIcon = appIcon;
                        // The request class delivers either a response to the first listener or a
                        // VolleyError to the second. Which one runs decides whether the keep check
                        // can post at all.
                        AuthorizedJsonArrayRequest.sendWithToken(url, context,
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        // The Listener is used raw, so Volley calls
                                        // onResponse(Object). This forwards to the typed overload
                                        // below by casting the response to JSONArray.
                                        onResponse((JSONArray) response);
                                    }

                                    public void onResponse(JSONArray response) {
                                        try {
                                            // Only the first element of the array is read. Both
                                            // timestamps arrive as strings and are parsed to long.
                                            // An empty array or a missing key throws, and the
                                            // catch at the end of this callback handles it.
                                            long androidTimeStamp =
                                                    Long.parseLong(response.getJSONObject(0).getString("android_timestamp"));
                                            long serverTimeStamp =
                                                    Long.parseLong(response.getJSONObject(0).getString("server_timestamp"));

                                            // firstInstallTime is in milliseconds since the epoch.
                                            // It is compared below with the server's
                                            // android_timestamp and with previousStepTime.
                                            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                                            long firstInstallTime = packageInfo.firstInstallTime;

                                            // This body holds the task id and the install time,
                                            // and it is posted together with the sensor JSON.
                                            JSONObject jsonBody = new JSONObject();
                                            try {
                                                jsonBody.put("task_id", taskId);
                                                jsonBody.put("android_timestamp", firstInstallTime);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // serializeNulls makes null SensorReading fields
                                            // appear as explicit nulls instead of being left out
                                            // of each reading's JSON.
                                            Gson gson = new GsonBuilder().serializeNulls().create();
                                            // The sensor lists are read here, when the response
                                            // arrives, so they hold whatever reading came in last
                                            // before that moment. The result has the shape
                                            // {"sensor_data":{"type_accelerometer":[...],...},"task_id":"t9","android_timestamp":123},
                                            // with task_id quoted and the timestamp written as a
                                            // bare number.
                                            String sensor_data = "{\"sensor_data\" : { " +
                                                    "\"type_accelerometer\" :"
                                                    + gson.toJson(accelerometerReadings,
                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                    }.getType()) + "," +
                                                    "\"type_gravity\" :"
                                                    + gson.toJson(gravityReadings,
                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                    }.getType()) +
                                                    "," + "\"type_gyroscope\" :"
                                                    + gson.toJson(gyroscopeReadings,
                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                    }.getType()) + "," +
                                                    "\"type_linear_acceleration\" :"
                                                    + gson.toJson(linearAccelerationReadings,
                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                    }.getType()) +
                                                    "," +
                                                    "\"type_orientation\" :"
                                                    + gson.toJson(orientationReadings,
                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                    }.getType()) + "," +
                                                    "\"type_rotation_vector\" :"
                                                    + gson.toJson(rotationVectorReadings,
                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                    }.getType()) + " } " +
                                                    ",\"task_id\" : \"" + taskId +
                                                    "\" , \"android_timestamp\" :" + firstInstallTime + "}";

                                            // An exact match between the device's install time and
                                            // the server's android_timestamp selects the path that
                                            // counts time from the stored startTime.
                                            if (firstInstallTime == androidTimeStamp) {
                                                // shouldKeepTask gets the required amount, its unit,
                                                // the package, the start time and the server time.
                                                // The track is posted only when it returns true.
                                                if (usageTracker.shouldKeepTask(
                                                        requiredTime,
                                                        timeUnit,
                                                        packageName,
                                                        startTime,
                                                        serverTimeStamp)) {

                                                    // On success, sendOfferwallTrack removes this
                                                    // package from the keep map, shows the notification
                                                    // and calls logButtonClick("Success").
                                                    sendOfferwallTrack(
                                                            "keep",
                                                            packageName,
                                                            finalAppIcon,
                                                            context.getString(2131820544) + "v3/offerwall/keep-track/",
                                                            jsonBody,
                                                            sensor_data,
                                                            context,
                                                            new AnalyticsLogger() {
                                                                @Override
                                                                public void logButtonClick(String status) {
                                                                    // Both senders call logButtonClick only with
                                                                    // "Success". The check still guards the logging if
                                                                    // any other status is passed.
                                                                    if (status.equals("Success"))
                                                                        eventLogger.logTaskCompletion("keepIn-ProgressTask", packageName, System.currentTimeMillis());
                                                                }

                                                                // The senders pass error text to logScreen. This
                                                                // empty body means failed posts are not recorded
                                                                // through the event logger.
                                                                @Override
                                                                public void logScreen(String screenName) {
                                                                }
                                                            });
                                                }
                                            } else {
                                                // otherwise accept an install after the previous step and within 10 minutes of the server time
                                                if (firstInstallTime > previousStepTime
                                                        && firstInstallTime <= serverTimeStamp + 600_000) {
                                                    // This path passes firstInstallTime where the
                                                    // matching path passes startTime. With
                                                    // previousStepTime 900 and serverTimeStamp 20,000,
                                                    // installs at 901 through 620,000 pass, while
                                                    // installs at 900 or 620,001 fail.
                                                    if (usageTracker.shouldKeepTask(
                                                            requiredTime,
                                                            timeUnit,
                                                            packageName,
                                                            firstInstallTime,
                                                            serverTimeStamp)) {
                                                        // This sends the same post as the matching path.
                                                        // Only the time passed to shouldKeepTask differs.
                                                        sendOfferwallTrack(
                                                                "keep",
                                                                packageName,
                                                                finalAppIcon,
                                                                context.getString(2131820544) + "v3/offerwall/keep-track/",
                                                                jsonBody,
                                                                sensor_data,
                                                                context,
                                                                new AnalyticsLogger() {
                                                                    @Override
                                                                    public void logButtonClick(String status) {
                                                                        if (status.equals("Success"))
                                                                            eventLogger.logTaskCompletion("keepIn-ProgressTask", packageName, System.currentTimeMillis());
                                                                    }

                                                                    @Override
                                                                    public void logScreen(String screenName) {
                                                                    }
                                                                });
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any failure in parsing or checking lands here. The
                                            // keep entry is left in place, so the next tick
                                            // repeats the whole check for this package.
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Volley leaves networkResponse null when no HTTP response
                                        // arrived, as with a timeout or no connection. In that
                                        // case nothing is logged.
                                        NetworkResponse networkResponse = error.networkResponse;

                                        if (networkResponse != null &&
                                                networkResponse.data != null) {
                                            try {
                                                // HttpHeaderParser.parseCharset reads the charset
                                                // from the Content-Type header. If the header has
                                                // none, it falls back to ISO-8859-1.
                                                String errorString = new String(networkResponse.data,
                                                        HttpHeaderParser.parseCharset(networkResponse.headers));
                                                Log.e("error_userpost", "" + errorString);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    }
                }
            } else {
                // An empty keep map only logs. The next tick reads the store again.
                Log.d("app_list", "keep_empty");
            }
        }
    }

    private void checkOfferwallUse() throws PackageManager.NameNotFoundException {
        // This follows the same flow as the keep check, but it reads the use map, decides with
        // hasEnoughUsage (which takes no server time) and posts to use-track under the name "use".
        if (isNetworkAvailable(context)) {

            Map<String, String> useMap =
                    new AppUsageStore(this.context).loadUseMap();

            if (!useMap.isEmpty()) {
                Log.d("app_list", "use_not_empty");
                // As in the keep check, one tracker serves every callback started in this tick.
                UsageTracker usageTracker = new UsageTracker(this.context);

                for (String packageName : useMap.keySet()) {
                    Log.d("SERVICE", "checking app: " + packageName + " OPENED");

                    // Uses the same six-field format as the keep map, with the app icon from index
                    // 5 onward.
                    String[] parts = useMap.get(packageName).split("_");
                    // The same parse rules apply as in the keep check. A malformed number throws
                    // NumberFormatException, which escapes the polling run.
                    long startTime = Long.parseLong(parts[0]);
                    int requiredTime = Integer.parseInt(parts[1]);
                    String timeUnit = parts[2];
                    String taskId = parts[3];
                    long previousStepTime = Long.parseLong(parts[4]);

                    // the app icon may itself contain "_", so rejoin the remaining parts
                    String appIcon = "";
                    // More than six parts means the icon contained underscores; they are rejoined
                    // from index 5 and the leading "_" is cut below.
                    if (parts.length > 6) {
                        // For the six-field value "1000_3_DAYS_t9_900_a_b", parts has seven
                        // entries, and the loop builds "_a_b" from indexes 5 and 6.
                        for (int i = 5; i < parts.length; i++) {
                            appIcon = appIcon + "_" + parts[i];
                        }
                    } else {
                        // With exactly six parts the icon is index 5 unchanged. A trailing "_"
                        // leaves only five parts, because split drops trailing empty strings, and
                        // then this index throws.
                        appIcon = parts[5];
                    }
                    if (String.valueOf(appIcon.charAt(0)).equals("_")) {
                        // The cut turns "_a_b" into "a_b".
                        appIcon = appIcon.substring(1, appIcon.length());
                    }

                    Log.d("SERVICE", "checking app: " + appIcon + " APP ICON");
                    // Packages that are not installed keep their use entry and are checked again
                    // on later ticks.
                    if (usageTracker.isInstalled(packageName)) {

                        // This is the same timestamp endpoint the keep check calls, with the
                        // package as the "app" parameter.
                        String url = context.getString(2131820544) +
                                "v3/offerwall/get_times/?app=" + packageName;

                        // The callbacks can capture only effectively final locals, so they use
                        // this copy of the reassigned icon.
                        String finalAppIcon = appIcon;
                        AuthorizedJsonArrayRequest.sendWithToken(url, context,
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        // The raw Listener receives Object. This cast passes the
                                        // array to the typed overload.
                                        onResponse((JSONArray) response);
                                    }

                                    public void onResponse(JSONArray response) {
                                        try {
                                            // Only element 0 is read. An empty array or a missing
                                            // key throws and is handled by the catch below.
                                            long androidTimeStamp =
                                                    Long.parseLong(response.getJSONObject(0).getString("android_timestamp"));
                                            long serverTimeStamp =
                                                    Long.parseLong(response.getJSONObject(0).getString("server_timestamp"));

                                            // The install time read here decides which path the
                                            // checks below take.
                                            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                                            long firstInstallTime = packageInfo.firstInstallTime;

                                            // The posted body carries task_id and
                                            // android_timestamp, with the install time as a
                                            // number.
                                            JSONObject jsonBody = new JSONObject();
                                            try {
                                                jsonBody.put("task_id", taskId);
                                                jsonBody.put("android_timestamp", firstInstallTime);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // serializeNulls keeps null reading fields in the
                                            // output instead of dropping them.
                                            Gson gson = new GsonBuilder().serializeNulls().create();
                                            // The sensor readings are taken at response time. The
                                            // JSON shape matches the keep check, with one key per
                                            // sensor and the task id and install time at top
                                            // level.
                                            String sensor_data = "{\"sensor_data\" : { "
                                                    + "\"type_accelerometer\" :"
                                                    + gson.toJson(accelerometerReadings,
                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                    }.getType()) + ","
                                                    + "\"type_gravity\" :"
                                                    + gson.toJson(gravityReadings,
                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                    }.getType()) + ","
                                                    + "\"type_gyroscope\" :"
                                                    + gson.toJson(gyroscopeReadings,
                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                    }.getType()) + ","
                                                    + "\"type_linear_acceleration\" :"
                                                    + gson.toJson(linearAccelerationReadings,
                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                    }.getType()) + ","
                                                    + "\"type_orientation\" :"
                                                    + gson.toJson(orientationReadings,
                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                    }.getType()) + ","
                                                    + "\"type_rotation_vector\" :"
                                                    + gson.toJson(rotationVectorReadings,
                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                    }.getType()) + " } ,"
                                                    + "\"task_id\" : \"" + taskId
                                                    + "\" , \"android_timestamp\" :"
                                                    + firstInstallTime + "}";

                                            // A matching install time uses the stored open time. A
                                            // mismatch falls through to the previous-step and
                                            // server-time window.
                                            if (firstInstallTime == androidTimeStamp) {
                                                // hasEnoughUsage is called with the required amount,
                                                // the package, the start time and the unit. A track
                                                // is posted only when it returns true.
                                                if (usageTracker.hasEnoughUsage(
                                                        requiredTime,
                                                        packageName,
                                                        startTime,
                                                        timeUnit)) {
                                                    // On success, sendOfferwallTrack removes the package
                                                    // from the use map, so later ticks stop checking it.
                                                    sendOfferwallTrack(
                                                            "use",
                                                            packageName,
                                                            finalAppIcon,
                                                            context.getString(2131820544) + "v3/offerwall/use-track/",
                                                            jsonBody,
                                                            sensor_data,
                                                            context,
                                                            new AnalyticsLogger() {
                                                                @Override
                                                                public void logButtonClick(String status) {
                                                                    // This completion event is recorded only for the
                                                                    // "Success" status that the sender passes.
                                                                    if (status.equals("Success"))
                                                                        eventLogger.logTaskCompletion("useIn-ProgressTask", packageName, System.currentTimeMillis());
                                                                }

                                                                // Error text passed to logScreen is ignored here.
                                                                @Override
                                                                public void logScreen(String screenName) {
                                                                }
                                                            });
                                                }
                                            } else {
                                                // otherwise accept an install after the previous step and within 10 minutes of the server time
                                                if (firstInstallTime > previousStepTime
                                                        && firstInstallTime <= serverTimeStamp + 600_000) {
                                                    // As in the keep check, this path passes
                                                    // firstInstallTime in place of startTime.
                                                    if (usageTracker.hasEnoughUsage(
                                                            requiredTime,
                                                            packageName,
                                                            firstInstallTime,
                                                            timeUnit)) {
                                                        // This sends the same use-track post as the matching
                                                        // path. Only the start time given to hasEnoughUsage
                                                        // differs.
                                                        sendOfferwallTrack(
                                                                "use",
                                                                packageName,
                                                                finalAppIcon,
                                                                context.getString(2131820544) + "v3/offerwall/use-track/",
                                                                jsonBody,
                                                                sensor_data,
                                                                context,
                                                                new AnalyticsLogger() {
                                                                    @Override
                                                                    public void logButtonClick(String status) {
                                                                        if (status.equals("Success"))
                                                                            eventLogger.logTaskCompletion("useIn-ProgressTask", packageName, System.currentTimeMillis());
                                                                    }

                                                                    @Override
                                                                    public void logScreen(String screenName) {
                                                                    }
                                                                });
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any exception in the response handling leaves the
                                            // use entry in place, so the package is checked again
                                            // on the next tick.
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A null networkResponse means no HTTP response arrived,
                                        // so there is no body to log.
                                        NetworkResponse networkResponse = error.networkResponse;

                                        if (networkResponse != null &&
                                                networkResponse.data != null) {
                                            try {
                                                // The body is decoded with the charset from the
                                                // response headers, or ISO-8859-1 when the headers
                                                // give none.
                                                String errorString = new String(networkResponse.data,
                                                        HttpHeaderParser.parseCharset(networkResponse.headers));
                                                Log.e("error_userpost", "" + errorString);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    }
                }
            } else {
                // With no use entries, this tick only logs.
                Log.d("app_list", "use_empty");
            }
        }
    }

    // -------------------- Club helpers --------------------

    private void checkClubUse() throws PackageManager.NameNotFoundException {
        // Club use follows the offerwall flow with four differences: the records carry a club id,
        // the timestamp request is keyed by club and package, the server time is read under a
        // different key, and the post goes through sendClubTrack without sensor data.
        if (isNetworkAvailable(context)) {

            Map<String, String> useMap =
                    new AppUsageStore(this.context).loadClubUseMap();

            if (!useMap.isEmpty()) {
                Log.d("app_list", "use_not_empty");
                // One tracker per tick is shared by the callbacks started below.
                UsageTracker usageTracker = new UsageTracker(this.context);

                for (String packageName : useMap.keySet()) {
                    Log.d("SERVICE", "checking app: " + packageName + " OPENED");

                    // Club records have seven fields: start time, required amount, unit, task id,
                    // previous step time, club id and icon. "1000_3_DAYS_t9_900_c7_my_icon" gives
                    // club "c7" and, after the rejoin below, icon "my_icon".
                    String[] parts = useMap.get(packageName).split("_");
                    long startTime = Long.parseLong(parts[0]);
                    int requiredTime = Integer.parseInt(parts[1]);
                    String timeUnit = parts[2];
                    String taskId = parts[3];
                    // Like the other numeric fields, previousStepTime throws NumberFormatException
                    // on a bad value, and that escapes the polling run.
                    long previousStepTime = Long.parseLong(parts[4]);
                    // The club id goes into the timestamp URL, into sendClubTrack, and from there
                    // into the notification intent as "club_id".
                    String clubId = parts[5];

                    // the app icon may itself contain "_", so rejoin the remaining parts
                    String appIcon = "";
                    // More than seven parts means the icon had underscores; they are rejoined from
                    // index 6.
                    if (parts.length > 7) {
                        // For "1000_3_DAYS_t9_900_c7_a_b", parts has eight entries, and the loop
                        // builds "_a_b" from indexes 6 and 7.
                        for (int i = 6; i < parts.length; i++) {
                            appIcon = appIcon + "_" + parts[i];
                        }
                    } else {
                        // With exactly seven parts the icon is index 6. A value ending in "_"
                        // loses its trailing empty part in split, and this index then throws.
                        appIcon = parts[6];
                    }
                    // This cuts only the "_" the loop put in front of the rejoined icon.
                    if (String.valueOf(appIcon.charAt(0)).equals("_")) {
                        // The cut leaves "a_b" from "_a_b".
                        appIcon = appIcon.substring(1, appIcon.length());
                    }

                    Log.d("SERVICE", "checking app: " + appIcon + " APP ICON");
                    // A club package that is not installed stays in the club use map for later
                    // ticks.
                    if (usageTracker.isInstalled(packageName)) {

                        // The query carries both club_id and package_id, unlike the offerwall URL,
                        // which carries only the app.
                        String url = context.getString(2131820544) +
                                "club_type/get_time?club_id=" + clubId + "&package_id=" + packageName;

                        // This effectively final copy of the icon is what the callbacks capture.
                        String finalAppIcon = appIcon;
                        AuthorizedJsonArrayRequest.sendWithToken(url, context,
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        // The raw listener's Object is cast to JSONArray and
                                        // passed to the typed overload.
                                        onResponse((JSONArray) response);
                                    }

                                    public void onResponse(JSONArray response) {
                                        try {
                                            long androidTimeStamp =
                                                    Long.parseLong(response.getJSONObject(0).getString("android_timestamp"));
                                            // The club endpoint names this key
                                            // "server_time_stamp", while the offerwall endpoint
                                            // uses "server_timestamp". Reading the wrong key would
                                            // throw JSONException and skip the package.
                                            long serverTimeStamp =
                                                    Long.parseLong(response.getJSONObject(0).getString("server_time_stamp"));

                                            // The install time decides the path below and is sent
                                            // as android_timestamp.
                                            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                                            long firstInstallTime = packageInfo.firstInstallTime;

                                            // Club tracks send only this body. No sensor JSON is
                                            // built for clubs.
                                            JSONObject jsonBody = new JSONObject();
                                            try {
                                                jsonBody.put("task_id", taskId);
                                                jsonBody.put("android_timestamp", firstInstallTime);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // An exact match between the install time and the
                                            // server's android_timestamp counts usage from the
                                            // stored startTime.
                                            if (firstInstallTime == androidTimeStamp) {
                                                if (usageTracker.hasEnoughUsage(
                                                        requiredTime,
                                                        packageName,
                                                        startTime,
                                                        timeUnit)) {
                                                    // The name "club_use" makes sendClubTrack remove the
                                                    // entry from the club use map when the post
                                                    // succeeds.
                                                    sendClubTrack(
                                                            "club_use",
                                                            clubId,
                                                            packageName,
                                                            finalAppIcon,
                                                            context.getString(2131820544) + "club_type/use_track/",
                                                            jsonBody,
                                                            context,
                                                            new AnalyticsLogger() {
                                                                @Override
                                                                public void logButtonClick(String status) {
                                                                    // The completion is logged under the club use event
                                                                    // name only when the status is "Success".
                                                                    if (status.equals("Success"))
                                                                        eventLogger.logTaskCompletion("useClubsTask", packageName, System.currentTimeMillis());
                                                                }

                                                                // Error text sent to logScreen is dropped by this
                                                                // empty body.
                                                                @Override
                                                                public void logScreen(String screenName) {
                                                                }
                                                            });
                                                }
                                            } else {
                                                // otherwise accept an install after the previous step and within 10 minutes of the server time
                                                if (firstInstallTime > previousStepTime
                                                        && firstInstallTime
                                                        <= serverTimeStamp + 600_000) {
                                                    // This path passes firstInstallTime in place of
                                                    // startTime, as the offerwall checks do.
                                                    if (usageTracker.hasEnoughUsage(
                                                            requiredTime,
                                                            packageName,
                                                            firstInstallTime,
                                                            timeUnit)) {
                                                        // This sends the same club use post as the matching
                                                        // path. Only the start time given to hasEnoughUsage
                                                        // differs.
                                                        sendClubTrack(
                                                                "club_use",
                                                                clubId,
                                                                packageName,
                                                                finalAppIcon,
                                                                context.getString(2131820544) + "club_type/use_track/",
                                                                jsonBody,
                                                                context,
                                                                new AnalyticsLogger() {
                                                                    @Override
                                                                    public void logButtonClick(String status) {
                                                                        if (status.equals("Success"))
                                                                            eventLogger.logTaskCompletion("useClubsTask", packageName, System.currentTimeMillis());
                                                                    }

                                                                    @Override
                                                                    public void logScreen(String screenName) {
                                                                    }
                                                                });
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any exception in response handling leaves the club
                                            // use entry in place for the next tick.
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // With no HTTP response, such as a timeout,
                                        // networkResponse is null and nothing is logged.
                                        NetworkResponse networkResponse = error.networkResponse;

                                        if (networkResponse != null &&
                                                networkResponse.data != null) {
                                            try {
                                                // The error body is decoded with the charset named
                                                // in the headers, or ISO-8859-1 when they name none.
                                                String errorString = new String(networkResponse.data,
                                                        HttpHeaderParser.parseCharset(networkResponse.headers));
                                                Log.e("error_userpost", "" + errorString);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    }
                }
            } else {
                // An empty club use map only logs.
                Log.d("app_list", "use_empty");
            }
        }
    }

    private void checkClubKeep() throws PackageManager.NameNotFoundException {
        // Club keep mirrors club use, but it reads the club keep map, decides with shouldKeepTask
        // using the server time, and posts under the name "club_keep". Its log lines reuse the
        // "use_" tags, so in logcat they look the same as the club use check's.
        if (isNetworkAvailable(context)) {

            Map<String, String> keepMap =
                    new AppUsageStore(this.context).loadClubKeepMap();

            if (!keepMap.isEmpty()) {
                Log.d("app_list", "use_not_empty");
                // A single tracker per tick serves every callback below.
                UsageTracker usageTracker = new UsageTracker(this.context);

                for (String packageName : keepMap.keySet()) {
                    Log.d("SERVICE", "checking app: " + packageName + " OPENED");

                    // Same seven-field club format, with the club id at index 5 and the icon from
                    // index 6 onward.
                    String[] parts = keepMap.get(packageName).split("_");
                    // A malformed numeric field throws NumberFormatException out of the polling
                    // run.
                    long startTime = Long.parseLong(parts[0]);
                    int requiredTime = Integer.parseInt(parts[1]);
                    String timeUnit = parts[2];
                    String taskId = parts[3];
                    long previousStepTime = Long.parseLong(parts[4]);
                    // The club id is used in the URL and passed on to sendClubTrack.
                    String clubId = parts[5];

                    // the app icon may itself contain "_", so rejoin the remaining parts
                    String appIcon = "";
                    // More than seven parts means the icon had underscores; they are rejoined from
                    // index 6.
                    if (parts.length > 7) {
                        // For eight or more parts, the icon parts from index 6 are joined with a
                        // leading "_", which the cut below removes.
                        for (int i = 6; i < parts.length; i++) {
                            appIcon = appIcon + "_" + parts[i];
                        }
                    } else {
                        // With seven parts the icon is index 6. Fewer parts make this index throw
                        // ArrayIndexOutOfBoundsException.
                        appIcon = parts[6];
                    }
                    if (String.valueOf(appIcon.charAt(0)).equals("_")) {
                        // This removes the separator that the rejoin loop put in front of the
                        // icon.
                        appIcon = appIcon.substring(1, appIcon.length());
                    }

                    Log.d("SERVICE", "checking app: " + appIcon + " APP ICON");
                    // Uninstalled packages keep their club keep entry and are rechecked every
                    // tick.
                    if (usageTracker.isInstalled(packageName)) {

                        // This is the same club timestamp endpoint that checkClubUse calls, keyed
                        // by club and package.
                        String url = context.getString(2131820544) +
                                "club_type/get_time?club_id=" + clubId + "&package_id=" + packageName;

                        // The callbacks capture this final copy of the icon.
                        String finalAppIcon = appIcon;
                        AuthorizedJsonArrayRequest.sendWithToken(url, context,
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        // The Object response is cast to JSONArray for the typed
                                        // overload.
                                        onResponse((JSONArray) response);
                                    }

                                    public void onResponse(JSONArray response) {
                                        try {
                                            long androidTimeStamp =
                                                    Long.parseLong(response.getJSONObject(0).getString("android_timestamp"));
                                            // The club endpoint's "server_time_stamp" key is read
                                            // here, as in checkClubUse.
                                            long serverTimeStamp =
                                                    Long.parseLong(response.getJSONObject(0).getString("server_time_stamp"));

                                            // firstInstallTime is compared with the server's
                                            // android_timestamp and with previousStepTime below.
                                            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                                            long firstInstallTime = packageInfo.firstInstallTime;

                                            // Only task_id and android_timestamp are posted for
                                            // club keep.
                                            JSONObject jsonBody = new JSONObject();
                                            try {
                                                jsonBody.put("task_id", taskId);
                                                jsonBody.put("android_timestamp", firstInstallTime);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // An exact install-time match selects the stored
                                            // startTime as the origin for shouldKeepTask.
                                            if (firstInstallTime == androidTimeStamp) {
                                                // shouldKeepTask receives the server time as well as
                                                // the required amount and unit. The club keep post
                                                // is made only when it returns true.
                                                if (usageTracker.shouldKeepTask(
                                                        requiredTime,
                                                        timeUnit,
                                                        packageName,
                                                        startTime,
                                                        serverTimeStamp)) {

                                                    // The name "club_keep" makes sendClubTrack remove
                                                    // the entry from the club keep map when the post
                                                    // succeeds.
                                                    sendClubTrack(
                                                            "club_keep",
                                                            clubId,
                                                            packageName,
                                                            finalAppIcon,
                                                            context.getString(2131820544) + "club_type/keep_track/",
                                                            jsonBody,
                                                            context,
                                                            new AnalyticsLogger() {
                                                                @Override
                                                                public void logButtonClick(String status) {
                                                                    // On "Success" this records the club keep completion
                                                                    // with the package and the current time.
                                                                    if (status.equals("Success"))
                                                                        eventLogger.logTaskCompletion("keepClubsTask", packageName, System.currentTimeMillis());
                                                                }

                                                                // Errors passed to logScreen are not recorded here.
                                                                @Override
                                                                public void logScreen(String screenName) {
                                                                }
                                                            });
                                                }
                                            } else {
                                                // otherwise accept an install after the previous step and within 10 minutes of the server time
                                                if (firstInstallTime > previousStepTime
                                                        && firstInstallTime
                                                        <= serverTimeStamp + 600_000) {
                                                    // As in the other three fallback paths, the
                                                    // time is counted from firstInstallTime.
                                                    if (usageTracker.shouldKeepTask(
                                                            requiredTime,
                                                            timeUnit,
                                                            packageName,
                                                            firstInstallTime,
                                                            serverTimeStamp)) {
                                                        // This sends the same club keep post as the matching
                                                        // path. Only the start time given to shouldKeepTask
                                                        // differs.
                                                        sendClubTrack(
                                                                "club_keep",
                                                                clubId,
                                                                packageName,
                                                                finalAppIcon,
                                                                context.getString(2131820544) + "club_type/keep_track/",
                                                                jsonBody,
                                                                context,
                                                                new AnalyticsLogger() {
                                                                    @Override
                                                                    public void logButtonClick(String status) {
                                                                        if (status.equals("Success"))
                                                                            eventLogger.logTaskCompletion("keepClubsTask", packageName, System.currentTimeMillis());
                                                                    }

                                                                    @Override
                                                                    public void logScreen(String screenName) {
                                                                    }
                                                                });
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Failures here leave the club keep entry for the next
                                            // tick to retry.
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A missing network response means there is no body, so
                                        // only responses with data are logged.
                                        NetworkResponse networkResponse = error.networkResponse;

                                        if (networkResponse != null &&
                                                networkResponse.data != null) {
                                            try {
                                                // The charset comes from the response headers, with
                                                // ISO-8859-1 as Volley's fallback.
                                                String errorString = new String(networkResponse.data,
                                                        HttpHeaderParser.parseCharset(networkResponse.headers));
                                                Log.e("error_userpost", "" + errorString);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    }
                }
            } else {
                // Logs the same tag that the club use check uses when its map is empty.
                Log.d("app_list", "use_empty");
            }
        }
    }

    // called by sensors
    @Override
    public void onSensorChanged(SensorEvent event) {
        // ACCELEROMETER sensor
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Clearing before adding keeps exactly one reading, the latest, in the list. This is
            // what each offerwall post sends for this sensor.
            accelerometerReadings.clear();
            SensorReading sensorReading = new SensorReading();
            sensorReading.setType("type_accelerometer");
            // Only values[0] to values[2] are stored as x, y and z.
            sensorReading.setX(event.values[0]);
            sensorReading.setY(event.values[1]);
            sensorReading.setZ(event.values[2]);
            accelerometerReadings.add(sensorReading);
        }
        // GRAVITY sensor
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            // As with the accelerometer, the previous gravity reading is dropped before the new
            // one is stored.
            gravityReadings.clear();
            SensorReading sensorReading = new SensorReading();
            sensorReading.setType("type_gravity");
            sensorReading.setX(event.values[0]);
            sensorReading.setY(event.values[1]);
            sensorReading.setZ(event.values[2]);
            gravityReadings.add(sensorReading);
        }
        //GYROSCOPE Sensor
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // Only the newest gyroscope reading is kept.
            gyroscopeReadings.clear();
            SensorReading sensorReading = new SensorReading();
            sensorReading.setType("type_gyroscope");
            sensorReading.setX(event.values[0]);
            sensorReading.setY(event.values[1]);
            sensorReading.setZ(event.values[2]);
            gyroscopeReadings.add(sensorReading);
        }

        //Linear Acceleration Sensor
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {// Linear acceleration sensor
            // Only the latest linear acceleration event is kept.
            linearAccelerationReadings.clear();
            SensorReading sensorReading = new SensorReading();
            // This type string differs from the JSON key "type_linear_acceleration" that the
            // offerwall checks use for this list.
            sensorReading.setType("type_linearAcceleration");
            sensorReading.setX(event.values[0]);
            sensorReading.setY(event.values[1]);
            sensorReading.setZ(event.values[2]);
            linearAccelerationReadings.add(sensorReading);
        }

        //Orientation Sensor
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {// Orientation sensor
            // For the orientation sensor, the three stored values are azimuth, pitch and roll in
            // degrees.
            orientationReadings.clear();
            SensorReading sensorReading = new SensorReading();
            sensorReading.setType("type_orientation");
            sensorReading.setX(event.values[0]);
            sensorReading.setY(event.values[1]);
            sensorReading.setZ(event.values[2]);
            orientationReadings.add(sensorReading);
        }

        //Rotation Vector Sensor
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {// Rotation vector sensor
            // Only the newest rotation vector event is kept.
            rotationVectorReadings.clear();
            SensorReading sensorReading = new SensorReading();
            // A rotation vector event can carry more than three values. Any values past index 2
            // are not stored, and the type string differs from the JSON key
            // "type_rotation_vector".
            sensorReading.setType("type_rotationVector");
            sensorReading.setX(event.values[0]);
            sensorReading.setY(event.values[1]);
            sensorReading.setZ(event.values[2]);
            rotationVectorReadings.add(sensorReading);
        }
    }

    /**
     * Accuracy changes are ignored. Readings are stored whatever their accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Builds the completion notification for an installed package. It throws NameNotFoundException
     * if packageName is not installed; both senders catch that and skip only the notification.
     */
    private Notification buildTaskNotification(String clubId, String status,
                               int actionSuffix, String channelId,
                               String channelName, ChannelImportance importance,
                               String packageName, String appIcon) throws PackageManager.NameNotFoundException {
        // The package name and icon string are logged on every call, before any lookup that can
        // throw.
        Log.d("notification","NOTIFICATION TRIGGERED"+packageName+" - "+appIcon);


        // getApplicationInfo is the call that throws NameNotFoundException for a package that is
        // not installed.
        PackageManager locPackageManager = context.getPackageManager();
        // The text shows the installed app's label. appIcon goes into the intent as "app_icon".
        String clientAppName = (String) locPackageManager.getApplicationLabel(locPackageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));


        // On Android O and later, setChannelId below replaces this channel id. Only older
        // versions, which have no channels, keep it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getPackageName()+"_task_completion");

        notificationBuilder.setAutoCancel(true);
        // Priority matters only before Android O. From O on, the channel's IMPORTANCE_HIGH governs
        // how the notification is shown.
        notificationBuilder.setPriority(importance.getPriority());
        notificationBuilder.setSmallIcon(2131165354);
        notificationBuilder.setContentTitle("Mellevel");
        notificationBuilder.setContentText(String.format("Congrats, One Task is completed for "+clientAppName+", Check your points.", context.getString(2131820575)));
        // Every completion shares this group key, and none is marked as the summary, so each one
        // appears as a child of the group.
        notificationBuilder.setGroup("Mellevel_task_completed");
        notificationBuilder.setGroupSummary(false);



        // Tapping the notification opens InProgressSplitTaskActivity with the package, the icon,
        // the status and the club id as extras.
        final Intent notificationIntent = new Intent(context, InProgressSplitTaskActivity.class);
        // clubId travels as "club_id". It is "" for offerwall tasks. status is "Clubs" or "In-Progress".
        notificationIntent.putExtra("download_url", "")
                .putExtra("package_name",packageName)
                .putExtra("app_icon",appIcon)
                .putExtra("status",status)
                .putExtra("club_id", clubId)
                .putExtra("can_start", true)
                .setAction("dummy_action" + actionSuffix);

        // PendingIntent matches intents by action, not by extras. The time-based action suffix
        // therefore keeps request code 0 with FLAG_UPDATE_CURRENT from overwriting the extras of
        // an earlier notification. The suffix is the millisecond clock cast to int, which keeps
        // the low 32 bits, so 4,294,967,297 ms becomes 1. FLAG_IMMUTABLE states the mutability
        // that Android 12 requires.
        int pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE
                | PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 0 is the same on every call, so the unique action is what keeps the
        // PendingIntents apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, pendingIntentFlag);
        notificationBuilder.setContentIntent(pendingIntent);


        // Set the Channel ID for Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the app's package name, an underscore and channelId. Creating a
            // channel that already exists does not change its importance, so repeated calls are
            // harmless.
            NotificationChannel channel = new NotificationChannel(context.getPackageName() +"_"+ channelId, // Channel ID
                    channelName, // Channel name
                    NotificationManager.IMPORTANCE_HIGH); // Channel importance


            // Both senders pass the id that this compares against, so badges are turned off for
            // completion notifications.
            if (channelId.equals("Mellevel_task_completed")) {
                channel.setShowBadge(false);
            }

            // Each sender assigns notificationManager just before calling here, so the channel is
            // registered on that path.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel); // Register the
                // channel with the system
            }

            // This points the notification at the channel registered just above.
            notificationBuilder.setChannelId(context.getPackageName() +"_"+ channelId);
        }

        // The BigTextStyle constructor attaches the style to the builder, so the expanded view
        // shows the full message.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(notificationBuilder);

        bigTextStyle.bigText("Congrats, One Task is completed for "+clientAppName+", Check your points.");

        // build on the style returns the builder's finished Notification.
        return bigTextStyle.build();
    }

    /**
     * Posts the club completion body through SignedJsonPost. The success path shows a
     * notification, removes the entry named by name, reports "Success" and sets idle to true. The
     * error path logs and also sets idle to true.
     */
    void sendClubTrack(final String name, final String clubId, final String package_name, final String appIcon,
                       String url, final JSONObject jsonBody, Context context, final AnalyticsLogger analyticsLogger) {
        new SignedJsonPost(
                url,
                jsonBody,
                context,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onResponse((JSONObject) response);
                    }

                    public void onResponse(JSONObject response) {
                        // A new store is made for each response, to remove the completed entry.
                        AppUsageStore store = new AppUsageStore(context);
                        // This is assigned before buildTaskNotification runs, because the channel
                        // is only created when the field is non-null.
                        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        try {
                            // The notification id is the current millisecond clock cast to int.
                            // Two completions with the same truncated time share an id, and the
                            // later one replaces the earlier.
                            notificationManager.notify((int) Calendar.getInstance().getTimeInMillis(), buildTaskNotification(
                                    clubId,
                                    "Clubs",
                                    (int) Calendar.getInstance().getTimeInMillis(),
                                    "Mellevel_task_completed",
                                    "Foreground Service Task Completed Channel",
                                    ChannelImportance.HIGH,
                                    package_name,appIcon));
                        } catch (PackageManager.NameNotFoundException e) {
                            // A package uninstalled since the check skips only the notification.
                            // The entry removal and the success logging below still run.
                            e.printStackTrace();
                        }

                        // The name chooses which map loses the package. Names other than the two
                        // club names remove nothing.
                        if (name.equals("club_use")) {
                            store.removeClubUseEntry(package_name);
                        }
                        if (name.equals("club_keep")) {
                            store.removeClubKeepEntry(package_name);
                        }
                        // The AnalyticsLogger from the club check records the completion when it
                        // sees this status.
                        analyticsLogger.logButtonClick("Success");
                        idle = true;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the store entry is left, so the next tick repeats the whole
                        // check and post for this package.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null &&
                                networkResponse.data != null) {
                            try {
                                String errorString = new String(networkResponse.data,
                                        HttpHeaderParser.parseCharset(networkResponse.headers));
                                Log.e("error_userpost", "" + errorString);
                                // The error text goes to logScreen, whose body is empty in every
                                // caller shown.
                                analyticsLogger.logScreen("" + errorString);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // idle is reset on error too, so a failed post leaves it true.
                        idle = true;
                    }
                });
    }

    /**
     * This works like sendClubTrack, but it also sends the sensor JSON, clears idle before posting
     * and removes from the offerwall maps named "use" or "keep".
     */
    void sendOfferwallTrack(final String name, final String package_name, final String appIcon, String url,
                            final JSONObject jsonBody, final String sensor_data, Context context, final AnalyticsLogger analyticsLogger) {
        // idle stays false until one of the callbacks below sets it back to true.
        idle = false;
        // new JSONObject parses the hand-built sensor string. If it fails, the catch prints the
        // error, no post is made, idle stays false, and the entry remains for the next tick.
        try {
            // The task body and the parsed sensor object are passed to the request separately.
            new SignedSensorJsonPost(
                    url,
                    jsonBody,
                    new JSONObject(sensor_data),
                    context,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            onResponse((JSONObject) response);
                        }

                        public void onResponse(JSONObject response) {
                            // A fresh store per response removes the completed offerwall entry.
                            AppUsageStore store = new AppUsageStore(context);
                            // The manager is assigned before the builder runs, so the channel gets
                            // created.
                            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            try {
                                // Offerwall notifications pass an empty club id and the status
                                // "In-Progress" into the intent extras.
                                notificationManager.notify((int) Calendar.getInstance().getTimeInMillis(),
                                        buildTaskNotification(
                                                "",
                                                "In-Progress",
                                                (int) Calendar.getInstance().getTimeInMillis(),
                                                "Mellevel_task_completed",
                                                "Foreground Service Task Completed Channel",
                                                ChannelImportance.HIGH,
                                                package_name,
                                                appIcon));
                            } catch (PackageManager.NameNotFoundException e) {
                                // A missing package skips only the notification. Removal and
                                // logging continue.
                                e.printStackTrace();
                            }
                            // "use" clears the offerwall use entry and "keep" clears the offerwall
                            // keep entry. Any other name removes nothing.
                            if (name.equals("use")) {
                                store.removeUseEntry(package_name);
                            }
                            if (name.equals("keep")) {
                                store.removeKeepEntry(package_name);
                            }
                            // The caller's logger turns this into a completion event.
                            analyticsLogger.logButtonClick("Success");
                            idle = true;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failed posts keep the entry, so the package is checked and posted
                            // again on the next tick.
                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null &&
                                    networkResponse.data != null) {
                                try {
                                    String errorString = new String(networkResponse.data,
                                            HttpHeaderParser.parseCharset(networkResponse.headers));
                                    Log.e("error_userpost", "" + errorString);
                                    // Error text passed here is ignored by the empty logScreen
                                    // bodies in the offerwall checks.
                                    analyticsLogger.logScreen("" + errorString);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // idle returns to true whether the post succeeded or failed.
                            idle = true;
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A null manager, a null array or an
     * empty array all return false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    // Only the CONNECTED state counts. A network that is CONNECTING does not make
                    // this return true.
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        // This is reached when no network was connected or no network information was available,
        // so all four checks skip this tick.
        return false;
    }


}
