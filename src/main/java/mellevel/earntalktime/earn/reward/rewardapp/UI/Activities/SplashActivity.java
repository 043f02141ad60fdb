/*
 * Decides which screen follows the splash and, on early launches, sends install data to analytics.
 * onCreate styles the window and, while the fcm flag is unset, hooks the FCM token and install
 * referrer into analytics. It then stores the Android ID, starts resolving a dynamic link into
 * redirectPage, and stops emulators and rooted devices with a blocking dialog. A signed-in user
 * goes through checkAppVersion, which asks the server whether this version is current and the
 * account blocked. Anyone else goes through openNextScreen's 1.2-second timer, after the
 * notification permission prompt where it applies. redirectPage is shared by the link callback and
 * both forward paths, so it travels on only if it is set before they read it.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnFailureListener;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import androidx.core.content.res.ResourcesCompat;

import androidx.activity.result.contract.ActivityResultContracts;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import com.scottyab.rootbeer.RootBeer;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.privitro.multivariate_core.MultivariateAPI;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class SplashActivity extends AppCompatActivity {
    private FirebaseAuth auth;
    /**
     * Set from the is_block field of the server's first entry in checkAppVersion; true leaves the
     * user on a dialog whose only button exits the process.
     */
    Boolean isBlocked = false;
    /**
     * Value of the redirectPage query parameter of a resolved dynamic link, null without one;
     * forwarded as the redirectPage extra to whichever screen opens next.
     */
    String redirectPage = null;
    SharedPreferences rewardAppPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Preferences file fcm; its isLogged flag turns true once an FCM token has been written to
     * analytics, and while it is false each launch re-registers the FCM listener and re-reads the
     * install referrer.
     */
    SharedPreferences fcmPrefs;
    /**
     * userManager and userHandle are assigned in onCreate before any path can reach
     * openNextScreen, which needs both for the unlock check.
     */
    UserManager userManager;
    UserHandle userHandle;
    private FirebaseAnalytics analytics;
    private FirebaseCrashlytics crashlytics;
    private InstallReferrerClient installReferrerClient;
    /**
     * Created only on Android 13 and later for a signed-out user, inside onCreate.
     */
    private ActivityResultLauncher<String> permissionLauncher;
    /**
     * Waits one 1.2-second timer, then opens the home screen if Firebase has a current user, or
     * the sign-in screen otherwise. It passes redirectPage, clears the task top and finishes the
     * splash. On Android N and later this happens only when the user's storage is unlocked;
     * otherwise no timer starts. redirectPage is read when the timer fires, so a dynamic link that
     * resolves within those 1.2 seconds is carried along.
     */
    private void openNextScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isUserUnlocked(userHandle)) {
                // Interval equals the total time, so onTick has nothing to do and only onFinish
                // matters.
                new CountDownTimer(1200, 1200) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                         // The current user is read again when the timer ends rather than taken
                         // from onCreate, so the choice reflects the sign-in state at that moment.
                         auth= FirebaseAuth.getInstance();
                         if(auth.getCurrentUser()!=null){
                             Intent intent2 = new Intent(getApplicationContext(), BottomnavigationbarHOME.class);
                             intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                             intent2.putExtra("redirectPage",redirectPage);
                             startActivity(intent2);
                         }
                         else {
                             startActivity(new Intent(SplashActivity.this, Signup_in.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("redirectPage",redirectPage));
                         }
                         // finish() removes the splash, so Back from the next screen does not
                         // return here.
                         finish();}
                }.start();
            }
        } else {
            // UserManager.isUserUnlocked exists only from Android N (API 24), so older versions
            // run the same timer without the unlock check.
            new CountDownTimer(1200, 1200) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                  auth= FirebaseAuth.getInstance();
                    if(auth.getCurrentUser()!=null){
                        Intent intent2 = new Intent(getApplicationContext(), BottomnavigationbarHOME.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent2.putExtra("redirectPage",redirectPage);
                        startActivity(intent2);
                    }
                    else {
                        startActivity(new Intent(SplashActivity.this, Signup_in.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("redirectPage",redirectPage));
                    }
                    finish();
                }
            }.start();
        }
    }

    /**
     * Result callback of permissionLauncher. Granted, denied with a rationale available and denied
     * permanently all continue to openNextScreen; only the logged value differs, so the permission
     * answer never blocks entry.
     */
    private void handleNotificationPermission(Boolean isGranted) {
        if (isGranted) {
            Log.d("notification_permission", "granted");
            openNextScreen();

        } else {
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                Log.d("notification_permission", "show_rationale");
                openNextScreen();
            }
            else {
                Log.d("notification_permission", "not_granted");
                openNextScreen();
            }
        }
    }

    /**
     * Gives MultivariateAPI a callback for the FCM token. The token is split across analytics user
     * properties sp_id1 upward, then isLogged is saved so onCreate skips this registration on
     * later launches. An exception while setting the listener is logged and swallowed.
     */
    private void registerFcmListener() {
        try {
            MultivariateAPI.getInstance().setFcmListener(new MultivariateAPI.FcmListener()
            {
                @Override
                public void getToken(String token)
                {
                	Log.d("CHECKO", "getToken: ");
                	// the token is stored in five user properties, plus a sixth for any remainder
                	int chunkSize = token.length() / 5;
                	for(int i=0, j=1; i<token.length(); i+=chunkSize, j++) {
                		// The piece that reaches the end takes everything left, so no character is
                		// dropped when the length is not a multiple of chunkSize.
                		if(i+chunkSize >= token.length()) {
                			analytics.setUserProperty("sp_id"+j, token.substring(i));
                		} else {
                			analytics.setUserProperty("sp_id"+j, token.substring(i, i+chunkSize));
                		}
                	}
                	// Written only after all properties are set; apply() saves in the background.
                	fcmPrefs.edit().putBoolean("isLogged", true).apply();
                }
            });
        } catch (Exception e) {
            Log.e("FCM", "Error Parsing FCM");
        }
    }

    /**
     * Connects to the Play install referrer service and, on an OK answer, logs the referrer URL as
     * a referrer analytics event. The OK, unavailable and unsupported cases and a disconnect each
     * end the connection.
     */
    private void fetchInstallReferrer() {
    	installReferrerClient = InstallReferrerClient.newBuilder(this).build();
        installReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            String referrerUrl = installReferrerClient.getInstallReferrer().getInstallReferrer();
                            Log.d("referrer_URL", referrerUrl + " got the url");
                            // the url is logged in parts of 36 characters
                            Bundle bundle = new Bundle();
                            // Example: an 80-character URL yields rf_id1 with characters 0 to 35,
                            // rf_id2 with 36 to 71, and rf_id3 with the last 8 from 72, since
                            // 72+36 passes the end.
                            for(int i=0, j=1; i<referrerUrl.length(); i+=36, j++) {
                        		if(i+36 >= referrerUrl.length()) {
                        			bundle.putString("rf_id"+j, referrerUrl.substring(i));
                        		} else {
                        			bundle.putString("rf_id"+j, referrerUrl.substring(i, i+36));
                        		}
                        	}
                            analytics.logEvent("referrer", bundle);
                        } catch (RemoteException | IllegalStateException e) {
                            e.printStackTrace();
                        }
                        installReferrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        installReferrerClient.endConnection();
                        break;
                }
            }
            @Override
            public void onInstallReferrerServiceDisconnected() {
                installReferrerClient.endConnection();
            }
        });
    }

    /**
     * registerForActivityResult has to be called before the activity reaches STARTED; this holds
     * because onCreate is the only caller. Each result goes to handleNotificationPermission.
     */
    private void createPermissionLauncher() {
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                this::handleNotificationPermission);
    }

    /**
     * Returns true when any of three probes matches: a marker in the combined build fields, a
     * network operator named android, or an existing /init.goldfish.rc file. Each probe catches
     * its own Throwable, so one that fails (for example a null telephony service) falls through to
     * the next. false means none matched.
     */
    boolean isRunningOnEmulator(){
        String fingerprint = android.os.Build.FINGERPRINT;
        try{
            // Lowercasing the joined fields makes every marker test below case-insensitive.
            String m = (fingerprint+android.os.Build.DEVICE+android.os.Build.MODEL+android.os.Build.BRAND+android.os.Build.PRODUCT+android.os.Build.MANUFACTURER+android.os.Build.HARDWARE).toLowerCase();
            if(m.contains("generic") || m.contains("unknown") || m.contains("emulator") || m.contains("sdk") || m.contains("genymotion") || m.contains("x86") || m.contains("goldfish") || m.contains("test-keys")){
                return true;
            }
        }
        catch (Throwable e){
        }
        try {
            String m2 = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkOperatorName().toLowerCase();
            if (m2.equals("android")){
                return true;
            }
        }
        catch (Throwable e){
        }
        try{
            File f = new File("/init.goldfish.rc");
            if(f.exists()){
                return true;
            }
        }
        catch (Throwable e){
        }
        return false;
    }

    /**
     * Requests the user endpoint with the signed-in token and reads only element 0. If its
     * app_version differs from the installed versionName, an update dialog appears; if it matches,
     * is_block decides between going home and an exit dialog. A request error is only logged, and
     * the splash stays on screen.
     */
    public void checkAppVersion() {
        AuthorizedJsonArrayRequest.sendWithToken(getString(R.string.base_url)+"v3/offerwall/androidusers/", this,
                new Response.Listener() {
                	@Override
                	public void onResponse(Object response) {
                		handleResponse((JSONArray) response);
                	}
                	
                    public void handleResponse(JSONArray res) {
                        Log.d("BAN_RES",""+res);

                        try {
                            // versionName comes from this package's own PackageInfo; a
                            // NameNotFoundException is printed and nothing navigates.
                            String version = getApplicationContext()
                                    .getPackageManager()
                                    .getPackageInfo(getApplicationContext()
                                            .getPackageName(), 0)
                                    .versionName;
                            // Plain string equality, so 1.2 and 1.2.0 count as different versions.
                            // An empty array throws JSONException, which is printed and changes
                            // nothing on screen.
                            if (res.getJSONObject(0).getString("app_version").equals(version + "")) {
                                isBlocked = res.getJSONObject(0).getBoolean("is_block");
                                if (isBlocked == null) {
                                    isBlocked = false;
                                }
                                if (!isBlocked) {

                                    // A launch whose extras are source MV_PUSH and type DEEP_LINK
                                    // returns here without opening the home screen or finishing.
                                    String source = getIntent().getStringExtra("source");
                                    String type = getIntent().getStringExtra("type");

                                    if (source != null && type != null) if (source.equals("MV_PUSH") && type.equals("DEEP_LINK")) {
                                        return;
                                    }

                                    Intent intent2 = new Intent(getApplicationContext(), BottomnavigationbarHOME.class);
                                    // Unlike openNextScreen, this uses SINGLE_TOP without task
                                    // flags; finish() below still drops the splash.
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent2.putExtra("redirectPage",redirectPage);
                                    startActivity(intent2);

                                    finish();
                                } else {
                                    // BAN
                                    new AlertDialog.Builder(SplashActivity.this)
                                            .setTitle("Access Restricted")
                                            .setMessage("We've run into some problems with this account. Please contact support in order to enable the access. Contact at - help@support.example")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                    // finish() only closes this screen; System.exit(0)
                                                    // then ends the whole process.
                                                    System.exit(0);
                                                }
                                            }).setCancelable(false).show();
                                }
                            } else {
                                // The dialog can't be cancelled, so Update is the only way
                                // forward; Update asks the site config endpoint for a URL to open.
                                new AlertDialog.Builder(SplashActivity.this)
                                        .setTitle("New Version Is Available")
                                        .setMessage("Please update your current app to earn further")
                                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                AuthorizedJsonArrayRequest.sendWithToken(getString(R.string.base_url)+"v3/offerwall/config/site", getApplicationContext(),
                                                        new Response.Listener() {
                                                    		@Override
                                                    		public void onResponse(Object response) {
                                                    			handleResponse((JSONArray) response);
                                                    		}
                                                    		
                                                            public void handleResponse(JSONArray jsonArray) {
                                                                try {
                                                                    // Opens the site field of the first config entry
                                                                    // through ACTION_VIEW; bad JSON is printed and
                                                                    // nothing opens.
                                                                    String urlToOpen = jsonArray.getJSONObject(0).getString("site");

                                                                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                                                                    startActivity(browse);

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        },
                                                        new Response.ErrorListener() {
                                                        	@Override
                                                        	public void onErrorResponse(VolleyError ignore) {
                                                        		// A failed config request only shows a toast, and
                                                        		// the dialog's button can be tapped again.
                                                        		Toast.makeText(SplashActivity.this, "Try again later.", Toast.LENGTH_SHORT).show();
                                                        	}
                                                        }
                                                );
                                            }
                                        }).setCancelable(false).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                	@Override
                	public void onErrorResponse(VolleyError error) {
                		Log.e("splash_volley", error.toString()+"");
                	}
                }
        );

    }

    /**
     * Returns true only when a ConnectivityManager exists and its active network reports
     * connected; a missing manager or no active network gives false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }

    }

    /**
     * A null handle counts as locked. This is called only on Android N and later, where
     * UserManager.isUserUnlocked exists, and it relies on userManager having been set in onCreate.
     */
    public boolean isUserUnlocked(UserHandle userHandle){
        if(userHandle != null){
            return userManager.isUserUnlocked(userHandle);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Window window = getWindow();
        Drawable bg = ResourcesCompat.getDrawable(getResources(), R.drawable.gradient_bg, null);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(bg);
        fcmPrefs = getApplicationContext().getSharedPreferences("fcm", Context.MODE_PRIVATE);
        // isLogged is read first, so the FCM and referrer setup below runs only until a token has
        // once been recorded.
        boolean isLogged = fcmPrefs.getBoolean("isLogged", false);
        analytics = FirebaseAnalytics.getInstance(this);
        crashlytics = FirebaseCrashlytics.getInstance();
        // When Firebase delivers the app instance ID, it becomes the Crashlytics user ID; a null
        // result is skipped.
        analytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.getResult()!=null) {
                	crashlytics.setUserId(Objects.requireNonNull(task.getResult()));
                }
            }
        });
        if (isLogged == false)  {
        	// A Throwable from either setup call is printed, not rethrown, so the splash still
        	// continues.
        	try {
        		registerFcmListener();
                fetchInstallReferrer();
        	} catch(Throwable e) {
        		e.printStackTrace();
        	}
        }
        userManager = (UserManager) getApplicationContext().getSystemService(Context.USER_SERVICE);
        userHandle = android.os.Process.myUserHandle();
        rewardAppPrefs = getApplicationContext().getSharedPreferences("Rewardapp", Context.MODE_PRIVATE);
        prefsEditor = rewardAppPrefs.edit();

        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The Android ID is stored as device_id on every launch; commit() writes it synchronously.
        prefsEditor.putString("device_id", androidId);
        prefsEditor.commit();

        auth= FirebaseAuth.getInstance();
        // Captured once here; it decides between the version check and openNextScreen at the end
        // of onCreate.
        final FirebaseUser currentUser = auth.getCurrentUser();
        // Resolves asynchronously and is bound to this activity. It only sets redirectPage, so it
        // affects navigation only if it completes before a forward path reads that field.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener() {
                    public void handleLink(PendingDynamicLinkData pendingDynamicLink) {
                        Log.e("HomeActivity", "We have a Dynamic Link!");

                        // Use this pendingDynamicLink to get all the params in the Dynamic Link
                        if (pendingDynamicLink != null) {
                            Uri deepLink = pendingDynamicLink.getLink();
                            if (deepLink != null) {
                                Log.e("HomeActivity", "Here's the deep link Url : \n" + deepLink.toString());

                                redirectPage = deepLink.getQueryParameter("redirectPage");
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleLink((PendingDynamicLinkData) result);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("HomeActivity", "Oops! we couldn't retrieved");
                    }
                });
        // The emulator check comes first, and a rooted real device gets the second dialog. Both
        // dialogs can't be cancelled and exit the process on OK, and neither case starts any
        // navigation.
        RootBeer rootVar = new RootBeer(this);
        if (isRunningOnEmulator()) {
            new AlertDialog.Builder(this)
                    .setTitle("Emulator Found")
                    .setMessage("We are not allowing Emulators, Please use real device")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            System.exit(0);
                        }
                    }).setCancelable(false).show();
        } else if (rootVar.isRooted()) {
            new AlertDialog.Builder(this)
                    .setTitle("Rooted device Found")
                    .setMessage("We are not allowing Rooted device, Please use unrooted device")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            System.exit(0);
                        }
                    }).setCancelable(false).show();
        }
        else {
            if (currentUser != null) {
                Log.d("splashStuck", "called "+currentUser.getUid());
                checkAppVersion();
            } else {
                // POST_NOTIFICATIONS is a runtime permission only from Android 13, so older
                // versions continue directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    createPermissionLauncher();
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
                    } else {
                        openNextScreen();
                    }
                }
                else{
                    openNextScreen();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        // Once the activity comes back, the source and type extras no longer mark it as a push
        // deep-link launch; they are removed before super.onRestart().
        getIntent().removeExtra("source");
        getIntent().removeExtra("type");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Only warns with a toast; navigation still continues without a connection.
        boolean isConnected = isNetworkConnected();
        if (!isConnected) {
            Toast.makeText(this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
        }
        super.onResume();
    }
}
