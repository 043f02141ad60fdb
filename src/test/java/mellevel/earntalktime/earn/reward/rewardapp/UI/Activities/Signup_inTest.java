/*
 * Walks the Google sign-in screen through its account picker. A picked account leads to device
 * registration and the home screen, and a blocked account leads to a restriction dialog. A
 * cancelled pick or a failed registration returns to the sign-in button. The picker is answered by
 * hand through the activity's result, and the redirect page given at launch must reach the home
 * intent.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;
import mellevel.earntalktime.earn.reward.rewardapp.R;
import testsupport.TestSupport;

/** Google sign-in through the account picker, the version and ban check, and device registration. */
@RunWith(RobolectricTestRunner.class)
public class Signup_inTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    private static Signup_in open() {
        // The redirectPage extra is the value the home intent is later checked to carry.
        return Robolectric.buildActivity(Signup_in.class,
                new Intent().putExtra("redirectPage", "points")).setup().get();
    }

    /** Answers the account picker that the click opened. */
    private static void pick(Signup_in screen, View clicked, Intent answer) {
        clicked.performClick();
        // The click must have launched the account picker for a result, and that intent is reused
        // to route the answer back.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_PICK_ACCOUNT, picker.getAction());
        // The same launch also sits in the plain started-activity queue; taking it here leaves
        // that queue holding only the screen's next start.
        shadowOf(screen).getNextStartedActivity();
        // A null answer is sent as a cancel with no data, as when the user backs out of the
        // picker.
        shadowOf(screen).receiveResult(picker, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    private static Intent account(String email) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Test User");
    }

    @Test
    public void signInRegistersTheDeviceAndOpensHomeWithTheRedirectPage() {
        Signup_in screen = open();
        // The button's own view is its inner child, as a tap would reach it.
        pick(screen, ((ViewGroup) screen.findViewById(R.id.sign_button)).getChildAt(0), account("signup-home@example.com"));
        TestSupport.await("home", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(BottomnavigationbarHOME.class.getName(), home.getComponent().getClassName());
        assertEquals("points", home.getStringExtra("redirectPage"));
        // The signed-in email is saved under "Email" in the "MelleVel" preferences.
        assertEquals("signup-home@example.com", screen.getSharedPreferences("MelleVel", 0).getString("Email", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void blockedAccountIsRestricted() {
        Signup_in screen = open();
        // Clicking linearLayout3 also opens the account picker, as pick asserts.
        pick(screen, screen.findViewById(R.id.linearLayout3), account("blocked@example.com"));
        TestSupport.await("restricted dialog",
                () -> "Access Restricted".equals(SplashActivityTest.title(ShadowDialog.getLatestDialog())));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()
                .toString().endsWith("admin@support.example"));
        // Nothing is started: a restricted account stays on this screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void noAccountChosenOrNoNetworkRestoresTheButton() {
        Signup_in screen = open();
        pick(screen, screen.findViewById(R.id.linearLayout3), null);
        // A cancelled pick gives a toast and puts the button back with the status text hidden.
        assertEquals("Auth error!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayout3).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.status_text).getVisibility());

        // The device registration gets no answer: the button comes back too.
        StubBackend.setOffline(true);
        pick(screen, screen.findViewById(R.id.linearLayout3), account("signup-offline@example.com"));
        // The button hides as soon as an account is picked, before the registration has answered.
        assertEquals(View.GONE, screen.findViewById(R.id.linearLayout3).getVisibility());
        TestSupport.await("the button", () -> screen.findViewById(R.id.linearLayout3).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.status_text).getVisibility());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
