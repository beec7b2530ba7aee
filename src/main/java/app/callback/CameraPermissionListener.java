/*
 * A single-method callback; implementers receive only the grant result, not the request code.
 */
package app.callback;

/**
 * Told the answer to the camera permission that registering a camera by its MAC-address QR code
 * needs (request 1001 of the settings screen): granted opens the QR screen.
 */
public interface CameraPermissionListener {
    void onMacQrRequested(boolean granted);
}
