/*
 * Renders a list of reward steps (install, keep and use) as RecyclerView rows. While each row is
 * bound, the adapter checks whether the active step has been met on the device and reports it to
 * the backend. For the active step, a bind asks the server for timestamps and compares them with
 * the package's first install time. It then rewrites the step's AppUsageStore entry and, when the
 * threshold check passes, posts a tracking request. In-Progress rows post through
 * postInProgressTrack with sensor readings from the hosting activity, and Clubs rows post through
 * postClubTrack with a JSON body only. Rows that follow an unfinished step are drawn locked.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.usage.AnalyticsLogger;
import app.usage.FirebaseEventLogger;
import app.usage.UsageTracker;

import sensors.SensorReading;
import sensors.SplitTask;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedJsonPost;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedSensorJsonPost;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.InProgressSplitTaskActivity;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Services.AppUsageStore;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items must be in step order, because eligibility, window start times and locking all read
 * items.get(position - 1). Reordering the list changes which step is active and which date a keep
 * or use window is measured from.
 */
public class SplitTasksAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference as passed to the constructor. getItemCount and every bind read this same
     * list.
     */
    private final List<SplitTask> items;
    private final Context context;
    /**
     * Used for install checks, date formatting and the keep and use threshold decisions. One
     * instance is created per adapter from the constructor's context.
     */
    private final UsageTracker taskTracker ;
    /**
     * Compared against "In-Progress" and "Clubs" throughout. The value picks the endpoints, the
     * AppUsageStore entry kind and whether sensor readings are gathered and sent.
     */
    private final String section;
    /**
     * Read only on Clubs paths, where it goes into the get_time query string and into every club
     * keep or use entry written to AppUsageStore.
     */
    private final String clubId;
    /**
     * Read inside the response callbacks to fetch firstInstallTime for the task's package. A
     * NameNotFoundException there ends that callback in its catch.
     */
    PackageManager packageManager ;
    /**
     * Receives the button-click and completion events after a tracking post reports success.
     */
    private FirebaseEventLogger eventLogger;
    /**
     * Cleared when either post helper starts a request, and set back to true when that request's
     * success or error listener runs.
     */
    private boolean canSubmit = true;
    /**
     * The list arrives raw and is assigned to a List<SplitTask> without a check, so a
     * non-SplitTask element fails with ClassCastException at items.get in bind. When section is
     * In-Progress, the context must be the hosting InProgressSplitTaskActivity, because the
     * response callbacks cast it to read sensor readings.
     */
    public SplitTasksAdapter ( List items, String section, String clubId, Context context) {
        this.items = items;
        this.context = context;
       taskTracker = new UsageTracker(context);
       // Cached once and used by every response callback. The installer check in the install
       // branch calls context.getPackageManager directly instead.
       packageManager = context.getPackageManager();
       this.section = section;
       this.clubId = clubId;
       eventLogger = new FirebaseEventLogger(context);
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same rv_list_items layout and viewType is ignored, so install,
        // keep and use rows share one holder shape.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_list_items, parent, false);
        // Views are looked up once in the holder's constructor, so later rebinds reuse them.
        return new TaskViewHolder(view);
    }
    /**
     * Runs on every bind through onBindViewHolder, so the verification requests below are issued
     * each time a row is bound, not once per step. Work happens in three stages: set the title
     * from the step kind, run the kind-specific check if this row is the active step, then set the
     * completion and lock visuals. Callbacks capture task and position as they were at bind time,
     * so a late response still acts on that position.
     */
    public void bindTask(TaskViewHolder holder, final int position) {
        final SplitTask task = items.get(position);
        // Kind matching ignores case. An install row gets a fixed title and its subtitle is left
        // as it is. Kinds other than install, keep and use leave both texts untouched.
        if (task.getTaskItem().toUpperCase(Locale.ROOT).equals("INSTALL")) {
            // Display "Install" when the step kind is "install"
            holder.titleText.setText("Install");
        } else if (task.getTaskItem().toUpperCase().equals("KEEP")) {
            // Display the amount followed by the unit
            String amount = task.getAmount();
            // The title is the amount, a space, and the lowercased unit. For example, amount "30"
            // with unit "MINUTES" shows "30 minutes".
            String unit = task.getUnit().toLowerCase(Locale.ROOT);
            holder.titleText.setText(amount+ " "+ unit);
            holder.subtitleText.setText(task.getDescription());
        } else if (task.getTaskItem().toUpperCase().equals("USE")) {
            // Display the amount followed by the unit
            String amount = task.getAmount();
            // Same title rule as keep, so a use step of amount "2" and unit "HOURS" reads "2
            // hours".
            String unit = task.getUnit().toLowerCase(Locale.ROOT);
            holder.titleText.setText(amount+ " "+ unit);
            holder.subtitleText.setText(task.getDescription());
        }

        // Dispatch uses the lowercased kind, so "Install", "INSTALL" and "install" reach the same
        // case. Kinds that match nothing fall to default and get only the status and lock visuals.
        switch (task.getTaskItem().toLowerCase()) {
            case "install":
                // Install is verified only on the first row, only while it is unfinished, and only
                // in the In-Progress or Clubs section. An install step at any later position is
                // never checked here. Because && binds tighter than ||, each of the two lines is
                // one complete condition.
                if (position == 0 && !task.isCompleted() && section.equals("In-Progress") ||
                        position == 0 && !task.isCompleted() && section.equals("Clubs")) {
                    // If the package is not on the device, nothing is requested and the row just
                    // shows its status.
                    if (taskTracker.isInstalled(task.getPackageName())) {
                        // Any NullPointerException raised while checking the installer or issuing
                        // the request is logged here, for example one from a null package name in
                        // the equals calls. Binding then continues to the status section.
                        try {
                            // The three listed package names pass whatever installed them. Any
                            // other package must report the installer named in the last clause,
                            // read through getInstallerPackageName, or a toast asks the user to
                            // reinstall from the store. The constant sits on the left of equals,
                            // so a null installer gives false instead of throwing.
                            if (task.getPackageName().equals("earn.reward.swing") ||
                                    task.getPackageName().equals("reward.earn.talktime.sixer") ||
                                    task.getPackageName().equals("com.stump") ||
                                    "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(task.getPackageName()))) {
                                // The install check calls get_times without an app parameter. Only
                                // server_timestamp from the first array element is read from the
                                // reply.
                                AuthorizedJsonArrayRequest.sendWithToken(context.getString(R.string.BASE_URL)+"v3/offerwall/get_times/", context,
                                        new Response.Listener() {
                                            @Override
                                            public void onResponse(Object result) {
                                                // The request helper delivers an untyped Object,
                                                // which is cast to the JSONArray the callback
                                                // expects.
                                                handleResponse((JSONArray) result);

                                            }

                                            public void handleResponse(JSONArray response) {

                                                try {

                                                    // firstInstallTime is in epoch milliseconds and is
                                                    // not moved by app updates, so only removing and
                                                    // reinstalling the package gives a new value.
                                                    PackageInfo packageInfo = packageManager.getPackageInfo(task.getPackageName(), 0);
                                                    long installTime = packageInfo.firstInstallTime;

                                                    // The install counts only if the install instant and
                                                    // the server time format to the same dd/MM/yyyy
                                                    // string, so time of day is ignored. Two instants a
                                                    // few minutes apart on either side of midnight give
                                                    // different strings and fall to the toast, while
                                                    // 00:05 and 23:55 of one day match. A missing array
                                                    // element or key throws JSONException, which the
                                                    // catch below logs.
                                                    if (taskTracker.formatTime(installTime,"dd/MM/yyyy").equals(taskTracker.formatTime(Long.parseLong(response.getJSONObject(0).getString("server_timestamp")),"dd/MM/yyyy"))) {
                                                        // Clubs installs send a plain body with ops set to
                                                        // INSTALL and no sensor readings, so this path does
                                                        // not need the activity cast.
                                                        if (section.equals("Clubs")) {
                                                            JSONObject jsonBody = new JSONObject();

                                                            try {
                                                                // The catch only prints, so the post still goes out
                                                                // with whichever keys were added before a failure.
                                                                jsonBody.put("task_id", task.getId());
                                                                jsonBody.put("ops", "INSTALL");
                                                                jsonBody.put("android_timestamp", installTime);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                            // The AnalyticsLogger here serves as a result
                                                            // callback. logScreen receives the server's error
                                                            // text when the post fails, and logButtonClick
                                                            // receives "Success" once it succeeds, which
                                                            // triggers the completion events.
                                                            postClubTrack(context.getString(R.string.BASE_URL) + "club_type/download_track/",jsonBody,context,new AnalyticsLogger() {
                                                                @Override
                                                                public void logScreen(String eventTitle) {
                                                                    Log.e("API Error",""+eventTitle);
                                                                }

                                                                @Override
                                                                public void logButtonClick(String eventTitle) {
                                                                    if(eventTitle.equals("Success")){
                                                                        // Completion is logged with installTime, the
                                                                        // package's first install time, rather than the
                                                                        // moment of the post.
                                                                        eventLogger.logButtonClickWithPackage("installClubsCard", task.getPackageName());
                                                                        eventLogger.logTaskCompletion("installClubsTask", task.getPackageName(), installTime);
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        // In-Progress installs build two payloads. jsonBody
                                                        // carries install_verified, and the sensor body
                                                        // repeats the same task id, flag and timestamp next
                                                        // to six lists of readings.
                                                        if (section.equals("In-Progress")) {
                                                            JSONObject jsonBody = new JSONObject();

                                                            try {
                                                                jsonBody.put("task_id", task.getId());
                                                                // Unlike the Clubs body, there is no ops key. The
                                                                // verified flag is always true here because this
                                                                // code is only reached after the day check passed.
                                                                jsonBody.put("install_verified", true);
                                                                jsonBody.put("android_timestamp", installTime);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                            // Install: get sensor data from InProgressSplitTaskActivity
                                                            ArrayList<SensorReading> accelerometerReadings = new ArrayList<>();
                                                            ArrayList<SensorReading> gravityReadings = new ArrayList<>();
                                                            ArrayList<SensorReading> gyroscopeReadings = new ArrayList<>();
                                                            ArrayList<SensorReading> linearAccelerationReadings = new ArrayList<>();
                                                            ArrayList<SensorReading> orientationReadings = new ArrayList<>();
                                                            ArrayList<SensorReading> rotationVectorReadings = new ArrayList<>();
                                                            // Whatever the activity has collected at the moment
                                                            // the reply arrives is sent, so the readings reflect
                                                            // the time of the response, not the time of the
                                                            // bind.
                                                            accelerometerReadings = ((InProgressSplitTaskActivity) context).getAccelerometerReadings();
                                                            gravityReadings = ((InProgressSplitTaskActivity) context).getGravityReadings();
                                                            gyroscopeReadings = ((InProgressSplitTaskActivity) context).getGyroscopeReadings();
                                                            linearAccelerationReadings = ((InProgressSplitTaskActivity) context).getLinearAccelerationReadings();
                                                            orientationReadings = ((InProgressSplitTaskActivity) context).getOrientationReadings();
                                                            rotationVectorReadings = ((InProgressSplitTaskActivity) context).getRotationVectorReadings();
                                                            // serializeNulls writes null fields of each reading
                                                            // as explicit nulls, so every reading carries the
                                                            // same keys. Each list is written with its declared
                                                            // ArrayList<SensorReading> type through a TypeToken,
                                                            // and a null list becomes the literal null.
                                                            Gson gson = new GsonBuilder().serializeNulls().create();

                                                            // Built as a string and parsed back into a
                                                            // JSONObject in postInProgressTrack, so any edit
                                                            // here must keep it valid JSON. The shape is
                                                            // sensor_data holding six type_ keys, then task_id,
                                                            // install_verified and android_timestamp. task_id is
                                                            // written as a quoted string, while jsonBody holds
                                                            // task.getId() as returned.
                                                            String sensorBody = "{" + "\"sensor_data\" : { " +
                                                                    "\"type_accelerometer\" :" + gson.toJson(
                                                                    accelerometerReadings,
                                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                                    }.getType()
                                                            ) +
                                                                    ",\"type_gravity\" :" + gson.toJson(
                                                                    gravityReadings,
                                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                                    }.getType()
                                                            ) +
                                                                    ",\"type_gyroscope\" :" + gson.toJson(
                                                                    gyroscopeReadings,
                                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                                    }.getType()
                                                            ) +
                                                                    ",\"type_linear_acceleration\" :" + gson.toJson(
                                                                    linearAccelerationReadings,
                                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                                    }.getType()
                                                            ) +
                                                                    ",\"type_orientation\" :" + gson.toJson(
                                                                    orientationReadings,
                                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                                    }.getType()
                                                            ) +
                                                                    ",\"type_rotation_vector\" :" + gson.toJson(
                                                                    rotationVectorReadings,
                                                                    new TypeToken<ArrayList<SensorReading>>() {
                                                                    }.getType()
                                                            ) + " } " +
                                                                    ",\"task_id\" : \"" + task.getId() + "\" , " +
                                                                    "\"install_verified\" :" + true + ", " +
                                                                    "\"android_timestamp\" :" + installTime + "}";
                                                            // Logs the full sensor payload at debug level under
                                                            // service_sensors; with many readings this line can
                                                            // be long.
                                                            Log.d("service_sensors", sensorBody);
                                                            // Posts to download-track with both bodies. On
                                                            // success, completion is logged with the install
                                                            // time, the same as in the Clubs branch.
                                                            postInProgressTrack(context.getString(R.string.BASE_URL) + "v3/offerwall/download-track/",jsonBody,sensorBody,context, new AnalyticsLogger() {
                                                                @Override
                                                                public void logScreen(String eventTitle) {
                                                                    Log.e("API Error",""+eventTitle);
                                                                }

                                                                @Override
                                                                public void logButtonClick(String eventTitle) {
                                                                    if(eventTitle.equals("Success")){
                                                                        eventLogger.logButtonClickWithPackage("installIn-ProgressCard", task.getPackageName());
                                                                        eventLogger.logTaskCompletion("installIn-ProgressTask", task.getPackageName(), installTime);
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    } else {
                                                        // Shown when the install day and the server day
                                                        // differ. No post is made, and the next bind of this
                                                        // row runs the same check again.
                                                        Toast.makeText(context, "Something went wrong, make sure you have downloaded the app today", Toast.LENGTH_SHORT).show();
                                                    }

                                                } catch (PackageManager.NameNotFoundException | JSONException e) {
                                                    // A missing package or a malformed reply ends this
                                                    // attempt with a stack trace only, and the row keeps
                                                    // whatever status it was bound with.
                                                    e.printStackTrace();
                                                }


                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                        // Only an error that carries a response body is logged.
                                        // Volley gives no networkResponse for timeouts or lost
                                        // connections, so those failures are dropped without a
                                        // trace.
                                        NetworkResponse response = error.networkResponse;
                                        if (response != null && response.data != null) {
                                            try {
                                                String res = new String(response.data,
                                                        HttpHeaderParser.parseCharset(response.headers));
                                                Log.e("error_userpost", "" + res);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }

                                    }
                                });
                            } else {
                                // Reached when the installer check fails. No request is sent for
                                // this bind.
                                Toast.makeText(context, "Please install the app from Play Store", Toast.LENGTH_SHORT).show();
                            }
                        } catch (NullPointerException nullPointerException) {
                            nullPointerException.printStackTrace();
                            Log.e("Handler service", "Null Pointer Exception ");
                        }
                    }
                }
                break;
            case "keep":
                // A keep step is active when it is unfinished and is either the first row or
                // directly follows a finished row, in either section. For example, with steps
                // [install done, keep not done, use not done], only the keep row is active, and
                // once keep is done the use row becomes active. The position - 1 terms are only
                // evaluated after !task.isCompleted() has passed, so a finished first row never
                // reads index -1.
                if (position == 0 && !task.isCompleted() && section.equals("In-Progress") ||
                        position == 0 && !task.isCompleted() && section.equals("Clubs") ||
                        !task.isCompleted() && items.get(position - 1).isCompleted() && section.equals("Clubs") ||
                        !task.isCompleted() && items.get(position - 1).isCompleted() && section.equals("In-Progress")) {
                    // If the package is not installed, nothing is written to the store or posted
                    // on this bind.
                    if (taskTracker.isInstalled(task.getPackageName())) {
                        // Both sections follow one outline with different endpoints, reply keys,
                        // store entry kinds and payloads. Any section other than In-Progress takes
                        // the Clubs path from here.
                        if (section.equals("In-Progress")) {
                            // get_times is asked with app set to the package. The first element of
                            // the reply must carry android_timestamp and server_timestamp as
                            // numeric strings.
                            AuthorizedJsonArrayRequest.sendWithToken(context.getString(R.string.BASE_URL)+"v3/offerwall/get_times/?app="+task.getPackageName(), context,
                                    new Response.Listener() {
                                        @Override
                                        public void onResponse(Object result) {
                                            handleResponse((JSONArray) result);

                                        }

                                        public void handleResponse(JSONArray response) {

                                            try {
                                                // Both values are parsed as epoch milliseconds. A
                                                // missing key or a non-numeric string throws, and
                                                // the catch at the end of this callback drops the
                                                // whole check.
                                                long deviceTimeInMillis = Long.parseLong(response.getJSONObject(0).getString("android_timestamp"));
                                                long serverTimeInMillis = Long.parseLong(response.getJSONObject(0).getString("server_timestamp"));
                                                PackageInfo packageInfo = packageManager.getPackageInfo(task.getPackageName(), 0);
                                                long installTime = packageInfo.firstInstallTime;
                                                // The keep body carries only task_id and the install
                                                // time, with no verification flag.
                                                JSONObject jsonBody = new JSONObject();

                                                try {
                                                    jsonBody.put("task_id", task.getId());
                                                    jsonBody.put("android_timestamp", installTime);
                                                } catch (JSONException jsonException) {
                                                    jsonException.printStackTrace();
                                                }

                                                // Sensor gathering is the same as in the install
                                                // path, so the same activity cast requirement
                                                // applies.
                                                ArrayList<SensorReading> accelerometerReadings = new ArrayList<>();
                                                ArrayList<SensorReading> gravityReadings = new ArrayList<>();
                                                ArrayList<SensorReading> gyroscopeReadings = new ArrayList<>();
                                                ArrayList<SensorReading> linearAccelerationReadings = new ArrayList<>();
                                                ArrayList<SensorReading> orientationReadings = new ArrayList<>();
                                                ArrayList<SensorReading> rotationVectorReadings = new ArrayList<>();

                                                accelerometerReadings = ((InProgressSplitTaskActivity) context).getAccelerometerReadings();
                                                gravityReadings = ((InProgressSplitTaskActivity) context).getGravityReadings();
                                                gyroscopeReadings = ((InProgressSplitTaskActivity) context).getGyroscopeReadings();

                                                linearAccelerationReadings = ((InProgressSplitTaskActivity) context).getLinearAccelerationReadings();

                                                orientationReadings = ((InProgressSplitTaskActivity) context).getOrientationReadings();

                                                rotationVectorReadings = ((InProgressSplitTaskActivity) context).getRotationVectorReadings();

                                                Gson gson = new GsonBuilder().serializeNulls().create();

                                                // Same string-built shape as the install payload,
                                                // minus install_verified.
                                                String sensorBody = "{" +
                                                        "\"sensor_data\" : { " +
                                                        "\"type_accelerometer\" :" +
                                                        gson.toJson(
                                                                accelerometerReadings,
                                                                new TypeToken<ArrayList<SensorReading>>() {
                                                                }.getType()
                                                        ) +
                                                        ",\"type_gravity\" :" + gson.toJson(
                                                        gravityReadings,
                                                        new TypeToken<ArrayList<SensorReading>>() {
                                                        }.getType()
                                                ) +
                                                        ",\"type_gyroscope\" :" + gson.toJson(
                                                        gyroscopeReadings,
                                                        new TypeToken<ArrayList<SensorReading>>() {
                                                        }.getType()
                                                ) +
                                                        ",\"type_linear_acceleration\" :" + gson.toJson(
                                                        linearAccelerationReadings,
                                                        new TypeToken<ArrayList<SensorReading>>() {
                                                        }.getType()
                                                ) +
                                                        ",\"type_orientation\" :" + gson.toJson(
                                                        orientationReadings,
                                                        new TypeToken<ArrayList<SensorReading>>() {
                                                        }.getType()
                                                ) +
                                                        ",\"type_rotation_vector\" :" + gson.toJson(
                                                        rotationVectorReadings,
                                                        new TypeToken<ArrayList<SensorReading>>() {
                                                        }.getType()
                                                ) +
                                                        " } " +
                                                        ",\"task_id\" : \"" + task.getId() + "\" , " +
                                                        "\"android_timestamp\" :" + installTime + "}";
                                                Log.d("service_sensors", sensorBody);
                                                // Exact equality between firstInstallTime and the
                                                // android_timestamp returned by the server picks
                                                // this branch. Any difference, even one millisecond,
                                                // goes to the window check in the else branch.
                                                if (installTime == deviceTimeInMillis) {
                                                    Log.d("notification", "package_added");
                                                    // A fresh store object is made for each response.
                                                    // Removing and then adding means the entry for this
                                                    // package holds the values written on this bind.
                                                    AppUsageStore appUsageStore = new AppUsageStore(context);
                                                    appUsageStore.removeKeepEntry(task.getPackageName());
                                                    // Both stored times are installTime on row 0. On a
                                                    // later row, both are parseToMillis of the previous
                                                    // row's date, so a previous date of T00:00:00Z
                                                    // stores that midnight's epoch milliseconds twice.
                                                    appUsageStore.addKeepEntry(task.getPackageName(), "" + (position == 0 ? installTime : parseToMillis(items.get(position - 1).getDate())), "" + (position == 0 ? installTime : parseToMillis(items.get(position - 1).getDate())), task.getAmount(), task.getUnit(), task.getId(), task.getAppIcon());
                                                    // The keep threshold is measured from installTime on
                                                    // the first row and from the previous step's date on
                                                    // later rows, always against the server time rather
                                                    // than the device clock. Integer.parseInt throws on
                                                    // an amount such as "1.5", and the outer catch then
                                                    // skips the post.
                                                    if (!task.isCompleted() && position == 0 && taskTracker.shouldKeepTask(Integer.parseInt(task.getAmount()), task.getUnit(), task.getPackageName(), installTime, serverTimeInMillis) || !task.isCompleted() && position != 0 && items.get(position - 1).isCompleted() && taskTracker.shouldKeepTask(Integer.parseInt(task.getAmount()), task.getUnit(), task.getPackageName(), parseToMillis("" + items.get(position - 1).getDate()), serverTimeInMillis)) {
                                                        {
                                                            Log.e("KEEP", "true");
                                                            // Reports the keep step together with the sensor
                                                            // body. On success, completion is logged with the
                                                            // current device time, not the install time.
                                                            postInProgressTrack(context.getString(R.string.BASE_URL) + "v3/offerwall/keep-track/", jsonBody, sensorBody, context, new AnalyticsLogger() {
                                                                @Override
                                                                public void logScreen(String eventTitle) {
                                                                    Log.e("API Error",""+eventTitle);
                                                                }

                                                                @Override
                                                                public void logButtonClick(String eventTitle) {
                                                                    if(eventTitle.equals("Success")){
                                                                        eventLogger.logButtonClickWithPackage("keepIn-ProgressCard", task.getPackageName());
                                                                        eventLogger.logTaskCompletion("keepIn-ProgressTask", task.getPackageName(), System.currentTimeMillis());
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    }
                                                } else {
                                                    // The install must fall after the previous step's
                                                    // date and no later than ten minutes past the server
                                                    // time, since 10 * 60 * 1000 = 600,000 ms. With a
                                                    // server time of 1,000,000,000, install times above
                                                    // the previous date up to 1,000,600,000 qualify.
                                                    // Outside that window nothing is stored or posted.
                                                    if (installTime > parseToMillis(items.get(position - 1).getDate()) && installTime <= serverTimeInMillis + 10 * 60 * 1000) {
                                                        Log.d("notification", "package_added");
                                                        AppUsageStore appUsageStore = new AppUsageStore(context);
                                                        appUsageStore.removeKeepEntry(task.getPackageName());
                                                        // In this branch the In-Progress keep entry stores
                                                        // the previous step's date first and the install
                                                        // time second, whereas the equality branch stores
                                                        // one value twice.
                                                        appUsageStore.addKeepEntry(task.getPackageName(), "" + parseToMillis(items.get(position - 1).getDate()), "" + installTime, task.getAmount(), task.getUnit(), task.getId(), task.getAppIcon());
                                                        // Here both the first-row term and the later-row
                                                        // term measure the threshold from installTime, not
                                                        // from the previous step's date.
                                                        if (!task.isCompleted() && position == 0 && taskTracker.shouldKeepTask(Integer.parseInt(task.getAmount()), task.getUnit(), task.getPackageName(), installTime, serverTimeInMillis) || !task.isCompleted() && items.get(position - 1).isCompleted() && taskTracker.shouldKeepTask(Integer.parseInt(task.getAmount()), task.getUnit(), task.getPackageName(), installTime, serverTimeInMillis)) {
                                                            {
                                                                Log.e("KEEP", "true");
                                                                postInProgressTrack(context.getString(R.string.BASE_URL) + "v3/offerwall/keep-track/", jsonBody, sensorBody, context, new AnalyticsLogger() {
                                                                    @Override
                                                                    public void logScreen(String eventTitle) {
                                                                        Log.e("API Error",""+eventTitle);
                                                                    }

                                                                    @Override
                                                                    public void logButtonClick(String eventTitle) {
                                                                        if(eventTitle.equals("Success")){
                                                                            eventLogger.logButtonClickWithPackage("keepIn-ProgressCard", task.getPackageName());
                                                                            eventLogger.logTaskCompletion("keepIn-ProgressTask", task.getPackageName(), System.currentTimeMillis());
                                                                        }
                                                                    }
                                                                });

                                                            }
                                                        }
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                            NetworkResponse response = error.networkResponse;
                                            if (response != null && response.data != null) {
                                                try {
                                                    String res = new String(response.data,
                                                            HttpHeaderParser.parseCharset(response.headers));
                                                    Log.e("error_userpost", "" + res);
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }

                                        }
                                    });
                        } else {
                            // Clubs ask club_type/get_time with the club id and package id. This
                            // reply spells the server key server_time_stamp, unlike
                            // server_timestamp in get_times, so the two parsers cannot be swapped.
                            AuthorizedJsonArrayRequest.sendWithToken(context.getString(R.string.BASE_URL)+"club_type/get_time?club_id="+clubId+"&package_id="+task.getPackageName(), context,
                                    new Response.Listener() {
                                        @Override
                                        public void onResponse(Object result) {
                                            handleResponse((JSONArray) result);

                                        }

                                        public void handleResponse(JSONArray response) {

                                            try {
                                                Log.d("timer_response", response.toString());
                                                // A missing element, a missing key or a non-numeric
                                                // string throws, and the catch at the end of this
                                                // callback drops the whole check.
                                                long deviceTimeInMillis = Long.parseLong(response.getJSONObject(0).getString("android_timestamp"));
                                                long serverTimeInMillis = Long.parseLong(response.getJSONObject(0).getString("server_time_stamp"));
                                                PackageInfo packageInfo = packageManager.getPackageInfo(task.getPackageName(), 0);
                                                long installTime = packageInfo.firstInstallTime;
                                                // The club keep body carries only task_id and the
                                                // install time.
                                                JSONObject jsonBody = new JSONObject();

                                                try {
                                                    jsonBody.put("task_id", task.getId());
                                                    jsonBody.put("android_timestamp", installTime);
                                                } catch (JSONException jsonException) {
                                                    jsonException.printStackTrace();
                                                }

                                                // The same exact-equality rule as the In-Progress
                                                // keep path decides between stored start times and
                                                // the window check.
                                                if (installTime == deviceTimeInMillis) {
                                                    Log.d("notification", "package_added");
                                                    AppUsageStore appUsageStore = new AppUsageStore(context);
                                                    appUsageStore.removeClubKeepEntry(task.getPackageName());
                                                    // Club keep entries also carry clubId. The two time
                                                    // values follow the same row-0 or previous-date rule
                                                    // as the In-Progress equality branch.
                                                    appUsageStore.addClubKeepEntry(task.getPackageName(), clubId, "" + (position == 0 ? installTime : parseToMillis(items.get(position - 1).getDate())), "" + (position == 0 ? installTime : parseToMillis(items.get(position - 1).getDate())), task.getAmount(), task.getUnit(), task.getId(), task.getAppIcon());
                                                    // The threshold uses installTime on row 0 and the
                                                    // previous step's date on later rows, both measured
                                                    // against the club reply's server time.
                                                    if (!task.isCompleted() && position == 0 && taskTracker.shouldKeepTask(Integer.parseInt(task.getAmount()), task.getUnit(), task.getPackageName(), installTime, serverTimeInMillis) || !task.isCompleted() && position != 0 && items.get(position - 1).isCompleted() && taskTracker.shouldKeepTask(Integer.parseInt(task.getAmount()), task.getUnit(), task.getPackageName(), parseToMillis("" + items.get(position - 1).getDate()), serverTimeInMillis)) {
                                                        {
                                                            Log.e("KEEP", "true");
                                                            // Clubs post only jsonBody to keep_track. No sensor
                                                            // readings are read, so this path works with any
                                                            // context.
                                                            postClubTrack(context.getString(R.string.BASE_URL) + "club_type/keep_track/", jsonBody, context, new AnalyticsLogger() {
                                                                @Override
                                                                public void logScreen(String eventTitle) {
                                                                    Log.e("API Error",""+eventTitle);
                                                                }

                                                                @Override
                                                                public void logButtonClick(String eventTitle) {
                                                                    if(eventTitle.equals("Success")){
                                                                        eventLogger.logButtonClickWithPackage("keepClubsCard", task.getPackageName());
                                                                        eventLogger.logTaskCompletion("keepClubsTask", task.getPackageName(), System.currentTimeMillis());
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    }
                                                } else {
                                                    // Same window as the In-Progress keep check: after
                                                    // the previous step's date and at most 600,000 ms
                                                    // past the server time.
                                                    if (installTime > parseToMillis(items.get(position - 1).getDate()) && installTime <= serverTimeInMillis + 10 * 60 * 1000) {
                                                        Log.d("notification", "package_added");
                                                        AppUsageStore appUsageStore = new AppUsageStore(context);
                                                        appUsageStore.removeClubKeepEntry(task.getPackageName());
                                                        // Unlike the In-Progress window branch, both stored
                                                        // values here are the previous step's date rather
                                                        // than the install time.
                                                        appUsageStore.addClubKeepEntry(task.getPackageName(), clubId, "" + parseToMillis(items.get(position - 1).getDate()), "" + parseToMillis(items.get(position - 1).getDate()), task.getAmount(), task.getUnit(), task.getId(), task.getAppIcon());
                                                        // As in the other window branches, the threshold is
                                                        // measured from installTime for both terms.
                                                        if (!task.isCompleted() && position == 0 && taskTracker.shouldKeepTask(Integer.parseInt(task.getAmount()), task.getUnit(), task.getPackageName(), installTime, serverTimeInMillis) || !task.isCompleted() && items.get(position - 1).isCompleted() && taskTracker.shouldKeepTask(Integer.parseInt(task.getAmount()), task.getUnit(), task.getPackageName(), installTime, serverTimeInMillis)) {
                                                            {
                                                                Log.e("KEEP", "true");
                                                                postClubTrack(context.getString(R.string.BASE_URL) + "club_type/keep_track/", jsonBody, context, new AnalyticsLogger() {
                                                                    @Override
                                                                    public void logScreen(String eventTitle) {
                                                                        Log.e("API Error",""+eventTitle);
                                                                    }

                                                                    @Override
                                                                    public void logButtonClick(String eventTitle) {
                                                                        if(eventTitle.equals("Success")){
                                                                            eventLogger.logButtonClickWithPackage("keepClubsCard", task.getPackageName());
                                                                            eventLogger.logTaskCompletion("keepClubsTask", task.getPackageName(), System.currentTimeMillis());
                                                                        }
                                                                    }
                                                                });

                                                            }
                                                        }
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                            NetworkResponse response = error.networkResponse;
                                            if (response != null && response.data != null) {
                                                try {
                                                    String res = new String(response.data,
                                                            HttpHeaderParser.parseCharset(response.headers));
                                                    Log.e("error_userpost", "" + res);
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }

                                        }
                                    });

                        }
                    }

                } else {
                    // When the keep row is not active, because it is finished or waiting on an
                    // earlier step, its stored entry for the current section is removed. A later
                    // bind that finds the row active writes it again. Sections other than the two
                    // named ones remove nothing.
                    AppUsageStore appUsageStore = new AppUsageStore(context);
                    if (section.equals("In-Progress")) {
                        appUsageStore.removeKeepEntry(task.getPackageName());
                    } else {
                        if (section.equals("Clubs")) {
                            appUsageStore.removeClubKeepEntry(task.getPackageName());
                        }
                    }
                }
                break;
            case "use":
                // Use steps follow the same rule as keep for which row is active, and the same
                // short-circuiting protects a finished first row from reading index -1.
                if (position == 0 && !task.isCompleted() && section.equals("In-Progress") ||
                        position == 0 && !task.isCompleted() && section.equals("Clubs") ||
                        !task.isCompleted() && items.get(position - 1).isCompleted() && section.equals("Clubs") ||
                        !task.isCompleted() && items.get(position - 1).isCompleted() && section.equals("In-Progress")) {
                    // A use step needs the package on the device before anything is asked or
                    // stored.
                    if (taskTracker.isInstalled(task.getPackageName())) {
                        if (section.equals("In-Progress")) {
                            // Same get_times request as the keep path, with the package as the app
                            // parameter.
                            AuthorizedJsonArrayRequest.sendWithToken(context.getString(R.string.BASE_URL)+"v3/offerwall/get_times/?app="+task.getPackageName(), context,
                                    new Response.Listener() {

                                        // Declared before onResponse here. Member order inside the
                                        // anonymous class does not matter, and onResponse still
                                        // delegates to this method.
                                        public void handleResponse(JSONArray response) {

                                            try {
                                                // Both timestamps must be numeric strings in the
                                                // first array element, or the catch at the end drops
                                                // the check.
                                                long deviceTimeInMillis = Long.parseLong(response.getJSONObject(0).getString("android_timestamp"));
                                                long serverTimeInMillis = Long.parseLong(response.getJSONObject(0).getString("server_timestamp"));
                                                PackageInfo packageInfo = packageManager.getPackageInfo(task.getPackageName(), 0);
                                                long installTime = packageInfo.firstInstallTime;
                                                JSONObject jsonBody = new JSONObject();

                                                try {
                                                    jsonBody.put("task_id", task.getId());
                                                    jsonBody.put("android_timestamp", installTime);
                                                } catch (JSONException jsonException) {
                                                    jsonException.printStackTrace();
                                                }
                                                // Readings come from the activity as in the other
                                                // In-Progress paths, so the context must be an
                                                // InProgressSplitTaskActivity.
                                                ArrayList<SensorReading> accelerometerReadings = new ArrayList<>();
                                                ArrayList<SensorReading> gravityReadings = new ArrayList<>();
                                                ArrayList<SensorReading> gyroscopeReadings = new ArrayList<>();
                                                ArrayList<SensorReading> linearAccelerationReadings = new ArrayList<>();
                                                ArrayList<SensorReading> orientationReadings = new ArrayList<>();
                                                ArrayList<SensorReading> rotationVectorReadings = new ArrayList<>();

                                                accelerometerReadings = ((InProgressSplitTaskActivity) context).getAccelerometerReadings();
                                                gravityReadings = ((InProgressSplitTaskActivity) context).getGravityReadings();
                                                gyroscopeReadings = ((InProgressSplitTaskActivity) context).getGyroscopeReadings();

                                                linearAccelerationReadings = ((InProgressSplitTaskActivity) context).getLinearAccelerationReadings();

                                                orientationReadings = ((InProgressSplitTaskActivity) context).getOrientationReadings();

                                                rotationVectorReadings = ((InProgressSplitTaskActivity) context).getRotationVectorReadings();

                                                Gson gson = new GsonBuilder().serializeNulls().create();

                                                String sensorBody = "{" +
                                                        "\"sensor_data\" : { " +
                                                        "\"type_accelerometer\" :" +
                                                        gson.toJson(
                                                                accelerometerReadings,
                                                                new TypeToken<ArrayList<SensorReading>>() {
                                                                }.getType()
                                                        ) +
                                                        ",\"type_gravity\" :" + gson.toJson(
                                                        gravityReadings,
                                                        new TypeToken<ArrayList<SensorReading>>() {
                                                        }.getType()
                                                ) +
                                                        ",\"type_gyroscope\" :" + gson.toJson(
                                                        gyroscopeReadings,
                                                        new TypeToken<ArrayList<SensorReading>>() {
                                                        }.getType()
                                                ) +
                                                        ",\"type_linear_acceleration\" :" + gson.toJson(
                                                        linearAccelerationReadings,
                                                        new TypeToken<ArrayList<SensorReading>>() {
                                                        }.getType()
                                                ) +
                                                        ",\"type_orientation\" :" + gson.toJson(
                                                        orientationReadings,
                                                        new TypeToken<ArrayList<SensorReading>>() {
                                                        }.getType()
                                                ) +
                                                        ",\"type_rotation_vector\" :" + gson.toJson(
                                                        rotationVectorReadings,
                                                        new TypeToken<ArrayList<SensorReading>>() {
                                                        }.getType()
                                                ) +
                                                        " } " +
                                                        ",\"task_id\" : \"" + task.getId() + "\" , " +
                                                        "\"android_timestamp\" :" + installTime + "}";
                                                Log.d("service_sensors", sensorBody);
                                                // The same exact-equality rule chooses between the
                                                // stored start times and the window check.
                                                if (installTime == deviceTimeInMillis) {
                                                    Log.d("notification", "package_added");
                                                    AppUsageStore appUsageStore = new AppUsageStore(context);
                                                    appUsageStore.removeUseEntry(task.getPackageName());
                                                    // Use entries store installTime twice on row 0, and
                                                    // the previous step's parsed date twice on later
                                                    // rows.
                                                    appUsageStore.addUseEntry(task.getPackageName(), "" + (position == 0 ? installTime : parseToMillis(items.get(position - 1).getDate())), "" + (position == 0 ? installTime : parseToMillis(items.get(position - 1).getDate())), task.getAmount(), task.getUnit(), task.getId(), task.getAppIcon());
                                                    // hasEnoughUsage takes amount, package, start time
                                                    // and unit, in a different order from shouldKeepTask
                                                    // and without a server time. The start is
                                                    // installTime on the first row and the previous
                                                    // step's date on later rows.
                                                    if (!task.isCompleted() && position == 0 && taskTracker.hasEnoughUsage(Integer.parseInt(task.getAmount()), task.getPackageName(), installTime, task.getUnit()) || !task.isCompleted() && position != 0 && items.get(position - 1).isCompleted() && taskTracker.hasEnoughUsage(Integer.parseInt(task.getAmount()), task.getPackageName(), parseToMillis(items.get(position - 1).getDate()), task.getUnit())) {
                                                        {
                                                            Log.e("USE", "true");
                                                            // Posts to use-track with the sensor body. On
                                                            // success, completion is logged with the current
                                                            // device time.
                                                            postInProgressTrack(context.getString(R.string.BASE_URL) + "v3/offerwall/use-track/", jsonBody, sensorBody, context, new AnalyticsLogger() {
                                                                @Override
                                                                public void logScreen(String eventTitle) {
                                                                    Log.e("API Error",""+eventTitle);
                                                                }

                                                                @Override
                                                                public void logButtonClick(String eventTitle) {
                                                                    if(eventTitle.equals("Success")){
                                                                        eventLogger.logButtonClickWithPackage("useIn-ProgressCard", task.getPackageName());
                                                                        eventLogger.logTaskCompletion("useIn-ProgressTask", task.getPackageName(), System.currentTimeMillis());
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    }
                                                } else {
                                                    // Window check: the install must fall after the
                                                    // previous step's date and within 600,000 ms after
                                                    // the server time.
                                                    if (installTime > parseToMillis(items.get(position - 1).getDate()) && installTime <= serverTimeInMillis + 10 * 60 * 1000) {
                                                        Log.d("notification", "package_added");
                                                        AppUsageStore appUsageStore = new AppUsageStore(context);
                                                        appUsageStore.removeUseEntry(task.getPackageName());
                                                        // Stored as the previous step's date followed by the
                                                        // install time, mirroring the In-Progress keep
                                                        // window branch.
                                                        appUsageStore.addUseEntry(task.getPackageName(), "" + parseToMillis(items.get(position - 1).getDate()), "" + installTime, task.getAmount(), task.getUnit(), task.getId(), task.getAppIcon());
                                                        // Both terms measure usage from installTime in this
                                                        // branch.
                                                        if (!task.isCompleted() && position == 0 && taskTracker.hasEnoughUsage(Integer.parseInt(task.getAmount()), task.getPackageName(), installTime, task.getUnit()) || !task.isCompleted() && items.get(position - 1).isCompleted() && taskTracker.hasEnoughUsage(Integer.parseInt(task.getAmount()), task.getPackageName(), installTime, task.getUnit())) {
                                                            {
                                                                Log.e("USE", "true");
                                                                postInProgressTrack(context.getString(R.string.BASE_URL) + "v3/offerwall/use-track/", jsonBody, sensorBody, context, new AnalyticsLogger() {
                                                                    @Override
                                                                    public void logScreen(String eventTitle) {
                                                                        Log.e("API Error",""+eventTitle);
                                                                    }

                                                                    @Override
                                                                    public void logButtonClick(String eventTitle) {
                                                                        if(eventTitle.equals("Success")){
                                                                            eventLogger.logButtonClickWithPackage("useIn-ProgressCard", task.getPackageName());
                                                                            eventLogger.logTaskCompletion("useIn-ProgressTask", task.getPackageName(), System.currentTimeMillis());
                                                                        }
                                                                    }
                                                                });

                                                            }
                                                        }
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }

                                        @Override
                                        public void onResponse(Object result) {
                                            handleResponse((JSONArray) result);

                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                            NetworkResponse response = error.networkResponse;
                                            if (response != null && response.data != null) {
                                                try {
                                                    String res = new String(response.data,
                                                            HttpHeaderParser.parseCharset(response.headers));
                                                    Log.e("error_userpost", "" + res);
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }

                                        }
                                    });
                        } else {
                            // Club use verification asks the same get_time endpoint as club keep,
                            // so the reply again uses server_time_stamp.
                            AuthorizedJsonArrayRequest.sendWithToken(context.getString(R.string.BASE_URL)+"club_type/get_time?club_id="+clubId+"&package_id="+task.getPackageName(), context,
                                    new Response.Listener() {

                                        public void handleResponse(JSONArray response) {

                                            try {
                                                // Parsing failures here end the callback in its
                                                // catch, with nothing stored or posted.
                                                long deviceTimeInMillis = Long.parseLong(response.getJSONObject(0).getString("android_timestamp"));
                                                long serverTimeInMillis = Long.parseLong(response.getJSONObject(0).getString("server_time_stamp"));
                                                PackageInfo packageInfo = packageManager.getPackageInfo(task.getPackageName(), 0);
                                                long installTime = packageInfo.firstInstallTime;
                                                JSONObject jsonBody = new JSONObject();

                                                try {
                                                    jsonBody.put("task_id", task.getId());
                                                    jsonBody.put("android_timestamp", installTime);
                                                } catch (JSONException jsonException) {
                                                    jsonException.printStackTrace();
                                                }
                                                // Exact equality with the returned device timestamp
                                                // picks the stored start times. Any other install
                                                // time takes the window check.
                                                if (installTime == deviceTimeInMillis) {
                                                    Log.d("notification", "package_added");
                                                    AppUsageStore appUsageStore = new AppUsageStore(context);
                                                    appUsageStore.removeClubUseEntry(task.getPackageName());
                                                    // Club use entries carry clubId, and store
                                                    // installTime twice on row 0 or the previous step's
                                                    // date twice on later rows.
                                                    appUsageStore.addClubUseEntry(task.getPackageName(), clubId, "" + (position == 0 ? installTime : parseToMillis(items.get(position - 1).getDate())), "" + (position == 0 ? installTime : parseToMillis(items.get(position - 1).getDate())), task.getAmount(), task.getUnit(), task.getId(), task.getAppIcon());
                                                    // The usage start is installTime on the first row
                                                    // and the previous step's date on later rows.
                                                    if (!task.isCompleted() && position == 0 && taskTracker.hasEnoughUsage(Integer.parseInt(task.getAmount()), task.getPackageName(), installTime, task.getUnit()) || !task.isCompleted() && position != 0 && items.get(position - 1).isCompleted() && taskTracker.hasEnoughUsage(Integer.parseInt(task.getAmount()), task.getPackageName(), parseToMillis(items.get(position - 1).getDate()), task.getUnit())) {
                                                        {
                                                            Log.e("USE", "true");
                                                            Log.d("craked_use_case", "true");
                                                            // Posts the plain body to use_track with no sensor
                                                            // readings. On success, completion is logged with
                                                            // the current device time.
                                                            postClubTrack(context.getString(R.string.BASE_URL) + "club_type/use_track/", jsonBody, context, new AnalyticsLogger() {
                                                                @Override
                                                                public void logScreen(String eventTitle) {
                                                                    Log.e("API Error",""+eventTitle);
                                                                }

                                                                @Override
                                                                public void logButtonClick(String eventTitle) {
                                                                    if(eventTitle.equals("Success")){
                                                                        eventLogger.logButtonClickWithPackage("useClubsCard", task.getPackageName());
                                                                        eventLogger.logTaskCompletion("useClubsTask", task.getPackageName(), System.currentTimeMillis());
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    }
                                                } else {
                                                    // Same 600,000 ms window after the server time as
                                                    // the other window branches.
                                                    if (installTime > parseToMillis(items.get(position - 1).getDate()) && installTime <= serverTimeInMillis + 10 * 60 * 1000) {
                                                        Log.d("notification", "package_added");
                                                        AppUsageStore appUsageStore = new AppUsageStore(context);
                                                        appUsageStore.removeClubUseEntry(task.getPackageName());
                                                        // Both stored values are the previous step's date,
                                                        // matching the club keep window branch.
                                                        appUsageStore.addClubUseEntry(task.getPackageName(), clubId, "" + parseToMillis(items.get(position - 1).getDate()), "" + parseToMillis(items.get(position - 1).getDate()), task.getAmount(), task.getUnit(), task.getId(), task.getAppIcon());
                                                        // Both terms measure usage from installTime here.
                                                        if (!task.isCompleted() && position == 0 && taskTracker.hasEnoughUsage(Integer.parseInt(task.getAmount()), task.getPackageName(), installTime, task.getUnit()) || !task.isCompleted() && items.get(position - 1).isCompleted() && taskTracker.hasEnoughUsage(Integer.parseInt(task.getAmount()), task.getPackageName(), installTime, task.getUnit())) {
                                                            {
                                                                Log.e("USE", "true");
                                                                Log.d("craked_use_case", "true");
                                                                postClubTrack(context.getString(R.string.BASE_URL) + "club_type/use_track/", jsonBody, context, new AnalyticsLogger() {
                                                                    @Override
                                                                    public void logScreen(String eventTitle) {
                                                                        Log.e("API Error",""+eventTitle);
                                                                    }

                                                                    @Override
                                                                    public void logButtonClick(String eventTitle) {
                                                                        if(eventTitle.equals("Success")){
                                                                            eventLogger.logButtonClickWithPackage("useClubsCard", task.getPackageName());
                                                                            eventLogger.logTaskCompletion("useClubsTask", task.getPackageName(), System.currentTimeMillis());
                                                                        }
                                                                    }
                                                                });

                                                            }
                                                        }
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }

                                        @Override
                                        public void onResponse(Object result) {
                                            handleResponse((JSONArray) result);

                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                            NetworkResponse response = error.networkResponse;
                                            if (response != null && response.data != null) {
                                                try {
                                                    String res = new String(response.data,
                                                            HttpHeaderParser.parseCharset(response.headers));
                                                    Log.e("error_userpost", "" + res);
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }

                                        }
                                    });

                        }
                    }

                } else {
                    // An inactive use row has its stored use entry for this section removed. The
                    // next bind that finds the row active writes it again.
                    AppUsageStore appUsageStore = new AppUsageStore(context);
                    if (section.equals("In-Progress")) {
                        appUsageStore.removeUseEntry(task.getPackageName());
                    } else {
                        if (section.equals("Clubs")) {
                            appUsageStore.removeClubUseEntry(task.getPackageName());
                        }
                    }
                }
                break;
            default:
                // Handle other cases or do nothing if not matched

                break;
        }
        // Completion only switches the done and incomplete icons and the status text. buttonLayout
        // is made visible in both cases and then overridden by the lock check below, which
        // therefore decides its final visibility.
        if (task.isCompleted()) {
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.doneIcon.setVisibility(View.VISIBLE);
            holder.incompleteIcon.setVisibility(View.INVISIBLE);
            holder.statusText.setText("Done");
        } else {
            // Show and hide the appropriate UI elements for incomplete state
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.doneIcon.setVisibility(View.INVISIBLE);
            holder.incompleteIcon.setVisibility(View.VISIBLE);
            holder.statusText.setText("Incomplete");
        }
        // Check if the current task is not the first task and the previous task is not completed
        if (position != 0 && !items.get(position - 1).isCompleted()) {
            // Hide the action layout and button layout
            holder.actionLayout.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.GONE);
            // Locked rows show the lock icon and hide both layouts until the previous step is
            // done. Row 0 always takes the unlocked branch.
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            // Show the action layout and button layout
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.lockIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sends jsonBody as a signed POST and expects a JSONObject on success. On an error with a
     * body, the server text goes to logger.logScreen. An error without a body reaches neither
     * logger method.
     */
    void postClubTrack(String url, JSONObject jsonBody , Context mContext, final AnalyticsLogger logger) {
        // Cleared before the request is created. One of the two listeners below restores it when
        // the request ends.
        canSubmit = false;
        new SignedJsonPost(
                url,
                jsonBody,
                mContext,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        // The success reply is cast to JSONObject, and only the fact of success is
                        // used; the reply content is not read.
                        handleSuccess((JSONObject) result);
                    }

                    public void handleSuccess(JSONObject response) {
                        canSubmit = true;
                        // This fixed "Success" string is what the callers' logButtonClick checks
                        // before logging completion.
                        logger.logButtonClick("Success");
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            try {
                                String res = new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers));
                                Log.e("error_userpost", "" + res);
                                // Passes the raw server error text to the caller, whose logScreen
                                // logs it.
                                logger.logScreen(""+res);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        // Restored even when the error carried no body, so a failed post does not
                        // leave the flag cleared.
                        canSubmit = true;
                    }


                });
    }

    /**
     * Same flow as postClubTrack, but a second body with sensor readings is sent through
     * SignedSensorJsonPost. The sensor string is parsed into a JSONObject first.
     */
    void postInProgressTrack(String url, JSONObject jsonBody,String sensorBody , Context mContext, final AnalyticsLogger logger) {
        canSubmit = false;
        try {
            // new JSONObject(sensorBody) throws JSONException for invalid JSON, in which case no
            // request is created.
            new SignedSensorJsonPost(
                    url,
                    jsonBody,
                    new JSONObject(sensorBody),
                    mContext,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object result) {
                            handleSuccess((JSONObject) result);
                        }

                        public void handleSuccess(JSONObject response) {
                            canSubmit = true;
                            // Signals success to the caller, which logs the button and completion
                            // events.
                            logger.logButtonClick("Success");
                        }

                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            NetworkResponse response = error.networkResponse;
                            if (response != null && response.data != null) {
                                try {
                                    String res = new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers));
                                    // Forwards the server's error text to the caller before
                                    // logging it locally.
                                    logger.logScreen(""+res);
                                    Log.e("error_userpost", "" + res);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            // Restored after any error response, with or without a body.
                            canSubmit = true;
                        }


                    });
        } catch (JSONException e) {
            // Reached only when sensorBody fails to parse. Neither listener runs for this call, so
            // canSubmit is not set back to true here.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is the live size of the list passed in; this adapter never adds or removes
        // items.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder comes from onCreateViewHolder, which only creates TaskViewHolder, so the
        // cast matches. Each bind then runs the full verification in bindTask.
        bindTask((TaskViewHolder) viewHolder, position);
    }

    /**
     * Holds one row's views after a single lookup. bindTask writes to them on every bind, so
     * recycled rows get fresh status and lock visibility.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        public TextView statusText;
        public ImageView doneIcon;
        public ImageView incompleteIcon;
        public RelativeLayout buttonLayout;
        public ImageView lockIcon;

        /**
         * Filled from the clubsLayout id but used for rows in every section, and hidden whenever
         * the row is locked.
         */
        public LinearLayout actionLayout;
        public TaskViewHolder(View itemView) {
            // Each lookup assumes the id exists in rv_list_items. A missing id leaves the field
            // null, and bindTask would then fail when it touches that view.
            super(itemView);
            titleText = itemView.findViewById(R.id.titleText);
            subtitleText = itemView.findViewById(R.id.subtitleText);
            statusText = itemView.findViewById(R.id.statusText);
            doneIcon = itemView.findViewById(R.id.doneIcon);
            incompleteIcon = itemView.findViewById(R.id.incompleteIcon);
            actionLayout = itemView.findViewById(R.id.clubsLayout);
            buttonLayout = itemView.findViewById(R.id.button_layout);
            lockIcon = itemView.findViewById(R.id.lockIcon);
        }
    }

    /**
     * Parses an ISO-8601 date-time that includes an offset and returns epoch milliseconds.
     * "T10:00+05:30" and "T04:30Z" on the same day give the same result, because the offset is
     * applied before conversion. Text without an offset throws DateTimeParseException, and null
     * throws NullPointerException. Every caller runs inside a catch of Exception, so either
     * failure skips that check.
     */
    public long parseToMillis(String isoDate) {
        // Date.from then getTime turns the parsed instant into milliseconds since the epoch. These
        // are the same units as firstInstallTime and the server timestamps they are compared with.
        return Date.from(OffsetDateTime.parse(isoDate).toInstant()).getTime();
    }
}
