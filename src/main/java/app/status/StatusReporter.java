/*
 * Keeps only the latest state: each report overwrites the one before, and volatile makes the
 * newest value visible to other threads.
 */
package app.status;

/**
 * Where CameraX's video output reports an encoder failure (app.database.DialogCancelListener kinds
 * 9, 10): the state of the encoder session at the time. The merged code keeps nothing from it.
 */
public final class StatusReporter {
    public static volatile int lastState;

    public static void report(int state) {
        lastState = state;
    }
}
