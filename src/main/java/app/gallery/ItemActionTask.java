/*
 * Decides what to do with one camera item, by mode. Mode 0 and the default mode are auto-import
 * checks for a new item. They need a supported format, a movie only in movie mode, the import
 * volume, the import filter and auto import on, and then queue the item or first ask for WAV info.
 * Modes 1 and 2 hand the item to autoImportItem. Mode 3 finishes a WAV info request, reloading
 * when none are left and updating the item's cell.
 */
package app.gallery;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.FileFormat;
import com.fenrovex.eos.Response;
import com.fenrovex.eos.VolumeHandle;

import java.util.ArrayList;
import java.util.List;

import app.camera.AppSettings;
import app.camera.CameraModels;
import app.camera.ImportMode;
import app.camera2.ConnectionManager;
import app.importer.ImportManager;
import app.media.MediaFileUtils;
import browser.ImageBrowser;

public final class ItemActionTask implements Runnable {
    public final int mode;
    public final ImageBrowser owner;
    public final EosItem item;

    public ItemActionTask(ImageBrowser importManager, EosItem eosItem, int i) {
        this.mode = i;
        this.owner = importManager;
        this.item = eosItem;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ImageBrowser importManager = this.owner;
                EosItem eosItem = this.item;
                ImageBrowser.INSTANCE.getClass();
                // A movie item (itemKind 4) passes only in movie mode; any other supported item
                // passes.
                if (ImageBrowser.isSupportedFormat(eosItem) && (eosItem.itemKind != 4 || CameraModels.isMovieMode())) {
                    VolumeHandle volumeHandle = importManager.importVolume;
                    // The item must be on the selected import volume. The filter gets true when
                    // the import period is not "since now", and auto import must be on.
                    if (volumeHandle != null && volumeHandle.handle == eosItem.getInfoHandle() && importManager.matchesImportFilter(eosItem, !AppSettings.INSTANCE.isImportPeriodSinceNow()) && importManager.autoImportEnabled) {
                        if (eosItem.format == FileFormat.EOS_FORMAT_XML) {
                            ConnectionManager.instance.getClass();
                            EOSCamera eOSCamera = EOSCore.sharedInstance.connectedCamera;
                            if (eOSCamera != null && eOSCamera.sessionOpen) {
                                Response cameraType = eOSCamera.modeSetting;
                                // An XML item matching isMvibName is skipped, without importing,
                                // only when the session is open and active and the camera's mode
                                // setting is 4.
                                if (cameraType != null && cameraType.getValue() != null && ((Integer) cameraType.getValue()).intValue() == 4 && ConnectionManager.isCameraSessionActive() && MediaFileUtils.isMvibName(eosItem.fileName)) {
                                    return;
                                }
                            }
                        }
                        // Outside model group B, an active session queues the item straight away
                        // with false as the first flag. Otherwise, or with no active session, it
                        // falls through to the WAV check below.
                        if (!CameraModels.isModelGroupB()) {
                            ConnectionManager.instance.getClass();
                            if (ConnectionManager.isCameraSessionActive()) {
                                ImportManager.instance.addFiles(List.of(eosItem), false, true);
                                return;
                            }
                        }
                        // A WAV item with no recording time text and unusedIndex other than 8
                        // first downloads its thumbnail; CameraItemInfo(0) queues it only when that
                        // result code is 0.
                        if (eosItem.format == FileFormat.EOS_FORMAT_WAV && eosItem.getRecordingTimeText() == null && eosItem.unusedIndex != 8) {
                            importManager.requestWavInfo(eosItem, Boolean.TRUE, new CameraItemInfo(0, eosItem));
                            return;
                        } else {
                            // Every other item, and a WAV that already has a recording time or has
                            // unusedIndex 8, is queued with true as the first flag.
                            ImportManager.instance.addFiles(List.of(eosItem), true, true);
                            return;
                        }
                    }
                    return;
                }
                return;
            case 1:
                this.owner.autoImportItem(this.item);
                return;
            case 2:
                this.owner.autoImportItem(this.item);
                return;
            case 3:
                ImageBrowser importManager2 = this.owner;
                EosItem eosItem2 = this.item;
                ArrayList arrayList = new ArrayList();
                arrayList.add(Integer.valueOf(eosItem2.currentObjectId));
                ArrayList arrayList2 = importManager2.wavInfoRequests;
                // removeAll drops every entry equal to the item's object id, so duplicate requests
                // for one item clear together.
                arrayList2.removeAll(arrayList);
                if (arrayList2.isEmpty()) {
                    // Only the last finished request triggers the reload, so a batch of WAV
                    // lookups reloads once.
                    importManager2.reloadPending = true;
                    importManager2.reloadIfPending();
                }
                BrowseCameraView browseView = importManager2.thumbnailView;
                if (browseView != null) {
                    browseView.imageShowingView.notifyItemChanged(eosItem2);
                    return;
                }
                return;
            default:
                ImageBrowser importManager3 = this.owner;
                EosItem eosItem3 = this.item;
                ImageBrowser.INSTANCE.getClass();
                if (ImageBrowser.isSupportedFormat(eosItem3) && (eosItem3.itemKind != 4 || CameraModels.isMovieMode())) {
                    VolumeHandle volumeHandle2 = importManager3.importVolume;
                    // Unlike mode 0, in bulk import mode this one only takes items never imported
                    // before, and it has no XML skip.
                    if (volumeHandle2 != null && volumeHandle2.handle == eosItem3.getInfoHandle() && importManager3.matchesImportFilter(eosItem3, !AppSettings.INSTANCE.isImportPeriodSinceNow()) && importManager3.autoImportEnabled && (AppSettings.INSTANCE.getImportFileMode() != ImportMode.BULK_IMPORT || importManager3.getImportStatus(eosItem3, true) == ImportStatus.NEVER_IMPORTED)) {
                        if (!CameraModels.isModelGroupB()) {
                            ConnectionManager.instance.getClass();
                            if (ConnectionManager.isCameraSessionActive()) {
                                ImportManager.instance.addFiles(List.of(eosItem3), false, true);
                                return;
                            }
                        }
                        if (eosItem3.format == FileFormat.EOS_FORMAT_WAV && eosItem3.getRecordingTimeText() == null && eosItem3.unusedIndex != 8) {
                            // CameraItemInfo gets 1 here, against 0 in mode 0, so the result
                            // handler can tell which path asked.
                            importManager3.requestWavInfo(eosItem3, Boolean.TRUE, new CameraItemInfo(1, eosItem3));
                            return;
                        } else {
                            ImportManager.instance.addFiles(List.of(eosItem3), true, true);
                            return;
                        }
                    }
                    return;
                }
                return;
        }
    }
}
