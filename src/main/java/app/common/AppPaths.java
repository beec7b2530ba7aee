package app.common;

import java.io.File;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * The app's base folder and a check for enum values kept as ints.
 */
public final class AppPaths {

    private AppPaths() {
    }

    /**
     * An enum value kept as an int must not be 0, which stands for no value.
     */
    public static void checkState(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
    }

    /**
     * The app's private files folder, under which its caches and logs live.
     */
    public static File getBaseDir() {
        return MIXApp.getInstance().getApplicationContext().getFilesDir();
    }
}
