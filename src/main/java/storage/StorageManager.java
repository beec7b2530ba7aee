/*
 * Static storage helpers. Free space and the work folder come straight from f4, and deleteJob
 * removes one job's subfolder under that work folder.
 */
package storage;

import com.google.android.gms.internal.measurement.f4;

import java.io.File;

import app.transfer.TransferHelper;

/**
 * Storage figures of the app: free space, the transfer work folder and the per-job data in it.
 */
public final class StorageManager {

    private StorageManager() {
    }

    public static long getFreeSpace() {
        return f4.usableSpace();
    }

    public static File getTransferDir() {
        return f4.transferWorkDir();
    }

    /**
     * Removes the data a transfer job left in the work folder; a job without an id has none.
     */
    public static void deleteJob(String jobId) {
        // Null or empty ids return early, so the work folder itself is never handed over for
        // deletion.
        if (jobId == null || jobId.isEmpty()) {
            return;
        }
        // Job id "abc" maps to the folder abc inside the work folder. A folder that does not exist
        // is left alone.
        File jobDir = new File(getTransferDir(), jobId);
        if (jobDir.exists()) {
            TransferHelper.deleteRecursively(jobDir);
        }
    }
}
