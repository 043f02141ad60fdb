/*
 * Drives the tasks tab of the home activity against StubBackend under Robolectric, on a screen
 * 800dp tall. openTasks waits until the tasks fragment exists with its two child pages, To-Do at
 * index 0 and In-Progress at index 1; page, text and tabLabel read views from them. post sends
 * signed requests through SignedSensorJsonPost to set up the backend before the screen opens, for
 * example completing offers before the completed panel is checked. The tests cover starting an
 * offer, the completed panel and back, the offline empty states, and a start that fails after the
 * network drops.
 */
package app.tasks2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.signIn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import backend.StubBackend;
import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedSensorJsonPost;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.BottomnavigationbarHOME;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.InProgressSplitTaskActivity;

/** The tasks tab on the home screen: To-Do and In-Progress pages and the completed panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class TasksFragmentTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        context = RuntimeEnvironment.getApplication();
    }

    private TasksFragment openTasks(BottomnavigationbarHOME home) {
        // The fragment and its pages are created asynchronously. The test waits until the
        // container holds a TasksFragment with exactly two child fragments.
        await("tasks pages", () -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null
                && ((TasksFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container))
                .getChildFragmentManager().getFragments().size() == 2);
        return (TasksFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static View page(TasksFragment tasks, int index) {
        // The index follows the child fragment manager's order, which the tests take as To-Do,
        // then In-Progress.
        return tasks.getChildFragmentManager().getFragments().get(index).getView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static TextView tabLabel(TasksFragment tasks, int index) {
        // A tab view gives its label no fixed id, so the first TextView child is used. If there is
        // none, an AssertionError fails the test.
        ViewGroup tab = tasks.tabLayout.getTabAt(index).view;
        for (int i = 0; i < tab.getChildCount(); i++) {
            if (tab.getChildAt(i) instanceof TextView) {
                return (TextView) tab.getChildAt(i);
            }
        }
        throw new AssertionError("no label");
    }

    /** Posts a signed body through the app's request helper and returns the answer. */
    private Object post(String path, JSONObject body) {
        // Both callbacks are answer::set, so one reference collects either a success or an error,
        // and the wait ends on whichever arrives first.
        AtomicReference<Object> answer = new AtomicReference<>();
        // The constructor itself sends the request; nothing else is called on the object.
        new SignedSensorJsonPost(context.getString(R.string.base_url) + path, body, body, context, answer::set, answer::set);
        await(path, () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void toDoOfferStartsAndMovesToInProgress() throws Exception {
        signIn("todo@example.com", "To Do");
        BottomnavigationbarHOME home = Robolectric.buildActivity(BottomnavigationbarHOME.class).setup().get();
        TasksFragment tasks = openTasks(home);
        RecyclerView toDo = page(tasks, 0).findViewById(R.id.rv_apps);
        RecyclerView inProgress = page(tasks, 1).findViewById(R.id.rv_apps);
        // For this user the stub backend starts with four to-do offers and nothing in progress.
        await("to-do rows", () -> toDo.getChildCount() == 4);
        await("empty in-progress", () -> page(tasks, 1).findViewById(R.id.rly_empty).getVisibility() == View.VISIBLE);
        assertEquals("Quiz Master", text(toDo.getChildAt(0), R.id.apptitle));
        assertEquals("500 POINTS", text(toDo.getChildAt(0), R.id.points));

        // Clicking the first offer starts it and opens the offer screen, passing its package and
        // the In-Progress status.
        toDo.getChildAt(0).performClick();
        await("offer screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(InProgressSplitTaskActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("In-Progress", started.getStringExtra("status"));
        assertEquals("com.example.quizmaster", started.getStringExtra("package_name"));
        assertTrue(started.getBooleanExtra("can_start", false));

        // Selecting a tab reloads both pages and bolds its label.
        tasks.tabLayout.getTabAt(1).select();
        // After the reload the started offer has moved: three offers remain in To-Do and one is in
        // progress.
        await("in-progress row", () -> inProgress.getChildCount() == 1 && toDo.getChildCount() == 3);
        assertEquals("Quiz Master", text(inProgress.getChildAt(0), R.id.apptitle));
        assertEquals("0%", text(inProgress.getChildAt(0), R.id.progress_textone));
        assertEquals("Resume", text(inProgress.getChildAt(0), R.id.textone));
        // The percent and status column leaves the name its room: one line, not a letter a line.
        TextView title = inProgress.getChildAt(0).findViewById(R.id.apptitle);
        assertTrue(title.getWidth() > 0);
        assertEquals(1, title.getLineCount());
        // The chosen tab's label is bold and the other is normal.
        assertEquals(Typeface.BOLD, tabLabel(tasks, 1).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, tabLabel(tasks, 0).getTypeface().getStyle());
    }

    @Test
    public void completedPanelListsByNameAndBackClosesIt() throws Exception {
        signIn("completed@example.com", "Completed");
        // For each app, the test fetches the app's task ids and reports download, keep and use
        // tracking for the first three ids, in that order.
        for (String pkg : new String[] {"com.example.wordgrid", "com.example.budgetbook"}) {
            JSONArray ids = ((JSONObject) post("v3/offerwall/app/user-task", new JSONObject().put("package_id", pkg)))
                    .getJSONArray("task_ids");
            // All three reports for an app share one timestamp.
            long now = System.currentTimeMillis();
            post("v3/offerwall/download-track/", new JSONObject().put("task_id", ids.get(0))
                    .put("install_verified", true).put("android_timestamp", now));
            post("v3/offerwall/keep-track/", new JSONObject().put("task_id", ids.get(1)).put("android_timestamp", now));
            post("v3/offerwall/use-track/", new JSONObject().put("task_id", ids.get(2)).put("android_timestamp", now));
        }
        BottomnavigationbarHOME home = Robolectric.buildActivity(BottomnavigationbarHOME.class).setup().get();
        TasksFragment tasks = openTasks(home);
        View root = tasks.getView();
        View bottomBar = home.findViewById(R.id.nav_view);

        // Opening the panel fetches its rows, and each of the two apps appears once.
        root.findViewById(R.id.btn_view_completed).performClick();
        RecyclerView completed = root.findViewById(R.id.rv_activity);
        await("completed rows", () -> completed.getChildCount() == 2);
        // Lets delayed main-thread work of up to 300 ms run, so visibility changes scheduled on a
        // delay have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rly_completed).getVisibility());
        assertEquals(View.GONE, bottomBar.getVisibility());
        // The server answers in start order; the panel lists by name.
        assertEquals("Budget Book", text(completed.getChildAt(0), R.id.apptitle));
        assertEquals("Word Grid", text(completed.getChildAt(1), R.id.apptitle));
        assertEquals("Completed", text(completed.getChildAt(0), R.id.textone));

        // Back closes the panel and restores the bottom bar instead of finishing the activity.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, root.findViewById(R.id.rly_completed).getVisibility());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void failedLoadsEndTheShimmerWithTheEmptyView() {
        signIn("tasks-offline@example.com", "Offline");
        // The backend goes offline before the screen opens, so every list request fails.
        StubBackend.setOffline(true);
        BottomnavigationbarHOME home = Robolectric.buildActivity(BottomnavigationbarHOME.class).setup().get();
        TasksFragment tasks = openTasks(home);
        View inProgress = page(tasks, 1);
        await("in-progress empty view", () -> inProgress.findViewById(R.id.rly_empty).getVisibility() == View.VISIBLE);
        // On failure the shimmer and the list are hidden and the empty view is shown.
        assertEquals(View.GONE, inProgress.findViewById(R.id.shimmer_view_container2).getVisibility());
        assertEquals(View.GONE, inProgress.findViewById(R.id.rv_apps).getVisibility());

        tasks.getView().findViewById(R.id.btn_view_completed).performClick();
        // The completed panel follows the same failure path, checked through the fragment's own
        // fields.
        await("completed empty view", () -> tasks.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tasks.shimmerLayout.getVisibility());
        assertEquals(View.GONE, tasks.completedList.getVisibility());
    }

    @Test
    public void toDoOfferThatCannotStartForNoNetworkClosesItsLoader() {
        signIn("todo-offline@example.com", "To Do Offline");
        BottomnavigationbarHOME home = Robolectric.buildActivity(BottomnavigationbarHOME.class).setup().get();
        RecyclerView toDo = page(openTasks(home), 0).findViewById(R.id.rv_apps);
        await("to-do rows", () -> toDo.getChildCount() == 4);
        // The network drops only after the rows have loaded, so the failure comes from the start
        // request.
        StubBackend.setOffline(true);
        toDo.getChildAt(0).performClick();
        // The click shows a loading dialog at once; the failed start must dismiss it and open no
        // screen.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        await("the loader closed", () -> !loader.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
