package tasks;

import com.fenrovex.eos.CameraCommand;
import com.fenrovex.eos.CommandCallback;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.ErrorCallback;

/**
 * Completion of a batch that stops a camera's downloads (EOSCamera.startCommandBatch): hands the
 * result to the caller's callback. mode is the batch kind.
 */
public final class TaskCallback implements CommandCallback {
    public EOSCamera camera;
    public int mode;
    public ErrorCallback callback;

    @Override
    public void onCommandComplete(CameraCommand command) {
        EOSCamera.dispatchResult(this.callback, command.result);
    }
}
