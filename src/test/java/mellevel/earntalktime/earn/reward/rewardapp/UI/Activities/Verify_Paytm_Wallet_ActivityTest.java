/*
 * Drives the phone number verification screen under Robolectric against StubBackend: each test
 * signs in and builds the screen, types a number and presses continue, waits for the code step,
 * then types the SMS code found in the log and presses verify. The helpers are used in that order.
 * open must run first because it sets the screen field that every other helper reads. verifyWith
 * writes into whichever view holds focus, so the first digit box has to be focused before it is
 * called.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.signIn;
import static wallet.fragments.WalletFragmentTest.smsCode;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;
import mellevel.earntalktime.earn.reward.rewardapp.R;

/** Phone number verification: the server's number check, the SMS code, linking the number. */
@RunWith(RobolectricTestRunner.class)
public class Verify_Paytm_Wallet_ActivityTest {
    private Verify_Paytm_Wallet_Activity screen;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the backend is up before open builds the screen and before
        // any continue click sends a number check.
        StubBackend.start();
    }

    private void open(String email) {
        signIn(email, "Verify User");
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        screen = Robolectric.buildActivity(Verify_Paytm_Wallet_Activity.class).setup().get();
    }

    private void continueWith(String number) {
        ((EditText) screen.findViewById(R.id.phone_input_edittext)).setText(number);
        screen.findViewById(R.id.continue_button_layout).performClick();
    }

    /** Types the code one digit per box, as the focus moves on, and presses Verify. */
    private void verifyWith(String code) {
        // Six rounds, one per digit. Each setText relies on the screen moving focus to the next
        // box, so a code shorter than six characters makes substring throw. For "123456", "1" goes
        // into the focused box, then "2" into the box focus moved to, and so on.
        for (int i = 0; i < 6; i++) {
            ((EditText) screen.getWindow().getDecorView().findFocus()).setText(code.substring(i, i + 1));
        }
        screen.findViewById(R.id.verify_button_layout).performClick();
    }

    private boolean codeStep() {
        // Only VISIBLE counts as the code step; both GONE and INVISIBLE count as the number step.
        return screen.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void rightCodeLinksTheNumber() {
        open("verify-right@example.com");
        // Eleven digits are refused on the screen itself: the helper text is set, and pressing
        // continue again shows a toast.
        continueWith("91234000021");
        assertEquals("Invalid Number", ((TextInputLayout) screen.findViewById(R.id.phone_input_layout)).getHelperText().toString());
        screen.findViewById(R.id.continue_button_layout).performClick();
        assertEquals("Please Check your number", ShadowToast.getTextOfLatestToast());

        continueWith("9123400002");
        // The server's number check answers asynchronously, so the code step is awaited rather
        // than asserted at once.
        await("code step", this::codeStep);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.verify_button_layout).getVisibility());
        screen.findViewById(R.id.otp_digit_1).requestFocus();
        // The code is logged under the ten digits with +91 in front, so the screen adds that
        // prefix before the code is sent.
        verifyWith(smsCode("+919123400002"));
        await("verified", () -> "Phone Number verification successful".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongCodeAndNumberInUseAreRefused() {
        open("verify-refused@example.com");
        continueWith("9000000000");
        await("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This number is already in use. So, Try another number", ShadowToast.getTextOfLatestToast());
        assertFalse(codeStep());
        // A number the server refuses gets no SMS code logged at all.
        assertNull(smsCode("+919000000000"));

        continueWith("9123400003");
        await("code step", this::codeStep);
        String code = smsCode("+919123400003");
        screen.findViewById(R.id.otp_digit_1).requestFocus();
        // Picks a code that cannot match: if the logged code is 000000 it types 111111, otherwise
        // 000000.
        verifyWith(code.equals("000000") ? "111111" : "000000");
        // A wrong code takes the screen back to the number step with continue showing, and the
        // activity stays open.
        await("refusal", () -> !codeStep());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.continue_button_layout).getVisibility());
        assertFalse(screen.isFinishing());

        // No answer to the number check: the dialog closes, so the number can be sent again.
        StubBackend.setOffline(true);
        continueWith("9123400003");
        // The progress dialog opened by the continue click is taken at once, before the number
        // check can close it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await("the dialog to close", () -> !dialog.isShowing());
    }
}
