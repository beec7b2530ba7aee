package a6;

import java.io.File;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * The app's folders.
 */
public final class AppPaths {

    private AppPaths() {
    }

    /**
     * The app's private files folder, under which its caches and copies live (the same folder as
     * the other AppPaths' base folder).
     */
    public static File getBaseDir() {
        return MIXApp.getInstance().getApplicationContext().getFilesDir();
    }
}
