package mellevel.earntalktime.earn.reward.rewardapp.UI.Services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.Activities.InProgressSplitTaskActivity;

/**
 * Shows the task app's icon over the Play Store while the user installs it for a task. A tap on
 * the icon brings back the task screen; the icon is removed when the service stops.
 */
public class FloatingViewService extends Service {

    private WindowManager windowManager;
    private ImageView floatingView;
    private String appIcon, packageName, type;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            appIcon = intent.getStringExtra("mellevel_AppIcon");
            packageName = intent.getStringExtra("mellevel_PackageName");
            type = intent.getStringExtra("mellevel_type");
        }
        if (floatingView == null) {
            int size = (int) (56 * getResources().getDisplayMetrics().density);
            floatingView = new ImageView(this);
            floatingView.setOnClickListener(this::openTaskScreen);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.END;
            params.y = size * 2;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(floatingView, params);
        }
        Glide.with(getApplicationContext()).load(appIcon).placeholder(R.drawable.app_logo).into(floatingView);
        return START_NOT_STICKY;
    }

    /**
     * Brings the task screen the user left for the store back to the front; if it is gone, opens
     * it again for the same app.
     */
    private void openTaskScreen(View view) {
        Intent intent = new Intent(this, InProgressSplitTaskActivity.class)
                .putExtra("package_name", packageName)
                .putExtra("app_icon", appIcon)
                .putExtra("status", type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
