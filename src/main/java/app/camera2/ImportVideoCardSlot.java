package app.camera2;

/**
 * CameraX's capture session of a camera (Camera2 CaptureSession) as the merged code compares it:
 * the session a failed open belongs to.
 */
public final class ImportVideoCardSlot {
}
