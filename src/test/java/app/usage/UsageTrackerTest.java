/*
 * Checks how foreground time from usage events is summed over a time window and converted into
 * units, and how the keep and use rules combine that time with whether the app is installed. Each
 * test sets up device state first, feeding events into Robolectric's shadow UsageStatsManager and
 * packages into its shadow PackageManager, then calls the tracker.
 */
package app.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder;

@RunWith(RobolectricTestRunner.class)
public class UsageTrackerTest {
    private static final String APP = "com.example.offer";
    private Context context;
    private UsageTracker tracker;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        tracker = new UsageTracker(context);
    }

    /**
     * Adds one event to the shadow stats service that the tracker reads; events of other packages
     * can be added too, and the first test shows they are not counted.
     */
    private void event(String pkg, int type, long time) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(manager).addEvent(EventBuilder.buildEvent().setPackage(pkg).setEventType(type).setTimeStamp(time).build());
    }

    /**
     * Until this runs the package counts as absent, and both the keep and the use checks fail
     * whatever the time.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void foregroundTimeIsSummedInTheWindowInEachUnit() {
        // Already in front at the start: background at 2 s counts from the window start.
        event(APP, UsageEvents.Event.MOVE_TO_BACKGROUND, 2_000);
        event(APP, UsageEvents.Event.MOVE_TO_FOREGROUND, 5_000);
        event(APP, UsageEvents.Event.MOVE_TO_BACKGROUND, 7_000);
        event("com.example.other", UsageEvents.Event.MOVE_TO_FOREGROUND, 1_000);
        // Still in front at the end: counts up to the window end.
        event(APP, UsageEvents.Event.MOVE_TO_FOREGROUND, 3_660_000 - 56_000);

        // Window 0 to 3,660,000 ms: 2,000 (start to first background) + 2,000 (5 s to 7 s) +
        // 56,000 (last foreground to end) = 60,000 ms.
        assertEquals(60, tracker.getUsage(0, 3_660_000, APP, "SECONDS"));
        // The same 60,000 ms is 1 whole minute and 0 hours, so conversion truncates.
        assertEquals(1, tracker.getUsage(0, 3_660_000, APP, "MINUTES"));
        assertEquals(0, tracker.getUsage(0, 3_660_000, APP, "HOURS"));
        assertEquals(0, tracker.getUsage(0, 3_660_000, "com.example.none", "SECONDS"));
    }

    @Test
    public void durationsConvertPerTypeAndUnit() {
        // "keep" converts end minus start (119,999 ms is 1 minute after truncation); "use"
        // converts the last argument instead, so 7,200,000 ms gives 2 hours over an empty span;
        // type "other" gives 0.
        assertEquals(1, UsageTracker.toUnitDuration(0, 119_999, "MINUTES", "keep", 0));
        assertEquals(2, UsageTracker.toUnitDuration(0, 0, "HOURS", "use", 7_200_000));
        assertEquals(1, UsageTracker.toUnitDuration(0, 86_400_000, "DAYS", "keep", 0));
        assertEquals(0, UsageTracker.toUnitDuration(0, 5_000, "WEEKS", "keep", 0));
        assertEquals(0, UsageTracker.toUnitDuration(0, 5_000, "SECONDS", "other", 5_000));
    }

    @Test
    public void keepNeedsTheAppAndTheWholeTime() {
        // 600,000 ms is exactly 10 minutes and passes once installed; 599,999 ms truncates to 9
        // and fails.
        assertFalse(tracker.shouldKeepTask(10, "MINUTES", APP, 0, 600_000));
        install(APP);
        assertTrue(tracker.shouldKeepTask(10, "MINUTES", APP, 0, 600_000));
        assertFalse(tracker.shouldKeepTask(10, "MINUTES", APP, 0, 599_999));
    }

    @Test
    public void useNeedsTheAppAndEnoughForegroundTime() {
        // hasEnoughUsage gets no end time, so events sit against the real clock: foreground from
        // 120 s to 60 s ago is exactly 60 s inside the last 300 s, enough for 60 but not 61.
        long now = System.currentTimeMillis();
        event(APP, UsageEvents.Event.MOVE_TO_FOREGROUND, now - 120_000);
        event(APP, UsageEvents.Event.MOVE_TO_BACKGROUND, now - 60_000);
        assertFalse(tracker.hasEnoughUsage(60, APP, now - 300_000, "SECONDS"));
        install(APP);
        assertTrue(tracker.hasEnoughUsage(60, APP, now - 300_000, "SECONDS"));
        assertFalse(tracker.hasEnoughUsage(61, APP, now - 300_000, "SECONDS"));
    }
}
