/*
 * Locates and removes per-job temporary folders under the app cache.
 */
package fileops;

import java.io.File;

import app.transfer.TransferHelper;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * The folder that holds per-job temporary files, one sub-folder per transfer job.
 */
public final class TempFileUtils {

    private TempFileUtils() {
    }

    /**
     * Only builds the path; the folder is not created here.
     */
    public static File getTempDir() {
        return new File(MIXApp.getInstance().getCacheDir(), "JobTemp");
    }

    public static void delete(File file) {
        // A missing file or folder is skipped; otherwise it is removed with its contents.
        if (file.exists()) {
            TransferHelper.deleteRecursively(file);
        }
    }
}
