/*
 * Stand-in for CameraX's Camera2Interop (camera-camera2 is served by no registry here): sets
 * Camera2 capture request options on a use case builder. The stand-in camera reads its frames from
 * an image file, so it keeps the options on the builder and has no other use for them.
 */
package androidx.camera.camera2.interop;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.ImageAnalysis;

public final class Camera2Interop {
    private Camera2Interop() {
    }

    public static final class Extender {
        private final ImageAnalysis.Builder builder;

        /**
         * Takes only an ImageAnalysis.Builder, unlike CameraX, whose Extender takes any extendable
         * use case builder.
         */
        public Extender(ImageAnalysis.Builder builder) {
            this.builder = builder;
        }

        public <T> Extender setCaptureRequestOption(CaptureRequest.Key<T> key, T value) {
            builder.captureRequestOptions.put(key, value);
            return this;
        }
    }
}
