/*
 * Shows reward tasks or products as cards in a RecyclerView and decides what tapping a card does.
 * The list type string given to the constructor picks the card layout in onCreateViewHolder, which
 * views bindAppItem fills, and which click branch runs. setItems swaps the backing list, and
 * getItemCount and bindAppItem read it by position, casting each element to AppItem. Tapping a
 * To-Do card shows a loader, posts the hosting activity's sensor readings with the package id, and
 * opens the task screen only from the success listener. The other list types log an event and
 * start an activity straight away.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.usage.FirebaseEventLogger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedSensorJsonPost;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.BottomnavigationbarHOME;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.InProgressSplitTaskActivity;

import sensors.AppItem;
import sensors.SensorReading;

import java.lang.reflect.Type;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is declared without a holder type, so onBindViewHolder must cast the holder that
 * onCreateViewHolder returns.
 */
public class ApplistAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * The list is raw, so every element must be an AppItem or bindAppItem throws
     * ClassCastException. It starts empty, so getItemCount returns 0 until setItems is called.
     */
    private List appItems = new ArrayList<>();
    /**
     * The values handled are "products", "To-Do", "In-Progress", "Completed" and "Clubs". Any
     * other value still gets a task_card but no text, icon or click action. A null value throws in
     * onCreateViewHolder.
     */
    private String listType;
    private FirebaseEventLogger eventLogger = null;
    /**
     * The context loads icons, reads the package manager and starts activities. The To-Do success
     * path casts it to Activity, so that branch needs an Activity context.
     */
    public ApplistAdapter(Context context, String listType) {
        this.context = context;
        this.listType = listType;
        eventLogger =  new FirebaseEventLogger(context);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Only "products" uses product_card, and every other list type, known or not, inflates
        // task_card.
        if ((this.listType).equals("products")) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_card, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.task_card, parent, false);
        }
        return new AppViewHolder(view);
    }

    /**
     * The caller's list is kept by reference, not copied. notifyDataSetChanged rebinds every
     * visible row because no finer change information is known.
     */
    public void setItems(List appItems) {
        this.appItems = appItems;
        notifyDataSetChanged();
    }

    /**
     * Views are looked up once per inflated card and reused on every rebind. An id missing from
     * the inflated layout leaves its field null.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView statusText;
        public TextView pointsText;
        public ImageView iconView;
        public RelativeLayout statusLayout;
        RelativeLayout progressLayout;
        public TextView progressText;
        public AppViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.apptitle);
            pointsText = itemView.findViewById(R.id.points);
            iconView = itemView.findViewById(R.id.appicon);
            statusLayout = itemView.findViewById(R.id.statuslayout);
            statusText = itemView.findViewById((R.id.textone));
            progressLayout = itemView.findViewById(R.id.progress_layout);
            progressText = itemView.findViewById(R.id.progress_textone);

        }
    }

    @Override
    public int getItemCount() {
        // If setItems was given null, this throws NullPointerException.
        return appItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns AppViewHolder.
        bindAppItem((AppViewHolder) holder, position);
    }
    /**
     * Scans the installed-application list linearly and returns true at the first exact
     * package-name match. It returns false when nothing matches, including when packageName is
     * null, since equals(null) is false.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        app_installed = false;
        for(ApplicationInfo packageInfo: packages) {
            if(packageInfo.packageName.equals(packageName)){ app_installed = true;
                return app_installed;
            }

        }
        return app_installed;
    }


    /**
     * Fills the card for the adapter's list type and installs a new click listener on each bind.
     * The listener captures this position's appItem, so a recycled view always acts on its current
     * item.
     */
    public void bindAppItem(final AppViewHolder holder, int position) {
        final AppItem appItem = (AppItem) appItems.get(position);
        if (listType.equals("To-Do") || listType.equals("In-Progress") || listType.equals("Completed") || listType.equals("Clubs")) {
            holder.titleText.setText(appItem.getTitle());
            // For Clubs the points view is hidden, but its text is still set on the next line.
            if (listType.equals("Clubs")) {holder.pointsText.setVisibility(View.GONE);}
            // Produces text such as "50 POINTS" when getPoints gives 50.
            holder.pointsText.setText(appItem.getPoints() + " POINTS");
            Glide.with(context).load(appItem.getAppIcon()).into(holder.iconView);
            switch (listType) {
                // In-Progress falls through to Clubs, so both get the progress percentage and
                // status label.
                case "In-Progress":
                case "Clubs":
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.progressText.setText(appItem.getProgress() + "%");
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusLayout.setVisibility(View.GONE);
                    // Progress is compared as text, so a value of "40" shows "40%" with "Partially
                    // Completed". A value of "0.0" also lands on "Partially Completed" because it
                    // is not equal to "0".
                    if(appItem.getProgress().equals("0")) { holder.statusText.setText("Resume"); }
                    else if(appItem.getProgress().equals("100")) { holder.statusText.setText("Completed"); }
                    else { holder.statusText.setText("Partially Completed"); }
                    break;
                // To-Do cards only hide the status layout and leave the progress views as the
                // layout defines them.
                case "To-Do":
                    holder.statusLayout.setVisibility(View.GONE);
                    break;
                case "Completed":
                    // Completed cards show a fixed 100% whatever the item's own progress value is.
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.progressText.setText("100%");
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("Completed");
                    holder.statusLayout.setVisibility(View.GONE);
                    // Install time is read only for apps present on the device. It is only logged,
                    // never shown on the card.
                    if(isAppInstalled(appItem.getPackageName())) {
                        PackageManager packageManager = context.getPackageManager();
                        // "hh" is the 12-hour clock with no AM/PM marker, so an install at 14:05
                        // logs as 02:05.
                        Format formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
                        // Stays null if the package lookup throws, and the log below then prints
                        // "null".
                        String formattedInstallTime =null;
                        try {
                            // firstInstallTime is a long in milliseconds; DateFormat.format
                            // accepts the boxed Number and treats it as a date.
                            formattedInstallTime = formatter.format((packageManager.getPackageInfo(appItem.getPackageName(), 0).firstInstallTime));
                            // Repeats the package lookup to log the raw millisecond value next to
                            // the formatted one.
                            long firstInstallTime = packageManager.getPackageInfo(appItem.getPackageName(),0).firstInstallTime;
                            Log.e("install_time",appItem.getPackageName()+ " - " + firstInstallTime + " success");
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        Log.e("install_time",appItem.getPackageName()+ " - " + formattedInstallTime + " success");
                    }
                    break;
            }
        } else if (listType.equals("products")) {
                holder.titleText.setText(appItem.getTitle());
                Glide.with(context).load(appItem.getAppIcon()).into(holder.iconView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the To-Do branch goes through the network before navigating.
                if (listType.equals("To-Do")) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                    View dialogView = inflater.inflate(R.layout.dialog_loader, null, false);
                    // The loader is shown before the request is built, so it covers the whole
                    // round trip. It is dismissed in the success listener or the error listener.
                    final Dialog dialog = new Dialog(context, R.style.AppDialogTheme);
                    dialog.setContentView(dialogView);
                    // The click is logged before the request, so it is recorded even when the post
                    // fails.
                    eventLogger.logButtonClickWithPackage("toDoTaskCard",appItem.getPackageName());
                    try {
                        dialog.show();
                        // Empty defaults mean each sensor key is sent as [] when the context is
                        // not the home activity.
                        ArrayList<SensorReading> accelerometerReadings = new ArrayList<>();
                        ArrayList<SensorReading> gravityReadings = new ArrayList<>();
                        ArrayList<SensorReading> gyroscopeReadings = new ArrayList<>();
                        ArrayList<SensorReading> linearAccelerationReadings = new ArrayList<>();
                        ArrayList<SensorReading> orientationReadings = new ArrayList<>();
                        ArrayList<SensorReading> rotationVectorReadings = new ArrayList<>();
                        // params carries only package_id. The sensor payload travels separately as
                        // sensorBodyJson.
                        JSONObject params = new JSONObject();
                        params.put("package_id", appItem.getPackageName());
                        // The readings come from the hosting home activity's getters as they are
                        // at the moment of the tap.
                        if(context instanceof BottomnavigationbarHOME ) {
                            accelerometerReadings = ((BottomnavigationbarHOME) context).getAccelerometerReadings();
                            gravityReadings = ((BottomnavigationbarHOME) context).getGravityReadings();
                            gyroscopeReadings = ((BottomnavigationbarHOME) context).getGyroscopeReadings();
                            linearAccelerationReadings = ((BottomnavigationbarHOME) context).getLinearAccelerationReadings();
                            orientationReadings = ((BottomnavigationbarHOME) context).getOrientationReadings();
                            rotationVectorReadings = ((BottomnavigationbarHOME) context).getRotationVectorReadings();
                        }

                        // With serializeNulls, null SensorReading fields are written as null
                        // instead of being dropped. A null list from a getter is written as null
                        // too.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // The TypeToken keeps the generic element type, so Gson writes each
                        // element as a SensorReading.
                        Type readingListType = new TypeToken<ArrayList<SensorReading>>() {
                        }.getType();

                        String accelerometerJson = gson.toJson(accelerometerReadings, readingListType);
                        String gravityJson = gson.toJson(gravityReadings, readingListType);
                        String gyroscopeJson= gson.toJson(gyroscopeReadings, readingListType);
                        String linearAccelerationJson = gson.toJson(linearAccelerationReadings, readingListType);
                        String orientationJson = gson.toJson(orientationReadings, readingListType);
                        String rotationVectorJson = gson.toJson(rotationVectorReadings, readingListType);
                        // The payload is built by string concatenation and then parsed back into a
                        // JSONObject. Each of the six ...Json strings is a JSON array, so the result is {"sensor_data":
                        // {six arrays}, "package_id": "..."}. A package name containing a double
                        // quote makes the parse throw JSONException. The outer catch only prints
                        // that, and the loader dialog stays shown.
                        String sensorBody ="{\"sensor_data\" : { \"type_accelerometer\" :"+accelerometerJson+",\"type_gravity\" :"+gravityJson+",\"type_gyroscope\" :"+gyroscopeJson+",\"type_linear_acceleration\" :"+linearAccelerationJson+",\"type_orientation\" :"+orientationJson+",\"type_rotation_vector\" :"+rotationVectorJson+" } ,\"package_id\" : \""+appItem.getPackageName()+"\" }";

                        // Logs the whole payload at debug level, all six arrays included.
                        Log.d("sensors",sensorBody);
                        JSONObject sensorBodyJson = new JSONObject(sensorBody);
                        /*Sensor post*/
                        new SignedSensorJsonPost(context.getString(R.string.api_domain)+"v3/offerwall/app/user-task", params, sensorBodyJson, context, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("INSTALL_id", "register completed");
                                // When the activity is finishing, the dialog is left alone and
                                // nothing is started. The cast throws ClassCastException if the
                                // context is not an Activity.
                                if(!((Activity) context).isFinishing()){
                                    try {
                                        try {
                                            // Dismiss can throw IllegalArgumentException once the
                                            // dialog's window is detached. That case is caught so
                                            // navigation still happens.
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        } catch (final IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }
                                        Intent intent = new Intent(context, InProgressSplitTaskActivity.class);
                                        // After a successful registration the task opens as
                                        // In-Progress, with an empty club id and starting allowed.
                                        intent.putExtra("status", "In-Progress");
                                        intent.putExtra("package_name", appItem.getPackageName());
                                        intent.putExtra("app_icon", appItem.getAppIcon());
                                        intent.putExtra("download_url", appItem.getDownloadUrl());
                                        intent.putExtra("can_start", true);
                                        intent.putExtra("club_id", "");
                                        context.startActivity(intent);
                                    } catch (WindowManager.BadTokenException e) {
                                        //use a log message
                                        Log.e("WindowManagerBad ", e.toString());
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Every error dismisses the loader, timeouts and no
                                // connectivity too; only errors with a network response log it.
                                try {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // The error body is decoded with the charset named in the
                                    // response headers.
                                    if (error.networkResponse != null && error.networkResponse.data != null) {
                                        String responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                                        Log.e("error_userpost", responseBody + "");
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if(listType.equals("In-Progress") || listType.equals("Completed")) {
                    if(listType.equals("In-Progress")) {
                        eventLogger.logButtonClickWithPackage("inProgressTaskCard",appItem.getPackageName());
                    } else {
                        eventLogger.logButtonClickWithPackage("completedTaskCard",appItem.getPackageName());
                    }
                    Intent intent = new Intent(context, InProgressSplitTaskActivity.class);
                    intent.putExtra("status", listType);
                    intent.putExtra("package_name", appItem.getPackageName());
                    intent.putExtra("app_icon", appItem.getAppIcon());
                    intent.putExtra("download_url", appItem.getDownloadUrl());
                    intent.putExtra("can_start", true);
                    intent.putExtra("club_id", "");
                    context.startActivity(intent);
                } else if(listType.equals("Clubs")) {
                    eventLogger.logButtonClickWithPackage("clubsToDoTaskCard",appItem.getPackageName());
                    Intent intent = new Intent(context, InProgressSplitTaskActivity.class);
                    intent.putExtra("status", listType);
                    intent.putExtra("package_name", appItem.getPackageName());
                    intent.putExtra("app_icon", appItem.getAppIcon());
                    intent.putExtra("download_url", appItem.getDownloadUrl());
                    intent.putExtra("can_start", appItem.getCanStart());
                    intent.putExtra("club_id", appItem.getClubId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if(listType.equals("products")) {
                    eventLogger.logButtonClick("exploreProductsCard");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appItem.getDownloadUrl())));
                }

            }
        });
    }

}
