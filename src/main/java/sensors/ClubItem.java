package sensors;

/**
 * One club of the club_list answer. The fields carry the answer's keys; progress_by_user is "1"
 * (joined), "2" (not joined yet) or "3" (completed).
 */
public class ClubItem {
    private String id;
    private String name;
    private String points;
    private String total_apps;
    private String progress_by_user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClubName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    /** The number of apps in the club. */
    public String getTaskCount() {
        return total_apps;
    }

    public void setTotalApps(String totalApps) {
        this.total_apps = totalApps;
    }

    /** progress_by_user. */
    public String getProgress() {
        return progress_by_user;
    }

    public void setProgress(String progress) {
        this.progress_by_user = progress;
    }
}
