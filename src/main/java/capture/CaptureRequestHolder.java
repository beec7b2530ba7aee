package capture;

/**
 * CameraX's tag bundle of a capture request (what CameraCaptureInfo.getRequest gives back); the
 * merged code only hands it on.
 */
public final class CaptureRequestHolder {
}
