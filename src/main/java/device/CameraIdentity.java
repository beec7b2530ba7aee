/*
 * Exposes only the id string that identifies an internal camera.
 */
package device;

/**
 * A camera of CameraX as its use-case code sees it (CameraInternal): what identifies it.
 */
public interface CameraIdentity {
    String getCameraId();
}
