/*
 * Locates the per-job cache folder under the app's cache directory and deletes files or folders
 * recursively.
 */
package cache;

import java.io.File;

import app.transfer.TransferHelper;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * The folder that holds per-job cached files, one sub-folder per transfer job.
 */
public final class CacheFileUtils {

    private CacheFileUtils() {
    }

    public static File getCacheDir() {
        return new File(MIXApp.getInstance().getCacheDir(), "JobCache");
    }

    public static void deleteRecursively(File file) {
        // A path that does not exist is skipped, so deleting the same path twice does nothing the
        // second time.
        if (file.exists()) {
            TransferHelper.deleteRecursively(file);
        }
    }
}
