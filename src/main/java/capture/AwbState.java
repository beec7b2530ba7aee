package capture;

/** CameraX's auto-white-balance states, read from CaptureResult.CONTROL_AWB_STATE. */
public enum AwbState {
    /**
     * Constants only, with no data; UNKNOWN is declared first, so its ordinal is 0.
     */
    UNKNOWN, INACTIVE, METERING, CONVERGED, LOCKED
}
