/*
 * Tests the offer step screen, which lists an app's install, keep and use steps, checks them
 * against the device and reports them to the stub backend. The helpers prepare the backend side
 * (startOffer, get, ClubTasksScreenTest.doSteps), fake the device side (install), and build the
 * screen with the extras it reads (open). The screen re-checks on a timer, so poll moves the main
 * looper's clock forward a second a turn, rather than only running queued work. The later tests
 * skip the screen's own loading: they bind single adapter rows to a host activity that was never
 * set up.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.signIn;

import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.StubBackend;
import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedSensorJsonPost;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters.SplitActivityAdapter;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters.SplitTasksAdapter;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Services.AppUsageStore;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Services.FloatingViewService;
import sensors.ActionItem;
import sensors.SplitTask;

/** The offer screen: its steps, verified on the device and tracked on the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class InProgressSplitTaskActivityTest {
    /**
     * Installer package name the screen accepts; an install by another installer is refused.
     */
    private static final String PLAY_STORE = "com.android.vending";
    private Context context;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the offer on the backend for the signed-in user, sending the same body as parameters
     * and as sensor data, and waits for its JSONObject reply.
     */
    private void startOffer(String pkg) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        JSONObject body = new JSONObject().put("package_id", pkg);
        new SignedSensorJsonPost(context.getString(R.string.base_url) + "v3/offerwall/app/user-task", body, body,
                context, answer::set, answer::set);
        await("offer started", () -> answer.get() instanceof JSONObject);
    }

    /** The device's state: the app installed now (or at the given time) by this installer. */
    private void install(String pkg, String installer, long time) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = time;
        shadowOf(context.getPackageManager()).installPackage(info);
        context.getPackageManager().setInstallerPackageName(pkg, installer);
    }

    /**
     * status is "In-Progress" for an offer or "Clubs" for a club app; clubId is empty for offers;
     * canStart false opens a locked club app.
     */
    private InProgressSplitTaskActivity open(String pkg, String status, String clubId, boolean canStart) {
        Intent intent = new Intent(context, InProgressSplitTaskActivity.class).putExtra("package_name", pkg)
                .putExtra("app_icon", "").putExtra("download_url", "https://play.google.com/store/apps/details?id=" + pkg)
                .putExtra("status", status).putExtra("club_id", clubId).putExtra("can_start", canStart);
        return Robolectric.buildActivity(InProgressSplitTaskActivity.class, intent).setup().get();
    }

    /** Lets the screen poll (a second a turn) until the condition holds. */
    private static void poll(String what, BooleanSupplier condition) throws InterruptedException {
        // 150 turns of one simulated second each. The 100 ms real sleeps let replies from the
        // backend's network threads arrive between turns.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * Null until the row has a view holder, e.g. before the list has loaded.
     */
    private static View row(RecyclerView list, int index) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Returns "" for a missing row, so poll conditions can compare text without null checks.
     */
    private static String text(RecyclerView list, int index, int id) {
        View row = row(list, index);
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the row exists; a missing row throws a NullPointerException.
     */
    private static int visibility(RecyclerView list, int index, int id) {
        return row(list, index).findViewById(id).getVisibility();
    }

    @Test
    public void installKeepAndUseCompleteInOrder() throws Exception {
        String app = "com.example.stopwatch";
        signIn("steps@example.com", "Steps");
        startOffer(app);
        InProgressSplitTaskActivity screen = open(app, "In-Progress", "", true);
        RecyclerView steps = screen.findViewById(R.id.task_recycler_view);
        // Waits for three steps and for the third row to be bound.
        poll("steps", () -> steps.getAdapter().getItemCount() == 3 && row(steps, 2) != null);
        assertEquals("Install", text(steps, 0, R.id.titleText));
        // The keep step's title is built from its time and unit: "2 seconds".
        assertEquals("2 seconds", text(steps, 1, R.id.titleText));
        // Each step waits for the one before it.
        assertEquals(View.GONE, visibility(steps, 0, R.id.lockIcon));
        assertEquals(View.VISIBLE, visibility(steps, 1, R.id.lockIcon));
        assertEquals(View.GONE, visibility(steps, 1, R.id.button_layout));
        assertEquals(View.VISIBLE, visibility(steps, 2, R.id.lockIcon));
        assertEquals("Incomplete", text(steps, 0, R.id.statusText));

        // Installed now, after the offer was taken, by the accepted installer, so the install step
        // turns Done.
        install(app, PLAY_STORE, System.currentTimeMillis());
        poll("install done", () -> text(steps, 0, R.id.statusText).equals("Done"));
        assertEquals(View.GONE, visibility(steps, 1, R.id.lockIcon));
        assertEquals(View.VISIBLE, visibility(steps, 2, R.id.lockIcon));
        // While it is kept, the keep step waits in the service's store.
        poll("keep pending", () -> new AppUsageStore(context).loadKeepMap().containsKey(app));
        // Becomes Done once poll has moved the clock past the step's 2 seconds.
        poll("keep done", () -> text(steps, 1, R.id.statusText).equals("Done"));

        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // A foreground event for the app satisfies the use step.
        shadowOf(usage).addEvent(app, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        poll("use done", () -> text(steps, 2, R.id.statusText).equals("Done"));
        // All three steps done shows 100%.
        poll("credited", () -> ((TextView) screen.findViewById(R.id.percent)).getText().toString().equals("100%"));
        // The two action rows stay two however often the screen refreshes.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.activity_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void installMustBeFromThePlayStoreAfterTheOfferWasTaken() throws Exception {
        signIn("sideload@example.com", "Sideload");
        String sideloaded = "com.example.wordgrid";
        startOffer(sideloaded);
        InProgressSplitTaskActivity screen = open(sideloaded, "In-Progress", "", true);
        RecyclerView steps = screen.findViewById(R.id.task_recycler_view);
        // The system package installer is not the accepted installer: the screen shows a toast and
        // the install stays Incomplete.
        install(sideloaded, "com.google.android.packageinstaller", System.currentTimeMillis());
        poll("refusal", () -> "Please install the app from Play Store".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Incomplete", text(steps, 0, R.id.statusText));

        // Installed before the offer was taken: nothing to verify.
        String early = "com.example.budgetbook";
        // firstInstallTime 60 seconds ago, before the offer below is taken.
        install(early, PLAY_STORE, System.currentTimeMillis() - 60_000);
        startOffer(early);
        InProgressSplitTaskActivity earlyScreen = open(early, "In-Progress", "", true);
        // Nothing to verify: the empty layout shows and the list stays hidden.
        poll("empty list", () -> earlyScreen.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, earlyScreen.findViewById(R.id.list_layout).getVisibility());
    }

    @Test
    public void clubAppInstallIsTrackedAndALockedAppWaits() throws Exception {
        signIn("clubsteps@example.com", "Club Steps");
        AtomicReference<Object> joined = new AtomicReference<>();
        // Joins club 2 directly, without going through the club screen.
        AuthorizedJsonArrayRequest.sendWithToken(context.getString(R.string.base_url) + "club_type/register_task?club_id=2",
                context, joined::set, joined::set);
        await("joined", () -> joined.get() != null);

        String app = "com.example.citymaps";
        InProgressSplitTaskActivity screen = open(app, "Clubs", "2", true);
        RecyclerView steps = screen.findViewById(R.id.task_recycler_view);
        install(app, PLAY_STORE, System.currentTimeMillis());
        poll("club install done", () -> text(steps, 0, R.id.statusText).equals("Done"));
        // With the install done, the club app reads 50%.
        poll("percent", () -> ((TextView) screen.findViewById(R.id.percent)).getText().toString().equals("50%"));

        // canStart false shows the not-started layout instead of the step list.
        InProgressSplitTaskActivity locked = open("com.example.recipes", "Clubs", "2", false);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.not_started_layout).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.list_layout).getVisibility());
    }

    @Test
    public void actionRowsAndButtonsLeaveAsTheyShould() throws Exception {
        String app = "com.example.quizmaster";
        signIn("actions@example.com", "Actions");
        startOffer(app);
        InProgressSplitTaskActivity screen = open(app, "In-Progress", "", true);
        RecyclerView actions = screen.findViewById(R.id.activity_recycler_view);
        // Waits until the second action row is bound.
        poll("action rows", () -> row(actions, 1) != null);
        assertEquals("Open in Playstore", text(actions, 0, R.id.textView));

        // The second action needs the app installed; without it, a toast.
        row(actions, 1).performClick();
        assertEquals("You don't have the app", ShadowToast.getTextOfLatestToast());

        // Overlay allowed, so opening the store also starts FloatingViewService with the package
        // name.
        ShadowSettings.setCanDrawOverlays(true);
        row(actions, 0).performClick();
        await("store page", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app, store.getDataString());
        Intent overlay = shadowOf(screen).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), overlay.getComponent().getClassName());
        assertEquals(app, overlay.getStringExtra("mellevel_PackageName"));

        // The settings row opens this app's details settings.
        screen.findViewById(R.id.settings_layout).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app, null), settings.getData());
        // The tasks row goes home with go_back_to_tasks, which makes home show the tasks tab.
        screen.findViewById(R.id.tasks_layout).performClick();
        assertEquals("take_me_to_Tasks", shadowOf(screen).getNextStartedActivity().getStringExtra("go_back_to_tasks"));
        // The floating button starts the home activity and finishes this screen.
        screen.findViewById(R.id.floating_button).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(BottomnavigationbarHOME.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** A step screen that loads nothing itself, to host one adapter row. */
    private InProgressSplitTaskActivity host() {
        // Built without setup(), so onCreate never runs and the activity loads nothing; it only
        // hosts adapter rows.
        return Robolectric.buildActivity(InProgressSplitTaskActivity.class).get();
    }

    /**
     * Authorized GET that waits for a JSONArray; a VolleyError answer would leave the wait
     * running.
     */
    private JSONArray get(String path) {
        AtomicReference<Object> answer = new AtomicReference<>();
        AuthorizedJsonArrayRequest.sendWithToken(context.getString(R.string.base_url) + path, context, answer::set, answer::set);
        await(path, () -> answer.get() instanceof JSONArray);
        return (JSONArray) answer.get();
    }

    /** Taps "Open in Playstore" of the app's step screen (type and club as given) and returns its dialog. */
    private Dialog openInPlaystore(String pkg, String type, String clubId) {
        // A one-item SplitActivityAdapter is bound to row 0 inside a FrameLayout parent and its
        // row clicked; the dialog the click shows is returned.
        ActionItem item = new ActionItem();
        item.setTitle("Open in Playstore");
        InProgressSplitTaskActivity host = host();
        SplitActivityAdapter adapter = new SplitActivityAdapter(new ArrayList<>(List.of(item)), pkg,
                "https://play.google.com/store/apps/details?id=" + pkg, "", type, clubId, host);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void openInPlaystoreClosesItsDialogWhenARequestFindsNoNetwork() throws Exception {
        signIn("store-offline@example.com", "Store Offline");
        startOffer("com.example.quizmaster");
        // Joins club 2 without completing any step, so citymaps has a club detail to load.
        ClubTasksScreenTest.doSteps("2", "com.example.citymaps", 0);
        // The same two cases run for an offer and for a club app.
        for (String[] app : new String[][] {{"com.example.quizmaster", "In-Progress", ""}, {"com.example.citymaps", "Clubs", "2"}}) {
            // No answer to the step's detail.
            StubBackend.setOffline(true);
            // The backend is offline from the start, so the step-detail request fails and the
            // dialog must close.
            Dialog dialog = openInPlaystore(app[0], app[1], app[2]);
            assertTrue(dialog.isShowing());
            await("the dialog closed", () -> !dialog.isShowing());

            // The detail comes; the download track posted after it finds the network down.
            StubBackend.setOffline(false);
            Dialog again = openInPlaystore(app[0], app[1], app[2]);
            // Idles, then waits up to about ten seconds for new main-looper work, which is the
            // detail reply being posted. Only then does the backend go offline, so the detail
            // succeeds but the track post after it fails.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(10);
            }
            StubBackend.setOffline(true);
            await("the dialog closed after the track", () -> !again.isShowing());
            // Back online for the next case and the next test.
            StubBackend.setOffline(false);
        }
    }

    /** Binds the step as the first row of the section's step list. */
    private void bindFirstRow(String section, String clubId, String pkg, String kind, String id) {
        // A keep or use step of 2 SECONDS with the given id; binding it as position 0 is what
        // stores it.
        SplitTask step = new SplitTask();
        step.setTaskItem(kind);
        step.setTime("2");
        step.setUnit("SECONDS");
        step.setId(id);
        step.setPackageId(pkg);
        step.setAppIcon("icon");
        InProgressSplitTaskActivity host = host();
        // The section and club id decide whether the step goes to the offer maps or the club maps.
        SplitTasksAdapter adapter = new SplitTasksAdapter(new ArrayList<>(List.of(step)), section, clubId, host);
        adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(host), 0), 0);
    }

    @Test
    public void keepAndUseStepsInTheFirstRowAreStoredFromTheInstall() throws Exception {
        signIn("first-row@example.com", "First Row");
        String app = "com.example.stopwatch";
        startOffer(app);
        // The offer's step details in order: index 0 install, 1 keep, 2 use.
        JSONArray steps = get("v3/offerwall/app/task-detail?app=" + app).getJSONObject(0).getJSONArray("details");
        // Install time 60 seconds back, posted as the install's timestamp so the backend marks the
        // install done before the rows are bound.
        long installed = System.currentTimeMillis() - 60_000;
        install(app, PLAY_STORE, installed);
        AtomicReference<Object> done = new AtomicReference<>();
        JSONObject body = new JSONObject().put("task_id", steps.getJSONObject(0).getString("id"))
                .put("install_verified", true).put("android_timestamp", installed);
        new SignedSensorJsonPost(context.getString(R.string.base_url) + "v3/offerwall/download-track/", body, body,
                context, done::set, done::set);
        await("install done", () -> done.get() instanceof JSONObject);
        bindFirstRow("In-Progress", "", app, "keep", steps.getJSONObject(1).getString("id"));
        bindFirstRow("In-Progress", "", app, "use", steps.getJSONObject(2).getString("id"));

        // Club 4's keeper app gets a keep step and club 1's stepcounter app a use step; doSteps
        // with 1 completes each install.
        for (String[] club : new String[][] {{"4", "com.example.keeper", "keep"}, {"1", "com.example.stepcounter", "use"}}) {
            ClubTasksScreenTest.doSteps(club[0], club[1], 1);
            String query = "?club_id=" + club[0] + "&package_id=" + club[1];
            // The install time is taken from the backend's get_time reply, so device and backend
            // agree; subtask 1 is the step bound.
            install(club[1], PLAY_STORE, Long.parseLong(get("club_type/get_time" + query).getJSONObject(0).getString("android_timestamp")));
            bindFirstRow("Clubs", club[0], club[1], club[2],
                    get("club_type/club_detail_app" + query).getJSONObject(0).getJSONArray("subtasks").getJSONObject(1).getString("id"));
        }
        AppUsageStore store = new AppUsageStore(context);
        // Storing happens after binding, so the test waits until all four maps hold their app.
        await("the steps stored", () -> store.loadKeepMap().containsKey(app) && store.loadUseMap().containsKey(app)
                && store.loadClubKeepMap().containsKey("com.example.keeper") && store.loadClubUseMap().containsKey("com.example.stepcounter"));
        // The keep entry starts with the install time, then time and unit, joined by underscores:
        // an install time of 5000 gives "5000_2_SECONDS_".
        assertTrue(String.valueOf(store.loadKeepMap().get(app)).startsWith(installed + "_2_SECONDS_"));
    }
}
