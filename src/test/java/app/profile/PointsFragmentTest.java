/*
 * Runs the home activity under Robolectric against StubBackend with the points tab selected, and
 * checks what PointsFragment shows. openPoints signs a user in, builds the activity, selects the
 * tab and flushes pending fragment transactions so the fragment can be returned at once; text
 * reads a TextView from that activity. The tests cover the totals loaded for a new user, the
 * loading shimmer ending when the backend is offline, the level figures set by updateLevel, and
 * number shortening by formatNumber.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StubBackend;
import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.BottomnavigationbarHOME;
import testsupport.TestSupport;

/** The points tab of the home screen against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class PointsFragmentTest {
    /**
     * openPoints sets this and text reads it, so text only works after openPoints.
     */
    private BottomnavigationbarHOME home;

    @Before
    public void setUp() throws Exception {
        // The backend must be running before any test signs in or opens the screen.
        StubBackend.start();
    }

    private PointsFragment openPoints(String email) {
        TestSupport.signIn(email, "Points User");
        home = Robolectric.buildActivity(BottomnavigationbarHOME.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.points);
        // Selecting the tab only queues a fragment transaction; running pending transactions lets
        // findFragmentById return the points fragment immediately.
        home.getSupportFragmentManager().executePendingTransactions();
        return (PointsFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersPointsAndLevel() {
        openPoints("points-new@example.com");
        // The values arrive from the backend asynchronously, so the test waits for the count
        // before reading the other labels.
        TestSupport.await("the points", () -> text(R.id.points_count).equals("0 Points"));
        assertEquals("NO", text(R.id.view_available_points_earn));
        assertEquals("Totally you\u2019ve earned 0 Points", text(R.id.earned_message));
        // A user with zero points is at level 0 and needs the full thousand to reach level 1.
        assertEquals("LEVEL 0", text(R.id.current_level_points));
        assertEquals("+1000 Points", text(R.id.points_to_next_level));
        assertEquals("Level up!", text(R.id.level_message));
    }

    @Test
    public void aFailedRequestEndsTheLoading() {
        // The backend goes offline before the screen opens, so its request fails.
        StubBackend.setOffline(true);
        openPoints("points-offline@example.com");
        ShimmerFrameLayout shimmer = home.findViewById(R.id.shimmer_points);
        // The failure path must hide the shimmer, stop its animation and leave the count text
        // empty.
        TestSupport.await("the shimmer to go", () -> shimmer.getVisibility() == View.GONE);
        assertFalse(shimmer.isShimmerStarted());
        assertEquals("", text(R.id.points_count_text));
    }

    @Test
    public void levelsAreAThousandPointsEach() {
        PointsFragment points = openPoints("points-levels@example.com");
        // total, level, next level, progress, message, to the next level
        Object[][] cases = {
                {999, "Level 0", "Level 1", 99, "You've almost reached", "+1 Points"},
                {1000, "Level 1", "Level 2", 0, "Level up!", "+1000 Points"},
                {1249, "Level 1", "Level 2", 24, "Level up!", "+751 Points"},
                {1250, "Level 1", "Level 2", 25, "Way to go!", "+750 Points"},
                {2500, "Level 2", "Level 3", 50, "Half way there!", "+500 Points"},
                {12749, "Level 12", "Level 13", 74, "Half way there!", "+251 Points"},
                {12750, "Level 12", "Level 13", 75, "You've almost reached", "+250 Points"},
        };
        // Level is total / 1000, progress is the remainder / 10, and the points still needed are
        // 1000 minus the remainder. For example, 12749 gives level 12, remainder 749, progress 74
        // and +251. The message changes at progress 25, 50 and 75 and reads Level up! below 25, so
        // 1249 (progress 24) and 1250 (progress 25) fall on either side of a boundary.
        for (Object[] c : cases) {
            // updateLevel is called directly, with no backend involved, and each case overwrites
            // the previous labels.
            points.updateLevel((Integer) c[0]);
            assertEquals(c[1], text(R.id.user_current_level));
            assertEquals(c[2], text(R.id.user_next_level));
            // The points label repeats the level name in upper case.
            assertEquals(((String) c[1]).toUpperCase(), text(R.id.current_level_points));
            assertEquals(c[3], ((ProgressBar) home.findViewById(R.id.levelProgress)).getProgress());
            assertEquals(c[4], text(R.id.level_message));
            assertEquals(c[5], text(R.id.points_to_next_level));
        }
    }

    @Test
    public void totalsAreShortenedFromAThousand() {
        PointsFragment points = openPoints("points-format@example.com");
        // Below 1000 the number prints as is. From 1000 up it is divided by 1000, 1000000 or
        // 1000000000 and shown with two decimals and K, M or B.
        assertEquals("999", points.formatNumber(999));
        assertEquals("1.00K", points.formatNumber(1000));
        assertEquals("1.23K", points.formatNumber(1234));
        assertEquals("1.23M", points.formatNumber(1234567));
        // Integer.MAX_VALUE is 2147483647, or 2.147 billion, which prints as 2.15B, so the last
        // digit is rounded rather than cut off.
        assertEquals("2.15B", points.formatNumber(Integer.MAX_VALUE));
    }
}
