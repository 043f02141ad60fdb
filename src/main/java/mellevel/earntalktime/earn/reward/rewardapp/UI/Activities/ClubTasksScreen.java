/*
 * Shows the app tasks of one club, whose id and name come from the starting intent. On every
 * resume and on pull to refresh, fetchClubTasks shows a shimmer placeholder and requests the club
 * detail through the authorized request helper. It then turns the "apps" array of the first
 * returned object into AppItem rows, each with a percent progress. The shared tasks list is
 * cleared and refilled on each successful response and then handed to the adapter. The empty-state
 * layout replaces the list when nothing was parsed or the request failed.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import sensors.AppItem;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters.ApplistAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubTasksScreen extends AppCompatActivity {
    String clubId, clubName;
    FloatingActionButton backFab;
    TextView titleView;
    RelativeLayout contentLayout, noTasksLayout;
    RecyclerView taskList;
    SwipeRefreshLayout refreshLayout;
    ShimmerFrameLayout shimmerLayout;

    /**
     * Overwritten for each app inside the response loop, so after parsing they hold only the last
     * app's counts; they are not totals across apps.
     */
    int totalSubtasks = 0, completedSubtasks = 0;

    private ApplistAdapter appAdapter;
    /**
     * Reused across reloads and cleared at the start of each successful response before refilling,
     * so repeated refreshes do not duplicate rows.
     */
    private final List tasks = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_tasks_screen);

        final Window window = this.getWindow();
        Drawable background = getResources().getDrawable(R.drawable.drawable_primary_gradient_background);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(background);

        titleView = findViewById(R.id.titleTextView);
        contentLayout = findViewById(R.id.ctsContentLayout);
        noTasksLayout = findViewById(R.id.ctsNoTasksLayout);
        taskList = findViewById(R.id.ctsTasksList);
        refreshLayout = findViewById(R.id.ctsTasksRefreshLayout);
        shimmerLayout = findViewById(R.id.ctsShimmerLayout);
        backFab = findViewById(R.id.backFab);

        // Created once with the "Clubs" tag and no rows; the parsed rows reach it later through
        // setItems.
        appAdapter = new ApplistAdapter(getApplicationContext(), "Clubs");
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        taskList.setLayoutManager(layoutManager);
        taskList.setItemAnimator(new DefaultItemAnimator());
        taskList.setAdapter(appAdapter);

        // Both extras are null if the starting intent omits them; the title then reads "CLUB -
        // null" and the request carries club_id=null.
        clubId = getIntent().getStringExtra("club_id");
        clubName = getIntent().getStringExtra("club_name");

        titleView.setText("CLUB - " + clubName);
        backFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared on a fixed 1500 ms timer, not when the response arrives,
                // so a slow request can still show the shimmer after the spinner stops.
                refreshLayout.setRefreshing(true);
                reloadTasks();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate on first display, so this is the initial load as well as
        // the reload after coming back from another screen.
        reloadTasks();
    }


    private void reloadTasks() {
        fetchClubTasks();
    }

    public void fetchClubTasks() {

        // Loading state: the shimmer is shown, and both the list and the empty layout stay hidden
        // until the response or error listener runs.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        taskList.setVisibility(View.GONE);
        noTasksLayout.setVisibility(View.GONE);

        // The URL is server_url + "club_type/club_detail_all?club_id=" + clubId, with the id
        // appended as is, without URL encoding.
        AuthorizedJsonArrayRequest.sendWithToken(getString(R.string.server_url) + "club_type/"
                + "club_detail_all?" + "club_id=" + clubId, getApplicationContext(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        tasks.clear();
                        try {
                            // Only element 0 of the response array is read; an empty array throws
                            // JSONException, caught below, so tasks stays empty and the empty
                            // layout shows.
                            JSONObject club = new JSONObject(("" + response.getJSONObject(0)).trim());

                            JSONArray taskArray = club.getJSONArray("apps");
                            for (int i = 0; i < taskArray.length(); i++) {

                                JSONObject app = taskArray.getJSONObject(i);
                                System.out.println("club_tasks_app_response " + app + " response");
                                AppItem appInfo = new AppItem();
                                appInfo.setAppName(app.getString("app_name"));
                                appInfo.setAppIcon(app.getString("app_icon").trim());
                                appInfo.setPackageId(app.getString("package_id"));
                                appInfo.setDownloadUrl(app.getString("download_url"));
                                appInfo.setCanStart(app.getBoolean("can_start"));
                                appInfo.setClubId(clubId);

                                // Counts arrive as strings and are parsed here; a non-numeric
                                // value throws NumberFormatException, which the JSONException
                                // catch below does not cover.
                                totalSubtasks = Integer.parseInt(app.getString("app_total_subtasks"));
                                completedSubtasks = Integer.parseInt(app.getString("app_completed_subtasks"));

                                // progress of the app's subtasks in percent
                                if (completedSubtasks == 0) {
                                    // Tested first, so an app with 0 of 0 subtasks gets "0" and
                                    // never reaches the division.
                                    appInfo.setProgress("0");
                                } else if (completedSubtasks == totalSubtasks) {
                                    // Equal counts give exactly "100", for example 7 of 7, without
                                    // going through the division.
                                    appInfo.setProgress("100");
                                } else {
                                    // Multiplied before dividing, so 6 of 7 gives 85 (rounded down).
                                    appInfo.setProgress(String.valueOf(completedSubtasks * 100 / totalSubtasks));
                                }
                                tasks.add(appInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        if (tasks.isEmpty()) {
                            noTasksLayout.setVisibility(View.VISIBLE);
                            taskList.setVisibility(View.GONE);
                        } else {
                            noTasksLayout.setVisibility(View.GONE);
                            taskList.setVisibility(View.VISIBLE);
                        }
                        // The same list instance is passed on every load.
                        appAdapter.setItems(tasks);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any request error, the empty layout is shown; tasks and the adapter
                        // keep whatever rows the last successful load left.
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        noTasksLayout.setVisibility(View.VISIBLE);
                        taskList.setVisibility(View.GONE);
                    }
                });
    }
}
