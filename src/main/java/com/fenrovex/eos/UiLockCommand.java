/*
 * Sends the camera the status command with the unlock value as one task, and stores any failure in
 * the result field inherited from CameraTaskBase.
 */
package com.fenrovex.eos;

/**
 * Locks (0) or unlocks (1) the camera's own controls while the app works with it.
 */
public class UiLockCommand extends CameraTaskBase {
    public final int unlock;

    public UiLockCommand(EOSCamera camera, int unlock) {
        super(camera);
        this.unlock = unlock;
    }

    @Override
    public void execute() {
        try {
            // A failing SDK result raises SdkException, whose error becomes the result; any other
            // exception gives ERROR_UNKNOWN, so no exception leaves execute.
            SdkException.checkSdkResult(SDK.EdsSendStatusCommand(this.camera.sessionRef, this.unlock, 0));
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
