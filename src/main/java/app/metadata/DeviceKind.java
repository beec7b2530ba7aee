/*
 * A single constant; setPresetFromDevice links the editor to the camera for CAMERA.
 */
package app.metadata;

/**
 * Where the metadata shown in an editor came from.
 */
public enum DeviceKind {
    CAMERA
}
