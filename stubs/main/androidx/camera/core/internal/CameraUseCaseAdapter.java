/*
 * Stand-in for CameraX's CameraUseCaseAdapter (camera-core is served by no registry here): only
 * its exception, which code that checks whether use cases can be bound together throws.
 */
package androidx.camera.core.internal;

public final class CameraUseCaseAdapter {
    private CameraUseCaseAdapter() {
    }

    /** The use cases cannot be bound to the camera together. */
    public static final class CameraException extends Exception {
        public CameraException(Throwable cause) {
            super(cause);
        }
    }
}
