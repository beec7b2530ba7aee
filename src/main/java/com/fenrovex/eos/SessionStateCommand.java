/*
 * Sends the command numbered kind to the camera's session through EdsSendCommand with a parameter
 * of 0. An SDK failure goes to result, and anything else thrown becomes ERROR_UNKNOWN.
 */
package com.fenrovex.eos;

/**
 * Sends a camera command that the camera asked for through a state event (kind picks the
 * command).
 */
public class SessionStateCommand extends CameraTaskBase {
    public final int kind;

    public SessionStateCommand(EOSCamera camera, int kind) {
        super(camera);
        this.kind = kind;
    }

    @Override
    public void execute() {
        try {
            SdkException.checkSdkResult(SDK.EdsSendCommand(this.camera.sessionRef, this.kind, 0));
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
