/*
 * Keeps app-wide state in one shared instance: the screen that registered itself and whether its
 * transfer panel is open. attachCallback passes a storage to the camera image browser together
 * with the callback.
 */
package viewer;

import android.app.Activity;

import com.fenrovex.eos.VolumeHandle;

import browser.ImageBrowser;
import handler.CameraItemCallback;

/**
 * The screen that works with the connected camera's images outside the image browser screens
 * (the auto transfer screen): it registers itself while it is open, opens the camera storage it
 * watches in the camera image browser, and marks whether its transfer panel is up.
 */
public final class CameraManager {
    /**
     * The one shared instance; register, attachCallback and reset act on it, and the static
     * release clears its screen.
     */
    public static final CameraManager instance = new CameraManager();

    public Activity activity = null;
    public boolean transferPanelOpen = false;

    public void register(Activity activity) {
        this.activity = activity;
    }

    /** Opens the storage's item list in the camera image browser; the callback hears the result. */
    public boolean attachCallback(VolumeHandle storage, CameraItemCallback callback) {
        // A null storage gives false without ever reaching the image browser.
        if (storage == null) {
            return false;
        }
        return ImageBrowser.INSTANCE.connectVolume(storage, callback);
    }

    /** Lets go of the registered screen. */
    public static void release() {
        instance.activity = null;
    }

    /**
     * Only the panel flag is cleared; the registered screen stays until release.
     */
    public void reset() {
        this.transferPanelOpen = false;
    }
}
