/*
 * Profile screen that shows the signed-in user, opens the privacy, feedback, referral and product
 * screens, and keeps a real-time notification switch in step with ForegroundNotification.
 * onCreateView must run first: it binds every view field, loads the preferences, starts the
 * asynchronous privacy-policy fetch that later fills privacyUrl, and wires each click listener.
 * The switch listener writes the two notification preference keys and starts or stops the service.
 * onResume then reconciles the switch with the POST_NOTIFICATIONS permission on API 33 and above.
 * Both onResume and the listener write the same keys, so their order matters.
 */
package app.profile;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.usage.FirebaseEventLogger;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.BottomnavigationbarHOME;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.MellevelPrivacyPolicy;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.SendFeedback2;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.Signup_in;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Services.ForegroundNotification;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen: shows the signed-in user, the privacy, feedback, referral and sign-out entries,
 * and a switch that starts or stops ForegroundNotification. Two preference keys back the switch:
 * "mellevel_real_time_notification" holds its state, and
 * "mellevel_real_time_notification_switch_checked" records that the user turned it off, so onResume
 * does not turn it back on.
 */
public class ProfileFragment extends Fragment {
    /**
     * All view fields are assigned in onCreateView and stay null until it has run, so onResume
     * relies on the view having been created first.
     */
    RelativeLayout referralButton, sendFeedbackButton, exploreProductsButton, privacyPolicyButton;
    LinearLayout signOutButton;
    SharedPreferences preferences;
    FirebaseAuth auth;
    GoogleSignInClient googleSignInClient;
    ImageView profileImageView;
    TextView displayNameView;
    Switch realTimeNotificationSwitch;
    /**
     * Stays empty until fetchPrivacyPolicy succeeds; the privacy button treats an empty value as
     * not loaded yet.
     */
    String privacyUrl = "";
    private FirebaseEventLogger eventTracker;

    /**
     * Each finished request calls exactly one of these methods: onSuccess with the parsed URL, or
     * onError with the parse or network error message.
     */
    private interface PrivacyPolicyCallback {
        void onSuccess(String privacyPolicy);

        void onError(String error);
    }

    /**
     * Issues a GET to the api_v2 base URL plus the privacy-policy path and hands the
     * "privacy_policy" string field to the callback. A body that is not a JSON object, or has no
     * such key, raises JSONException and goes to onError instead.
     */
    private void fetchPrivacyPolicy(PrivacyPolicyCallback callback) {
        String url = getString(R.string.api_v2) + "offerwall/config/privacy_policy";
        StringRequest request = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parse the JSON response
                            JSONObject jsonObject = new JSONObject(response);
                            String privacyPolicyUrl = jsonObject.getString("privacy_policy");
                            callback.onSuccess(privacyPolicyUrl);
                        } catch (JSONException e) {
                            callback.onError(e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }
        };

        // Initialize the request queue and add the request; the queue stops once it is done
        RequestQueue queue = Volley.newRequestQueue(requireContext());
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    /**
     * Shows a modal progress dialog, then sends the authorized referral request. The first element
     * of the returned array decides the outcome: "allow" opens a share chooser with "message",
     * otherwise "message" is shown as a toast. Both the success and error paths dismiss the dialog
     * when the fragment is still attached.
     */
    private void shareReferralMessage() {
        String url = getString(R.string.api_v2) + "v3/paytm/referral/referral_message/";
        // Inflated with a null parent because the view becomes the dialog's whole content.
        final View view = ((LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_dialog, null, false);
        final Dialog dialog = new Dialog(requireContext(), R.style.MyTheme);
        dialog.setContentView(view);
        dialog.show();
        AuthorizedJsonArrayRequest.sendWithToken(url, requireContext(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The response can arrive after the fragment has been detached; requireContext
                    // would throw then, so nothing is touched.
                    if (getActivity() != null && isAdded()) {
                        // Casts the context to Activity and skips the dismiss while it is
                        // finishing, when the dialog's window may already be gone.
                        if (!((Activity) requireContext()).isFinishing()) {
                            try {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        // Index 0 is read twice. An empty array or a missing key throws
                        // JSONException, caught below; by then the dialog is already dismissed, so
                        // the user sees nothing.
                        boolean sharingAllowed = response.getJSONObject(0).getBoolean("allow");
                        String message = response.getJSONObject(0).getString("message");
                        // When sharing is refused, the same "message" field is shown as a toast,
                        // so the server supplies the refusal text.
                        if (sharingAllowed) {

                            Log.e("INVITE", "success");

                            // Create the intent
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");

                            // Add subject here
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");

                            // Add the message here
                            shareIntent.putExtra(Intent.EXTRA_TEXT, message);

                            // Start the activity using a chooser so the user can choose how they want to share
                            startActivity(Intent.createChooser(shareIntent, "Share via"));
                        } else {
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A toast and dismiss happen only while attached. A detached fragment gets no
                // toast.
                if (!(getActivity() == null || !isAdded())) {
                    dialog.dismiss();
                    Toast.makeText(getContext(), "Check your connectivity and try again later.", Toast.LENGTH_SHORT).show();
                }
                // When the server sent a body, the dialog is dismissed again if it is still
                // showing. This also covers the detached case, and the body is logged.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // parseCharset takes the charset from the Content-Type header and falls
                        // back to Volley's default of ISO-8859-1.
                        String responseString = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                        Log.e("error_userpost", "" + responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Matches by fully qualified class name against the running-services list. Integer.MAX_VALUE
     * as the limit keeps any entry from being cut off.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false below API 24, where areNotificationsEnabled does not exist. It is only called
     * on API 33 and above, where the check always runs.
     */
    private boolean isNotificationEnabled() {
        NotificationManager notificationManager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return notificationManager.areNotificationsEnabled();
        }
        return false;
    }

    /**
     * Opens the system notification page for this package. When the user comes back, onResume
     * re-checks the permission.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName());
        startActivity(intent);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        preferences = requireContext().getSharedPreferences("Rewardapp", Context.MODE_PRIVATE);
        referralButton = view.findViewById(R.id.referralButton);
        sendFeedbackButton = view.findViewById(R.id.sendFeedbackButton);
        signOutButton = view.findViewById(R.id.signOutButton);
        profileImageView = view.findViewById(R.id.profileImageView);
        displayNameView = view.findViewById(R.id.displayNameView);
        exploreProductsButton = view.findViewById(R.id.exploreProductsButton);
        privacyPolicyButton = view.findViewById(R.id.privacyPolicyButton);
        realTimeNotificationSwitch = view.findViewById(R.id.realTimeNotificationSwitch);
        eventTracker = new FirebaseEventLogger(requireContext());

        auth = FirebaseAuth.getInstance();
        // Built with the default sign-in options; in this class it is only used to sign out.
        googleSignInClient = GoogleSignIn.getClient(requireActivity(), GoogleSignInOptions.DEFAULT_SIGN_IN);

        // Captured once per view creation; the sign-out listener below uses this snapshot, not the
        // current user at click time.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (!(getActivity() == null || !isAdded())) {
            if (user != null) {
                displayNameView.setText(user.getDisplayName());
            }

            // Without a photo URL, the image view keeps whatever the layout gives it; with one,
            // Glide loads it cropped to a circle.
            if (user != null && user.getPhotoUrl() != null) {
                Glide.with(requireContext())
                        .load(user.getPhotoUrl())
                        .apply(RequestOptions.circleCropTransform())
                        .into(profileImageView);
            }
        }

        // Runs once per view creation. On failure privacyUrl stays empty, so the privacy button
        // only shows a toast until a later view creation fetches it successfully.
        fetchPrivacyPolicy(new PrivacyPolicyCallback() {
            @Override
            public void onSuccess(String privacyPolicy) {
                Log.d("privacy_url", privacyPolicy);
                privacyUrl = privacyPolicy;
            }

            @Override
            public void onError(String error) {
                if (!(getActivity() == null || !isAdded())) {
                    Log.d("error_message", "privacyError" + error);
                }
            }
        });

        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!(getActivity() == null || !isAdded())) {
                    eventTracker.logButtonClick("privacyPolicyButton");
                    // Empty means the fetch has not finished yet or has failed.
                    if (!privacyUrl.isEmpty()) {
                        Intent intent = new Intent(requireContext(), MellevelPrivacyPolicy.class);
                        // SINGLE_TOP reuses the policy activity if it is already on top instead of
                        // stacking a second copy on quick repeated taps.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("privacy_policy_url", privacyUrl);
                        startActivity(intent);
                    } else {
                        Toast.makeText(requireContext(), "Something went wrong, try again later!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!(getActivity() == null || !isAdded())) {
                    eventTracker.logButtonClick("sendFeedbackButton");
                    Intent intent = new Intent(requireContext(), SendFeedback2.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });

        signOutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                eventTracker.logButtonClick("signOutButton");
                // If no user was signed in when the view was created, a click only logs the event.
                // Otherwise Google sign-out runs first, and Firebase signs out only when that task
                // succeeds.
                if (user != null) {
                    googleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                auth.signOut();
                                if (!(getActivity() == null || !isAdded())) {
                                    try {
                                        Intent intent = new Intent(requireContext(), Signup_in.class);
                                        // CLEAR_TOP with NEW_TASK, followed by finishing the host
                                        // activity, keeps back navigation from returning to the
                                        // signed-in screens.
                                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                                        requireActivity().finish();
                                        Toast.makeText(getContext(), "Sign out Successful", Toast.LENGTH_SHORT).show();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });

        referralButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is logged before the attachment check, so it is counted even when the
                // fragment is detached.
                eventTracker.logButtonClick("referralButton");
                if (!(getActivity() == null || !isAdded())) {
                    shareReferralMessage();
                }
            }
        });

        exploreProductsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Works only when the host activity is BottomnavigationbarHOME; any other host
                // ignores the click.
                if (!(activity == null || !isAdded()) && activity instanceof BottomnavigationbarHOME) {
                    eventTracker.logButtonClick("exploreProductsButton");
                    ((BottomnavigationbarHOME) getActivity()).openExploreProducts();
                }
            }
        });

        // The stored state is applied before the listener is set, so restoring it does not start
        // or stop the service or write the preferences.
        realTimeNotificationSwitch.setChecked(preferences.getBoolean("mellevel_real_time_notification", false));

        realTimeNotificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            eventTracker.logButtonClick("realTimeNotificationSwitch");
            // On API 33 and above, turning the switch on while notifications are disabled reverts
            // it and offers the settings page. The service is not started and the state key is not
            // written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isChecked && !isNotificationEnabled()) {
                // Called from within this listener, setChecked does not fire it again, so the
                // off branch does not run and the switch_checked flag stays as it was.
                realTimeNotificationSwitch.setChecked(false);
                new AlertDialog.Builder(requireContext())
                        .setTitle("Notification permission")
                        .setMessage("This permission allows Rewardly app track the tasks in real time and notify the completion on time.")
                        .setPositiveButton("Grant Access", (dialog, which) -> {
                            dialog.dismiss();
                            openNotificationSettings();
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
            } else {
                if (isChecked) {
                    // The state is saved as on first. The start is then skipped if the service is
                    // already running, so a repeated toggle does not start it twice.
                    preferences.edit().putBoolean("mellevel_real_time_notification", true).apply();
                    boolean isServiceRunning = isServiceRunning(requireContext(), ForegroundNotification.class);
                    if (!isServiceRunning) {
                        Log.d("ForegroundService", "Service Started");
                        Intent serviceIntent = new Intent(requireContext(), ForegroundNotification.class);
                        try {
                            // ContextCompat uses startForegroundService on API 26 and above and
                            // startService below. If either throws, the exception is only printed
                            // and the saved state stays true.
                            ContextCompat.startForegroundService(requireContext(), serviceIntent);
                        } catch (SecurityException e) {
                            System.out.println("SecurityException caught: " + e.getMessage());
                        } catch (RuntimeException e) {
                            System.out.println("RuntimeException caught: " + e.getMessage());
                        }
                    }
                } else {
                        // Turning the switch off saves off and sets the flag that marks it as the
                        // user's choice. onResume reads that flag and then does not force the
                        // switch back on.
                        preferences.edit().putBoolean("mellevel_real_time_notification", false).apply();
                        preferences.edit().putBoolean("mellevel_real_time_notification_switch_checked", true).apply();
                        boolean isServiceRunning = isServiceRunning(requireContext(), ForegroundNotification.class);
                        if (isServiceRunning) {
                            Intent serviceIntent = new Intent(requireContext(), ForegroundNotification.class);
                            try {
                                requireContext().stopService(serviceIntent);
                            } catch (SecurityException e) {
                                System.out.println("SecurityException caught: " + e.getMessage());
                            } catch (RuntimeException e) {
                                System.out.println("RuntimeException caught: " + e.getMessage());
                            }
                        }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below API 33 there is no runtime notification permission, so onResume leaves the switch
        // and preferences as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                preferences.edit().putBoolean("mellevel_real_time_notification", false).apply();
                // If the switch was on, this fires the listener's off branch. That stops the
                // service and sets switch_checked to true, so the false is written after it.
                realTimeNotificationSwitch.setChecked(false);
                preferences.edit().putBoolean("mellevel_real_time_notification_switch_checked", false).apply();
            } else {
                // With the permission granted, the switch is forced on unless the user turned it
                // off. If it was off, setChecked(true) fires the listener, which starts the
                // service when it is not running.
                boolean turnedOffByUser = preferences.getBoolean("mellevel_real_time_notification_switch_checked", false);
                if (!turnedOffByUser) {
                    preferences.edit().putBoolean("mellevel_real_time_notification", true).apply();
                    realTimeNotificationSwitch.setChecked(true);
                }
            }
        }
    }
}
