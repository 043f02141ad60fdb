/*
 * Pairs each notification-channel importance level with the matching NotificationCompat priority,
 * so one value can describe both.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Services;

import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

public enum ChannelImportance {
    MAX(NotificationManager.IMPORTANCE_MAX, NotificationCompat.PRIORITY_MAX),
    HIGH(NotificationManager.IMPORTANCE_HIGH, NotificationCompat.PRIORITY_HIGH),
    DEFAULT(NotificationManager.IMPORTANCE_DEFAULT, NotificationCompat.PRIORITY_DEFAULT),
    LOW(NotificationManager.IMPORTANCE_LOW, NotificationCompat.PRIORITY_LOW),
    MIN(NotificationManager.IMPORTANCE_MIN, NotificationCompat.PRIORITY_MIN);

    private final int importance;
    private final int priority;

    ChannelImportance(int importance, int priority) {
        this.importance = importance;
        this.priority   = priority;
    }

    /**
     * The priority feeds NotificationCompat.Builder.setPriority, which the system uses on versions
     * before notification channels; importance has no getter.
     */
    public int getPriority() {
        return priority;
    }
}
