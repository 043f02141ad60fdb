/*
 * Shows action rows for one app task and handles the two titles "Open in Playstore" and "Launch
 * App". An "Open in Playstore" tap shows a progress dialog and makes two chained server calls. The
 * first fetches the task id for the app, or for the club app when the type is "Clubs". The second
 * posts a download-track record with that id; the In-Progress and Completed flow also attaches six
 * lists of sensor readings taken from InProgressSplitTaskActivity. When the post succeeds, the
 * dialog is dismissed, FloatingViewService is started if overlays are allowed, and the Play Store
 * URL is opened. "Launch App" starts the installed package's launcher activity, or shows a toast
 * if there is none.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.usage.FirebaseEventLogger;
import app.usage.UsageTracker;

import sensors.ActionItem;
import sensors.SensorReading;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SensorJsonPost;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedJsonPost;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.InProgressSplitTaskActivity;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Services.FloatingViewService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplitActivityAdapter extends RecyclerView.Adapter {
    private List items;
    private final Context context;
    private boolean playStoreOpened = true;
    /**
     * Used only by the "Launch App" row to check whether packageId is installed before asking
     * PackageManager for a launch intent.
     */
    private final UsageTracker installedAppChecker;
    /**
     * Set once in the constructor. packageId and clubId become query parameters, and appIcon,
     * packageId and taskType are passed to FloatingViewService.
     */
    private String appIcon,packageId,playStoreUrl,taskType,clubId;
    /**
     * Opened once in the constructor from the "Rewardapp" file. Only startFloatingService writes
     * to it.
     */
    SharedPreferences prefs;

    private FirebaseEventLogger eventLogger;

    /**
     * items must hold ActionItem objects. type chooses the request flow on tap: "In-Progress" and
     * "Completed" share one flow, and "Clubs" has its own.
     */
    public SplitActivityAdapter(List items,String packageName,String playStoreUrl,String appIcon,String type,String clubId, Context context) {
        this.items = items;
        this.context = context;
        this.packageId = packageName;
        this.playStoreUrl = playStoreUrl;
        this.installedAppChecker = new UsageTracker(context);
        this.appIcon = appIcon;
        this.taskType = type;
        this.clubId = clubId;
        prefs = context.getSharedPreferences("Rewardapp", Context.MODE_PRIVATE);
        this.eventLogger = new FirebaseEventLogger(context);
    }


    /**
     * Sets the "is_mellevel_access_playstore" flag before handing the task to FloatingViewService.
     * A later reader of that flag sees it set even if the service fails to start.
     */
    private void startFloatingService(String appIcon,String packageName,String type,String task_id) {
        try {
            // apply() queues the write asynchronously. The flag is set before startService is
            // called, so it stays set even when the catch below runs.
            prefs.edit().putBoolean("is_mellevel_access_playstore",true).apply();
            Intent intent = new Intent(context, FloatingViewService.class);
            intent.putExtra("mellevel_AppIcon",appIcon);
            intent.putExtra("mellevel_PackageName",packageName);
            intent.putExtra("mellevel_type",type);
            intent.putExtra("mellevel_task_id",task_id);
            // startService can throw IllegalStateException when the app may not start a service
            // from its current state. The catch only prints it, so the caller still goes on to
            // open the Play Store.
            context.startService(intent);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public SplitTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's, attaching to parent only
        // for layout params.
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.list_item_playstore,
                parent,
                false);
        return new SplitTaskHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTask((SplitTaskHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Binds the title, then attaches a listener whose action depends on the exact title text. A
     * row whose title matches neither literal does nothing when tapped.
     */
    public void bindTask(SplitTaskHolder holder, int position) {
        // Assumes every element is an ActionItem. Any other type throws ClassCastException when the
        // row is bound.
        final ActionItem item = (ActionItem) items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.getTitle().equals("Open in Playstore")){
                    eventLogger.logButtonClickWithPackage("openInPlayStoreButton", packageId);
                    // A null or empty URL shows no dialog and sends no request; the tap only logs
                    // the URL.
                    if (playStoreUrl != null && !playStoreUrl.equals("")) {
                        playStoreOpened = true;

                        LayoutInflater inflater;
                        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View viewDialog = inflater.inflate(R.layout.progress_dialog_blue, null, false);
                        final Dialog dialog = new Dialog(context, R.style.DialogTransparentTheme);
                        dialog.setContentView(viewDialog);
                        // One dialog is created per tap and captured by every callback below. The
                        // success and error paths of each request dismiss it themselves.
                        dialog.show();

                        if (taskType.equals("In-Progress") || taskType.equals("Completed")) {
                            ////// task submit for in-progress & completed

                            ArrayList<SensorReading> accelerometerReadings = new ArrayList<>();
                            ArrayList<SensorReading> gravityReadings = new ArrayList<>();
                            ArrayList<SensorReading> gyroscopeReadings = new ArrayList<>();
                            ArrayList<SensorReading> linearAccelerationReadings = new ArrayList<>();
                            ArrayList<SensorReading> orientationReadings = new ArrayList<>();
                            ArrayList<SensorReading> rotationVectorReadings = new ArrayList<>();

                            if (context instanceof InProgressSplitTaskActivity) {
                                accelerometerReadings = ((InProgressSplitTaskActivity) context).getAccelerometerReadings();
                                gravityReadings = ((InProgressSplitTaskActivity) context).getGravityReadings();
                                gyroscopeReadings = ((InProgressSplitTaskActivity) context).getGyroscopeReadings();
                                linearAccelerationReadings = ((InProgressSplitTaskActivity) context).getLinearAccelerationReadings();
                                orientationReadings = ((InProgressSplitTaskActivity) context).getOrientationReadings();
                                rotationVectorReadings = ((InProgressSplitTaskActivity) context).getRotationVectorReadings();
                            }

                            // serializeNulls writes null fields of each SensorReading as JSON null
                            // instead of dropping them. The TypeToken passes the full generic list
                            // type to Gson.
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            String accJson = gson.toJson(accelerometerReadings, new TypeToken<ArrayList<SensorReading>>() {
                            }.getType());
                            String gravityJson = gson.toJson(gravityReadings, new TypeToken<ArrayList<SensorReading>>() {
                            }.getType());
                            String gyroscopeJson = gson.toJson(gyroscopeReadings, new TypeToken<ArrayList<SensorReading>>() {
                            }.getType());
                            String linearJson = gson.toJson(linearAccelerationReadings, new TypeToken<ArrayList<SensorReading>>() {
                            }.getType());
                            String orientationJson = gson.toJson(orientationReadings, new TypeToken<ArrayList<SensorReading>>() {
                            }.getType());

                            String rotationJson = gson.toJson(rotationVectorReadings, new TypeToken<ArrayList<SensorReading>>() {
                            }.getType());

                            // This string goes only to the log. The body actually posted is
                            // sensorBody, built below with task_id in place of package_id.
                            String sensors = "{\"sensor_data\" : { \"type_accelerometer\" :" + accJson +
                                    ",\"type_gravity\" :" + gravityJson +
                                    ",\"type_gyroscope\" :" + gyroscopeJson +
                                    ",\"type_linear_acceleration\" :" + linearJson +
                                    ",\"type_orientation\" :" + orientationJson +
                                    ",\"type_rotation_vector\" :" + rotationJson +
                                    " } ,\"package_id\" : \"" + packageId + "\" }";

                            Log.d("sensors", sensors);


                            // The first request asks for the app's task details by package id. Its
                            // first array element must hold a non-empty "details" array whose
                            // first entry has an "id".
                            AuthorizedJsonArrayRequest.sendWithToken(
                                    context.getString(R.string.base_url) + "v3/offerwall/app/task-detail?app=" + packageId,
                                    context,
                                    new Response.Listener() {
                                        @Override
                                        public void onResponse(Object result) {
                                            handleSuccess((JSONArray) result);
                                        }

                                        private void handleSuccess(JSONArray response) {
                                            try {
                                                Log.d("INSTALL_id", "register completed");
                                                Log.d("INSTALL_id", response + " ");
                                                // An empty response array or an empty "details"
                                                // array throws JSONException. That ends in the outer
                                                // catch, with no post sent and the dialog dismissed.
                                                String data = "" + response.getJSONObject(0);
                                                data = data.trim();
                                                JSONObject appDetail = new JSONObject(data);
                                                JSONArray details = appDetail.getJSONArray("details");
                                                JSONObject detail = details.getJSONObject(0);
                                                // getString also returns a numeric id as text, so an
                                                // id of 42 and "42" give the same task_id.
                                                String task_id = detail.getString("id");
                                                try {
                                                    // body holds only task_id and the click flag. The
                                                    // sensor lists travel in the separate sensorBody
                                                    // object passed next to it.
                                                    JSONObject body = new JSONObject();
                                                    body.put("task_id", task_id);
                                                    body.put("download_button_clicked", true);
                                                    Log.d("INSTALL id", "task_id " + task_id);
                                                    // Example with no readings and task_id "42":
                                                    // {"sensor_data" : { "type_accelerometer" :[], …,
                                                    // "type_rotation_vector" :[] } ,"task_id" : "42" ,
                                                    // "download_button_clicked" :true}. task_id is
                                                    // written as a quoted string.
                                                    String sensorBody = "{\"sensor_data\" : { \"type_accelerometer\" :" + accJson +
                                                            ",\"type_gravity\" :" + gravityJson +
                                                            ",\"type_gyroscope\" :" + gyroscopeJson +
                                                            ",\"type_linear_acceleration\" :" + linearJson +
                                                            ",\"type_orientation\" :" + orientationJson +
                                                            ",\"type_rotation_vector\" :" + rotationJson +
                                                            " } ,\"task_id\" : \"" + task_id +
                                                            "\" , \"download_button_clicked\" :true}";
                                                    Log.d("sensors", sensorBody);

                                                    // The request is sent by the SensorJsonPost
                                                    // constructor. Nothing after it in this handler
                                                    // depends on its result.
                                                    new SensorJsonPost(context.getString(R.string.base_url) + "v3/offerwall/download-track/",
                                                            body,
                                                            new JSONObject(sensorBody),
                                                            context,
                                                            new Response.Listener() {
                                                                @Override
                                                                public void onResponse(Object result) {
                                                                    handleSuccess((JSONObject) result);
                                                                }

                                                                private void handleSuccess(JSONObject response) {
                                                                    try {
                                                                        // Dismissing the dialog, starting the service and
                                                                        // opening the Play Store all sit inside this URL
                                                                        // check. A URL that fails URLUtil.isValidUrl skips
                                                                        // all three.
                                                                        if (URLUtil.isValidUrl(playStoreUrl)) {
                                                                            // The isFinishing check guards only the dismiss. The
                                                                            // service start and the Play Store intent below run
                                                                            // even when the Activity is finishing.
                                                                            if (!((Activity) context).isFinishing()) {
                                                                                try {
                                                                                    try {
                                                                                        if (dialog.isShowing()) {
                                                                                            dialog.dismiss();
                                                                                        }
                                                                                    } catch (final IllegalArgumentException e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                    Log.d("sensors", "success");
                                                                                } catch (WindowManager.BadTokenException e) {
                                                                                    Log.e("WindowManagerBad ", e.toString());
                                                                                }
                                                                            }
                                                                            // Without overlay permission, the Play Store still
                                                                            // opens, but no floating service starts and the
                                                                            // prefs flag stays as it was.
                                                                            if (Settings.canDrawOverlays(context)) {
                                                                                startFloatingService(appIcon, packageId, taskType, task_id);
                                                                            }
                                                                            // If no app can handle the ACTION_VIEW intent, the
                                                                            // ActivityNotFoundException is caught below and the
                                                                            // tap ends silently, with the dialog already
                                                                            // dismissed.
                                                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)));
                                                                        }
                                                                    } catch (android.content.ActivityNotFoundException anfe) {
                                                                        anfe.printStackTrace();
                                                                    }
                                                                }
                                                            },
                                                            new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    // Every error dismisses the dialog, timeouts and
                                                                    // connection failures too. Only errors that carry
                                                                    // an HTTP response body log the server's text.
                                                                    try {
                                                                        if (dialog.isShowing()) {
                                                                            dialog.dismiss();
                                                                        }
                                                                        if (error.networkResponse != null && error.networkResponse.data != null) {
                                                                            Log.e("error_userpost", "" + new String(error.networkResponse.data,
                                                                                    HttpHeaderParser.parseCharset(error.networkResponse.headers)));
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // Reached when the task-detail response lacks the
                                                // expected array, object or "id". The dialog is
                                                // closed and no download-track post is sent.
                                                dialog.dismiss();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Same rule as the inner error path: every error
                                            // dismisses the dialog.
                                            try {
                                                if (dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                                    Log.e("error_userpost", "" + new String(error.networkResponse.data,
                                                            HttpHeaderParser.parseCharset(error.networkResponse.headers)));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        } else if (taskType.equals("Clubs")) {

                            // The club flow fetches the club app's details by both club id and
                            // package id. It sends no sensor data.
                            AuthorizedJsonArrayRequest.sendWithToken(
                                    context.getString(R.string.base_url) + "club_type/club_detail_app?club_id=" + clubId + "&package_id=" + packageId,
                                    context,
                                    new Response.Listener() {
                                        @Override
                                        public void onResponse(Object result) {
                                            handleSuccess((JSONArray) result);
                                        }

                                        private void handleSuccess(JSONArray response) {
                                            try {
                                                Log.d("INSTALL_id", "register completed");
                                                Log.d("INSTALL_id", response + " ");
                                                // An empty response array throws JSONException here
                                                // too, which ends in the catch that dismisses the
                                                // dialog.
                                                String data = "" + response.getJSONObject(0);
                                                data = data.trim();
                                                JSONObject clubApp = new JSONObject(data);

                                                // An empty "subtasks" array throws JSONException.
                                                // The catch below prints it and dismisses the dialog.
                                                JSONArray subtasks = clubApp.getJSONArray("subtasks");
                                                JSONObject subtask = subtasks.getJSONObject(0);
                                                String task_id = subtask.getString("id");
                                                try {
                                                    JSONObject body = new JSONObject();
                                                    body.put("task_id", task_id);
                                                    // The club endpoint takes an "ops" value of
                                                    // "DOWNLOAD" where the offerwall flow sends
                                                    // download_button_clicked.
                                                    body.put("ops", "DOWNLOAD");
                                                    Log.d("INSTALL id", "task_id " + task_id);

                                                    // SignedJsonPost gets only body. The overlay service
                                                    // and Play Store steps in its success handler match
                                                    // the offerwall flow.
                                                    new SignedJsonPost(context.getString(R.string.base_url) + "club_type/download_track/",
                                                            body,
                                                            context,
                                                            new Response.Listener() {
                                                                @Override
                                                                public void onResponse(Object result) {
                                                                    handleSuccess((JSONObject) result);
                                                                }

                                                                private void handleSuccess(JSONObject response) {
                                                                    try {
                                                                        if (URLUtil.isValidUrl(playStoreUrl)) {
                                                                            if (!((Activity) context).isFinishing()) {

                                                                                try {
                                                                                    try {
                                                                                        if (dialog.isShowing()) {
                                                                                            dialog.dismiss();
                                                                                        }
                                                                                    } catch (final IllegalArgumentException e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                    Log.d("sensors", "success");
                                                                                } catch (WindowManager.BadTokenException e) {
                                                                                    Log.e("WindowManagerBad ", e.toString());
                                                                                }
                                                                            }
                                                                            if (Settings.canDrawOverlays(context)) {

                                                                                // taskType is "Clubs" on this path, so the service
                                                                                // receives that value as its type.
                                                                                startFloatingService(appIcon, packageId, taskType, task_id);
                                                                            }
                                                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)));
                                                                        }


                                                                    } catch (android.content.ActivityNotFoundException anfe) {

                                                                        anfe.printStackTrace();
                                                                    }

                                                                }
                                                            },
                                                            new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    // Every error dismisses the dialog; only errors
                                                                    // with a response body log the server's text.
                                                                    try {
                                                                        if (dialog.isShowing()) {
                                                                            dialog.dismiss();
                                                                        }
                                                                        if (error.networkResponse != null && error.networkResponse.data != null) {
                                                                            Log.e("error_userpost", "" + new String(error.networkResponse.data,
                                                                                    HttpHeaderParser.parseCharset(error.networkResponse.headers)));
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                dialog.dismiss();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            try {
                                                if (dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                                    Log.e("error_userpost", "" + new String(error.networkResponse.data,
                                                            HttpHeaderParser.parseCharset(error.networkResponse.headers)));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    } else {
                        Log.d("open", "failed" + playStoreUrl);

                    }
                } else if (item.getTitle().equals("Launch App")) {
                    eventLogger.logButtonClickWithPackage("launchAppButton", packageId);
                    // Both failure cases, a package that is not installed and an installed package
                    // with no launch intent, show the same toast.
                    if (installedAppChecker.isInstalled(packageId)) {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageId);
                        if (launchIntent != null) {
                            context.startActivity(launchIntent);//null pointer check in case package name was not found
                        } else {
                            Toast.makeText(context, "You don't have the app", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "You don't have the app", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Holds the single title TextView from list_item_playstore. bindTask sets its text on every
     * bind.
     */
    public static class SplitTaskHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public SplitTaskHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
        }
    }

}
