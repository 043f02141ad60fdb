package sensors;

/**
 * One offer app of a list (To-Do, In-Progress, Completed, a club's apps, the products panel). The
 * fields carry the server's keys; percent_completed is the In-Progress answer's value or the
 * percentage a club screen computes.
 */
public class AppItem {
    private String app_name;
    private String app_icon;
    private String package_id;
    private String points;
    private String download_url;
    private String download_count;
    private String percent_completed;
    private boolean can_start;
    private String club_id;

    public String getAppName() {
        return app_name;
    }

    /** The app name, shown as the card title. */
    public String getTitle() {
        return app_name;
    }

    public void setAppName(String appName) {
        this.app_name = appName;
    }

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

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getDownloadUrl() {
        return download_url;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.download_url = downloadUrl;
    }

    public void setDownloadCount(String downloadCount) {
        this.download_count = downloadCount;
    }

    /** The percentage done, as set by setPercentCompleted or setProgress. */
    public String getProgress() {
        return percent_completed;
    }

    public void setPercentCompleted(String percentCompleted) {
        this.percent_completed = percentCompleted;
    }

    public void setProgress(String progress) {
        this.percent_completed = progress;
    }

    public boolean getCanStart() {
        return can_start;
    }

    public void setCanStart(boolean canStart) {
        this.can_start = canStart;
    }

    public String getClubId() {
        return club_id;
    }

    public void setClubId(String clubId) {
        this.club_id = clubId;
    }
}
