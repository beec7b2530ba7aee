/*
 * Base for camera commands that keep their target camera and report a failure once the command
 * completes: a nonzero result code goes to EOSCamera.notifyError when the command ran, or is
 * posted to mainHandler as a BackgroundTask when it did not.
 */
package com.fenrovex.eos;

import java.util.EnumSet;

public class CameraTaskBase extends CameraCommand {
    public final EOSCamera camera;
    public CameraTaskBase(EOSCamera camera) {
        super(EnumSet.of(CommandType.CameraCommand));
        this.camera = camera;
    }

    public CameraTaskBase(EOSCamera camera, EnumSet<CommandType> commandTypes) {
        super(commandTypes);
        this.camera = camera;
    }

    @Override
    public final boolean isActive() {
        return active.get();
    }

    @Override
    public final void onComplete(boolean commandExecuted) {
        super.onComplete(commandExecuted);
        // Both failure paths are skipped when the command was built without a camera.
        EOSCamera cameraCopy = camera;
        if (commandExecuted) {
            CameraResult commandResult = result;
            if (commandResult.code != 0 && cameraCopy != null) {
                EOSCamera.notifyError(commandResult, this);
                return;
            }
        } else if (result.code != 0 && cameraCopy != null) {
            mainHandler.post(new BackgroundTask(1, this));
        }
    }
}
