/*
 * Mutable slot for one view object; it is null until assigned.
 */
package navigation;

/**
 * Holds the metadata editor view (app.metadata.MetadataSettingView) whose source
 * CallbackTask's default kind sets back to the connected camera.
 */
public final class NavigationHolder {
    public Object view;
}
