package capture;

/**
 * CameraX's internal camera states, in the order the camera-state mapping of
 * app.database.LogFileWriter switches on (by ordinal).
 */
public enum CameraState {
    /**
     * The declared order matters: reordering these constants changes every switch that works by
     * ordinal.
     */
    RELEASED, RELEASING, CLOSED, PENDING_OPEN, CLOSING, OPENING, OPEN, CONFIGURED
}
