/*
 * Launches the splash screen in its different states. It covers storing the device id, the
 * emulator, root and notification-permission gates, and routing a signed-in user home with a deep
 * link's redirect page. It also covers the version check's update and ban dialogs, and how the
 * messaging token is split into user properties. Version-check tests call checkAppVersion
 * themselves after setup, then wait for its dialog or started activity. Dialogs are read by title
 * through the helper, which the sign-in tests reuse.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.UserManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;
import com.privitro.multivariate_core.MultivariateAPI;
import com.scottyab.rootbeer.RootBeer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowUserManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StubBackend;
import testsupport.TestSupport;

/** The launch: its gates, the version and ban check, the routing, and the messaging token's parts. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    static String title(Dialog dialog) {
        // Reads the AppCompat alert title view, and a null dialog gives null, so waits can poll
        // before any dialog exists.
        return dialog == null ? null : ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void launchStoresTheDeviceIdThenStopsAtTheGateThatFiresOrOpensSignIn() {
        // Robolectric's device has no id of its own: give it one, as a device has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The id set above must come back unchanged under device_id in the "Rewardapp"
        // preferences.
        assertEquals("9774d56d682e549c", splash.getSharedPreferences("Rewardapp", 0).getString("device_id", null));
        // Whatever this device answers is the right start: emulator first, then root, then sign-in.
        String gate = splash.isRunningOnEmulator() ? "Emulator Found"
                : new RootBeer(splash).isRooted() ? "Rooted device Found" : null;
        if (gate != null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(gate, title(dialog));
            assertTrue(dialog.isShowing());
        } else {
            // Signed out on API 33+: the notification permission is asked; a refusal goes on too,
            // once the user has unlocked the device (Robolectric's user starts locked).
            shadowOf(splash.getSystemService(UserManager.class)).setUserState(Process.myUserHandle(),
                    ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
            // The screen must have asked for notifications, and only the first requested
            // permission is checked.
            ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
            shadowOf(splash).getNextStartedActivity(); // the permission request
            // A denial is delivered directly, and the flow must still go on to sign-in.
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_DENIED});
            // Advances the main looper by 1200 ms so that work the screen posts with a delay up to
            // that length runs before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
            assertEquals(Signup_in.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signedInUserGoesHomeWithTheLinksRedirectPage() {
        TestSupport.signIn("splash-home@example.com", "Splash Home");
        // The deep link wraps an inner link whose redirectPage query value, redeem, must reach the
        // home intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://rewardapp.page.link/?link="
                + Uri.encode("https://rewardapp.example/open?redirectPage=redeem")));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // The version check is started by hand, and the wait below covers its round trip to the
        // backend.
        splash.checkAppVersion();
        TestSupport.await("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(BottomnavigationbarHOME.class.getName(), home.getComponent().getClassName());
        assertEquals("redeem", home.getStringExtra("redirectPage"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anotherVersionShowsUpdateWhoseButtonOpensTheSite_blockedUserIsRestricted() {
        // The property makes the stub report another app version; it is cleared in finally so the
        // ban half and later tests see the default.
        System.setProperty("stub.app_version", "2.0");
        try {
            TestSupport.signIn("splash-update@example.com", "Splash Update");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            splash.checkAppVersion();
            TestSupport.await("update dialog", () -> "New Version Is Available".equals(title(ShadowDialog.getLatestDialog())));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.await("site", () -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent site = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, site.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=mellevel.earntalktime.earn.reward.rewardapp",
                    site.getDataString());
        } finally {
            System.clearProperty("stub.app_version");
        }
        // The ban half uses a fresh screen for a blocked account, where the restriction dialog
        // must appear and no activity start.
        TestSupport.signIn("blocked@example.com", "Blocked");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.checkAppVersion();
        TestSupport.await("restricted dialog", () -> "Access Restricted".equals(title(ShadowDialog.getLatestDialog())));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()
                .toString().endsWith("help@support.example"));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    /** Checks the user properties sp_id1.. that the token listener set: length/5 each, the rest in one more. */
    private static void assertStoredInFifths(String token) {
        List<String> parts = new ArrayList<>();
        // Only items under this tag that start with the user-property prefix count, taken in the
        // order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsStandIn")) {
            if (item.msg.startsWith("user property sp_id")) {
                // Each part must be numbered one past the parts already seen, so sp_id1, sp_id2
                // and on with no gap or repeat.
                assertTrue(item.msg, item.msg.startsWith("user property sp_id" + (parts.size() + 1) + "="));
                // The value is everything after the first '=', which is the one ending the
                // property name.
                parts.add(item.msg.substring(item.msg.indexOf('=') + 1));
            }
        }
        assertEquals(token, String.join("", parts));
        // Example: a 160-character token gives five parts of 32; a 163-character one gives five of
        // 32 plus a sixth holding the last 3.
        assertEquals(token.length() % 5 == 0 ? 5 : 6, parts.size());
        // The fifth part must be a full fifth, so any remainder can only sit in the sixth.
        assertEquals(token.length() / 5, parts.get(4).length());
        // Cleared so the next call sees only the properties set after it.
        ShadowLog.clear();
    }

    @Test
    public void theMessagingTokenIsStoredInFifthsWithTheRestInOneMorePart() throws Exception {
        // Setup alone makes the screen fetch the messaging token and store it in parts.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertStoredInFifths(FirebaseMessaging.getInstance().getToken().getResult());
        // The "fcm" preferences must record that the token was logged.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("fcm", 0).getBoolean("isLogged", false));
        // The listener is read from a private field of the singleton so tokens can be fed to it
        // directly, without another launch.
        Field field = MultivariateAPI.class.getDeclaredField("fcmListener");
        field.setAccessible(true);
        MultivariateAPI.FcmListener listener = (MultivariateAPI.FcmListener) field.get(MultivariateAPI.getInstance());
        // Lengths 160 and 163 cover an exact split into fifths and one with a remainder.
        for (String token : new String[] {"abcdefghij".repeat(16), "abcdefghij".repeat(16) + "xyz"}) {
            listener.getToken(token);
            assertStoredInFifths(token);
        }
    }
}
