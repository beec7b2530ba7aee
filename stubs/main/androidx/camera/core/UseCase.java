/*
 * Stand-in for CameraX's UseCase (androidx.camera:camera-core, which no registry here serves).
 * The app only builds use cases and binds them; a use case here keeps its target rotation and,
 * while bound, the stand-in camera that feeds it (see androidx.camera.lifecycle.LifecycleCamera).
 */
package androidx.camera.core;

public abstract class UseCase {
    int targetRotation = -1;

    /** The display rotation (Surface.ROTATION_*) the output is meant for; -1 when not set. */
    public int getTargetRotation() {
        return targetRotation;
    }
}
