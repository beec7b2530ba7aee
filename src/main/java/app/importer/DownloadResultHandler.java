/*
 * Turns the result of a camera download command into an outcome on an ImportItem and reports it
 * through an ItemCallback. variant selects one of four branches with the same decision order. They
 * differ in the failure event used when no file name exists (73, 75, 75, 72). Variant 2 also
 * differs in its handling of non-zero codes, where code 2 hands the item back to
 * DialogCancelListener by file format. Branches that get past the early checks end by cancelling
 * and clearing the downloader's primary ImportCanceller.
 */
package app.importer;

import app.camera.ActionEvent;

import app.database.DialogCancelListener;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.ErrorCallback;
import com.fenrovex.eos.FileFormat;

import app.util.LayoutModes;

public final class DownloadResultHandler implements ErrorCallback {
    /**
     * Selects the branch in onResult: 0, 1 or 2, with every other value taking the default branch.
     */
    public final int variant;
    public final DialogCancelListener downloader;
    public final ImportItem item;
    public final ItemCallback callback;
    /**
     * When true, a successful result names the item from getAlternateName; otherwise it uses
     * getName.
     */
    public final boolean preferFull;
    public final EosItem cameraFile;

    public DownloadResultHandler(DialogCancelListener downloader2, ImportItem item2, ItemCallback callback2, boolean preferFull2, EosItem eosItem, int i) {
        this.variant = i;
        this.downloader = downloader2;
        this.item = item2;
        this.callback = callback2;
        this.preferFull = preferFull2;
        this.cameraFile = eosItem;
    }

    @Override
    public final void onResult(CameraResult result) {
        // Each branch checks in this order: whether the item is still current, the early status
        // check, stage 8, a non-zero code, then success.
        switch (this.variant) {
            case 0: {
                DialogCancelListener access = this.downloader;
                ImportItem importItem = this.item;
                // If DialogCancelListener.matchesCurrent rejects the item, nothing happens: no
                // callback runs and the canceller is not released.
                if (DialogCancelListener.matchesCurrent(access, importItem)) {
                    int status = CameraDownloadManager.getInstance().status;
                    ItemCallback callback2 = this.callback;
                    // With manager status 2, an item without conversion that gets code 268435974
                    // is reported as it is. It skips the stage 8 change the switch below would
                    // make, and the canceller is kept.
                    if (status == 2 && !importItem.convertEnabled && result.code == 268435974) {
                        callback2.onComplete(importItem);
                    } else if (LayoutModes.isSame(importItem.stage, 8)) {
                        callback2.onComplete(importItem);
                    } else {
                        int code = result.code;
                        // 268435973 fails the item with event 70 and 268435974 moves it to stage
                        // 8. Any other non-zero code sends no callback, though the canceller below
                        // is still released.
                        if (code != 0) {
                            switch (code) {
                                case 268435973:
                                    importItem.fail(ActionEvent.fromCode(70));
                                    callback2.onComplete(importItem);
                                    break;
                                case 268435974:
                                    importItem.setStage(8);
                                    callback2.onComplete(importItem);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Success on an item already at stage 7 is handed to cancelItem
                            // instead. It returns before the canceller release.
                            if (LayoutModes.isSame(importItem.stage, 7)) {
                                DialogCancelListener.cancelItem(access, importItem, callback2);
                                return;
                            }
                            String fileName = this.preferFull ? this.cameraFile.getAlternateName() : this.cameraFile.getName();
                            if (fileName != null) {
                                // A success sets attempts to 100 and stage 3 and stores the camera
                                // file's name as the title. For example, with preferFull true the
                                // title is the alternate name.
                                importItem.attempts = 100;
                                importItem.setStage(3);
                                importItem.title = fileName;
                                callback2.onComplete(importItem);
                            } else {
                                // With no name available, the item fails with event 73 in this
                                // branch.
                                importItem.fail(ActionEvent.fromCode(73));
                                callback2.onComplete(importItem);
                            }
                        }
                        // Reached after every non-zero code and after a named or unnamed success.
                        // The primary canceller is cancelled and then cleared, so it is released
                        // once per handled result.
                        ImportCanceller listener = (ImportCanceller) access.primary;
                        if (listener != null) {
                            listener.cancelAll();
                            access.primary = null;
                        }
                    }
                }
                return;
            }
            // Same flow as variant 0; only the missing-name event differs, 75 here.
            case 1: {
                DialogCancelListener access = this.downloader;
                ImportItem importItem = this.item;
                if (DialogCancelListener.matchesCurrent(access, importItem)) {
                    int status = CameraDownloadManager.getInstance().status;
                    ItemCallback callback2 = this.callback;
                    if (status == 2 && !importItem.convertEnabled && result.code == 268435974) {
                        callback2.onComplete(importItem);
                    } else if (LayoutModes.isSame(importItem.stage, 8)) {
                        callback2.onComplete(importItem);
                    } else {
                        int code = result.code;
                        if (code != 0) {
                            switch (code) {
                                case 268435973:
                                    importItem.fail(ActionEvent.fromCode(70));
                                    callback2.onComplete(importItem);
                                    break;
                                case 268435974:
                                    importItem.setStage(8);
                                    callback2.onComplete(importItem);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            if (LayoutModes.isSame(importItem.stage, 7)) {
                                DialogCancelListener.cancelItem(access, importItem, callback2);
                                return;
                            }
                            String fileName3 = this.preferFull ? this.cameraFile.getAlternateName() : this.cameraFile.getName();
                            if (fileName3 != null) {
                                importItem.attempts = 100;
                                importItem.setStage(3);
                                importItem.title = fileName3;
                                callback2.onComplete(importItem);
                            } else {
                                // With no name available, the item fails with event 75.
                                importItem.fail(ActionEvent.fromCode(75));
                                callback2.onComplete(importItem);
                            }
                        }
                        ImportCanceller listener = (ImportCanceller) access.primary;
                        if (listener != null) {
                            listener.cancelAll();
                            access.primary = null;
                        }
                    }
                }
                return;
            }
            // Non-zero codes work differently here: code 2 redispatches the item by file format
            // and 268435974 moves it to stage 8. Every other code, including 268435973, sends no
            // callback.
            case 2: {
                DialogCancelListener access = this.downloader;
                ImportItem importItem = this.item;
                if (DialogCancelListener.matchesCurrent(access, importItem)) {
                    int status = CameraDownloadManager.getInstance().status;
                    ItemCallback callback2 = this.callback;
                    if (status == 2 && !importItem.convertEnabled && result.code == 268435974) {
                        callback2.onComplete(importItem);
                    } else if (LayoutModes.isSame(importItem.stage, 8)) {
                        callback2.onComplete(importItem);
                    } else {
                        int code = result.code;
                        EosItem cameraFile2 = this.cameraFile;
                        if (code != 0) {
                            if (code != 2) {
                                if (code == 268435974) {
                                    importItem.setStage(8);
                                    callback2.onComplete(importItem);
                                }
                            } else {
                                // On code 2, a CR3 file goes to dispatchCameraOp with false and a
                                // JPEG file to dispatchTransfer. Other formats get no callback. In
                                // all three cases the canceller below is still released.
                                FileFormat format = cameraFile2.format;
                                if (format == FileFormat.EOS_FORMAT_CR3) {
                                    DialogCancelListener.dispatchCameraOp(access, importItem, false, callback2);
                                } else if (format == FileFormat.EOS_FORMAT_JPEG) {
                                    DialogCancelListener.dispatchTransfer(access, importItem, callback2);
                                }
                            }
                        } else {
                            if (LayoutModes.isSame(importItem.stage, 7)) {
                                DialogCancelListener.cancelItem(access, importItem, callback2);
                                return;
                            }
                            String fileName4 = this.preferFull ? cameraFile2.getAlternateName() : cameraFile2.getName();
                            if (fileName4 != null) {
                                importItem.attempts = 100;
                                importItem.setStage(3);
                                importItem.title = fileName4;
                                callback2.onComplete(importItem);
                            } else {
                                // Same missing-name event as variant 1.
                                importItem.fail(ActionEvent.fromCode(75));
                                callback2.onComplete(importItem);
                            }
                        }
                        ImportCanceller listener = (ImportCanceller) access.primary;
                        if (listener != null) {
                            listener.cancelAll();
                            access.primary = null;
                        }
                    }
                }
                return;
            }
            // Any other variant value lands here. It follows variant 0 except for the missing-name
            // event.
            default: {
                DialogCancelListener access = this.downloader;
                ImportItem importItem = this.item;
                if (DialogCancelListener.matchesCurrent(access, importItem)) {
                    int status = CameraDownloadManager.getInstance().status;
                    ItemCallback callback2 = this.callback;
                    if (status == 2 && !importItem.convertEnabled && result.code == 268435974) {
                        callback2.onComplete(importItem);
                    } else if (LayoutModes.isSame(importItem.stage, 8)) {
                        callback2.onComplete(importItem);
                    } else {
                        int code = result.code;
                        if (code != 0) {
                            switch (code) {
                                case 268435973:
                                    importItem.fail(ActionEvent.fromCode(70));
                                    callback2.onComplete(importItem);
                                    break;
                                case 268435974:
                                    importItem.setStage(8);
                                    callback2.onComplete(importItem);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            if (LayoutModes.isSame(importItem.stage, 7)) {
                                DialogCancelListener.cancelItem(access, importItem, callback2);
                                return;
                            }
                            String fileName5 = this.preferFull ? this.cameraFile.getAlternateName() : this.cameraFile.getName();
                            if (fileName5 != null) {
                                importItem.attempts = 100;
                                importItem.setStage(3);
                                importItem.title = fileName5;
                                callback2.onComplete(importItem);
                            } else {
                                // With no name available, the item fails with event 72.
                                importItem.fail(ActionEvent.fromCode(72));
                                callback2.onComplete(importItem);
                            }
                        }
                        ImportCanceller listener = (ImportCanceller) access.primary;
                        if (listener != null) {
                            listener.cancelAll();
                            access.primary = null;
                        }
                    }
                }
                return;
            }
        }
    }
}
