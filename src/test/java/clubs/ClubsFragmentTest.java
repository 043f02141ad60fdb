/*
 * Drives the clubs tab of the home activity against the stub backend: a signed-in user opens the
 * tab, rows are clicked, and the tests check which club screen starts, which toast or progress
 * dialog appears, how the completed panel opens and closes, and what shows when loads fail. Lists
 * fill only after backend answers, so every check that depends on them goes through
 * TestSupport.await first.
 */
package clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;
import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.BottomnavigationbarHOME;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.ClubTasksScreen;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.ClubTasksScreenTest;
import testsupport.TestSupport;

/** The clubs tab on the home screen against the stub backend: the lock rule, joining, the completed panel. */
@RunWith(RobolectricTestRunner.class)
public class ClubsFragmentTest {
    /**
     * The activity under test, set by openClubsTab or by a test directly; openedClub reads started
     * intents from it.
     */
    private BottomnavigationbarHOME home;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    /** Opens the home screen on its clubs tab and waits for the active list. */
    private RecyclerView openClubsTab() {
        // setup() takes the activity through create, start and resume; the list is looked up only
        // after a wait because it appears once the tab switch has taken effect.
        home = Robolectric.buildActivity(BottomnavigationbarHOME.class).setup().get();
        home.<com.google.android.material.bottomnavigation.BottomNavigationView>findViewById(R.id.nav_view)
                .setSelectedItemId(R.id.clubs);
        TestSupport.await("the clubs tab", () -> home.findViewById(R.id.activeClubsList) != null);
        RecyclerView list = home.findViewById(R.id.activeClubsList);
        // Ready means visible with at least one laid-out row; row indexes used later address child
        // views on screen, not adapter positions.
        TestSupport.await("the active clubs", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        return list;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.titleView)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each start is checked once and a
     * later null check sees only newer starts.
     */
    private Intent openedClub() {
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ClubTasksScreen.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    @Test
    public void onlyTheFirstClubOpensAndANewOneIsJoinedBeforeItsScreenOpens() {
        TestSupport.signIn("clubs-lock@example.com", "Lock Tester");
        RecyclerView list = openClubsTab();
        // Four active clubs, of which only the first is unlocked; a title packs the club name and
        // task count into two lines of one text.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Club - Starter\n2 tasks to-do", title(list, 0));
        assertEquals("450 POINTS", ((TextView) list.getChildAt(0).findViewById(R.id.pointsView)).getText().toString());

        // A locked row answers with a toast and starts nothing.
        list.getChildAt(1).performClick();
        assertEquals("Finish the unlocked club task", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Not joined yet ("2"): register_task first, behind a progress dialog, then the club's screen.
        list.getChildAt(0).performClick();
        // Taken right after the click, before the join request answers, so it is still showing.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // peek leaves the intent in place for openedClub to take and check.
        TestSupport.await("the club screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = openedClub();
        assertEquals("1", opened.getStringExtra("club_id"));
        assertEquals("Starter", opened.getStringExtra("club_name"));
        // Once the screen has started, the join has finished and its dialog is gone.
        assertTrue(!progress.isShowing());

        // The server now counts the club as joined ("1"): the reloaded row opens it straight away.
        ClubsFragment fragment = (ClubsFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The reload is detected by a new adapter instance, so the old one is captured before the
        // call.
        RecyclerView.Adapter before = list.getAdapter();
        fragment.loadActiveClubs();
        TestSupport.await("the reloaded clubs", () -> list.getAdapter() != before && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        assertEquals("1", openedClub().getStringExtra("club_id"));
    }

    @Test
    public void completedPanelHidesTheBarOpensItsClubsAndClosesByButtonOverlayAndBack() throws Exception {
        TestSupport.signIn("clubs-done@example.com", "Done Tester");
        // Finishing club 1's tasks through its screen moves Starter to the completed list and
        // leaves Explorer first among the active clubs.
        ClubTasksScreenTest.doSteps("1", "com.example.stepcounter", 2);
        ClubTasksScreenTest.doSteps("1", "com.example.notepad", 2);
        RecyclerView active = openClubsTab();
        assertEquals("Club - Explorer\n2 tasks to-do", title(active, 0));
        View bar = home.findViewById(R.id.nav_view);
        View panel = home.findViewById(R.id.completedPanel);
        RecyclerView completed = home.findViewById(R.id.completedClubsList);

        // Each pass closes the panel another way: its close button, a tap on the overlay, and 0
        // standing for the back press; every pass must restore the tab so the next can open the
        // panel again.
        for (int close : new int[] {R.id.closeButton, R.id.overlayView, 0}) {
            home.findViewById(R.id.viewCompletedButton).performClick();
            // While the panel is open the bottom bar and the active panel are hidden.
            TestSupport.await("the completed clubs", () -> panel.isShown() && completed.getChildCount() == 1);
            assertEquals(View.GONE, bar.getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.activePanel).getVisibility());
            assertEquals("Club - Starter\n2 tasks to-do", title(completed, 0));
            // A completed club still opens its screen.
            completed.getChildAt(0).performClick();
            assertEquals("1", openedClub().getStringExtra("club_id"));

            RecyclerView.Adapter before = active.getAdapter();
            if (close == 0) {
                home.onBackPressed();
            } else {
                home.findViewById(close).performClick();
            }
            TestSupport.await("the panel to close", () -> bar.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, panel.getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.overlayView).getVisibility());
            // Closing the panel reloads the active list, again seen as a new adapter.
            TestSupport.await("the active list reloaded", () -> active.getAdapter() != before);
            assertTrue(active.isShown());
        }
    }

    @Test
    public void failedLoadsEndTheShimmerWithTheEmptyView() {
        TestSupport.signIn("clubs-offline@example.com", "Offline Tester");
        // Offline, both loads fail, and each side must stop its shimmer and show its empty view
        // instead of staying in the loading state.
        StubBackend.setOffline(true);
        home = Robolectric.buildActivity(BottomnavigationbarHOME.class).setup().get();
        home.<com.google.android.material.bottomnavigation.BottomNavigationView>findViewById(R.id.nav_view)
                .setSelectedItemId(R.id.clubs);
        TestSupport.await("the clubs tab", () -> home.findViewById(R.id.activeEmptyView) != null);
        TestSupport.await("the active empty view", () -> home.findViewById(R.id.activeEmptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.activeShimmer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.activeClubsList).getVisibility());

        home.findViewById(R.id.viewCompletedButton).performClick();
        TestSupport.await("the completed empty view", () -> home.findViewById(R.id.completedEmptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.completedShimmer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.completedClubsList).getVisibility());
    }

    @Test
    public void aClubThatCannotBeJoinedForNoNetworkClosesItsDialog() {
        TestSupport.signIn("clubs-join-offline@example.com", "Offline Tester");
        RecyclerView list = openClubsTab();
        // Going offline only after the list has loaded makes just the join request fail; its
        // dialog must still close and no screen opens.
        StubBackend.setOffline(true);
        list.getChildAt(0).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestSupport.await("the dialog closed", () -> !progress.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
