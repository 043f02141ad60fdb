/*
 * Hosts two tabs, a wallet page and a transactions page, over a ViewPager, and shows the user's
 * point balance converted to whole INR. onViewCreated binds the views, links the pager and the
 * tabs in both directions and makes the first balance request, which onResume repeats. Selecting a
 * tab asks both child fragments to reload, logs an event for that tab and restyles the tab text.
 */
package wallet.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.usage.FirebaseEventLogger;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters.RewardPagerAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletFragment extends Fragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView balanceText;
    ShimmerFrameLayout shimmerLayout;
    /**
     * Created in onViewCreated and used only by the tab listener.
     */
    private FirebaseEventLogger eventLogger;

    public WalletFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wallet, container, false);
    }

    @Override
    public void onResume() {
        // Runs before super.onResume; on first show this is a second request after the one sent
        // from onViewCreated.
        fetchBalance();
        super.onResume();
    }

    /**
     * Needs balanceText and shimmerLayout, which are bound only in onViewCreated, so calling this
     * earlier throws NullPointerException. It runs from onViewCreated and again from onResume, and
     * each call sends its own request.
     */
    public void fetchBalance(){
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        // Sends the same check request that PaytmRedeemFragment uses, but reads remaining_points
        // instead of the verification flag.
        AuthorizedJsonArrayRequest.sendWithToken(getString(R.string.ORIGIN)+"v3/paytm/check",getContext(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Expects an array whose first element holds "user" and "rewards" objects. A
                    // missing key, or remaining_points that is not a number, leaves the balance
                    // text with its previous value.
                    JSONObject entry = response.getJSONObject(0);
                    JSONObject rewards = entry.getJSONObject("rewards");
                    JSONObject user = entry.getJSONObject("user");
                    String remaining = user.getString("remaining_points");
                    if (remaining!=null){
                        // Integer division drops the remainder: remaining_points 2550 gives 25,
                        // shown as 25 INR; a value too large for an int throws
                        // NumberFormatException and is caught below.
                        int balance = Integer.parseInt(remaining)/100;
                        balanceText.setText(balance+" INR");
                    }
                    else{
                        // Handle the case where remaining is null
                        balanceText.setText("0 INR");
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                // Reached after both success and a caught parse error, so the shimmer stops on
                // either path.
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley",error.toString()+" ");
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        balanceText = view.findViewById(R.id.balanceText);
        shimmerLayout = view.findViewById(R.id.shimmer_view_container);
        tabLayout.addTab(tabLayout.newTab().setText("WALLET"));
        tabLayout.addTab(tabLayout.newTab().setText("TRANSACTIONS"));
        // GRAVITY_FILL spreads the two tabs across the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        eventLogger = new FirebaseEventLogger(requireContext());

        // The page count comes from the two tabs added above.
        RewardPagerAdapter pagerAdapter = new RewardPagerAdapter(getContext(), getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        // Page swipes move the tab selection, and the tab listener below turns taps into page
        // changes, so the two stay in step either way.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Relies on the list from getFragments() holding PaytmRedeemFragment at index 0 and
                // TransactionsFragment at index 1. Any other order or size throws
                // ClassCastException or IndexOutOfBoundsException.
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                PaytmRedeemFragment paytmRedeemFragment = (PaytmRedeemFragment) fragments.get(0);
                paytmRedeemFragment.refresh();
                TransactionsFragment transactionsFragment = (TransactionsFragment) getChildFragmentManager().getFragments().get(1);
                transactionsFragment.refreshTransactions();
                // Position 0 logs walletTab and 1 logs transactionTab; with two tabs there is no
                // other position.
                if (tab.getPosition() == 0) {
                    eventLogger.logButtonClick("walletTab");
                } else if (tab.getPosition() == 1) {
                    eventLogger.logButtonClick("transactionTab");
                }
                // Each tab's TextView children are found by scanning tab.view;
                // getResources().getFont needs API 26, so on older devices the text style is left
                // unchanged.
                for (int i = 0; i < tab.view.getChildCount(); i++) {
                    View tabViewChild = tab.view.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        TextView textView = (TextView) tabViewChild;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            textView.setTypeface(getResources().getFont(2131230720), Typeface.BOLD);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Mirrors onTabSelected for the same TextView children, with the NORMAL style instead of BOLD.
                for (int i = 0; i < tab.view.getChildCount(); i++) {
                    View tabViewChild = tab.view.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        TextView textView = (TextView) tabViewChild;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            textView.setTypeface(getResources().getFont(2131230723), Typeface.NORMAL);
                        }
                    }
                }
            }

            // Reselecting the current tab does not reload the child fragments.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // First balance request; the views it uses are bound just above.
        fetchBalance();
    }
}
