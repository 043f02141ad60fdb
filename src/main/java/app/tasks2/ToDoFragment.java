/*
 * Loads the to-do offers from the server and shows them: onCreateView binds the views and the
 * adapter, and each resume or pull-to-refresh calls loadToDoApps. A load swaps the list for a
 * shimmer placeholder, and its response fills the shared apps list, then shows either the list or
 * the empty view and passes the items to the adapter.
 */
package app.tasks2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import sensors.AppItem;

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

/**
 * Lists offers the user has not started yet. A tap on one starts it (see ApplistAdapter's "To-Do"
 * type). loadToDoApps() is public so the parent tasks screen can reload it on tab changes.
 */
public class ToDoFragment extends Fragment {
    private ApplistAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * One list is reused by every load; it is cleared when a response arrives, and the same list
     * object is passed to the adapter each time.
     */
    private final List apps = new ArrayList();

    ShimmerFrameLayout shimmerLayout;
    RelativeLayout emptyLayout;

    /**
     * The response is a flat array of offers: {app_name, app_icon, package_id, points,
     * download_url}.
     */
    public void loadToDoApps() {
        // These views are set in onCreateView, so a call before the view exists throws
        // NullPointerException.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        // The path is appended to the dev_baseurl setting as is, so that setting has to end with a
        // slash.
        AuthorizedJsonArrayRequest.sendWithToken(getString(R.string.dev_baseurl) + "v3/offerwall/app/to-do", this.getContext(), new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((JSONArray) o);
            }
            public void handleResponse(JSONArray response) {
                // Cleared on response rather than before the request, so the adapter keeps its old
                // items until new ones arrive.
                apps.clear();
                for (int i = 0; i < response.length(); i++) {
                    // A bad entry (not an object, or missing any of the five keys) is skipped with
                    // a stack trace; the other offers still load.
                    try {
                        JSONObject appobject = response.getJSONObject(i);

                        AppItem appItem = new AppItem();
                        appItem.setAppName(appobject.getString("app_name"));
                        appItem.setAppIcon(appobject.getString("app_icon").trim());
                        appItem.setPackageId(appobject.getString("package_id"));
                        appItem.setPoints(appobject.getString("points"));
                        appItem.setDownloadUrl(appobject.getString("download_url"));

                        apps.add(appItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);

                // With zero offers, whether the array was empty or every entry was bad, the empty
                // view is shown instead of the list.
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
                // Appending an empty string makes a null message print as null; nothing else
                // happens on error, so the shimmer stays on.
                Log.e("ToDo RESPONSEerror", error.getMessage() + "");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inprogress, container, false);

        refreshLayout = rootView.findViewById(R.id.list_refresher);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);

        emptyLayout = rootView.findViewById(R.id.rly_empty);
        recyclerView = rootView.findViewById(R.id.rv_apps);
        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container2);
        adapter = new ApplistAdapter(getContext(), "To-Do");

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared after a fixed 1500 ms, not when the response arrives,
                // since loadToDoApps gives no completion callback.
                refreshLayout.setRefreshing(true);
                loadToDoApps();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        // Every resume reloads, so returning to the screen refreshes the list; the views exist by
        // now, as onResume follows onCreateView.
        loadToDoApps();
        super.onResume();
    }
}
