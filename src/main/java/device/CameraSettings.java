package device;

/**
 * A camera configuration of CameraX (CameraConfig): the options a camera runs with.
 */
public final class CameraSettings {
}
