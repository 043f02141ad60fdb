package mellevel.earntalktime.earn.reward.rewardapp.services;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service the home screen asks the user to enable (its config limits it to the
 * Play Store's window changes). Nothing in the app reads from it.
 */
public class PlayStoreAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
