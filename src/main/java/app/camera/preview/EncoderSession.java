/*
 * Holds one mutable state code that is read and written directly, without synchronization.
 */
package app.camera.preview;

/**
 * CameraX's video encoder session as the merged code reads it: its state (2 = being released, when
 * a cancellation is expected and not reported).
 */
public final class EncoderSession {
    public int state;
}
