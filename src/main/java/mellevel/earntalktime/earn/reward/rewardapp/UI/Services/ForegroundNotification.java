/*
 * Runs as a foreground service: onCreate posts an ongoing notification through startForeground,
 * then creates and starts a UsageCheck, which onDestroy stops. buildNotification also registers
 * the notification channel on Android 8.0 and later. The service cannot be bound, and START_STICKY
 * asks the system to recreate it after it is killed.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.SplashActivity;

public class ForegroundNotification extends Service {

    private NotificationManager notificationManager;
    private UsageCheck          usageCheck;

    private Notification buildNotification(String channelId, String channelName, ChannelImportance importance) {
        // The channel id is the package name, an underscore and channelId; the channel created
        // below must use the same string.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                getPackageName() + "_" + channelId);
        // Only the first post alerts; later updates with the same id stay silent.
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);
        builder.setPriority(importance.getPriority());
        builder.setSmallIcon(R.drawable.ic_bookmark_border_black_24dp);
        builder.setContentTitle("Mellevel");
        builder.setContentText(String.format(
                "Mellevel is running, complete your tasks and earn points.",
                getString(R.string.app_name)));
        builder.setOngoing(true);
        builder.setShowWhen(false);
        builder.setGroup("mellevel_foreground");
        builder.setGroupSummary(false);
        int          buildSDK     = Build.VERSION.SDK_INT;
        PendingIntent pendingIntent;

            // Tapping opens SplashActivity; a mutability flag must be given when targeting Android
            // 12 or later, and FLAG_UPDATE_CURRENT refreshes an existing intent with request code
            // 0.
            pendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    new Intent(this, SplashActivity.class),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );

        builder.setContentIntent(pendingIntent);

        if(buildSDK >= Build.VERSION_CODES.O) {
            // The channel is always created with high importance; the importance argument only
            // reaches setPriority. Recreating an existing channel id does not change its
            // importance.
            NotificationChannel channel = new NotificationChannel(getPackageName() + "_" + channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            if(channelId.equals("mellevel_foreground")) {
                channel.setShowBadge(false);
            }

            if(notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId(getPackageName() + "_" + channelId);
        }

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
        style.bigText(String.format(
                "Mellevel is running, complete your tasks and earn points.",
                getString(R.string.app_name)));

        return style.build();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 14 and later expect a foreground service type, here special use. Notification id
        // 1002 must be reused to update this notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(1002, buildNotification("mellevel_foreground", "Foreground Service " + "Channel", ChannelImportance.LOW), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            startForeground(1002, buildNotification("mellevel_foreground", "Foreground Service " + "Channel", ChannelImportance.LOW));
        }
        this.usageCheck = new UsageCheck(this);
        this.usageCheck.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // usageCheck stays null if onCreate failed before creating it; any exception from stopping
        // is ignored.
        try {
            this.usageCheck.stop();
        } catch(Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
