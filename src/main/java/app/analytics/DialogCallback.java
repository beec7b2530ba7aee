/*
 * Acts on a settings dialog answer by kind. Kind 7 with OK empties the app's cache folder, and
 * every path reports the answer as handled by returning true.
 */
package app.analytics;

import java.io.File;

import app.camera.DialogResult;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * A dialog answer of the settings screen; kind picks what it does (the obfuscator merged these
 * small callbacks into one class):
 * <ul>
 *   <li>7: "clear cache" confirmed with OK: everything in the app's cache folder (downloaded
 *   thumbnails, work copies of files being sent) is deleted.</li>
 * </ul>
 */
public final class DialogCallback implements app.camera.DialogCallback {
    public final int kind;

    public DialogCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onResult(DialogResult result) {
        switch (this.kind) {
            case 7: {
                if (result == DialogResult.OK) {
                    File[] children = MIXApp.getInstance().getCacheDir().listFiles();
                    // listFiles returns null when the folder cannot be listed, and in that case
                    // nothing is deleted.
                    if (children != null) {
                        for (File child : children) {
                            // Each top-level entry is handed to deleteRecursively, while the cache
                            // folder itself is never passed and stays.
                            com.google.android.gms.internal.measurement.y3_2.deleteRecursively(child);
                        }
                    }
                }
                // true is returned whatever the answer was, including any answer other than OK.
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    public final void onShown() {
    }
}
