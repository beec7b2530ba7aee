package app.storage;

import android.content.Context;

import java.io.File;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * The app's private folders: files (the root for imported images, memos and logs) and cache.
 */
public final class AppPaths {

    private AppPaths() {
    }

    private static Context context() {
        return MIXApp.getInstance().getApplicationContext();
    }


    public static File getBaseDir() {
        return context().getFilesDir();
    }

    public static File getCacheDir() {
        return context().getCacheDir();
    }

    /** A path under a folder: "Imported/" and "abc" give "Imported/abc". */
    public static String buildPath(String folder, String name) {
        return folder + name;
    }

    /**
     * A work file beside path: the extension of path is replaced by suffix, so "a/b.JPG" with
     * "_resize_temp.jpg" gives "a/b_resize_temp.jpg".
     */
    public static String buildTempPath(String path, String suffix) {
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        String base = dot > slash ? path.substring(0, dot) : path;
        return base + suffix;
    }
}
