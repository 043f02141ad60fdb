package app.usage;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseEventLogger {

    private final FirebaseAnalytics analytics;

    public FirebaseEventLogger(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void logButtonClick(String buttonId) {
        logButtonClickWithPackage(buttonId, null);
    }
    /**
     * package_id is left out entirely when packageId is null.
     */
    public void logButtonClickWithPackage(String buttonId, String packageId) {
    // Button click logging with package information
        Map<String, Object> buttonData = new HashMap<>();
        buttonData.put("button_id", buttonId);
        if (packageId != null) {
            buttonData.put("package_id", packageId);
        }
        logEvent("mellevel_button_click", buttonData);
    }


    /**
     * Generic method to log custom events
     * @param eventName The name of the event
     * @param params Custom parameters for the event
     */
    public void logEvent(String eventName, Map<String, Object> params) {
        // Only String, Integer, Double and Long values are copied; other types and null values are
        // dropped without notice. Null params logs the event with no parameters.
        final Bundle bundle = new Bundle();

        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();

                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                }
            }
        }

        analytics.logEvent(eventName, bundle);
    }

    /**
     * Method to log task completion
     * @param taskType Type of the completed task
     * @param packageId Package the task belongs to
     * @param runningTime Value logged as the task's verified time
     */
    public void logTaskCompletion(String taskType, String packageId, long runningTime ) {
        Map<String, Object> params = new HashMap<>();
        Log.d("FIREBASE_LOGGER", "called");

                // runningTime boxes to Long, so it keeps its full range. It is always sent, unlike
                // task_type and package_id, which are omitted when null.
                params.put("task_verified_time", runningTime );
        if (taskType != null) {
            params.put("task_type", taskType);

        }
        if (packageId != null) {
            params.put("package_id", packageId);
        }
        logEvent("mellevel_task_completion_time", params);
    }
}
