package androidx.camera.core.impl;

/**
 * Stand-in for CameraX's DeferrableSurface (CameraX is not on Maven Central): a surface that a
 * camera session draws into, and the exception thrown when it was closed before use. Only what
 * the app's merged code uses.
 */
public class DeferrableSurface {

    /** The surface was closed before the session could use it. */
    public static final class SurfaceClosedException extends Exception {
        private final DeferrableSurface deferrableSurface;

        public SurfaceClosedException(String message, DeferrableSurface surface) {
            super(message);
            this.deferrableSurface = surface;
        }

        public DeferrableSurface getDeferrableSurface() {
            return deferrableSurface;
        }
    }
}
