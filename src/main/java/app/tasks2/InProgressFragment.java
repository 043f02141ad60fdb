/*
 * Fetches and lists the apps whose tasks the user has started, with each entry's completion
 * percentage. Each load shows the shimmer placeholder and then sends an authorized request. The
 * response handler refills the shared `apps` list, switches between the list and the empty view,
 * and hands the list to the adapter. Loads run on every `onResume`, on swipe-to-refresh, and
 * whenever a caller invokes `refresh()`. All of these need the views bound in `onCreateView`
 * first.
 */
package app.tasks2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import sensors.AppItem;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters.ApplistAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InProgressFragment extends Fragment {
    private ApplistAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * One list instance is reused for every load. It is cleared when each successful response
     * arrives, and that same instance is what the adapter receives.
     */
    private final List apps = new ArrayList();
    SharedPreferences prefs;

    ShimmerFrameLayout shimmerLayout;
    RelativeLayout emptyLayout;

    /**
     * Hides both the list and the empty view while the placeholder animates, so only one of the
     * three is visible at a time.
     */
    private void loadInProgressApps() {
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        // The URL is the base URL string resource plus the endpoint path. The listener receives a
        // plain `Object`, which `onResponse` casts to a `JSONArray`.
        AuthorizedJsonArrayRequest.sendWithToken(getString(R.string.dev_baseurl) + "v3/offerwall/app/task-started-with-details", this.getContext(), new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((JSONArray) o);
            }
            public void handleResponse(JSONArray response) {
                // Clearing before parsing keeps repeated loads from stacking duplicate entries.
                apps.clear();
                Log.e("InProgress_RESPONSE", response + "");


                try {
                    // Only the first element of the response array is read; its `apps` array holds
                    // entries with a nested `app` object. If the response array is empty,
                    // `getJSONObject(0)` throws a `JSONException`, which is caught, so the list
                    // stays empty and the empty view is shown.
                    JSONObject firstEntry = new JSONObject((response.getJSONObject(0) + "").trim());
                    JSONArray appEntries = firstEntry.getJSONArray("apps");
                    // The try block wraps the whole loop, so a malformed entry stops the parse.
                    // Entries already added are kept and the remaining ones are dropped.
                    for (int i = 0; i < appEntries.length(); i++) {

                        JSONObject entry = appEntries.getJSONObject(i);
                        JSONObject appobject = entry.getJSONObject("app");

                        AppItem appItem = new AppItem();
                        appItem.setAppName(appobject.getString("app_name"));
                        appItem.setAppIcon(appobject.getString("app_icon").trim());
                        appItem.setPackageId(appobject.getString("package_id"));
                        appItem.setPoints(appobject.getString("points"));
                        appItem.setDownloadUrl(appobject.getString("download_url"));
                        // `percent_completed` sits on the outer entry, not inside the nested `app`
                        // object.
                        appItem.setPercentCompleted(entry.getString("percent_completed"));

                        apps.add(appItem);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The placeholder is stopped whether or not parsing succeeded.
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);

                if (apps.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                adapter.setItems(apps);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the loading placeholder ends and the empty view shows.
                Log.e("Dynamic RESPONSEerror", error.getMessage() + "");
                // A failure leaves `apps` and the adapter untouched; the old rows are only hidden
                // behind the empty view.
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_inprogress, container, false);

        prefs = requireContext().getSharedPreferences("Rewardapp", Context.MODE_PRIVATE);

        refreshLayout = rootView.findViewById(R.id.list_refresher);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);

        emptyLayout = rootView.findViewById(R.id.rly_empty);
        recyclerView = rootView.findViewById(R.id.rv_apps);
        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container2);
        adapter = new ApplistAdapter(getContext(), "In-Progress");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared after a fixed 1500 ms rather than when the response
                // arrives, so it can stop before or after the load finishes.
                refreshLayout.setRefreshing(true); // Start the animation

                // Reload the data
                refresh();

                // Stop the animation after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false); // Stop the animation
                    }
                }, 1500);
            }
        });

        return rootView;

    }

    @Override
    public void onResume() {
        // Reloading on every resume keeps the list current after the user returns from another
        // screen.
        refresh();
        super.onResume();
    }

    public void refresh() {
        loadInProgressApps();
    }
}
