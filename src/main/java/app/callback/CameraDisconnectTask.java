/*
 * Runnable that disconnects the given camera through the shared EOSCore instance with a second
 * argument of 1, so the disconnect can run on its own thread.
 */
package app.callback;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

public final class CameraDisconnectTask
implements Runnable {
    public final int mode;
    public final EOSCamera camera;

    public CameraDisconnectTask(EOSCamera camera, int mode) {
        this.mode = mode;
        this.camera = camera;
    }

    @Override
    public final void run() {
        // Mode 0 and every other mode reach the same disconnect call.
        switch (this.mode) {
            default: {
                EOSCore.sharedInstance.disconnectCamera(this.camera, 1);
                return;
            }
            case 0: 
        }
        EOSCore.sharedInstance.disconnectCamera(this.camera, 1);
    }
}
