/*
 * Decides whether a task tied to an app package should be kept or has enough use. It checks
 * installation through PackageManager and sums foreground time from UsageStatsManager events.
 * getUsage collects one package's foreground and background events between two times, pairs them
 * into spans, and converts the total through toUnitDuration. shouldKeepTask and hasEnoughUsage
 * combine those results with isInstalled, and formatTime only feeds log lines.
 */
package app.usage;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UsageTracker {
    Boolean enabled = false;
    private Context context;

    public UsageTracker(Context context) {
        this.context = context;
    }

    /**
     * With "keep" it converts endTime minus startTime, and with "use" it converts totalTimeUsage.
     * The unit must be MINUTES, SECONDS, HOURS or DAYS; any other unit or type gives 0. Conversion
     * truncates, so 150000 ms in MINUTES gives 2, and the int cast keeps only the low 32 bits of
     * very large results.
     */
    public static int toUnitDuration(long startTime, long endTime, String duration, String type, long totalTimeUsage) {
        int timeDuration = 0;
        if (type.equals("keep")) {
            long difference = endTime - startTime;
            if (duration.equals("MINUTES")) {
                timeDuration = (int) TimeUnit.MILLISECONDS.toMinutes(difference);
            }
            if (duration.equals("SECONDS")) {
                timeDuration = (int) TimeUnit.MILLISECONDS.toSeconds(difference);
            }
            if (duration.equals("HOURS")) {
                timeDuration = (int) TimeUnit.MILLISECONDS.toHours(difference);
            }
            if (duration.equals("DAYS")) {
                timeDuration = (int) TimeUnit.MILLISECONDS.toDays(difference);
            }
        } else if (type.equals("use")) {
            if (duration.equals("MINUTES")) {
                timeDuration = (int) TimeUnit.MILLISECONDS.toMinutes(totalTimeUsage);
            }

            if (duration.equals("SECONDS")) {
                timeDuration = (int) TimeUnit.MILLISECONDS.toSeconds(totalTimeUsage);
            }

            if (duration.equals("HOURS")) {
                timeDuration = (int) TimeUnit.MILLISECONDS.toHours(totalTimeUsage);
            }
            if (duration.equals("DAYS")) {
                timeDuration = (int) TimeUnit.MILLISECONDS.toDays(totalTimeUsage);
            }
        }

        return timeDuration;
    }

    public boolean isInstalled(String packageID) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            // The returned info is discarded; only whether the lookup throws matters.
            packageManager.getPackageInfo(packageID, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            installed = false;
            e.printStackTrace();
        }
        return installed;
    }

    public String formatTime(long time, String pattern) {
        // Formats in the default locale and time zone; a pattern SimpleDateFormat rejects throws
        // IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return simpleDateFormat.format(calendar.getTime());
    }

    public int getUsage(long startMillis, long endMillis, String packageName, String timeUnit) {

        HashMap<String, PackageUsage> appUsageMap = new HashMap<>();
        HashMap<String, List<UsageEvents.Event>> sortedEvents = new HashMap<>();

        // Without the usage service the method skips all work and returns 0.
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager != null) {
            UsageEvents usageEvents = usageStatsManager.queryEvents(startMillis, endMillis);

            //We only want foreground and background data
            while (usageEvents.hasNextEvent()) {
                UsageEvents.Event e = new UsageEvents.Event();
                usageEvents.getNextEvent(e);
                // Events for any other package are skipped, so each map holds at most the one
                // entry keyed by packageName.
                if (e.getPackageName().equals(packageName)) {
                    if (e.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND || e.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                        String key = e.getPackageName();
                        if (appUsageMap.get(key) == null) {
                            appUsageMap.put(key, new PackageUsage(key));
                            sortedEvents.put(key, new ArrayList<UsageEvents.Event>());
                        }
                        sortedEvents.get(key).add(e);
                    }
                }
            }

            // Empty when the package had no foreground or background event in the window, which
            // falls through to 0.
            if (sortedEvents.isEmpty() != true) {
                for (Map.Entry<String, List<UsageEvents.Event>> entry : sortedEvents.entrySet()) {
                    int size = entry.getValue().size();
                    if (size > 1) {
                        // Each adjacent pair of a foreground event followed by a background event
                        // adds the gap between their timestamps.
                        for (int i = 0; i < size - 1; i++) {
                            UsageEvents.Event currentEvent;
                            UsageEvents.Event nextEvent;
                            currentEvent = entry.getValue().get(i);
                            nextEvent = entry.getValue().get(i + 1);
                            // Counts every pair with a foreground event on either side; the
                            // sequence F, B, F, B gives three pairs and a count of 3.
                            if (nextEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND || currentEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                                appUsageMap.get(nextEvent.getPackageName()).launchCount++;
                            }

                            // Only a foreground event followed by a background event adds time: F
                            // at 1000 and B at 4000 add 3000 ms, while a B then F pair adds
                            // nothing.
                            if (currentEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND && nextEvent.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                                long diff = nextEvent.getTimeStamp() - currentEvent.getTimeStamp();
                                appUsageMap.get(currentEvent.getPackageName()).usageMillis += diff;
                            }
                        }
                    }

                    //handle first and last events
                    if (entry.getValue().get(0).getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                        long diff = entry.getValue().get(0).getTimeStamp() - startMillis;
                        appUsageMap.get(entry.getValue().get(0).getPackageName()).usageMillis += diff;
                    }

                    //handle last resumed event
                    if (entry.getValue().get(size - 1).getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        long diff = endMillis - entry.getValue().get(size - 1).getTimeStamp();
                        appUsageMap.get(entry.getValue().get(size - 1).getPackageName()).usageMillis += diff;
                    }
                }

                // The zero start and end are ignored under "use". The map entry exists here
                // because a non-empty sortedEvents always got one for packageName.
                int totalUsage = toUnitDuration(0, 0, timeUnit, "use", appUsageMap.get(packageName).usageMillis);

                Log.e("total_usage_time", totalUsage + " Seconds");
                return totalUsage;
            }
        }
        return 0;
    }

    public boolean shouldKeepTask(int time, String timeUnit, String packageName, long startMillis, long endMillis) {

        // For example, 3 days between startMillis and endMillis with unit DAYS and time 2 keeps
        // the task; the installation check runs first and can short-circuit the comparison.
        if (isInstalled(packageName) && (toUnitDuration(startMillis, endMillis, timeUnit, "keep", 0) >= time)) {
                Log.e("keep_tasks", "TRUE");
            return true;
        }
        return false;
    }

    public boolean hasEnoughUsage(int enoughTime, String packageName, long initialTime, String timeUnit) {

        // The current time ends the usage window measured from initialTime.
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        Log.e("Review usage start date", formatTime(initialTime, "dd-MM-yyyy hh:mm a"));
        Log.e("Review usage end date", formatTime(timeInMillis, "dd-MM-yyyy hh:mm a"));

     String usage=String.valueOf(getUsage(initialTime, timeInMillis, packageName, timeUnit));
        Log.e("Review_usage_seconds",usage);


        // An uninstalled package short-circuits, so the second getUsage call runs only for
        // installed packages.
        return isInstalled(packageName) && (getUsage(initialTime, timeInMillis, packageName, timeUnit) >= enoughTime);
    }


}
