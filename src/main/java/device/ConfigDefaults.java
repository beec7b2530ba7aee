/*
 * Holds one shared default settings object; the private constructor blocks instances.
 */
package device;

/**
 * The camera configuration CameraX uses when none is given.
 */
public final class ConfigDefaults {
    public static final CameraSettings DEFAULT_CONFIG = new CameraSettings();

    private ConfigDefaults() {
    }
}
