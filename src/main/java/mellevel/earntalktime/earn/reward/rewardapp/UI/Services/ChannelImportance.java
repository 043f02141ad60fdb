package mellevel.earntalktime.earn.reward.rewardapp.UI.Services;

/**
 * Pairs NotificationManager importance levels 5 to 1 with NotificationCompat priorities 2 to -2.
 * Only the priority is ever read.
 */
public enum ChannelImportance {
    MAX(5, 2),
    HIGH(4, 1),
    DEFAULT(3, 0),
    LOW(2, - 1),
    MIN(1, - 2);

    private final int importance;
    private final int priority;

    ChannelImportance(int importance, int priority) {
        this.importance = importance;
        this.priority   = priority;
    }

    public int getPriority() {
        return priority;
    }
}
