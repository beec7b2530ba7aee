/*
 * Stand-in for CameraX's Preview (camera-core is served by no registry here). While it is bound,
 * the stand-in camera (androidx.camera.lifecycle.LifecycleCamera) asks its surface provider for a
 * surface once and then sends each frame of the phone camera to it.
 */
package androidx.camera.core;

public final class Preview extends UseCase {
    public SurfaceProvider surfaceProvider;

    Preview() {
    }

    /** Receives the request for a surface that shows the camera's frames. */
    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    /**
     * A provider set while the camera runs gets no request until the camera restarts, unlike
     * CameraX.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public void setTargetRotation(int rotation) {
        this.targetRotation = rotation;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
