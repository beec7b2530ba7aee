/*
 * Decides from the connected camera's property values whether it is recording: no camera or no
 * open session means not recording, then the record state is checked before the movie status.
 */
package control;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

/**
 * Recording state of the connected camera, read from its properties: 1296 (record state, 4 while
 * the camera records) and 16778360 (a movie recording status, non-zero while a movie is
 * recorded). The image browser pauses camera transfers while the camera records.
 */
public final class CameraState {

    private CameraState() {
    }

    public static boolean isRecording() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera == null || !camera.sessionOpen) {
            return false;
        }
        Object record = camera.prop1296.getValue();
        // The instanceof checks make a value that is not yet set, or of another type, count as not
        // recording.
        if (record instanceof Integer && ((Integer) record).intValue() == 4) {
            return true;
        }
        Object status = camera.prop16778360.getValue();
        // Example: record state 3 with status 1 gives true from this second check.
        return status instanceof Integer && ((Integer) status).intValue() != 0;
    }
}
