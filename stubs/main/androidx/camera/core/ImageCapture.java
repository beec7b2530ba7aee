/*
 * Stand-in for CameraX's ImageCapture (camera-core is served by no registry here). The app binds it
 * beside preview and analysis but takes no picture with it, so it only keeps its capture mode.
 */
package androidx.camera.core;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    public final int captureMode;

    ImageCapture(int captureMode) {
        this.captureMode = captureMode;
    }

    public static final class Builder {
        private int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(captureMode);
        }
    }
}
