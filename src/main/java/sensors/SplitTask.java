package sensors;

/**
 * One step (install, keep or use) of an offer or club app, from the task-detail or club_detail_app
 * answer. The fields carry the answer's keys: task_item is the step kind, time its amount in unit,
 * text its description, completed_time the ISO-8601 time it was done, app_icon the app's icon.
 */
public class SplitTask {
    private String id;
    private String task_item;
    private String text;
    private String percent_of_points;
    private String time;
    private String order;
    private String unit;
    private boolean completed;
    private String completed_time;
    private String app_name;
    private String app_icon;
    private String package_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskItem() {
        return task_item;
    }

    public void setTaskItem(String taskItem) {
        this.task_item = taskItem;
    }

    /** The step's description (text). */
    public String getDescription() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPercentOfPoints(String percentOfPoints) {
        this.percent_of_points = percentOfPoints;
    }

    /** The step's amount in its unit (time). */
    public String getAmount() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /** When the step was done (completed_time). */
    public String getDate() {
        return completed_time;
    }

    public void setCompletedTime(String completedTime) {
        this.completed_time = completedTime;
    }

    public void setAppName(String appName) {
        this.app_name = appName;
    }

    /** The app's icon (app_icon), which the pending-task store keeps beside the step. */
    public String getAppIcon() {
        return app_icon;
    }

    public void setAppIcon(String appIcon) {
        this.app_icon = appIcon;
    }

    public String getPackageName() {
        return package_id;
    }

    public void setPackageId(String packageId) {
        this.package_id = packageId;
    }
}
