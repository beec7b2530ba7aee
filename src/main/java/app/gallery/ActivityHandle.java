/*
 * Wraps the browse view so it can be handed on as a SelectionListener.
 */
package app.gallery;

public final class ActivityHandle implements SelectionListener {
    public final BrowseCameraView activity;

    public ActivityHandle(BrowseCameraView browseCameraActivity) {
        this.activity = browseCameraActivity;
    }
}
