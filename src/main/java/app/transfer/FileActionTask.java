/*
 * Runs a batch of files on whatever thread executes it; the upload flag is passed straight to the
 * retry in mode 0, but in mode 1 it chooses between queueing an import and adding the files
 * directly.
 */
package app.transfer;

import com.google.android.gms.internal.measurement.ImportStartCallback;

import java.util.ArrayList;

import app.importer.CameraDownloadManager;
import app.importer.ImportManager;

/**
 * Mode 0 retries through TransferQueue; mode 1, set only by the ImportStartCallback constructor,
 * prepares files and hands them to ImportManager.
 */
public final class FileActionTask implements Runnable {
    public final int mode;
    public final ArrayList files;
    public final boolean upload;

    public FileActionTask(ArrayList files, boolean upload) {
        this.mode = 0;
        this.files = files;
        this.upload = upload;
    }

    public FileActionTask(ImportStartCallback owner, ArrayList files, boolean upload) {
        this.mode = 1;
        this.files = files;
        this.upload = upload;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                boolean isUpload = this.upload;
                TransferQueue.INSTANCE.retry(this.files, isUpload);
                break;
            }
            default: {
                // The counter is reset before ImageBrowser.requestMissingInfo and the
                // ImportManager calls see the list, so this batch is not counted on top of an
                // earlier one.
                CameraDownloadManager.getInstance().pendingCounter.reset();
                ArrayList fileList = this.files;
                browser.ImageBrowser.requestMissingInfo(fileList);

                // With upload true the list is queued for import; otherwise it is added with the
                // flags true and false, whose meaning lies in ImportManager.
                if (this.upload) {
                    ImportManager.instance.queueImport(fileList);
                } else {
                    ImportManager.instance.addFiles(fileList, true, false);
                }
                break;
            }
        }
    }
}
