/*
 * Checks the club screen against the stub backend: the list of a club's apps, their progress, and
 * what opening one starts. doSteps puts the backend in the needed state by sending, through the
 * request helpers, what the app itself would send. It joins the club and completes the first n
 * steps of one app. The tests then build ClubTasksScreen with club_id and club_name extras and
 * wait for either its list or its empty view. doSteps is public and static so that other test
 * classes can prepare club state the same way.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import backend.StubBackend;
import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedJsonPost;
import testsupport.TestSupport;

/** A club's screen against the stub backend: its apps, their progress, and opening one. */
@RunWith(RobolectricTestRunner.class)
public class ClubTasksScreenTest {
    /**
     * Base of every club endpoint this class calls.
     */
    private static final String BASE = "http://127.0.0.1:8765/club_type/";

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    /** Joins the club on the stub backend and does the first n steps of its app, as the step screen would. */
    public static void doSteps(String clubId, String packageId, int n) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Object> answer = new AtomicReference<>();
        // Raw listener so the same slot takes any answer type.
        Response.Listener ok = answer::set;
        AuthorizedJsonArrayRequest.sendWithToken(BASE + "register_task?club_id=" + clubId, context, ok, answer::set);
        TestSupport.await("joining", () -> answer.get() instanceof JSONArray);
        // Cleared because the join also answers with a JSONArray, which would otherwise satisfy
        // the next wait at once.
        answer.set(null);
        AuthorizedJsonArrayRequest.sendWithToken(BASE + "club_detail_app?club_id=" + clubId + "&package_id=" + packageId,
                context, ok, answer::set);
        TestSupport.await("the steps", () -> answer.get() instanceof JSONArray);
        JSONArray steps = ((JSONArray) answer.get()).getJSONObject(0).getJSONArray("subtasks");
        for (int i = 0; i < n; i++) {
            answer.set(null);
            JSONObject step = steps.getJSONObject(i);
            JSONObject body = new JSONObject().put("task_id", step.getString("id"));
            // The step's kind picks the endpoint: "install" posts to download_track/ with ops
            // INSTALL and a timestamp; any other kind posts to "<kind>_track/".
            String kind = step.getJSONObject("task").getString("task_item");
            if (kind.equals("install")) {
                body.put("ops", "INSTALL").put("android_timestamp", System.currentTimeMillis());
            }
            new SignedJsonPost(BASE + (kind.equals("install") ? "download_track/" : kind + "_track/"), body, context,
                    answer::set, answer::set);
            // A refused post arrives as a VolleyError, not a JSONObject, so this wait keeps
            // waiting instead of passing.
            TestSupport.await("step " + i, () -> answer.get() instanceof JSONObject);
        }
    }

    @Test
    public void listsTheClubsAppsWithTheirProgressAndOpensOneAsAClubTask() throws Exception {
        TestSupport.signIn("clubs-progress@example.com", "Progress Tester");
        // Six steps of the Habits app in club 3 are done before the screen opens.
        doSteps("3", "com.example.habits", 6);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubTasksScreen.class)
                .putExtra("club_id", "3").putExtra("club_name", "Marathon");
        ClubTasksScreen screen = Robolectric.buildActivity(ClubTasksScreen.class, intent).setup().get();
        assertEquals("CLUB - Marathon", ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.ctsTasksList);
        // The list is shown only after the load, holding one card for the club's one app.
        TestSupport.await("the club's apps", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);

        View card = list.getChildAt(0);
        assertEquals("Habits", ((TextView) card.findViewById(R.id.apptitle)).getText().toString());
        // 6 of 7 steps done is 85%, not 6 * (100 / 7) = 84.
        assertEquals("85%", ((TextView) card.findViewById(R.id.progress_textone)).getText().toString());

        // Tapping the card opens the step screen as a club task, carrying the package, the club id
        // and can_start.
        card.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InProgressSplitTaskActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Clubs", opened.getStringExtra("status"));
        assertEquals("com.example.habits", opened.getStringExtra("package_name"));
        assertEquals("3", opened.getStringExtra("club_id"));
        assertTrue(opened.getBooleanExtra("can_start", false));
    }

    @Test
    public void aFailedLoadEndsTheShimmerWithTheEmptyView() {
        TestSupport.signIn("clubs-offline-screen@example.com", "Offline Tester");
        // The backend goes offline before the screen is built, so its first load fails.
        StubBackend.setOffline(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubTasksScreen.class)
                .putExtra("club_id", "1").putExtra("club_name", "Starter");
        ClubTasksScreen screen = Robolectric.buildActivity(ClubTasksScreen.class, intent).setup().get();
        TestSupport.await("the empty view", () -> screen.findViewById(R.id.ctsNoTasksLayout).getVisibility() == View.VISIBLE);
        // The failure hides both the shimmer and the list, leaving only the empty view.
        assertEquals(View.GONE, screen.findViewById(R.id.ctsShimmerLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ctsTasksList).getVisibility());
    }
}
