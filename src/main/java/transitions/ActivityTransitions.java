package transitions;

import android.app.Activity;

import mellevel.earntalktime.earn.reward.rewardapp.R;

/**
 * Horizontal slide transitions between screens: a screen that opens slides in from the right over
 * the current one, and on back the closing screen slides out to the right.
 */
public class ActivityTransitions {

    /** Call right after startActivity. */
    public static void applyEnterTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    /** Call right after finish or super.onBackPressed. */
    public static void applyBackTransition(Activity activity) {
        activity.overridePendingTransition(0, R.anim.slide_out_right);
    }
}
