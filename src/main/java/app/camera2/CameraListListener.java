/*
 * Callback contract through which a camera list reports cancellation or selection.
 */
package app.camera2;

public interface CameraListListener {
    void onCancel();

    void onSelect(int status);
}
