/*
 * Shows reward points and level progress on a profile screen. onCreateView binds the views and
 * calls loadPoints, and onResume calls it again. loadPoints swaps in a shimmer placeholder and
 * requests a JSON array from the server. The success callback parses the first element's user
 * object, keeps its point counts in fields and passes total_points to showPoints. showPoints fills
 * the earned texts and hands off to updateLevel, which splits the total into 1000-point levels and
 * drives updateProgress and showPointsToNextLevel.
 */
package app.profile;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.AuthorizedJsonArrayRequest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsFragment extends Fragment {
    Context context;
    TextView currentLevelText;
    FirebaseUser user;
    int downloadPoints;
    TextView earnedMessage;
    TextView earnedText;
    ImageView levelImage;
    TextView levelLabelText;
    TextView levelMessage;
    ImageView loadingImage;
    TextView nextLevelText;
    TextView pointsCountText;
    TextView pointsToNextText;
    ProgressBar progressBar;
    int reviewPoints;
    int totalPoints;
    RelativeLayout layout;
    ImageView badgeImage;
    String requestUrl;
    int remainingPoints;
    SharedPreferences prefs;
    TextView statusText;
    ShimmerFrameLayout shimmerLayout;
    int pointsEarned = 0;

    /**
     * Shortens counts of 1000 or more to one decimal and a suffix. exp is the whole number of
     * thousand-powers, so 1500 gives exp 1 and "1.5 k", and 2,500,000 gives exp 2 and "2.5 M".
     * Values under 1000, including negatives, come back as plain digits.
     */
    public static String formatCount(int number) {
        if (number < 1000) {
            return "" + number;
        }
        double d = number;
        int exp = (int) (Math.log(d) / Math.log(1000.0d));
        return String.format("%.1f %c", d / Math.pow(1000.0d, exp), "kMGTPE".charAt(exp - 1));
    }

    /**
     * Fills the earned texts from a point total, with zero handled apart: the status line is
     * blanked and the large figure reads "NO" instead of "0". For 2350 the large figure is
     * formatNumber's "2.35K", while the count and the message keep the exact "2350".
     */
    private void showPoints(int points) {
        if (points == 0) {
            statusText.setText("");
        } else {
            statusText.setText("Hurray! Totally you\u2019ve earned");
        }
        String number = formatNumber(points);
        if (points == 0) {
            earnedText.setText("NO");
        } else {
            earnedText.setText(number);
        }
        pointsCountText.setText(points + " Points");
        earnedMessage.setText("Totally you\u2019ve earned " + points + " Points");
        updateLevel(points);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_points, container, false);
        context = getActivity();
        prefs = getActivity().getSharedPreferences("Rewardapp", Context.MODE_PRIVATE);
        earnedText = view.findViewById(R.id.view_available_points_earn);
        pointsCountText = view.findViewById(R.id.points_count);
        earnedMessage = view.findViewById(R.id.earned_message);
        progressBar = view.findViewById(R.id.levelProgress);
        pointsToNextText = view.findViewById(R.id.points_to_next_level);
        levelLabelText = view.findViewById(R.id.current_level_points);
        statusText = view.findViewById(R.id.points_count_text);
        levelMessage = view.findViewById(R.id.level_message);
        loadingImage = view.findViewById(R.id.pending_loading);
        pointsLayout = view.findViewById(R.id.view_available_points);
        shimmerLayout = view.findViewById(R.id.shimmer_points);
        layout = view.findViewById(R.id.points_main_layout);
        currentLevelText = view.findViewById(R.id.user_current_level);
        nextLevelText = view.findViewById(R.id.user_next_level);
        levelImage = view.findViewById(R.id.user_ranking);
        badgeImage = view.findViewById(R.id.user_badge);
        user = FirebaseAuth.getInstance().getCurrentUser();
        // Every view field must already be bound here, because loadPoints immediately changes the
        // shimmer, the layouts and the texts.
        loadPoints();
        return view;
    }

    /**
     * Reloads each time the fragment resumes. The lifecycle also resumes right after the first
     * onCreateView, so the first display sends a request from both places.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPoints();
    }

    public void loadPoints() {
        // Shows the shimmer placeholder and hides content until the response arrives; only the
        // success path restores the content, and a failed request ends the shimmer and the status.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        statusText.setText("Please Wait...");
        layout.setVisibility(View.INVISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        pointsLayout.setVisibility(View.GONE);
        levelImage.setVisibility(View.INVISIBLE);
        badgeImage.setVisibility(View.INVISIBLE);
        levelLabelText.setVisibility(View.INVISIBLE);
        requestUrl = getString(R.string.base_url) + "v3/paytm/check";
        AuthorizedJsonArrayRequest.sendWithToken(requestUrl,
                getActivity(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        // The listener is raw, so the result arrives as Object and is cast here;
                        // the handler treats the body as a JSON array.
                        handleResponse((JSONArray) result);
                    }

                    public void handleResponse(JSONArray response) {
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        // Content is made visible before parsing, so a malformed response still
                        // shows the views with whatever an earlier load left in them.
                        layout.setVisibility(View.VISIBLE);
                        loadingImage.setVisibility(View.GONE);
                        pointsLayout.setVisibility(View.VISIBLE);
                        levelLabelText.setVisibility(View.VISIBLE);
                        Log.i("reward_response", response + "respo");

                        try {
                            // An empty array or a missing user key throws JSONException. Each
                            // count is read as a string and then parsed, so a value such as "12.5"
                            // throws NumberFormatException. Both cases end in the catch, which
                            // only clears the status line.
                            JSONObject userObject = response.getJSONObject(0).getJSONObject("user");
                            downloadPoints = Integer.parseInt(userObject.getString("download_points"));
                            reviewPoints = Integer.parseInt(userObject.getString("review_points"));
                            remainingPoints = Integer.parseInt(userObject.getString("remaining_points"));
                            totalPoints = Integer.parseInt(userObject.getString("total_points"));
                            // Only the total drives the display; the download, review and
                            // remaining counts are just kept in fields.
                            pointsEarned = totalPoints;
                            showPoints(pointsEarned);
                        } catch (JSONException | NumberFormatException e) {
                            statusText.setText("");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("points_Volley", "Error " + error.toString());
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        statusText.setText("");
                    }
                });
    }

    /**
     * Shows the points still needed within the current 1000-point level. A remainder of 350 shows
     * "+650 Points", and 0 shows "+1000 Points".
     */
    public void showPointsToNextLevel(int levelPoints) {
        pointsToNextText.setText("+" + (1000 - levelPoints) + " Points");
    }

    /**
     * Bound in onCreateView like the other views. loadPoints hides it, and the success path shows
     * it again.
     */
    RelativeLayout pointsLayout;

    /**
     * Totals with fewer than four digits are level 0. Otherwise the level is the number of whole
     * thousands, and only the remainder feeds the bar. For 2350 this gives Level 2, next Level 3,
     * and a remainder of 350 for updateProgress and showPointsToNextLevel.
     */
    void updateLevel(int points) {
        Log.i("Points Fragment", "Level Setter called " + points);
        if (String.valueOf(points).length() < 4) {
            currentLevelText.setText("Level 0");
            nextLevelText.setText("Level 1");
            levelLabelText.setText("LEVEL 0");
            updateProgress(points);
            showPointsToNextLevel(points);
        } else {
            int pointsPerLevel = 1000;
            int baseLevel = points / pointsPerLevel;
            String currentLevel = "Level " + baseLevel;
            String nextLevel = "Level " + (baseLevel + 1);
            currentLevelText.setText(currentLevel);
            nextLevelText.setText(nextLevel);
            levelLabelText.setText("LEVEL " + baseLevel);
            int remainder = points % pointsPerLevel;
            updateProgress(remainder);
            showPointsToNextLevel(remainder);
        }
    }

    /**
     * Picks the power-of-ten exponent, then a thousands group. 1,234,567 has exponent 6 and group
     * 2, so it prints "1.23M"; 999 has exponent 2 and prints "999". For 0, log10 gives negative
     * infinity, which casts to a very negative int, so 0 also takes the plain grouped branch.
     */
    public String formatNumber(Number value) {
        char[] suffix = new char[]{' ', 'K', 'M', 'B', 'T', 'P', 'E'};
        long longValue = value.longValue();
        double doubleValue = longValue;
        int exponent = (int) Math.floor(Math.log10(doubleValue));
        int group = exponent / 3;
        return (exponent < 3 || group >= suffix.length) ? new DecimalFormat("#,##0").format(longValue) : new DecimalFormat("#0.00").format(doubleValue / Math.pow(10.0d, group * 3)) + suffix[group];
    }

    /**
     * Turns a within-level remainder (0 to 999 from updateLevel) into a bar value by dividing by
     * ten. 350 gives 35 and "Way to go!", 600 gives 60 and "Half way there!", and 800 gives 80 and
     * "You've almost reached". Inputs 1 to 9 give 0, which matches no branch, so the previous
     * message stays.
     */
    public void updateProgress(int levelPoints) {
        if (levelPoints != 0) {
            float percentage = ((float) levelPoints / (float) 100) * 10;
            int percentageValue = (int) percentage;
            Log.i("Points Fragment", "percentage " + percentageValue);
            progressBar.setProgress(percentageValue);
            if (percentageValue > 0 && percentageValue < 25) {
                levelMessage.setText("Level up!");
            } else if (percentageValue >= 25 && percentageValue < 50) {
                levelMessage.setText("Way to go!");
            } else if (percentageValue < 50 || percentageValue >= 75) {
                if (percentageValue >= 75) {
                    levelMessage.setText("You've almost reached");
                }
            } else {
                levelMessage.setText("Half way there!");
            }
        } else {
            // Zero sets the bar explicitly and uses the first-quarter message.
            progressBar.setProgress(0);
            levelMessage.setText("Level up!");
        }
    }
}
