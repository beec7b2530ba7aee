/*
 * Lets a use-case adapter's camera be given its configuration settings.
 */
package device;

/**
 * A camera of a CameraX use-case adapter that takes a camera configuration.
 */
public interface CameraUnit {
    void setConfig(CameraSettings config);
}
