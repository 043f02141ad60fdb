/*
 * Shows the user's clubs in two panels: an active list, and a completed list that slides up over a
 * dimming overlay. Both panels fetch the same club list with an authorized request and filter it
 * by the `progress_by_user` field into their own list. A shimmer shows while a request runs, then
 * either the list or an empty view. Opening the completed panel hides the host's bottom bar when
 * the host is `BottomnavigationbarHOME`. Closing it, by the close button, an overlay tap or the
 * back key, restores the bar and reloads the active clubs.
 */
package clubs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.usage.FirebaseEventLogger;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.BottomnavigationbarHOME;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.ClubTasksScreen;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Fragments.Adapters.ClubsAdapter;

import sensors.ClubItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubsFragment extends Fragment {
    /**
     * Entries whose progress is "1" or "2", rebuilt from scratch on each active-club response and
     * handed to the adapter by reference through `setClubs`.
     */
    private final List<ClubItem> clubList = new ArrayList();
    /**
     * Entries whose progress is "3", rebuilt on each completed-club response.
     */
    private final List<ClubItem> completedClubList = new ArrayList();
    /**
     * Both loaders overwrite this one field with a fresh adapter, so it points at whichever
     * panel's response arrived last.
     */
    ClubsAdapter clubsadapter;
    RecyclerView activeClubsList, completedClubsList;
    private FirebaseEventLogger analyticsTracker;

    SwipeRefreshLayout activeRefresh, completedRefresh;
    RelativeLayout activePanel, completedPanel;
    RelativeLayout completedEmptyView, activeEmptyView;

    ShimmerFrameLayout activeShimmer, completedShimmer;

    ExtendedFloatingActionButton viewCompletedButton;
    FloatingActionButton closeButton;
    View overlayView;

    /**
     * Acts only when showing: the completed panel must be visible before the slide-in starts, or
     * the animation would play on a hidden view. The active panel is hidden at the same moment, so
     * only one panel is on screen.
     */
    private void onPanelStartAnimation(boolean show, Animator animator) {

        if (show) {

            if (getActivity() instanceof BottomnavigationbarHOME)
            {
                ((BottomnavigationbarHOME) getActivity()).hideBottomBar();
            }

            completedPanel.setVisibility(View.VISIBLE);
            activePanel.setVisibility(View.GONE);

        }
    }

    /**
     * Acts only when hiding, and waits for the end so the completed panel stays visible while it
     * slides out. The active clubs are then fetched again, so the list reflects any change made
     * while the completed panel was open.
     */
    private void onPanelEndAnimation(boolean show, Animator animator) {
        if (!show) {

            if (getActivity() instanceof BottomnavigationbarHOME)
            {
                ((BottomnavigationbarHOME) getActivity()).showBottomBar();
            }

            completedPanel.setVisibility(View.GONE);
            activePanel.setVisibility(View.VISIBLE);

            refreshActiveClubs();
        }
    }

    /**
     * The overlay becomes visible at the start of the fade-in, so the fade is seen from its first
     * frame.
     */
    private void onOverlayStartAnimation(boolean show, Animator animator) {
        if (show) {

            overlayView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The overlay is set to GONE at the end of the fade-out; without this it would stay in the
     * layout at zero alpha and still catch taps.
     */
    private void onOverlayEndAnimation(boolean show, Animator animator) {
        if (!show) {

            overlayView.setVisibility(View.GONE);

        }
    }

    /**
     * Thin wrapper kept for call sites such as the swipe listener and the view-completed button.
     */
    private void refreshCompletedClubs() {
        loadCompletedClubs();
    }

    private void refreshActiveClubs() {
        loadActiveClubs();
    }

    // Slides the completed-clubs panel in or out and fades the overlay behind it
    private void togglePanel(boolean show) {
        // The slide and the fade are started together with the same 200 ms duration, so panel and
        // overlay move in step; `show` picks the in or out technique for both.
        YoYo.with(show ? Techniques.SlideInUp : Techniques.SlideOutDown)
                .duration(200)
                .onStart(animator -> onPanelStartAnimation(show, animator))
                .onEnd(animator -> onPanelEndAnimation(show, animator))
                .playOn(completedPanel);

        YoYo.with(show ? Techniques.FadeIn : Techniques.FadeOut)
                .duration(200)
                .onStart(animator -> onOverlayStartAnimation(show, animator))
                .onEnd(animator -> onOverlayEndAnimation(show, animator))
                .playOn(overlayView);
    }

    private FirebaseAnalytics firebaseAnalytics;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflation only; all views are looked up and wired in `onViewCreated`, which runs after this.
    return inflater.inflate(R.layout.fragment_clubs, container, false);
  }
    LinearLayout clubTasksButton;
ImageView profileImage;
ImageView headerImage;
TextView userNameText;

    TextView pointsText;
    FirebaseUser currentUser;
    TextView balanceText;
    SharedPreferences preferences;
    /**
     * Runs on first display and again each time the fragment returns to the foreground, for
     * example after `ClubTasksScreen` closes. It re-reads the signed-in user, so a changed profile
     * photo is picked up, and reloads the active list.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (this.currentUser != null)
            {
                if (this.currentUser.getPhotoUrl() != null) {
                    Glide.with(requireContext()).load(currentUser.getPhotoUrl()).apply(RequestOptions.circleCropTransform()).into(this.profileImage);

                }
            }
            refreshActiveClubs();

        }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

      // Bound here but not read or written anywhere in this fragment, the same as the points and
      // balance text views below.
      preferences = requireContext().getSharedPreferences("Rewardapp", Context.MODE_PRIVATE);
      pointsText = view.findViewById(R.id.pointsText);
      balanceText = view.findViewById(R.id.balanceText);
      profileImage =view.findViewById(R.id.profileImage);
      userNameText = view.findViewById(R.id.userNameText);
      headerImage = view.findViewById(R.id.headerImage);
      this.currentUser = FirebaseAuth.getInstance().getCurrentUser();

      analyticsTracker = new FirebaseEventLogger(requireContext());

      // The club tasks button opens `ClubTasksScreen` as a separate activity; the `onResume` above
      // then refreshes the active list on return.
      clubTasksButton = view.findViewById(R.id.clubTasksButton);
      clubTasksButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              startActivity(new Intent(requireActivity(), ClubTasksScreen.class));
          }
      });

      // The profile photo is loaded only when a user is signed in and has a photo URL; Glide crops
      // it to a circle.
      if (this.currentUser != null)
      {
          if (this.currentUser.getPhotoUrl() != null) {
              Glide.with(requireContext()).load(currentUser.getPhotoUrl()).apply(RequestOptions.circleCropTransform()).into(this.profileImage);

          }
      }

      // The Firebase user ID is tied to analytics events only for a signed-in user.
      if (this.currentUser != null)
      {
          if (this.currentUser.getUid()!= null) {
              firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
              firebaseAnalytics.setUserId(currentUser.getUid());

          }
      }

        activePanel = view.findViewById(R.id.activePanel);
        activeEmptyView = view.findViewById(R.id.activeEmptyView);
        activeClubsList = view.findViewById(R.id.activeClubsList);
        activeRefresh = view.findViewById(R.id.activeRefresh);
        activeShimmer = view.findViewById(R.id.activeShimmer);

        completedPanel = view.findViewById(R.id.completedPanel);
        completedEmptyView = view.findViewById(R.id.completedEmptyView);
        completedClubsList = view.findViewById(R.id.completedClubsList);
        completedRefresh = view.findViewById(R.id.completedRefresh);
        completedShimmer = view.findViewById(R.id.completedShimmer);

        closeButton = view.findViewById(R.id.closeButton);
        viewCompletedButton = view.findViewById(R.id.viewCompletedButton);
        overlayView = view.findViewById(R.id.overlayView);

        // This first adapter is not attached to either list; each loader builds and attaches its
        // own when its response arrives.
        clubsadapter = new ClubsAdapter(getContext(),"Clubs");

         viewCompletedButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 // The click is logged before the panel check, so taps made while the panel is
                 // already open are logged too.
                 analyticsTracker.logButtonClick("viewCompletedClubsButton");

                 // Ignores taps while the completed panel is on screen, so a second tap does not
                 // restart the load or the slide-in.
                 if (!completedPanel.isShown()) {
                     // The fetch starts before the slide-in, so the shimmer is already running
                     // while the panel moves up.
                     refreshCompletedClubs();

                     togglePanel(true);

                 }
             }
         });

         // A tap on the dimmed area behind the panel closes it, the same as the close button
         // below.
         overlayView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 togglePanel(false);

             }
         });
         closeButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 togglePanel(false);

             }
         });

        activeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                activeRefresh.setRefreshing(true);

                refreshActiveClubs();
                // The spinner is cleared after a fixed 1500 ms, whether or not the request has
                // finished; the shimmer inside the panel tracks the actual load. `new Handler()`
                // binds to the calling thread's looper, which here is the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        activeRefresh.setRefreshing(false);

                    }
                },1500);
            }
        });

        completedRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same pattern as the active panel: spinner on, reload, then a fixed 1500 ms timer
                // clears the spinner.
                completedRefresh.setRefreshing(true);

                refreshCompletedClubs();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        completedRefresh.setRefreshing(false);

                    }
                },1500);
            }
        });

  }

    /**
     * Shows the shimmer and hides both the list and the empty view until a response arrives. A
     * failed request ends the shimmer and shows the empty view.
     */
    public void loadCompletedClubs() {

        // Shimmer on, list and empty view off, so during a reload only the loading placeholder is
        // visible.
        completedShimmer.setVisibility(View.VISIBLE);
        completedShimmer.startShimmer();

        completedClubsList.setVisibility(View.GONE);
        completedEmptyView.setVisibility(View.GONE);

        // The active loader calls the same `club_type/club_list` endpoint; the two panels differ
        // only in how they filter the response.
        AuthorizedJsonArrayRequest.sendWithToken(getString(R.string.base_url) + "club_type/"+"club_list", requireContext(), new Response.Listener() {
          @Override
          public void onResponse(Object response) {

              handleResponse((JSONArray) response);
          }

          public void handleResponse(JSONArray response) {
              // The list is cleared first, so pull-to-refresh or reopening the panel does not
              // duplicate entries.
              completedClubList.clear();

              System.out.println("installed_app_response " + response + " response");
              // Each element is parsed inside its own try, so a malformed element or a missing key
              // skips only that element. The item is added last, so a half-filled item is never
              // kept.
              for (int index = 0; index < response.length(); index++) {
                  try {
                      JSONObject clubObject = response.getJSONObject(index);
                      ClubItem club_item = new ClubItem();

                      // progress "3" marks a completed club
                      if (clubObject.getString("progress_by_user").equals("3")) {

                          club_item.setName(clubObject.getString("name"));
                          club_item.setPoints(clubObject.getString("points"));
                          club_item.setTotalApps(clubObject.getString("total_apps"));
                          club_item.setId(clubObject.getString("id"));
                          club_item.setProgress(clubObject.getString("progress_by_user"));
                          completedClubList.add(club_item);

                      }

                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
              }

              completedShimmer.stopShimmer();
              completedShimmer.setVisibility(View.GONE);

              // The empty view replaces the list when no element has progress "3", including an
              // empty response array.
              if (completedClubList.isEmpty()) {

                  completedEmptyView.setVisibility(View.VISIBLE);
                  completedClubsList.setVisibility(View.GONE);

              } else {

                  completedEmptyView.setVisibility(View.GONE);
                  completedClubsList.setVisibility(View.VISIBLE);

              }

              // The "ClubsCompleted" tag distinguishes this adapter from the active panel's
              // "Clubs" one; a new adapter and layout manager are built on every response.
              clubsadapter = new ClubsAdapter(getContext(),"ClubsCompleted");
              LinearLayoutManager manager =  new LinearLayoutManager(getContext());

              clubsadapter.setClubs(completedClubList);
              completedClubsList.setLayoutManager(manager);
              completedClubsList.setItemAnimator(new DefaultItemAnimator());
              completedClubsList.setAdapter(clubsadapter);

          }

      }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
              // On failure the shimmer stops and the empty view is shown, so a network error looks
              // like having no completed clubs.
              completedShimmer.stopShimmer();
              completedShimmer.setVisibility(View.GONE);
              completedEmptyView.setVisibility(View.VISIBLE);
              completedClubsList.setVisibility(View.GONE);
          }
      });
    }

  /**
   * Works like loadCompletedClubs, but keeps progress "1" and "2" entries for the active panel. On
   * error it likewise ends the shimmer and shows the empty view.
   */
  public void loadActiveClubs() {

      activeShimmer.setVisibility(View.VISIBLE);
      activeShimmer.startShimmer();

      activeClubsList.setVisibility(View.GONE);
      activeEmptyView.setVisibility(View.GONE);

    AuthorizedJsonArrayRequest.sendWithToken(getString(R.string.base_url) + "club_type/"+"club_list", requireContext(), new Response.Listener() {
      @Override
      public void onResponse(Object response) {

          handleResponse((JSONArray) response);
      }

      public void handleResponse(JSONArray response) {
          // Cleared before refilling, because this method runs on resume, on swipe and after the
          // completed panel closes.
          clubList.clear();

          System.out.println("installed_app_response " + response + " response");
          // Each element is parsed independently, as in the completed loader, so one bad element
          // does not abort the rest.
          for (int index = 0; index < response.length(); index++) {
              try {
                  JSONObject clubObject = response.getJSONObject(index);
                  ClubItem club_item = new ClubItem();

                    System.out.println("club name "+ clubObject.getString("name"));

                  // progress "1" or "2" marks a club that is still active
                  if (clubObject.getString("progress_by_user").equals("1") || clubObject.getString("progress_by_user").equals("2")) {

                      club_item.setName(clubObject.getString("name"));
                      club_item.setPoints(clubObject.getString("points"));
                      club_item.setTotalApps(clubObject.getString("total_apps"));
                      club_item.setId(clubObject.getString("id"));
                      club_item.setProgress(clubObject.getString("progress_by_user"));
                      clubList.add(club_item);

                  }

              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }

          activeShimmer.stopShimmer();
          activeShimmer.setVisibility(View.GONE);

          if (clubList.isEmpty()) {

              activeEmptyView.setVisibility(View.VISIBLE);
              activeClubsList.setVisibility(View.GONE);

          } else {

              activeEmptyView.setVisibility(View.GONE);
              activeClubsList.setVisibility(View.VISIBLE);

          }

          // The adapter is attached before `setClubs` is called, so the list is filled through the
          // adapter's own update once the clubs are set.
          clubsadapter = new ClubsAdapter(getContext(),"Clubs");
          RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

          activeClubsList.setLayoutManager(layoutManager);
          activeClubsList.setItemAnimator(new DefaultItemAnimator());
          activeClubsList.setAdapter(clubsadapter);
          clubsadapter.setClubs(clubList);

      }

    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
          // Same fallback as the completed panel: a failed request leaves the active panel showing
          // its empty view.
          activeShimmer.stopShimmer();
          activeShimmer.setVisibility(View.GONE);
          activeEmptyView.setVisibility(View.VISIBLE);
          activeClubsList.setVisibility(View.GONE);
      }
    });
  }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Created enabled, so this callback takes back presses before the activity's default
        // handling does.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                 // While the completed panel or its overlay is visible, back closes the panel
                 // instead of leaving the screen.
                 if (overlayView.isShown() || completedPanel.isShown()) {
                    togglePanel(false);
                } else {
                    // Disabling first is required: the activity's `onBackPressed` passes the press
                    // back through the dispatcher, and this callback would otherwise catch it
                    // again and never hand it on.
                    setEnabled(false); // Disables this callback, allowing Activity to handle
                    requireActivity().onBackPressed(); // Proceed with default system back behavior
                }
            }
        };

         // Registering with the fragment as lifecycle owner ties the callback to this fragment, so
         // the dispatcher drops it when the fragment is destroyed.
         requireActivity().getOnBackPressedDispatcher()
                .addCallback(this, callback);
    }

}
