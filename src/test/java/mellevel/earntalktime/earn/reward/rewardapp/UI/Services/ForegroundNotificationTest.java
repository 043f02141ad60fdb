/*
 * Exercises the ForegroundNotification service under Robolectric. On create it goes to the
 * foreground, registers a sensor listener and starts a check round on the main looper, which then
 * repeats every 10 seconds until the service is destroyed. Each test first gets server-side offer
 * or club progress in place through signed posts, then seeds AppUsageStore with a pending step and
 * sets installed packages, usage events and network state through shadows. Only after that does it
 * start the service and drive rounds with nextRound, settle and await. The assertions check
 * whether the entry leaves the store, whether a task-completed notification appears, and whether
 * the server marks the step completed.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import backend.StubBackend;
import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedJsonPost;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.InProgressSplitTaskActivity;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.SplashActivity;
import testsupport.TestSupport;

/** The foreground service and its 10-second check of the pending-task store, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundNotificationTest {
    /**
     * Milliseconds: HOUR is 3,600,000 and DAY is 86,400,000.
     */
    private static final long HOUR = 3_600_000L;
    private static final long DAY = 24 * HOUR;
    private static final String ICON = "android.resource://icon_a";
    private Context context;
    private AppUsageStore store;
    /**
     * Taken once per test instance, so install times, entry times and usage timestamps all count
     * back from the same moment.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        context = RuntimeEnvironment.getApplication();
        store = new AppUsageStore(context);
    }

    /**
     * Both the success and the error listener set the same reference, so the callers tell a
     * failure from a result by its type.
     */
    private Object answer(String what, AtomicReference<Object> answer) {
        TestSupport.await(what, () -> answer.get() != null);
        return answer.get();
    }

    /** A signed post through the app's helper, as the offer screens send it; it must succeed. */
    private JSONObject post(String path, JSONObject body) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // The constructor sends the request itself; no separate send call follows.
        new SignedJsonPost(context.getString(R.string.base_url) + path, body, context, answer::set, answer::set);
        Object result = answer(path, answer);
        assertTrue(path + ": " + result, result instanceof JSONObject);
        return (JSONObject) result;
    }

    private JSONArray get(String path) {
        AtomicReference<Object> answer = new AtomicReference<>();
        AuthorizedJsonArrayRequest.sendWithToken(context.getString(R.string.base_url) + path, context, answer::set, answer::set);
        Object result = answer(path, answer);
        assertTrue(path + ": " + result, result instanceof JSONArray);
        return (JSONArray) result;
    }

    /** Starts the offer as the To-Do list does; its step ids. */
    private JSONArray startOffer(String pkg) throws Exception {
        // The task_ids array is indexed by step: the tests use 0 for the install step, 1 for the
        // keep step and 2 for the use step.
        return post("v3/offerwall/app/user-task", new JSONObject().put("package_id", pkg)).getJSONArray("task_ids");
    }

    private void install(String pkg, String label, long firstInstallTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = firstInstallTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // firstInstallTime is the install time the service compares against the entry's duration;
        // calling install again for the same package replaces it.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private void usage(String pkg, int type, long time) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Events go into the shadow UsageStatsManager, where the service reads foreground time for
        // a package.
        shadowOf(manager).addEvent(EventBuilder.buildEvent().setPackage(pkg).setEventType(type).setTimeStamp(time).build());
    }

    private ServiceController<ForegroundNotification> startService() {
        // Only create() runs; the first round is posted to the main looper and runs when the
        // looper is next idled.
        return Robolectric.buildService(ForegroundNotification.class).create();
    }

    /** The next round of the check loop, 10 s on. */
    private static void nextRound() {
        // idleFor moves the looper clock on by 10 s, running every task due in that window, which
        // is one more round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Lets requests that are under way come back (the stub answers in milliseconds). */
    private static void settle() throws InterruptedException {
        // About one second of real time in 100 passes, so responses from network threads get
        // posted to the main looper and run. Unlike await it waits for no condition and never
        // fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The task-completed notifications (the service's own is posted there too). */
    private List<Notification> notifications() {
        // Filters on the channel id suffix so the service's own foreground notification is left
        // out.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
                .stream().filter(n -> n.getChannelId().endsWith("_Mellevel_task_completed")).collect(Collectors.toList());
    }

    private static int logCount(String tag, String message) {
        // Counts by substring match on the message, not by equality.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(message)).count();
    }

    private static void setConnected(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets every network the ConnectivityManager reports, so any connectivity check the
        // service makes sees the same state.
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    @Test
    public void runsInTheForegroundAndItsLoopStopsWithIt() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the service is created, so there is a sensor for it to
        // register its listener on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ServiceController<ForegroundNotification> service = startService();

        // The service's foreground notification uses id 1002, and tapping it opens SplashActivity.
        assertEquals(1002, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Mellevel is running, complete your tasks and earn points.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        // A round at once, then one every 10 s, until the service is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        // "keep_empty" is logged once per round while the keep map is empty, so its count tracks
        // the rounds: 1 after the first idle, 2 after 10 s, and still 2 after destroy. That shows
        // the loop stops with the service.
        assertEquals(1, logCount("app_list", "keep_empty"));
        nextRound();
        assertEquals(2, logCount("app_list", "keep_empty"));
        service.destroy();
        nextRound();
        nextRound();
        assertEquals(2, logCount("app_list", "keep_empty"));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void aKeptOfferStepIsPostedAndLeavesWithItsNotification() throws Exception {
        TestSupport.signIn("service-keep@example.com", "Keep Tester");
        String pkg = "com.example.quizmaster";
        // Installed two days ago against a one-day keep step, so the first round already finds the
        // step due.
        long installed = now - 2 * DAY;
        install(pkg, "Quiz Master", installed);
        JSONArray ids = startOffer(pkg);
        // The install step is reported first; the server accepts the keep step only after it, as
        // the refused-post test shows.
        post("v3/offerwall/download-track/", new JSONObject().put("task_id", ids.getString(0))
                .put("install_verified", true).put("android_timestamp", installed));
        // As the offer screen records the keep step (1 day) for the service: from the install step's time.
        store.addKeepEntry(pkg, "" + installed, "" + installed, "1", "DAYS", ids.getString(1), ICON);

        startService();
        // The post is asynchronous, so the test waits for the entry to leave the store rather than
        // counting rounds.
        TestSupport.await("keep entry done", () -> !store.loadKeepMap().containsKey(pkg));

        assertEquals(1, notifications().size());
        Notification done = notifications().get(0);
        assertEquals("Congrats, One Task is completed for Quiz Master, Check your points.",
                done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(InProgressSplitTaskActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(pkg, open.getStringExtra("package_name"));
        assertEquals(ICON, open.getStringExtra("app_icon"));
        // Non-club offers open with status "In-Progress" and an empty club_id; the club test
        // expects "Clubs" and the club id instead.
        assertEquals("In-Progress", open.getStringExtra("status"));
        assertEquals("", open.getStringExtra("club_id"));
        assertTrue(open.getBooleanExtra("can_start", false));
        // details index 1 is the keep step; its completed flag shows the service's post reached
        // the server.
        JSONObject keepStep = get("v3/offerwall/app/task-detail?app=" + pkg).getJSONObject(0).getJSONArray("details").getJSONObject(1);
        assertTrue(keepStep.getBoolean("completed"));
    }

    @Test
    public void aUseStepStaysUntilTheAppIsUsedEnough() throws Exception {
        TestSupport.signIn("service-use@example.com", "Use Tester");
        String pkg = "com.example.wordgrid";
        long installed = now - DAY;
        install(pkg, "Word Grid", installed);
        JSONArray ids = startOffer(pkg);
        post("v3/offerwall/download-track/", new JSONObject().put("task_id", ids.getString(0))
                .put("install_verified", true).put("android_timestamp", installed));
        post("v3/offerwall/keep-track/", new JSONObject().put("task_id", ids.getString(1)).put("android_timestamp", installed));
        long kept = now - HOUR;
        // The use step needs three minutes of use, counted after the keep step finished an hour
        // ago.
        store.addUseEntry(pkg, "" + kept, "" + kept, "3", "MINUTES", ids.getString(2), ICON);
        // One minute of use of the three.
        usage(pkg, UsageEvents.Event.MOVE_TO_FOREGROUND, now - 5 * 60_000);
        // One foreground-to-background interval, from 5 to 4 minutes ago: 60 seconds of use.
        usage(pkg, UsageEvents.Event.MOVE_TO_BACKGROUND, now - 4 * 60_000);

        startService();
        TestSupport.await("usage measured", () -> !ShadowLog.getLogsForTag("Review_usage_seconds").isEmpty());
        settle();
        // The first round logs "1" for that single interval; it is short of three, so the entry
        // stays and no notification is posted.
        assertEquals("1", ShadowLog.getLogsForTag("Review_usage_seconds").get(0).msg);
        assertTrue(store.loadUseMap().containsKey(pkg));
        assertTrue(notifications().isEmpty());

        // In front again for three minutes: the next round posts it.
        usage(pkg, UsageEvents.Event.MOVE_TO_FOREGROUND, now - 3 * 60_000);
        nextRound();
        TestSupport.await("use entry done", () -> !store.loadUseMap().containsKey(pkg));
        assertEquals(1, notifications().size());
    }

    @Test
    public void aClubKeepStepCountsFromAReinstall() throws Exception {
        TestSupport.signIn("service-club@example.com", "Club Tester");
        String pkg = "com.example.keeper";
        long installStepDone = now - 2 * DAY;
        get("club_type/register_task?club_id=4");
        // subtasks index 0 is the install step and index 1 the keep step.
        JSONArray steps = get("club_type/club_detail_app?club_id=4&package_id=" + pkg).getJSONObject(0).getJSONArray("subtasks");
        post("club_type/download_track/", new JSONObject().put("task_id", steps.getJSONObject(0).getString("id"))
                .put("ops", "INSTALL").put("android_timestamp", installStepDone - 60_000));
        store.addClubKeepEntry(pkg, "4", "" + installStepDone, "" + installStepDone, "1", "DAYS",
                steps.getJSONObject(1).getString("id"), ICON);
        // Reinstalled an hour ago: the install time differs from the server's, and the day is
        // counted from the reinstall, not from the install step.
        install(pkg, "Habit Tracker", now - HOUR);

        startService();
        settle();
        // After the first round the reinstall is only an hour old, short of the one day, so the
        // entry stays and nothing is posted.
        assertTrue(store.loadClubKeepMap().containsKey(pkg));
        assertTrue(notifications().isEmpty());

        // The install time moves to 25 hours ago, so the next round finds the day passed, even
        // though the entry's own times say two days.
        install(pkg, "Habit Tracker", now - DAY - HOUR);
        nextRound();
        TestSupport.await("club keep entry done", () -> !store.loadClubKeepMap().containsKey(pkg));
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        // Club steps open with status "Clubs" and the entry's club id.
        assertEquals("Clubs", open.getStringExtra("status"));
        assertEquals("4", open.getStringExtra("club_id"));
        assertTrue(get("club_type/club_detail_app?club_id=4&package_id=" + pkg).getJSONObject(0)
                .getJSONArray("subtasks").getJSONObject(1).getBoolean("completed"));
    }

    @Test
    public void offlineNothingIsSentAndAFailedPostKeepsTheEntry() throws Exception {
        TestSupport.signIn("service-fail@example.com", "Fail Tester");
        String pkg = "com.example.budgetbook";
        // Started, but its install step never reached the server: the keep post is refused.
        JSONArray ids = startOffer(pkg);
        install(pkg, "Budget Book", now - 2 * DAY);
        // The entry's times are three days back, so the one-day keep step is due as soon as a
        // round checks it.
        store.addKeepEntry(pkg, "" + (now - 3 * DAY), "" + (now - 3 * DAY), "1", "DAYS", ids.getString(1), ICON);
        setConnected(context, false);

        startService();
        settle();
        // While disconnected no round reaches the keep check, so "keep_not_empty" is never logged.
        assertEquals(0, logCount("app_list", "keep_not_empty"));

        setConnected(context, true);
        nextRound();
        // The server's refusal is logged under error_userpost with its message; the test waits
        // until it has appeared exactly once.
        TestSupport.await("refused post", () -> logCount("error_userpost", "Previous step not completed") == 1);
        settle();
        // After a failed post the entry stays in the store and no notification is posted, so a
        // later round can try again.
        assertTrue(store.loadKeepMap().containsKey(pkg));
        assertTrue(notifications().isEmpty());
    }
}
