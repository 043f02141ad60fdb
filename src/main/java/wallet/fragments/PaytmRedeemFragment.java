/*
 * Decides whether the user must first verify a phone number or may open an external redeem site,
 * based on a server check that runs on every resume, swipe or call to refresh. checkVerification
 * hides every panel, starts the shimmer and asks the check endpoint. Its reply leads either to
 * showVerifyPrompt or to showRedeemSteps, which sends a second request for the steps text and the
 * site address. actionLayout is a single tap target whose listener is swapped between the two
 * outcomes, and redeemUrl, filled by the second reply, is read at tap time. The views must be
 * bound in onViewCreated before any of this runs.
 */
package wallet.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.Verify_Paytm_Wallet_Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaytmRedeemFragment extends Fragment {

    /**
     * Captured in onViewCreated and passed to both requests.
     */
    Context context;
    LinearLayout actionLayout;
    RelativeLayout redeemLayout;
    RelativeLayout verifyLayout;
    /**
     * Holds the flag from the latest check reply; null until a reply parses, and read only inside
     * that reply handler.
     */
    Boolean idVerified;
    TextView titleText;
    ShimmerFrameLayout shimmerLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Filled from the redeem-page reply and shown in stepsText; empty until then.
     */
    String redeemSteps = "";
    TextView stepsText;
    /**
     * Read by redeemSiteListener at tap time; on the redeem path actionLayout stays hidden until a
     * reply has set this.
     */
    String redeemUrl = "";
    /**
     * Kept in a field so showRedeemSteps can reattach the same listener after showVerifyPrompt has
     * replaced it; assigned in onViewCreated.
     */
    View.OnClickListener redeemSiteListener;


    public PaytmRedeemFragment() {
        // Required empty public constructor
    }

    /**
     * Called from the check reply when id_number_verified is false; the caller stops the shimmer
     * right after this returns.
     */
    private void showVerifyPrompt() {
        actionLayout.setVisibility(View.VISIBLE);
        redeemLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.VISIBLE);
        titleText.setText("Verify Phone Number");
        // Replaces the redeem-site listener set in onViewCreated, so a tap on actionLayout now
        // opens Verify_Paytm_Wallet_Activity, until showRedeemSteps puts it back.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent verifyIntent = new Intent(getContext(), Verify_Paytm_Wallet_Activity.class);
                startActivity(verifyIntent);
            }
        });
    }

    /**
     * The shimmer keeps running until the redeem-page reply or its error arrives, because
     * checkVerification does not stop it on this path.
     */
    private void showRedeemSteps(){
        verifyLayout.setVisibility(View.GONE);


        // getString throws IllegalStateException when the fragment is not attached, so the request
        // is built only while it is added; otherwise nothing is sent and the views stay as they
        // are.
        if(getActivity() != null && isAdded()) {

            AuthorizedJsonArrayRequest.sendWithToken(getString(R.string.ORIGIN) + "v3/offerwall/redeem-page/", context, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    Log.e("reward_responseWallet", response + "respo");
                    JSONObject jsonObject = null;
                    try {
                        // Only the first array element is used; an empty array or a missing
                        // redeem_steps or redeem_page key lands in the catch, and the panels stay
                        // hidden.
                        jsonObject = response.getJSONObject(0);
                        redeemSteps = jsonObject.getString("redeem_steps");
                        redeemUrl = jsonObject.getString("redeem_page");
                        stepsText.setText(redeemSteps);
                        stepsText.setVisibility(View.VISIBLE);
                        titleText.setText("Get into redeem site");
                        // actionLayout now opens redeemUrl through the listener from
                        // onViewCreated, put back in case showVerifyPrompt replaced it earlier.
                        actionLayout.setOnClickListener(redeemSiteListener);
                        actionLayout.setVisibility(View.VISIBLE);
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        redeemLayout.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error only the shimmer is hidden; actionLayout, redeemLayout
                    // and verifyLayout stay hidden as checkVerification left them until the next
                    // refresh.
                    Log.e("Volley", "Error " + error.toString());
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                }
            });

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_paytm_redeem, container, false);
    }

    @Override
    public void onResume() {
        // Runs the check on every resume, including a return from Verify_Paytm_Wallet_Activity, so
        // a finished verification leads to the redeem steps.
        refresh();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here rather than in onCreateView; onResume comes after this, so
        // checkVerification finds them set.
        context = getContext();
        actionLayout = view.findViewById(R.id.action_layout);
        redeemLayout = view.findViewById(R.id.redeemLayout);
        verifyLayout = view.findViewById(R.id.verifyLayout);
        titleText = view.findViewById(R.id.title);
        // Hidden until a check reply chooses which action it performs.
        actionLayout.setVisibility(View.GONE);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        shimmerLayout = view.findViewById(R.id.shimmer_view_container);
        stepsText = view.findViewById(R.id.steps);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                refresh();
                // The swipe spinner is cleared on a fixed 1500 ms timer, not when the requests
                // finish; the shimmer tracks the actual loading.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1500L);
            }
        });
        actionLayout.setOnClickListener(redeemSiteListener = new View.OnClickListener() {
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
    }

    /**
     * Every call sends a new request, and WalletFragment also calls it through refresh on each tab
     * selection; when requests overlap, each reply is applied in the order it arrives.
     */
    public void checkVerification(){
        // Resets to the loading state first, so no verify or redeem panel from an earlier reply
        // shows while the new one is pending.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        redeemLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        if(getActivity() != null && isAdded()) {

            AuthorizedJsonArrayRequest.sendWithToken(getString(R.string.ORIGIN) + "v3/paytm/check", context, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    Log.e("reward_responseWallet", response + "respo");
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = response.getJSONObject(0);
                        JSONObject userObject = jsonObject.getJSONObject("user");
                        // A missing user object or flag throws JSONException, caught below, and no
                        // panel is shown.
                        idVerified = userObject.getBoolean("id_number_verified");

                        if (!idVerified) {
                            showVerifyPrompt();
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                        } else {
                            Log.e("SetVerified", "paytm verified");
                            showRedeemSteps();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Volley", "Error " + error.toString());
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Single entry point used by onResume, the swipe listener and WalletFragment.
     */
    public void refresh() {
        checkVerification();
    }
}
