package capture;

/** CameraX's auto-focus states, read from CaptureResult.CONTROL_AF_STATE. */
public enum AfState {
    /**
     * Constants only, with no data; UNKNOWN is declared first, so its ordinal is 0.
     */
    UNKNOWN, INACTIVE, SCANNING, PASSIVE_FOCUSED, PASSIVE_NOT_FOCUSED, LOCKED_FOCUSED, LOCKED_NOT_FOCUSED
}
