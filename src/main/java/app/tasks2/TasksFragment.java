/*
 * Builds the tasks screen: a header with the signed-in user's avatar, a two-tab pager (To-Do and
 * In-Progress), and a slide-up panel listing completed apps. Selecting a tab moves the pager,
 * reloads both child lists, logs an event and restyles the tab text. The "view completed" button
 * reloads the completed list and animates the panel and overlay open together. The overlay, the
 * close button and the back button animate them shut, and the visibility changes happen in the
 * animation start and end callbacks. `onCreateView` only inflates the layout, while
 * `onViewCreated` binds the views that every other method relies on.
 */
package app.tasks2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import sensors.AppItem;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.usage.FirebaseEventLogger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.BottomnavigationbarHOME;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters.ApplistAdapter;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters.HomePagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TasksFragment extends Fragment {

    /**
     * The completed panel and the default panel are shown one at a time; the animation callbacks
     * swap which one is visible.
     */
    RelativeLayout completedPanel, defaultPanel;
    RelativeLayout emptyLayout;
    FloatingActionButton closeButton;
    ExtendedFloatingActionButton viewCompletedButton;
    View overlay;
    RecyclerView completedList;
    SwipeRefreshLayout completedRefresh;
    ApplistAdapter completedAdapter;
    /**
     * Cleared and refilled on each successful completed-apps response; the same instance is passed
     * to `completedAdapter`.
     */
    private final List completedApps = new ArrayList();
    ShimmerFrameLayout shimmerLayout;

    TextView nameText, emailText;
    FirebaseUser user;
    SharedPreferences prefs;
    TextView balanceText;

    private FirebaseEventLogger tracker;

    /**
     * Acts only when opening: the panel must be visible before it slides in. When closing, nothing
     * changes at the start, so the panel stays visible during its slide-out.
     */
    private void onCompletedPanelStart(final boolean isOpening, @NonNull Animator anim) {
        if (isOpening) {
            // always hide bnv
            if (getActivity() instanceof BottomnavigationbarHOME) {
                ((BottomnavigationbarHOME) getActivity()).hideBottomBar();
            }
            completedPanel.setVisibility(View.VISIBLE);
            defaultPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when closing. It restores the default panel and the bottom bar after the slide-out
     * ends, so they do not reappear under a panel that is still moving.
     */
    private void onCompletedPanelEnd(final boolean isOpening, @NonNull Animator anim) {
        if (!isOpening) {
            // always show bnv
            if (getActivity() instanceof BottomnavigationbarHOME) {
                ((BottomnavigationbarHOME) getActivity()).showBottomBar();
            }
            completedPanel.setVisibility(View.GONE);
            defaultPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same start/end split as the panel: the overlay appears before its fade-in.
     */
    private void onOverlayStart(final boolean isOpening, @NonNull Animator anim) {
        if (isOpening) {
            overlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The overlay is removed only after its fade-out completes.
     */
    private void onOverlayEnd(final boolean isOpening, @NonNull Animator anim) {
        if (!isOpening) {
            overlay.setVisibility(View.GONE);
        }
    }

    private void reloadCompleted() {
        loadCompletedApps();
    }

    /**
     * Both 200 ms animations start back to back, so the panel slide and overlay fade run together.
     * `open` selects SlideInUp/FadeIn, and otherwise SlideOutDown/FadeOut.
     */
    private void animatePanels(final boolean open) {
        YoYo.with(open ? Techniques.SlideInUp : Techniques.SlideOutDown)
                .duration(200)
                .onStart((anim) -> onCompletedPanelStart(open, anim))
                .onEnd((anim) -> onCompletedPanelEnd(open, anim))
                .playOn(completedPanel);
        YoYo.with(open ? Techniques.FadeIn : Techniques.FadeOut)
                .duration(200)
                .onStart((anim) -> onOverlayStart(open, anim))
                .onEnd((anim) -> onOverlayEnd(open, anim))
                .playOn(overlay);
    }

    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView avatarImage;
    ImageView logoImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tasks, container, false);
    }

    private FirebaseAnalytics analytics;

    @Override
    public void onResume() {
        super.onResume();

        // Reloading the avatar on each resume picks up a changed profile photo. With no user or no
        // photo URL, the image keeps whatever it last showed.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            if (user.getPhotoUrl() != null) {
                Glide.with(requireContext()).load(user.getPhotoUrl()).apply(RequestOptions.circleCropTransform()).into(avatarImage);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = requireContext().getSharedPreferences("Rewardapp", Context.MODE_PRIVATE);

        balanceText = view.findViewById(R.id.txtv_balance);
        emailText = view.findViewById(R.id.txtv_email);
        avatarImage = view.findViewById(R.id.img_avatar);
        nameText = view.findViewById(R.id.txtv_name);
        logoImage = view.findViewById(R.id.mainLogo);

        user = FirebaseAuth.getInstance().getCurrentUser();
        tracker = new FirebaseEventLogger(requireContext());

        if (user != null) {
            if (user.getPhotoUrl() != null) {
                Glide.with(requireContext()).load(user.getPhotoUrl()).apply(RequestOptions.circleCropTransform()).into(avatarImage);

            }

        }

        // The analytics user id is set only for a signed-in user; otherwise `analytics` stays
        // null.
        if (user != null) {
            String userId = user.getUid();
            if (userId != null) {
                analytics = FirebaseAnalytics.getInstance(requireContext());
                analytics.setUserId(userId);


            }

        }
        completedPanel = view.findViewById(R.id.rly_completed);
        defaultPanel = view.findViewById(R.id.default_panel);
        emptyLayout = view.findViewById(R.id.rly_empty);
        closeButton = view.findViewById(R.id.btn_close_completed);
        viewCompletedButton = view.findViewById(R.id.btn_view_completed);
        shimmerLayout = view.findViewById(R.id.shimmer_view_container2);

        overlay = view.findViewById(R.id.panel_overlay);
        completedList = view.findViewById(R.id.rv_activity);
        completedRefresh = view.findViewById(R.id.completed_refresher);


        // This adapter and list belong to the completed panel, separate from the adapters inside
        // the tab fragments.
        completedAdapter = new ApplistAdapter(getContext(), "Completed");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        completedList.setLayoutManager(layoutManager);
        completedList.setItemAnimator(new DefaultItemAnimator());
        completedList.setAdapter(completedAdapter);

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);

        // Add tabs
        tabLayout.addTab(tabLayout.newTab().setText("To-Do"));
        tabLayout.addTab(tabLayout.newTab().setText("In-Progress"));

        // Set gravity for the tabs
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Initialize adapter and set it to the ViewPager
        final HomePagerAdapter adapter = new HomePagerAdapter(getContext(), getChildFragmentManager(), tabLayout.getTabCount());
        // The pager adapter is created with the tab count, which is 2 after the two `addTab` calls
        // above.
        viewPager.setAdapter(adapter);

        // Synchronize the ViewPager with the TabLayout
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Requires the child fragment manager to list the To-Do fragment at index 0 and
                // the In-Progress fragment at index 1. Both lists reload on every tab selection,
                // not only the tab just chosen.
                InProgressFragment inProgressFragment = (InProgressFragment) getChildFragmentManager().getFragments().get(1);
                inProgressFragment.refresh();
                ToDoFragment toDoFragment = (ToDoFragment) getChildFragmentManager().getFragments().get(0);
                toDoFragment.loadToDoApps();

                // Log Firebase event based on the selected tab
                if (tab.getPosition() == 0) {
                    tracker.logButtonClick("toDoTab");
                } else if (tab.getPosition() == 1) {
                    tracker.logButtonClick("inProgressTab");
                }

                // Customize tab UI on selection
                for (int i = 0; i < tab.view.getChildCount(); i++) {
                    View tabView = tab.view.getChildAt(i);
                    if (tabView instanceof TextView) {
                        TextView tabTextView = (TextView) tabView;
                        // Apply typeface and style based on SDK version
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            tabTextView.setTypeface(getResources().getFont(R.font.manrope_semibold), Typeface.BOLD);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Reverts the unselected tab to the regular font under the same API 26 check.
                for (int i = 0; i < tab.view.getChildCount(); i++) {
                    View tabView = tab.view.getChildAt(i);
                    if (tabView instanceof TextView) {
                        TextView tabTextView = (TextView) tabView;
                        // Apply typeface and style based on SDK version
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            tabTextView.setTypeface(getResources().getFont(R.font.manrope_regular), Typeface.NORMAL);
                        }

                    }

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //*****completed section******//
        viewCompletedButton.setOnClickListener(v -> {
            tracker.logButtonClick("viewCompletedTasksButton");
            // While the panel is already showing, a tap neither reloads the list nor replays the
            // opening animation.
            if (!completedPanel.isShown()) {
                reloadCompleted();
                animatePanels(true);
            }
        });

        // Tapping the dimmed overlay closes the panel just as the close button does.
        overlay.setOnClickListener(v -> animatePanels(false));

        // Set up the action for the close button (X icon)
        closeButton.setOnClickListener(v -> animatePanels(false));


        completedRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // As in the in-progress list, the spinner is cleared by a fixed 1500 ms timer, not
                // by the response.
                completedRefresh.setRefreshing(true); // Start the animation

                // Reload the data
                reloadCompleted();

                // Stop the animation after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        completedRefresh.setRefreshing(false); // Stop the animation
                    }
                }, 1500);
            }
        });


    }

    /**
     * Uses the same shimmer, empty-view and list toggling as the in-progress load, but on the
     * views of this fragment's completed panel.
     */
    public void loadCompletedApps() {

        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        completedList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        AuthorizedJsonArrayRequest.sendWithToken(getString(R.string.dev_baseurl) + "v3/offerwall/app/completed", requireContext(), new Response.Listener() {

            @Override
            public void onResponse(Object o) {
                handleResponse((JSONArray) o);
            }

            public void handleResponse(JSONArray response) {
                completedApps.clear();
                System.out.println("installed_app_response " + response + " response");
                // Here the response is a flat array of app objects. The try sits inside the loop,
                // so a malformed entry is skipped and the remaining entries are still added.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject appobject = response.getJSONObject(i);

                        AppItem appItem = new AppItem();


                        System.out.println("installeed app name " + appobject.getString("app_name"));
                        appItem.setAppName(appobject.getString("app_name"));
                        appItem.setPackageId(appobject.getString("package_id"));
                        appItem.setPoints(appobject.getString("points"));
                        appItem.setDownloadUrl(appobject.getString("download_url"));
                        appItem.setDownloadCount(appobject.getString("download_count"));
                        appItem.setAppIcon(appobject.getString("app_icon"));
                        completedApps.add(appItem);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                if (completedApps.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    completedList.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    completedList.setVisibility(View.VISIBLE);
                }
                // Sorts by app name using `String.compareTo`, which is case-sensitive; for
                // example, "Zoo" comes before "apple" because 'Z' (90) is less than 'a' (97).
                completedAdapter.setItems(completedApps);
                Collections.sort(completedApps, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        // The raw `Comparator` passes `Object`s, so this casts them and delegates
                        // to the typed overload below.
                        return compare((AppItem) o1, (AppItem) o2);
                    }

                    public int compare(AppItem app1, AppItem app2) {
                        return app1.getAppName().compareTo(app2.getAppName());
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, `completedApps` is left unchanged and only the empty view is shown.
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                completedList.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The callback starts enabled and is registered with this fragment as its lifecycle owner,
        // so it is active only while the fragment is started.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // While the panel or overlay is visible, back closes them instead of leaving the
                // screen.
                if (overlay.isShown() || completedPanel.isShown()) {
                    animatePanels(false);
                } else {
                    // Disabling the callback first lets the re-dispatched `onBackPressed` reach
                    // the activity instead of returning to this callback.
                    setEnabled(false);
                    requireActivity().onBackPressed();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

}
