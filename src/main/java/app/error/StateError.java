/*
 * Two final fields set once by the constructor: an integer code and the Throwable behind it.
 */
package app.error;

/** CameraX's camera state error: a code (4 = the session could not be configured) and its cause. */
public final class StateError {
    public final int code;
    public final Throwable cause;

    public StateError(int code, Throwable cause) {
        this.code = code;
        this.cause = cause;
    }
}
