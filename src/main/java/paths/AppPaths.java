package paths;

import java.io.File;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * The app's folders and small string helpers for building paths.
 */
public final class AppPaths {

    private AppPaths() {
    }

    /**
     * The folder under which imported files are kept ("Imported" inside it): the app's private
     * files folder, the same folder as the other AppPaths' base folder.
     */
    public static File getImportDir() {
        return MIXApp.getInstance().getApplicationContext().getFilesDir();
    }

    /**
     * A builder that starts with the given path.
     */
    public static StringBuilder newBuilder(String path) {
        return new StringBuilder(path);
    }
}
