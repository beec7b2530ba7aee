package handler;

/**
 * Callback made as (kind) that the camera image list is given with the storage it opens; kind 15
 * is the auto transfer screen's, which needs nothing when the storage's items are loaded.
 */
public final class CameraItemCallback {
    public final int kind;

    public CameraItemCallback(int kind) {
        this.kind = kind;
    }
}
