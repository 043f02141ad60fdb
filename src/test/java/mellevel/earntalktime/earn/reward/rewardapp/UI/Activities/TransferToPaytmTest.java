/*
 * Follows a payout from the payout screen through the success screen to the wallet. The payout
 * screen shows the extras it was started with and starts the success screen once the backend
 * accepts the payment. The wallet history then lists that payout. The wallet helpers come from the
 * wallet fragment tests, so the user signed in and the phone linked here are what the wallet
 * reads.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.signIn;
import static wallet.fragments.WalletFragmentTest.linkPhone;
import static wallet.fragments.WalletFragmentTest.openWallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;
import mellevel.earntalktime.earn.reward.rewardapp.R;

/** The payout: the payout screen sends it, the success screen leads home, the wallet shows it. */
@RunWith(RobolectricTestRunner.class)
public class TransferToPaytmTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void payoutLandsInTheHistory() {
        signIn("wallet-payout@example.com", "Wallet Payout");
        // The phone is linked first, and the screen shows this full number even though the extra
        // holds it without the prefix.
        linkPhone("+919123400005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferToPaytm.class)
                .putExtra("phonenumber", "9123400005").putExtra("amount", "10").putExtra("min_amount", "10")
                .putExtra("redeemtimes", "0").putExtra("referalcode", "WELCOME10");
        TransferToPaytm screen = Robolectric.buildActivity(TransferToPaytm.class, intent).setup().get();
        assertEquals("+919123400005", text(screen, R.id.phonenumber));
        // Amounts are shown with an " INR" suffix, while the redeem count is shown bare.
        assertEquals("10 INR", text(screen, R.id.amount));
        assertEquals("0", text(screen, R.id.redeemtimes));
        assertEquals("10 INR", text(screen, R.id.minamount));

        screen.findViewById(R.id.pay).performClick();
        // The progress shows as soon as the click is handled, before the backend answers.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress).getVisibility());
        await("success screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(TransactionSuccess.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        BottomnavigationbarHOME home = openWallet();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TextView total = home.findViewById(R.id.totalText);
        TextView balance = home.findViewById(R.id.balanceText);
        // Both texts fill in asynchronously, so the wait needs both to be non-empty before reading
        // them.
        await("history", () -> total.getText().length() > 0 && balance.getText().length() > 0);
        assertEquals("10 INR.", total.getText().toString());
        assertEquals("15 INR", balance.getText().toString());
        // Exactly one transaction is listed: the payout just made.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.transactionList)).getAdapter().getItemCount());
    }

    @Test
    public void successScreenButtonAndBackGoHome() {
        TransactionSuccess screen = Robolectric.buildActivity(TransactionSuccess.class).setup().get();
        screen.findViewById(R.id.pay).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(BottomnavigationbarHOME.class.getName(), home.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the home intent would fail.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(screen.isFinishing());

        // A second instance is used because the first is already finishing, and back must lead
        // home as well.
        TransactionSuccess again = Robolectric.buildActivity(TransactionSuccess.class).setup().get();
        again.onBackPressed();
        assertEquals(BottomnavigationbarHOME.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
