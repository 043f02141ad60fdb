/*
 * Lists the user's past withdrawals with a total of accepted amounts, reloading on every resume,
 * on a swipe and whenever WalletFragment selects a tab. loadTransactions shows the shimmer and
 * fetches the history array. Once that arrives, it fires a second request for the redeem-site
 * address, then rebuilds the shared transactions list in place so that the adapter built in
 * onCreateView sees the new rows. redeemUrl and totalAccepted are fields overwritten by each
 * reply, and redeemButton reads redeemUrl at tap time. All views are bound in onCreateView, which
 * must run before any load.
 */
package wallet.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import sensors.TransactionItem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters.WithdrawalAdapter;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionsFragment extends Fragment {
    /**
     * The same raw List object is held by WithdrawalAdapter, so it must be cleared and refilled in
     * place, not replaced, or the adapter keeps showing the old rows.
     */
    List transactions = new ArrayList<>();
    /**
     * Sum of paytm_amount over rows with status 1 in the latest reply; reset at the start of each
     * reply.
     */
    int totalAccepted = 0;
    RecyclerView transactionList;
    RelativeLayout emptyLayout;
    LinearLayout contentLayout;
    WithdrawalAdapter historyAdapter;
    TextView totalText;
    ShimmerFrameLayout shimmerLayout;
    LinearLayout redeemButton;
    /**
     * Set by the nested redeem-page request; empty until its first reply, and a failed reply keeps
     * the previous address.
     */
    String redeemUrl = "";
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transactions, container, false);
        refreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        emptyLayout = root.findViewById(R.id.empty_view);
        contentLayout = root.findViewById(R.id.content_layout);
        totalText = root.findViewById(R.id.totalText);
        redeemButton = root.findViewById(R.id.redeem_button);
        transactionList = root.findViewById(R.id.transactionList);
        shimmerLayout = root.findViewById(R.id.shimmer_view_container);
        // The adapter gets the very list that loadTransactions later clears and refills.
        historyAdapter = new WithdrawalAdapter(transactions, getContext());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        transactionList.setLayoutManager(layoutManager);
        transactionList.setItemAnimator(new DefaultItemAnimator());
        transactionList.setAdapter(historyAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                refreshTransactions();
                // The swipe spinner is cleared on a fixed 1500 ms timer, not when the request
                // finishes; the shimmer tracks the actual loading.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1500L);
            }
        });

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redeemUrl));
                    Log.d("redeemSite", redeemUrl + " - site");
                    // resolveActivity returns null when no installed app handles this VIEW intent,
                    // so the toast is shown instead of startActivity throwing
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        // Handle the case when no application can handle the intent
                        Toast.makeText(requireContext(), "No application can handle this request. Please install a web browser.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Handle any exceptions that may occur
                    Log.e("IntentError", "Exception in handling intent", e);
                    Toast.makeText(requireContext(), "Error occurred while trying to open the link.", Toast.LENGTH_LONG).show();
                }
            }
        });


        return root;
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so coming back from the browser opened by redeemButton shows
        // fresh rows.
        refreshTransactions();
        super.onResume();
    }

    public Date parseDate(String dateString) {
        // Expects an ISO-8601 timestamp with an offset such as Z or +05:30; going through Instant
        // folds the offset into an absolute time, and later formatting uses the device time zone.
        OffsetDateTime offsetDateTime = OffsetDateTime.parse(dateString);
        return Date.from(offsetDateTime.toInstant());
    }

    public void loadTransactions() {
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        // getString throws IllegalStateException when the fragment is not attached, so nothing is
        // sent unless it is added; in that case the shimmer started above keeps showing.
        if (getActivity() != null && isAdded()) {

            AuthorizedJsonArrayRequest.sendWithToken(getString(R.string.ORIGIN)+"v3/paytm/paytm-redeem/", getContext(), new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // Reset before parsing so repeated loads do not add onto the previous total.
                    totalAccepted = 0;
                    Log.e("TransactionFragment", response + " SUCCESS");
                    if(getActivity() != null && isAdded()) {

                        // Fired once per history reply and not awaited: the rows below are built
                        // at once, and redeemUrl changes whenever this reply arrives.
                        AuthorizedJsonArrayRequest.sendWithToken(getString(R.string.ORIGIN) + "v3/offerwall/redeem-page/", getContext(), new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.e("reward_responseWallet", response + "respo");
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = response.getJSONObject(0);
                                    redeemUrl = jsonObject.getString("redeem_page");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("Volley", "Error " + error.toString());
                            }
                        });
                    }
                    // Cleared only once a response arrives, so after a network error the previous
                    // rows stay on screen; with none, the error shows the empty view.
                    transactions.clear();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            String mobileNumber = response.getJSONObject(i).getString("mobile_number");
                            String amount = response.getJSONObject(i).getString("paytm_amount");
                            String orderId = response.getJSONObject(i).getString("order_id");
                            // Formats with the device's default locale and time zone using the
                            // pattern dd MMM yy, h:mm a; the replace calls upper-case the marker
                            // where the locale writes am or pm in lower case, and do nothing where
                            // it is already AM or PM.
                            String time = new SimpleDateFormat("dd MMM yy, h:mm a").format(parseDate(response.getJSONObject(i).getString("created_at"))).replace("am", "AM").replace("pm", "PM");
                            Log.d("HISTORY time", time + " time");
                            int status = Integer.parseInt(response.getJSONObject(i).getString("status")); //1: accepted, 2: failed, 3: processing
                            String status_message = "";
                            String title = "";
                            // Example: rows with amounts 50 (status 1), 20 (status 1) and 30
                            // (status 2) give totalAccepted 70 and the text 70 INR. A status
                            // outside 1 to 3 still adds a row, with an empty title and message.
                            if (Integer.parseInt(response.getJSONObject(i).getString("status")) == 1) {
                                totalAccepted += Integer.parseInt(amount);
                                status_message = "ACCEPTED";
                                title = "Withdraw Completed";
                            } else if (Integer.parseInt(response.getJSONObject(i).getString("status")) == 3) {
                                status_message = "PROCESSING";
                                title = "Withdraw Processing";
                            } else if ((Integer.parseInt(response.getJSONObject(i).getString("status"))) == 2) {
                                status_message = "FAILED";
                                title = "Withdraw Failed";
                            }
                            // A row that throws JSONException on any field is skipped before this
                            // line and adds nothing to the list or the total.
                            transactions.add(new TransactionItem(title, time, amount, status_message, orderId, mobileNumber, status));
                            historyAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Shown even when no rows parsed, as 0 INR.
                    totalText.setText(totalAccepted + " INR.");
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    // Decided after parsing, so a reply whose rows all failed to parse also shows
                    // the empty view.
                    if (transactions.isEmpty()){
                        emptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }else{
                        emptyLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Volley", error.toString() + " ");
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    // A non-empty list keeps contentLayout visible, as loadTransactions set it at
                    // the start.
                    if (transactions.isEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Alias used by onResume, the swipe listener and WalletFragment.
     */
    public void refreshTransactions() {
        loadTransactions();
    }
}
