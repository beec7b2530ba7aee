/*
 * Immutable holder of one camera error code.
 */
package model;

/** The error part of a CameraX camera state: an error code (8 = the camera was closed by a fault). */
public final class CameraError {
    public final int code;

    public CameraError(int code) {
        this.code = code;
    }
}
