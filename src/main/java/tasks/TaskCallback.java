/*
 * Batch completion callback whose public fields must be set before the batch finishes. mode picks
 * which camera counters drop, then the result goes to callback.
 */
package tasks;

import com.fenrovex.eos.CameraCommand;
import com.fenrovex.eos.CommandCallback;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.ErrorCallback;

/**
 * Completion of a batch that stops a camera's downloads (EOSCamera.startCommandBatch): lowers the
 * download counters that the batch of this mode raised, then hands the result to the caller's
 * callback.
 */
public final class TaskCallback implements CommandCallback {
    public EOSCamera camera;
    public int mode;
    public ErrorCallback callback;

    @Override
    public void onCommandComplete(CameraCommand command) {
        // Mode 1 lowers both counters, 3 only downloads, 2 and 4 only thumbnails, and any other
        // mode neither. The counters fall before dispatch, so the callback already sees them
        // lowered.
        if (this.mode == 1 || this.mode == 3) {
            this.camera.activeDownloadCount.getAndDecrement();
        }
        if (this.mode == 1 || this.mode == 2 || this.mode == 4) {
            this.camera.activeThumbCount.getAndDecrement();
        }
        EOSCamera.dispatchResult(this.callback, command.result);
    }
}
