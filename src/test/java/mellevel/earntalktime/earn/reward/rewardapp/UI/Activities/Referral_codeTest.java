/*
 * Drives the referral code screen that comes before a payout, built with the four extras its
 * caller supplies and a signed-in user on a fresh stub backend. Each test types into the code
 * field and clicks the form layout, which is the control this screen submits on. An accepted code
 * must forward every extra plus the code. An empty or unknown code must leave the screen where it
 * is.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.signIn;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;
import mellevel.earntalktime.earn.reward.rewardapp.R;

/** The referral code step before a payout, started with the payout extras as its outside caller does. */
@RunWith(RobolectricTestRunner.class)
public class Referral_codeTest {
    private Referral_code screen;

    @Before
    public void setUp() throws Exception {
        // Started before sign-in and the screen, so every request in each test goes to a fresh
        // stub.
        StubBackend.start();
        signIn("referral@example.com", "Referral User");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Referral_code.class)
                .putExtra("phonenumber", "9123400004").putExtra("amount", "10")
                .putExtra("min_amount", "10").putExtra("redeemtimes", "0");
        screen = Robolectric.buildActivity(Referral_code.class, intent).setup().get();
    }

    private void submit(String code) {
        ((EditText) screen.findViewById(R.id.refCodeEditText)).setText(code);
        // The click lands on the form layout, not a button, and both tests submit through this one
        // path.
        screen.findViewById(R.id.refFormLayout).performClick();
    }

    @Test
    public void acceptedCodeOpensThePayoutWithTheExtras() {
        // The trailing space is deliberate: the code must be accepted and passed on exactly as
        // typed, space included.
        submit("WELCOME10 ");
        // The screen finishes once it has moved on, so waiting for that is enough before reading
        // the started intent.
        await("payout screen", screen::isFinishing);
        Intent payout = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransferToPaytm.class.getName(), payout.getComponent().getClassName());
        assertEquals("WELCOME10 ", payout.getStringExtra("referalcode"));
        assertEquals("9123400004", payout.getStringExtra("phonenumber"));
        assertEquals("10", payout.getStringExtra("amount"));
        assertEquals("10", payout.getStringExtra("min_amount"));
        assertEquals("0", payout.getStringExtra("redeemtimes"));
    }

    @Test
    public void emptyAndUnknownCodesAreRefused() {
        submit("");
        // An empty code is refused at once with a toast and no server round trip, so the label
        // never leaves "Confirm".
        assertEquals("Please enter your code", ShadowToast.getTextOfLatestToast());
        TextView submitText = screen.findViewById(R.id.refSubmitText);
        assertEquals("Confirm", submitText.getText().toString());

        submit("NOSUCHCODE");
        // An unknown code does go to the server: the label changes as soon as the click is handled
        // and returns only after the refusal.
        assertEquals("Validating...", submitText.getText().toString());
        await("refusal", () -> submitText.getText().toString().equals("Confirm"));
        assertEquals("Invalid Code", ((TextInputLayout) screen.findViewById(R.id.refCodeInputLayout)).getHelperText().toString());
        // Null means neither refused submit started a screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
