/*
 * Exercises both feedback screens against the stub backend. The choice screen lists the server's
 * reasons with "Other" as the fifth row, and the free-text screen takes typed feedback. On each
 * path an empty submission must be refused with a toast. A real submission must end by starting
 * the home screen with a thanks toast.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.StubBackend;
import mellevel.earntalktime.earn.reward.rewardapp.R;
import testsupport.TestSupport;

/** Both feedback screens against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class SendFeedbackTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    /** The choice screen with the server's reasons and "Other" listed (the list told of all five) and laid out. */
    private SendFeedback2 openChoices(String email) {
        TestSupport.signIn(email, "Feedback User");
        // Only create() runs here, so the observer can be attached to the adapter before start and
        // resume and catch the change that fills the list.
        ActivityController<SendFeedback2> controller = Robolectric.buildActivity(SendFeedback2.class).create();
        ListView list = controller.get().findViewById(R.id.options_list_view);
        List<Integer> notified = new ArrayList<>();
        // Each notification records the adapter's count at that moment, and the wait below looks
        // for one that reported all five rows.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notified.add(list.getAdapter().getCount());
            }
        });
        // visible() attaches the window so the ListView lays out its children; without layout,
        // getChildAt has no rows to click.
        SendFeedback2 screen = controller.start().postCreate(null).resume().visible().get();
        // Both conditions are needed, because five items in the adapter does not yet mean five
        // laid-out rows.
        TestSupport.await("the reasons", () -> notified.contains(5) && list.getChildCount() == 5);
        assertEquals("Other", list.getAdapter().getItem(4));
        return screen;
    }

    private static void awaitHome(android.app.Activity screen) {
        // peek waits without taking the intent off the queue; getNextStartedActivity then takes it
        // for the checks.
        TestSupport.await("the way home", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(BottomnavigationbarHOME.class.getName(), home.getComponent().getClassName());
        assertEquals("Thanks for your valuable feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReasonIsSentAfterNothingSelectedIsRefused() {
        SendFeedback2 screen = openChoices("feedback-reason@example.com");
        screen.findViewById(R.id.submit_feedback_button).performClick();
        assertEquals("Please select a feedback", ShadowToast.getTextOfLatestToast());
        ListView list = screen.findViewById(R.id.options_list_view);
        // Row 1 is one of the server's reasons, and clicking it selects it so the second submit is
        // accepted.
        list.getChildAt(1).performClick();
        screen.findViewById(R.id.submit_feedback_button).performClick();
        awaitHome(screen);
    }

    @Test
    public void otherTakesFreeTextFromTheSheet() {
        SendFeedback2 screen = openChoices("feedback-other@example.com");
        ListView list = screen.findViewById(R.id.options_list_view);
        // Row 4, "Other", opens a dialog for free text rather than sending a reason.
        list.getChildAt(4).performClick();
        // The latest dialog is the sheet that click just opened, and its own submit button is used
        // below.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.submit_feedback).performClick();
        assertEquals("Please do write the feedback", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.feedback_et_another)).setText("Add more offers");
        sheet.findViewById(R.id.submit_feedback).performClick();
        awaitHome(screen);
    }

    @Test
    public void freeTextIsSentUnlessEmpty() {
        TestSupport.signIn("feedback-text@example.com", "Feedback User");
        SendFeedback screen = Robolectric.buildActivity(SendFeedback.class).setup().get();
        // The keyboard watcher is up (no keyboard can be raised here).
        assertTrue(shadowOf(screen.getApplication()).getLatestPopupWindow().isShowing());
        screen.findViewById(R.id.submit_view).performClick();
        assertEquals("Field is empty", ShadowToast.getTextOfLatestToast());
        // The refusal must start nothing, checked with peek so the queue is left as is for
        // awaitHome.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        ((EditText) screen.findViewById(R.id.feedback_edittext)).setText("Works well");
        screen.findViewById(R.id.submit_view).performClick();
        awaitHome(screen);
    }
}
