/*
 * Holds a queue of ImportItem jobs for one CameraDownloadManager session and starts them one at a
 * time. processNext reads the head item without removing it, sets busy, and hands the item to the
 * session's executor or the camera; startCurrent submits it with a DownloadQueueCallback that
 * later reports back. mode 0 waits on the session's currentQueue and reports progress to the image
 * tray, while other modes resolve destination names and may fetch a thumbnail first. busy and
 * currentItem are the shared state; clearQueue resets them, and in mode 0 it adds the dropped
 * items to the skip count.
 */
package app.importer;

import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;

import java.util.Calendar;
import java.util.LinkedList;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;

import app.camera.ActionEvent;
import app.camera.AppSettings;
import app.camera.CameraModels;
import app.camera.DuplicateAction;

import app.camera2.CommandHandler;
import app.camera2.ConnectionManager;

import app.gallery.ImageTrayAdapter;
import app.gallery.Marker;
import app.gallery.RecordHolder;

import app.media.MediaFileUtils;

import app.scene.AppLaunchHelper;
import app.scene.SceneUtils;

public final class DownloadQueue {
    public final CameraDownloadManager session;
    /**
     * Set to the queue head by processNext. The item stays in queue, because in this class only
     * clearQueue removes entries.
     */
    public ImportItem currentItem;
    /**
     * Raw list of ImportItem entries, cast on each read.
     */
    public final LinkedList queue;
    /**
     * 0 selects the pipeline guarded by the session; any other value selects the name-resolving
     * one.
     */
    public final int mode;
    /**
     * While this is set, processNext returns at once, so at most one item per queue is in flight;
     * in this class only clearQueue clears it.
     */
    public boolean busy;

    /**
     * Both branches build the same state, so mode only matters later in processNext and
     * clearQueue.
     */
    public DownloadQueue(CameraDownloadManager session, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.session = session;
                this.busy = false;
                this.queue = new LinkedList();
                return;
            default:
                this.session = session;
                this.busy = false;
                this.queue = new LinkedList();
                return;
        }
    }

    /**
     * Starts the head item if nothing is running. It returns without effect when the queue is
     * empty or busy, or when the connection status flag blocks the model; the head stays in place,
     * so a later call picks the same item again.
     */
    public final void processNext() {
        switch (this.mode) {
            case 0:
                CameraDownloadManager session = this.session;
                LinkedList queue2 = this.queue;
                // A busy session.currentQueue also blocks the start. That queue may be this one or
                // another one on the same session.
                if (queue2.isEmpty() || this.busy || (session.currentQueue != null && session.currentQueue.busy)) {
                    return;
                }
                ImportItem currentItem2 = (ImportItem) queue2.get(0);
                this.currentItem = currentItem2;
                if (currentItem2 != null) {
                    // Models outside group B are held back while the connection status flag is
                    // set. currentItem is already assigned at this point, but busy stays false.
                    if (!CameraModels.isModelGroupB()) {
                        if (ConnectionManager.isStatusFlagSet()) {
                            return;
                        }
                    }
                    ImportItem currentItem3 = this.currentItem;
                    // The save mode is chosen just before dispatch and stored on the item for the
                    // executor.
                    currentItem3.kind = CameraDownloadManager.chooseSaveMode(currentItem3);
                    if (this.currentItem.kind == 1) {
                        synchronized (session.pendingCounter) {
                        }
                    }
                    // Stage 1 is set before the progress report, so the view receives the item in
                    // its started state.
                    this.currentItem.setStage(1);
                    // Progress is reported only when both the tray callback and its single-image
                    // marker are present.
                    RecordHolder progressCallback = session.progressCallback;
                    if (progressCallback != null) {
                        ActionEvent event = ActionEvent.SUCCESS;
                        ImportItem item = this.currentItem;
                        Marker marker = ((ImageTrayAdapter) progressCallback.target).owner.singleImageCallback;
                        if (marker != null) {
                            ((MIXImageShowingView) marker).onProgressUpdate(item);
                        }
                    }
                    // busy is set only after submit returns.
                    session.executorHolder.submit(this.currentItem, new CommandHandler(12, this));
                    this.busy = true;
                    return;
                }
                return;
            default:
                CameraDownloadManager camera = this.session;
                LinkedList queue3 = this.queue;
                // This branch also tolerates a null queue, and it does not look at
                // session.currentQueue.
                if (queue3 == null || queue3.isEmpty() || this.busy) {
                    return;
                }
                ImportItem currentItem4 = (ImportItem) queue3.get(0);
                this.currentItem = currentItem4;
                if (currentItem4 != null) {
                    if (!CameraModels.isModelGroupB()) {
                        if (ConnectionManager.isStatusFlagSet()) {
                            return;
                        }
                    }
                    ImportItem job = this.currentItem;
                    EosItem entry = job.file;
                    String name = entry.fileName;
                    SceneUtils.getTransferStateName(job.stage);
                    // busy is set here, before any of the dispatch branches below, so the
                    // thumbnail and stage-8 paths also block further starts.
                    this.busy = true;
                    synchronized (camera.runningCounter) {
                    }
                    // Renaming applies only when duplicates get another name and requestCount is
                    // exactly 1.
                    if (AppSettings.INSTANCE.getDownloadOverwriteOption() == DuplicateAction.OTHER_NAME && AppLaunchHelper.getInstance().requestCount == 1) {
                        // Reuse the base name of the group's pending file for a matching pair.
                        ImportItem target = this.currentItem;
                        String existingPath4 = target.destPath;
                        EosItem targetFile = target.file;
                        // The pending map is keyed by the file's groupId, or by 0 when unusedIndex
                        // is 4. For example, groupId 7 with unusedIndex 2 looks up key 7.
                        String pendingByGroup = (String) camera.pendingByPath.get(targetFile.unusedIndex != 4 ? targetFile.groupId : 0);
                        if (pendingByGroup != null && MediaFileUtils.isConvertiblePair(pendingByGroup, existingPath4)) {
                            this.currentItem.destPath = MediaFileUtils.replaceExtension(pendingByGroup, MediaFileUtils.getExtension(existingPath4));
                        } else if (this.currentItem.file.itemKind == 5) {
                            MediaFileUtils.replaceExtension(existingPath4, "MP4");
                        }
                    }
                    // This goes on toward startCurrent unless the item kind is 2 or 3, it has no
                    // extra info, and its media type is not 2; only those items take the direct
                    // download path below.
                    if (entry.itemKind != 2 && entry.itemKind != 3 || entry.getExtraInfo() != null || entry.getMediaType() == 2) {
                        // Kind 4 items without recording-time text need a thumbnail first, unless
                        // unusedIndex is 8 or 4. Every other item starts at once.
                        if (entry.itemKind != 4 || entry.getRecordingTimeText() != null) {
                            startCurrent();
                            return;
                        }
                        EosItem item2 = this.currentItem.file;
                        if (item2.unusedIndex == 8 || item2.unusedIndex == 4) {
                            startCurrent();
                            return;
                        }
                        // The callback's onResult calls startCurrent, so this item is submitted
                        // only after the thumbnail request reports back.
                        EOSCore.sharedInstance.connectedCamera.downloadThumbAsync(item2, true, new DownloadQueueCallback(this));
                        return;
                    }
                    ImportItem pending = this.currentItem;
                    EosItem file = pending.file;
                    String displayName = file.fileName;
                    // Stage 8 items are passed straight to the session instead of being downloaded
                    // again; the session starts the next item, so startCurrent is not called.
                    if (pending.stage == 8) {
                        camera.processItem(pending);
                        return;
                    } else {
                        // The item is registered under the file's current object id before
                        // downloadItem is called.
                        camera.completedByPath.put(file.getCurrentObjectId(), pending);
                        camera.downloadItem(pending.file, new ImportCanceller(camera));
                    }
                    // startCurrent runs right after the download is requested, without waiting for
                    // it.
                    startCurrent();
                    return;
                }
                return;
        }
    }

    /**
     * Submits currentItem to the session's executor with a DownloadQueueCallback, but only while
     * busy is set; stage 8 items go to session.processItem instead. Precondition: currentItem is
     * non-null, because its file is read before the guard.
     */
    public void startCurrent() {
        ImportItem currentItem2 = this.currentItem;
        String name = currentItem2.file.fileName;
        SceneUtils.getTransferStateName(currentItem2.stage);
        if (this.busy && this.currentItem != null) {
            if (this.currentItem.stage == 8) {
                this.session.processItem(this.currentItem);
                return;
            }
            ImportItem currentItem3 = this.currentItem;
            // The save mode is chosen again at submit time, so the thumbnail path (which never set
            // kind in processNext) still gets one.
            int chooseSaveMode = CameraDownloadManager.chooseSaveMode(currentItem3);
            this.currentItem.kind = chooseSaveMode;
            Calendar.getInstance().getTime();
            this.session.executorHolder.submit(this.currentItem, new DownloadQueueCallback(this));
        }
    }

    /**
     * Empties the queue under this object's lock and clears busy, so processNext can start a new
     * item.
     */
    public final void clearQueue() {
        switch (this.mode) {
            case 0:
                synchronized (this) {
                    if (this.queue != null) {
                        // Items dropped from the queue count as skipped.
                        int skipped = CameraDownloadManager.getInstance().pendingCounter.skipCount;
                        // Example: skipCount 3 with 4 queued items gives 7. The head item counts
                        // too, since it is still in the list.
                        CameraDownloadManager.getInstance().pendingCounter.skipCount = skipped + this.queue.size();
                        this.queue.clear();
                        this.busy = false;
                        this.currentItem = null;
                    }
                }
                return;
            default:
                synchronized (this) {
                    LinkedList queue2 = this.queue;
                    if (queue2 != null) {
                        // This branch leaves currentItem and the skip count unchanged.
                        queue2.clear();
                        this.busy = false;
                    }
                }
                return;
        }
    }
}
