package androidx.camera.core;

/**
 * Stand-in for CameraX's ProcessingException (CameraX is not on Maven Central): a frame that a
 * processor could not handle. Only what the app's merged code uses.
 */
public class ProcessingException extends Exception {
    public ProcessingException() {
    }
}
