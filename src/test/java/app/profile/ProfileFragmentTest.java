/*
 * Runs the home activity under Robolectric against StubBackend with the profile tab selected, and
 * exercises each profile action: display name and product list, privacy policy, sign-out, referral
 * sharing and the real-time notification switch. openProfile signs a user in and keeps the
 * activity controller so tests can pause and resume the screen. It also clears the activities
 * started during setup, so awaitStarted only sees launches caused by the test. Activity launches,
 * toasts, dialogs, services and permissions are observed through Robolectric shadows.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.StubBackend;
import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.BottomnavigationbarHOME;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.MellevelPrivacyPolicy;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.Signup_in;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Services.ForegroundNotification;
import testsupport.TestSupport;

/** The profile tab of the home screen against the stub backend and the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /**
     * The controller is kept so the notification tests can drive pause and resume, as happens when
     * the user leaves for the system settings and returns.
     */
    private ActivityController<BottomnavigationbarHOME> controller;
    private BottomnavigationbarHOME home;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    /** Home with the profile tab chosen; its requests are sent but not yet answered. */
    private ProfileFragment openProfile(String email) {
        TestSupport.signIn(email, "Asha Rao");
        controller = Robolectric.buildActivity(BottomnavigationbarHOME.class).setup();
        home = controller.get();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.profile);
        home.getSupportFragmentManager().executePendingTransactions();
        // Drops the launches made while opening, so later checks only see launches caused by a
        // click.
        shadowOf(home).clearNextStartedActivities();
        return (ProfileFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private Intent awaitStarted() {
        // A launch can follow an asynchronous backend answer, so the helper waits for one, then
        // consumes it. peek leaves the launch queued; getNextStartedActivity removes it.
        TestSupport.await("a started screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void showsTheUserAndOpensExploreProducts() {
        openProfile("profile-user@example.com");
        assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.displayNameView)).getText().toString());
        // Clicking sets an adapter on the products list; the test checks that the adapter exists,
        // not its rows.
        home.findViewById(R.id.exploreProductsButton).performClick();
        assertNotNull(((RecyclerView) home.findViewById(R.id.list_products)).getAdapter());
    }

    @Test
    public void privacyPolicyOpensOnceItsUrlHasLoaded() {
        ProfileFragment profile = openProfile("profile-policy@example.com");
        home.findViewById(R.id.privacyPolicyButton).performClick();
        // The first click comes before the policy URL has loaded, so it only shows the error
        // toast.
        assertEquals("Something went wrong, try again later!", ShadowToast.getTextOfLatestToast());
        // privacyUrl is a field of the fragment, read directly; empty means not loaded yet.
        TestSupport.await("the policy URL", () -> !profile.privacyUrl.isEmpty());
        home.findViewById(R.id.privacyPolicyButton).performClick();
        Intent opened = awaitStarted();
        assertEquals(MellevelPrivacyPolicy.class.getName(), opened.getComponent().getClassName());

        // The policy screen is built from the launched intent, so that intent must carry
        // everything the screen needs to load the page.
        MellevelPrivacyPolicy policy = Robolectric.buildActivity(MellevelPrivacyPolicy.class, opened).setup().get();
        WebView web = policy.findViewById(R.id.policyWebView);
        assertEquals("http://127.0.0.1:8765/pages/privacy-policy", shadowOf(web).getLastLoadedUrl());
        policy.findViewById(R.id.backFab).performClick();
        // The back button finishes the policy screen.
        assertTrue(policy.isFinishing());
    }

    @Test
    public void signOutLeadsToTheSignInScreen() {
        openProfile("profile-signout@example.com");
        // Sign-out clears the Firebase user, opens the sign-in screen and finishes home.
        home.findViewById(R.id.signOutButton).performClick();
        Intent opened = awaitStarted();
        assertEquals(Signup_in.class.getName(), opened.getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
    }

    @Test
    public void referralSharesTheMessageOnlyWhereAllowed() {
        openProfile("profile-invite@example.com");
        home.findViewById(R.id.referralButton).performClick();
        // The share goes through a chooser; the real share intent is the chooser's EXTRA_INTENT
        // extra.
        Intent chooser = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Earn talk time with offers. Use my referral code MEL"));

        // A second home opens for another user, replacing the controller and home fields; the
        // backend refuses invites for this account.
        openProfile("no-invites@example.com");
        home.findViewById(R.id.referralButton).performClick();
        // The refusal arrives as a toast once the backend answers, and no chooser is launched.
        TestSupport.await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Inviting friends is not open for your account", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void notificationSwitchStartsAndStopsTheServiceAndKeepsItsSetting() {
        Context app = RuntimeEnvironment.getApplication();
        // Permission is granted first, so the switch starts checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        openProfile("profile-switch@example.com");
        // The switch setting lives in this preferences file under the key checked below.
        SharedPreferences prefs = app.getSharedPreferences("Rewardapp", Context.MODE_PRIVATE);
        Switch toggle = home.findViewById(R.id.realTimeNotificationSwitch);
        assertTrue(toggle.isChecked());
        // Robolectric reports as running only the services registered here, so the off-click finds
        // ForegroundNotification running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ForegroundNotification.class);
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setServices(Collections.singletonList(running));

        // Turning the switch off stores false and issues stopService for the notification service.
        toggle.performClick();
        assertFalse(prefs.getBoolean("mellevel_real_time_notification", true));
        assertEquals(ForegroundNotification.class.getName(), shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());

        // The service is no longer listed and earlier starts are cleared, so the next started
        // service comes from turning the switch back on.
        shadowOf(activityManager).setServices(Collections.emptyList());
        shadowOf(home.getApplication()).clearStartedServices();
        toggle.performClick();
        assertTrue(prefs.getBoolean("mellevel_real_time_notification", false));
        assertEquals(ForegroundNotification.class.getName(), shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notificationSwitchBlockedOffersTheSettingsAndComesOnOnceGranted() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        openProfile("profile-nopermission@example.com");
        Switch toggle = home.findViewById(R.id.realTimeNotificationSwitch);
        assertTrue(toggle.isChecked());
        // Notifications blocked in the settings while the switch is on: back here it is off.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(notifications).setNotificationsEnabled(false);
        controller.pause().resume();
        assertFalse(toggle.isChecked());

        // While notifications are blocked, a click leaves the switch off and shows an explanation
        // dialog instead.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This permission allows Rewardly app track the tasks in real time and notify the completion on time.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((Button) dialog.findViewById(android.R.id.button1)).performClick();
        // button1 is the dialog's positive button. It opens this app's notification settings page,
        // which the intent identifies by package name.
        Intent settings = awaitStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Access granted there: back on this screen the switch is on and the service started.
        shadowOf(notifications).setNotificationsEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Cleared so the assertion below only sees the start triggered on resume.
        shadowOf(home.getApplication()).clearStartedServices();
        // On resume the screen checks permission and notification state again, turns the switch on
        // and starts the service.
        controller.pause().resume();
        assertTrue(toggle.isChecked());
        assertEquals(ForegroundNotification.class.getName(), shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
