/*
 * Drives the home activity opened on the wallet tab with Robolectric against StubBackend, covering
 * the balance, the redeem page before and after the phone number is linked, and the payout
 * history. Tests sign in before building the activity, and await idles the main looper until
 * backend answers fill the views. The public static helpers are shared with other test classes.
 * smsCode reads the last code logged for a number. linkPhone verifies a number and links it to the
 * user already signed in, so it needs signIn to have run first.
 */
package wallet.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.signIn;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

import backend.StubBackend;
import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.BottomnavigationbarHOME;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.Verify_Paytm_Wallet_Activity;

/** The wallet tab: balance, the redeem page before and after verifying, the payout history. */
@RunWith(RobolectricTestRunner.class)
public class WalletFragmentTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    /** The home screen as the "redeem" redirect opens it: on the wallet tab. */
    public static BottomnavigationbarHOME openWallet() {
        // setup() takes the activity through create, start and resume.
        return wallet().setup().get();
    }

    static ActivityController<BottomnavigationbarHOME> wallet() {
        // The "redirectPage" extra set to "redeem" makes the home activity open on the wallet tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BottomnavigationbarHOME.class)
                .putExtra("redirectPage", "redeem");
        return Robolectric.buildActivity(BottomnavigationbarHOME.class, intent);
    }

    /** The SMS code the phone stand-in logged last for this number. */
    public static String smsCode(String number) {
        String code = null;
        // Scans every item under the tag and keeps the last match, so a later code for the same
        // number replaces an earlier one. It returns null when none was logged, which the
        // refused-number test relies on.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneAuthStandIn")) {
            if (item.msg.startsWith("SMS code for " + number + ": ")) {
                // The code is the text after the message's last space.
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** Links a number to the signed-in user through the phone stand-in, as verification ends. */
    public static void linkPhone(String number) {
        // Only onCodeSent stores anything. If verification fails or completes without a code,
        // await times out.
        AtomicReference<String> verificationId = new AtomicReference<>();
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                .setPhoneNumber(number).setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId.set(id);
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }
                }).build());
        await("SMS code", () -> verificationId.get() != null);
        // getCurrentUser() is null when nobody is signed in, so this needs a prior signIn. The
        // credential pairs the verification id with the code taken from the log.
        FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(
                PhoneAuthProvider.getCredential(verificationId.get(), smsCode(number)));
    }

    /** A browser on the device, so that the redeem page has an app to open it. */
    static void installBrowser() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // The activity is registered first, then a filter for VIEW intents with the https scheme,
        // so the redeem page's view intent resolves to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private static TextView tabText(TabLayout tabs, int position) {
        // Returns the first TextView among the tab view's children and throws an AssertionError if
        // there is none.
        TabLayout.TabView tab = tabs.getTabAt(position).view;
        for (int i = 0; i < tab.getChildCount(); i++) {
            if (tab.getChildAt(i) instanceof TextView) {
                return (TextView) tab.getChildAt(i);
            }
        }
        throw new AssertionError("no tab text");
    }

    @Test
    public void unverifiedUserIsSentToVerifyAndBackOpensTheRedeemSite() {
        signIn("wallet-balance@example.com", "Wallet Balance");
        ActivityController<BottomnavigationbarHOME> controller = wallet().setup();
        BottomnavigationbarHOME home = controller.get();
        TextView balance = home.findViewById(R.id.balanceText);
        TextView title = home.findViewById(R.id.title);
        // Both texts are filled from backend answers, so the test waits until both are non-empty.
        await("balance and redeem state", () -> balance.getText().length() > 0 && title.getText().length() > 0);
        assertEquals("12 INR", balance.getText().toString());
        assertEquals("Verify Phone Number", title.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.verifyLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.redeemLayout).getVisibility());
        await("empty history", () -> home.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        // While the number is unverified, the action button starts the verification activity.
        home.findViewById(R.id.action_layout).performClick();
        assertEquals(Verify_Paytm_Wallet_Activity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Verified there, then back: the same button now opens the redeem site.
        linkPhone("+919123400006");
        installBrowser();
        // Going back to the activity through pause, stop, restart and resume makes the wallet read
        // the now linked number again, which switches the page to the redeem steps.
        controller.pause().stop().restart().resume();
        await("redeem steps", () -> title.getText().toString().equals("Get into redeem site"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.redeemLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.verifyLayout).getVisibility());
        assertEquals("1. Verify your phone number.", ((TextView) home.findViewById(R.id.steps)).getText().toString().split("\n")[0]);
        home.findViewById(R.id.action_layout).performClick();
        // The same button, once verified, sends an ACTION_VIEW intent, which the browser
        // registered above can take.
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://paytm.com/", site.getDataString());
    }

    @Test
    public void withNoAnswerTheBalanceAndHistoryStopLoading() {
        signIn("wallet-offline@example.com", "Wallet Offline");
        // Offline before the activity is built, so none of the wallet's requests is answered.
        StubBackend.setOffline(true);
        BottomnavigationbarHOME home = openWallet();
        WalletFragment wallet = (WalletFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The history page is the wallet fragment's child fragment at index 1.
        TransactionsFragment history = (TransactionsFragment) wallet.getChildFragmentManager().getFragments().get(1);
        // With no answer, both loading placeholders are hidden and their shimmer stopped, and the
        // history shows its empty layout.
        await("the loading to end", () -> wallet.shimmerLayout.getVisibility() == View.GONE
                && history.shimmerLayout.getVisibility() == View.GONE);
        assertFalse(wallet.shimmerLayout.isShimmerStarted());
        assertFalse(history.shimmerLayout.isShimmerStarted());
        assertEquals(View.VISIBLE, history.emptyLayout.getVisibility());
        assertEquals(View.GONE, history.contentLayout.getVisibility());
    }

    @Test
    public void historyShowsStatusesTotalAndTheTappedPayout() {
        signIn("wallet-history@example.com", "Wallet History");
        installBrowser();
        BottomnavigationbarHOME home = openWallet();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // Selecting tab 1 sets its label in bold.
        assertEquals(Typeface.BOLD, tabText(tabs, 1).getTypeface().getStyle());
        TextView total = home.findViewById(R.id.totalText);
        RecyclerView list = home.findViewById(R.id.transactionList);
        // Waits for the total and for all four payouts; the total is shown with a trailing full
        // stop.
        await("history", () -> total.getText().length() > 0 && list.getAdapter().getItemCount() == 4);
        assertEquals("70 INR.", total.getText().toString());
        // Measuring and laying out the list makes it create its rows; without this
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Expected rows by status: processing, failed, then two completed rows sharing one colour
        // and one icon.
        String[] titles = {"Withdraw Processing", "Withdraw Failed", "Withdraw Completed", "Withdraw Completed"};
        int[] colours = {R.color.processing, R.color.failed, R.color.colorAccentSEC, R.color.colorAccentSEC};
        int[] icons = {R.drawable.icon_notifications_full_time_unselected, R.drawable.icon_closebtn_full_alone,
                R.drawable.icon_bookmark_unselected2, R.drawable.icon_bookmark_unselected2};
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tamilia_item_title)).getText().toString());
            assertEquals(ContextCompat.getColor(home, colours[i]), ((TextView) row.findViewById(R.id.amount_trs_item)).getCurrentTextColor());
            // getCreatedFromResId tells which drawable resource the status icon was built from.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.tamilia_status_icon)).getDrawable()).getCreatedFromResId());
        }

        // Tapping the failed row opens a dialog showing that payout's order id and the status
        // FAILED.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.withdraw_btn);
        assertEquals("WITHDRAW VIA PAYTM (ORD900002)", ((TextView) sheet).getText().toString());
        assertEquals("FAILED", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.current_status)).getText().toString());

        TransactionsFragment page = (TransactionsFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container)
                .getChildFragmentManager().getFragments().get(1);
        // The redeem URL arrives asynchronously, so the test waits until it is non-empty before
        // clicking redeem.
        await("redeem site", () -> !page.redeemUrl.isEmpty());
        home.findViewById(R.id.redeem_button).performClick();
        assertEquals("https://paytm.com/", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
