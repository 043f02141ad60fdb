/*
 * Drives the home activity with its bottom navigation bar under Robolectric, against the stub
 * backend. setUp grants every permission the screen checks: overlay, usage stats and the
 * accessibility service. Only tests that take one back see a prompt. start() signs a user in and
 * runs the activity through setup with the given intent extras. Tests then check which fragment
 * fills the frame container, the dialogs, toasts, activities and services that result, and changes
 * to the "Rewardapp" shared preferences. Several tests build the activity more than once.
 * Asynchronous results are waited for through TestSupport.await or by idling the main looper.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Collections;

import app.profile.PointsFragment;
import app.profile.ProfileFragment;
import app.tasks2.TasksFragment;
import backend.StubBackend;
import clubs.ClubsFragment;
import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Services.FloatingViewService;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Services.ForegroundNotification;
import mellevel.earntalktime.earn.reward.rewardapp.services.PlayStoreAccessibilityService;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BottomnavigationbarHOMETest {
    /**
     * The activity reads settings, app ops, services and preferences through this context, so each
     * test sets its state here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Every permission prompt satisfied; the prompt test takes usage access back. */
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // Overlay permission granted, so the overlay prompt, which comes first, stays away.
        ShadowSettings.setCanDrawOverlays(true);
        // Usage-stats app op allowed for this process's uid and package.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // Accessibility is switched on and this app's PlayStoreAccessibilityService is listed in
        // "package/class" form, the form the enabled-services setting uses.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + PlayStoreAccessibilityService.class.getCanonicalName());
    }

    /**
     * MODE_ALLOWED grants usage access; MODE_IGNORED takes it back.
     */
    private void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Signs in first; setup() runs create, start and resume, so the first fragment and any prompt
     * already exist on return.
     */
    private ActivityController<BottomnavigationbarHOME> start(String email, Intent intent) {
        TestSupport.signIn(email, "Home Tester");
        return Robolectric.buildActivity(BottomnavigationbarHOME.class, intent).setup();
    }

    /**
     * executePendingTransactions applies fragment commits made by onCreate or a click; without it
     * findFragmentById could still return the previous fragment.
     */
    private static Object shown(BottomnavigationbarHOME home) {
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void tasksByDefaultAndATabClickShowsItsFragmentAndLogsIt() {
        BottomnavigationbarHOME home = start("home-tabs@example.com", new Intent()).get();
        assertTrue(shown(home) instanceof TasksFragment);

        // Clears earlier output so the match below can only come from the click.
        ShadowLog.clear();
        home.findViewById(R.id.clubs).performClick();
        assertTrue(shown(home) instanceof ClubsFragment);
        // The tab click is logged under the tag "AnalyticsStandIn" with the button id clubsTab.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsStandIn").stream()
                .anyMatch(l -> l.msg.equals("event mellevel_button_click button_id=clubsTab")));
    }

    @Test
    public void redirectsOpenTheirTabSelected() {
        // A redirectPage of "points" opens PointsFragment and also selects the points item in the
        // bar.
        BottomnavigationbarHOME home = start("home-redirect@example.com",
                new Intent().putExtra("redirectPage", "points")).get();
        assertTrue(shown(home) instanceof PointsFragment);
        assertEquals(R.id.points, ((BottomNavigationView) home.findViewById(R.id.nav_view)).getSelectedItemId());

        // go_back_to_tasks is handled after redirectPage and wins over it.
        home = start("home-redirect@example.com", new Intent().putExtra("redirectPage", "settings")
                .putExtra("go_back_to_tasks", "take_me_to_Tasks")).get();
        // Both extras given: the tasks tab is shown and selected, not settings.
        assertTrue(shown(home) instanceof TasksFragment);
        assertEquals(R.id.tasks, ((BottomNavigationView) home.findViewById(R.id.nav_view)).getSelectedItemId());
    }

    @Test
    public void feedbackDialogKeepsEachPairExclusiveAndItsLinkThanksAndCloses() {
        // The pop_up_dialog extra makes the activity show the feedback dialog at start, read back
        // through ShadowDialog.
        start("home-feedback@example.com", new Intent().putExtra("pop_up_dialog", "install_task_completed"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioButton thanks = dialog.findViewById(R.id.thanks);
        RadioButton noThanks = dialog.findViewById(R.id.nothanks);
        RadioButton more = dialog.findViewById(R.id.givemoreapp);
        RadioButton notInterested = dialog.findViewById(R.id.notinterested);
        // The pairs are thanks/nothanks and givemoreapp/notinterested. After thanks, notInterested
        // and then noThanks, only noThanks and notInterested should be checked, one in each pair.
        thanks.performClick();
        notInterested.performClick();
        noThanks.performClick();
        assertFalse(thanks.isChecked());
        assertTrue(noThanks.isChecked());
        assertTrue(notInterested.isChecked());
        assertFalse(more.isChecked());

        // The disscusstv link submits: a thank-you toast, then the dialog is dismissed.
        dialog.findViewById(R.id.disscusstv).performClick();
        assertEquals("Thank you for your valuable feedback", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void productsPanelFillsFromTheStoreOpensADownloadAndClosesOnBack() {
        // The settings redirect shows ProfileFragment, which holds the explore-products button.
        BottomnavigationbarHOME home = start("home-products@example.com",
                new Intent().putExtra("redirectPage", "settings")).get();
        assertTrue(shown(home) instanceof ProfileFragment);
        View panel = home.findViewById(R.id.layout_products_panel);

        home.findViewById(R.id.exploreProductsButton).performClick();
        // The panel opens asynchronously, so the test waits until it is shown.
        TestSupport.await("the products panel", panel::isShown);
        RecyclerView list = home.findViewById(R.id.list_products);
        // A RecyclerView binds no rows until it is measured and laid out; a 1080 by 1920 layout
        // gives position 0 a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The backend's product list has three entries; the first is titled "Daily Quiz".
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Daily Quiz", ((TextView) first.findViewById(R.id.apptitle)).getText().toString());

        // Tapping a product opens its store page as ACTION_VIEW on a market details URI for that
        // package.
        first.performClick();
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("market://details?id=com.example.dailyquiz", download.getDataString());

        // Back closes the panel instead of finishing the activity, and hides the backdrop.
        home.onBackPressed();
        TestSupport.await("the panel to close", () -> !panel.isShown());
        assertFalse(home.isFinishing());
        assertEquals(View.GONE, home.findViewById(R.id.view_overlay_backdrop).getVisibility());

        // The close button and the backdrop close it too.
        home.openExploreProducts();
        TestSupport.await("the panel again", panel::isShown);
        // floating_button is the panel's close button.
        home.findViewById(R.id.floating_button).performClick();
        TestSupport.await("the close button to close it", () -> !panel.isShown());
        home.openExploreProducts();
        TestSupport.await("the panel a third time", panel::isShown);
        // Tapping the backdrop also closes the panel.
        home.findViewById(R.id.view_overlay_backdrop).performClick();
        TestSupport.await("the backdrop to close it", () -> !panel.isShown());
    }

    /**
     * Message of the latest dialog if it is still showing, else null, so null means no prompt is
     * up.
     */
    private static String latestPrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks the positive button, then idles so the settings activity it starts is recorded.
     */
    private static void clickPrompt() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsAskForTheFirstMissingPermissionOnEachResume() {
        // Takes back usage access and accessibility; the overlay stays granted.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        ActivityController<BottomnavigationbarHOME> controller = start("home-prompts@example.com", new Intent());
        BottomnavigationbarHOME home = controller.get();
        // With the overlay granted, usage access is the first one missing, so it is asked for
        // first.
        assertTrue(latestPrompt().startsWith("This permission allows Mellevel app to access the usage statistics"));
        clickPrompt();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // pause then resume makes the activity check again; now accessibility is the first missing
        // permission.
        controller.pause().resume();
        assertTrue(latestPrompt().startsWith("This permission allows Mellevel app to monitor the task"));
        clickPrompt();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(home).getNextStartedActivity().getAction());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        controller.pause().resume();
        // Nothing is missing, so no prompt shows.
        assertNull(latestPrompt());

        // The overlay comes first of all; its button opens this app's overlay setting.
        ShadowSettings.setCanDrawOverlays(false);
        // Overlay and usage access both missing: the overlay prompt is the one shown.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        controller.pause().resume();
        assertTrue(latestPrompt().startsWith("This permission allows to display the app logo"));
        clickPrompt();
        Intent overlay = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay intent's data is this app's package URI, e.g. "package:" followed by the
        // package name.
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
    }

    @Test
    public void notificationServiceStartsAndStopsByThePreference() {
        SharedPreferences prefs = app.getSharedPreferences("Rewardapp", Context.MODE_PRIVATE);
        // API 35 without the notification permission: the preference is turned off.
        start("home-service@example.com", new Intent());
        // The activity turned the preference off and started no service.
        assertFalse(prefs.getBoolean("mellevel_real_time_notification", true));
        assertNull(shadowOf(app).getNextStartedService());

        // With the permission granted and the preference on, a fresh activity starts
        // ForegroundNotification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs.edit().putBoolean("mellevel_real_time_notification", true).commit();
        start("home-service@example.com", new Intent());
        assertEquals(ForegroundNotification.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Reports ForegroundNotification as running, so that with the preference off the next
        // activity finds it and stops it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new android.content.ComponentName(app, ForegroundNotification.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        prefs.edit().putBoolean("mellevel_real_time_notification", false).commit();
        start("home-service@example.com", new Intent());
        assertEquals(ForegroundNotification.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Stopped, and not started again.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void tasksCompletedPanelHidesAndShowsTheBottomBar() {
        BottomnavigationbarHOME home = start("home-bar@example.com", new Intent()).get();
        View bar = home.findViewById(R.id.nav_view);
        // Opening the completed-tasks panel hides the bottom bar; closing it brings the bar back.
        home.findViewById(R.id.btn_view_completed).performClick();
        TestSupport.await("the bar to hide", () -> bar.getVisibility() == View.GONE);
        home.findViewById(R.id.btn_close_completed).performClick();
        TestSupport.await("the bar to come back", () -> bar.getVisibility() == View.VISIBLE);
    }

    @Test
    public void keepsTheLatestSensorReadingWarnsOfLostConnectionAndCleansUpOnLeaving() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the activity starts, so the activity finds it and
        // registers its listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<BottomnavigationbarHOME> controller = start("home-misc@example.com", new Intent());
        BottomnavigationbarHOME home = controller.get();
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Two readings, x = 1 then x = 2; only the latest is kept, so the list holds one entry
        // with x 2.0.
        for (float x : new float[]{1f, 2f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x, 0.5f, 9.8f}).build());
        }
        assertEquals("[{\"type\":\"type_accelerometer\",\"x\":2.0,\"y\":0.5,\"z\":9.8}]",
                new Gson().toJson(home.getAccelerometerReadings()));

        // After a stop and a start the receiver is registered once: one broadcast, one warning.
        controller.pause().stop().restart().resume();
        // Toast count before the broadcast, so the assertion below proves exactly one new warning.
        int toasts = ShadowToast.shownToastCount();
        // A null active network reads as no connection when the connectivity broadcast arrives.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.await("the connection warning", () ->
                "Please check your internet connection and try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        SharedPreferences prefs = app.getSharedPreferences("Rewardapp", Context.MODE_PRIVATE);
        // The flag is set true so that clearing it on destroy can be seen.
        prefs.edit().putBoolean("is_mellevel_access_playstore", true).commit();
        // Leaving the activity stops FloatingViewService and sets the flag back to false.
        controller.pause().stop().destroy();
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs.getBoolean("is_mellevel_access_playstore", true));
    }
}
