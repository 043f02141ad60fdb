package sensors;

/** One action row ("Open in Playstore", "Launch App") of the offer screen. */
public class ActionItem {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
