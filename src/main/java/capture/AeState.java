package capture;

/** CameraX's auto-exposure states, read from CaptureResult.CONTROL_AE_STATE. */
public enum AeState {
    /**
     * Constants only, with no data; UNKNOWN is declared first, so its ordinal is 0.
     */
    UNKNOWN, INACTIVE, SEARCHING, FLASH_REQUIRED, CONVERGED, LOCKED
}
