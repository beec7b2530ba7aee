/*
 * Pairs a camera's info with the configuration it is viewed under; both are kept as untyped
 * objects.
 */
package device;

/**
 * The information of a camera as seen under a camera configuration (CameraX's RestrictedCameraInfo).
 */
public final class AdapterInfo {
    public final Object cameraInfo;
    public final Object config;

    public AdapterInfo(Object cameraInfo, Object config) {
        this.cameraInfo = cameraInfo;
        this.config = config;
    }
}
