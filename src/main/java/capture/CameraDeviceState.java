/*
 * A mutable holder whose state stays null until something sets it.
 */
package capture;

/** One camera's entry in CameraController.cameras: its current internal state. */
public final class CameraDeviceState {
    public CameraState state;
}
