package storage;

import java.io.File;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * The app's folders.
 */
public final class AppPaths {

    private AppPaths() {
    }

    /**
     * The app's private files folder, under which its caches live.
     */
    public static File getBaseDir() {
        return MIXApp.getInstance().getApplicationContext().getFilesDir();
    }
}
