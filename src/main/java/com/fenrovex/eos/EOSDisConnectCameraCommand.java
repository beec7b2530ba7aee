/*
 * A queued command that closes its camera's session and records any failure in result instead of
 * throwing.
 */
package com.fenrovex.eos;

import java.util.EnumSet;

/**
 * Ends the camera's session. mode is the disconnect kind that EOSCore.disconnectCamera got (0 to
 * 2).
 */
public class EOSDisConnectCameraCommand extends CameraTaskBase {
    public final Integer mode;

    public EOSDisConnectCameraCommand(EOSCamera camera, Integer mode) {
        super(camera, EnumSet.of(CommandType.CameraCommand));
        this.mode = mode;
    }

    @Override
    public void execute() {
        try {
            // An SdkException from closeSession keeps its own error; any other exception becomes
            // ERROR_UNKNOWN.
            this.camera.closeSession();
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
