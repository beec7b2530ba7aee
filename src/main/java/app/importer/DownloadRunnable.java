/*
 * Finishes a local download for the DownloadHolder's downloader. run checks that the item is still
 * current, then maps the stored CameraResult code to a stage or failure event on the ImportItem
 * and reports it through the ItemCallback. For item kind 3, stage-8 outcomes delete the file named
 * by the item's title first. Code 268436226 posts a runnable on a new HandlerThread after 200 ms
 * instead of reporting. Paths that reach the end cancel and clear the downloader's primary
 * ImportCanceller, except the 268436226 path.
 */
package app.importer;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.emoji2.text.l_2;

import app.camera.ActionEvent;

import app.database.DialogCancelListener;

import download.DownloadHolder;

import app.media.MediaFileUtils;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.EosItem;

import app.util.LayoutModes;

import java.io.File;

public final class DownloadRunnable implements Runnable {
    public final DownloadHolder holder;
    public final ImportItem item;
    public final CameraResult status;
    public final ItemCallback callback;
    public final EosItem cameraFile;
    /**
     * The file's local path. When it is null, the title falls back to the camera file's name.
     */
    public final String localPath;
    public final boolean preferFull;

    public DownloadRunnable(DownloadHolder holder2, ImportItem importItem, CameraResult cameraResult, ItemCallback itemCallback, EosItem eosItem, String str, boolean z) {
        this.holder = holder2;
        this.item = importItem;
        this.status = cameraResult;
        this.callback = itemCallback;
        this.cameraFile = eosItem;
        this.localPath = str;
        this.preferFull = z;
    }

    @Override
    public final void run() {
        DownloadHolder holder2 = this.holder;
        DialogCancelListener initCheck = (DialogCancelListener) holder2.downloader;
        ImportItem item2 = this.item;
        // Nothing runs unless matchesCurrent accepts the item; in that case the canceller is left
        // alone too.
        if (DialogCancelListener.matchesCurrent(initCheck, item2)) {
            int managerStatus = CameraDownloadManager.getInstance().status;
            CameraResult localResult = this.status;
            ItemCallback callback2 = this.callback;
            // Status 2, no conversion and code 268435974 report the item unchanged and return
            // before the canceller release.
            if (managerStatus == 2 && !item2.convertEnabled && localResult.code == 268435974) {
                callback2.onComplete(item2);
                return;
            }
            boolean isDone = LayoutModes.isSame(item2.stage, 8);
            EosItem cameraFile2 = this.cameraFile;
            if (isDone) {
                // Remove the partly written file of a cancelled transfer.
                if (cameraFile2.itemKind == 3) {
                    String tempPath = item2.title;
                    if (tempPath != null) {
                        File file = new File(tempPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                callback2.onComplete(item2);
                return;
            }
            int code = localResult.code;
            // Non-zero codes map as follows. 2 fails with event 87 and 5 does nothing. 41223 fails
            // with 92 and 268436226 schedules the delayed runnable. 268435973 fails with 70, and
            // 268435974 deletes the partial file and sets stage 8. Any other code sets stage 6 and
            // fails with 89.
            if (code != 0) {
                if (code != 2) {
                    if (code != 5) {
                        if (code != 41223) {
                            if (code != 268436226) {
                                switch (code) {
                                    case 268435973:
                                        item2.fail(ActionEvent.fromCode(70));
                                        callback2.onComplete(item2);
                                        break;
                                    case 268435974:
                                        if (cameraFile2.itemKind == 3) {
                                            String tempPath = item2.title;
                                            if (tempPath != null) {
                                                File file = new File(tempPath);
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                            }
                                        }
                                        item2.setStage(8);
                                        callback2.onComplete(item2);
                                        break;
                                    default:
                                        item2.setStage(6);
                                        item2.fail(ActionEvent.fromCode(89));
                                        callback2.onComplete(item2);
                                        break;
                                }
                            } else {
                                // Retry the original image download after a short delay.
                                HandlerThread thread = new HandlerThread("MIXDownloader.DownloadOriginalImage_Thread");
                                thread.start();
                                // The thread is started before its looper is read. The posted
                                // lambda runs the runnable and then quits the thread, so each
                                // delayed attempt starts and ends its own thread.
                                final Runnable retry = new l_2(holder2, item2, callback2, 18);
                                new Handler(thread.getLooper())
                                        .postDelayed(() -> {
                                            retry.run();
                                            thread.quitSafely();
                                        }, 200L);
                            }
                        } else {
                            item2.fail(ActionEvent.fromCode(92));
                            callback2.onComplete(item2);
                        }
                    }
                } else {
                    item2.fail(ActionEvent.fromCode(87));
                    callback2.onComplete(item2);
                }
            } else {
                if (LayoutModes.isSame(item2.stage, 7)) {
                    DialogCancelListener.cancelItem(initCheck, item2, callback2);
                    return;
                }
                // On success the local path takes priority as the title. Without it, the camera
                // file's alternate or plain name is used, as preferFull selects.
                String fileName = this.localPath;
                if (fileName != null) {
                    item2.attempts = 100;
                    item2.setStage(3);
                    item2.title = fileName;
                } else {
                    if (this.preferFull) {
                        fileName = cameraFile2.getAlternateName();
                    } else {
                        fileName = cameraFile2.getName();
                    }
                    // If no name exists at all, the item fails with event 74.
                    if (fileName == null) {
                        item2.fail(ActionEvent.fromCode(74));
                        // The failed item is still reported and the listener released below.
                    } else {
                        item2.title = fileName;
                        item2.attempts = 100;
                        item2.setStage(3);
                    }
                }
                callback2.onComplete(item2);
            }
            ImportCanceller cameraEventListener = (ImportCanceller) initCheck.primary;
            // Code 268436226 keeps the canceller in place for the delayed attempt. Every other
            // path that reaches here cancels it and clears it.
            if (cameraEventListener != null && localResult.code != 268436226) {
                cameraEventListener.cancelAll();
                initCheck.primary = null;
            }
        }
    }
}
