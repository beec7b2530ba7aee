/*
 * Keeps one shared holder, made on the first getInstance call. Each open call resets session to
 * the connected camera if that camera's session is open, and to null otherwise.
 */
package session;

import android.content.Context;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

/**
 * Holds the session of the connected camera for the top screen. open records the camera whose
 * session is open; with no connected camera the holder stays empty.
 */
public final class CameraSessionHolder {
    private static CameraSessionHolder instance = null;

    public EOSCamera session = null;

    public static CameraSessionHolder getInstance() {
        if (instance == null) {
            instance = new CameraSessionHolder();
        }
        return instance;
    }

    /**
     * Each call overwrites the earlier session, so a camera whose session has closed since the
     * last call leaves the holder empty.
     */
    public final void open(Context context) {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        this.session = camera != null && camera.sessionOpen ? camera : null;
    }
}
