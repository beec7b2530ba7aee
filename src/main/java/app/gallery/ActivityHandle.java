package app.gallery;

/**
 * Holds the browse activity to be told of selection changes.
 */
public final class ActivityHandle implements SelectionListener {
    public final BrowseCameraActivity activity;

    public ActivityHandle(BrowseCameraActivity browseCameraActivity) {
        this.activity = browseCameraActivity;
    }
}
