/*
 * Runnable that dispatches on a task type fixed at construction, casting its target to the type
 * that branch expects. Two constructors set the type for the caller: the activity-and-consumer one
 * uses 19 and keeps only the consumer, and the download-manager one uses 13 and drops the
 * ImportItem. The branches range from small view updates to blocking work: case 1 builds the
 * transfer-history list from stored upload records, case 2 clears history records and refreshes
 * transfer states, and case 19 opens a camera's image database. Several branches sleep or run
 * blocking database queries, and they hand UI work back through runOnUiThread.
 */
package app.tasks;

import android.app.Activity;
import android.hardware.camera2.CameraDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.room.util.DBUtil;

import app.analytics.AgreementCallback;
import app.callback.UploadSettingValues;
import app.camera.AlertDialogHelper;
import app.camera.CameraModels;
import app.camera.ActionEvent;
import app.camera2.CommandHandler;
import app.database.AccountManager;
import app.share.DispatchConsumer;
import app.task.AsyncTaskBase;
import app.task.DateFormatter;
import app.transfer.FieldExtractor;
import app.transfer.TransferManager;
import browser.ImageBrowser;
import app.gallery.EditDialogHandler;
import app.gallery.ImageActionTask;
import app.gallery.ImageViewCallback;
import app.gallery.LocalImageManager;
import app.gallery.RecordHolder;
import app.gallery.ThumbnailLoadTask;
import app.importer.CameraDownloadManager;
import app.importer.DownloadQueue;
import app.importer.ImportManager;
import app.importer.ImportItem;
import app.ftp.FtpSession;
import app.ftp.FtpSettingView;
import app.ftp.PresetStore;
import app.ftp.ProgressDialogTask;
import app.ftp.SendPreset;
import app.ftp.SftpClient;
import app.metadata.DeviceKind;
import app.metadata.MetadataSettingView;
import app.message.AgreementDialog;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.StorageType;
import com.fenrovex.eos.VolumeHandle;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase_Impl;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageShowingView;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXHistorySectionImageView;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity;
import jp.co.fenrovex.ic.ctp.R;


import app.database.AppDatabaseHolder;

import cameraconnect.database.callback.DataSource;
import cameraconnect.database.callback.QueryRunner;
import data.DaoQuery;
import app.database.RecordQuery;

import app.model.FileRecord;
import app.model.ServerRecord;
import app.model.UploadRecord;


import navigation.NavigationHolder;


import app.storage.AppPaths;


import app.util.LayoutModes;

public final class CallbackTask implements Runnable {
    public final int taskType;
    public final Object target;

    public CallbackTask(int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
    }

    /**
     * The activity argument is not stored; only the consumer is kept, for branch 19.
     */
    public CallbackTask(MIXLocalImageActivity activity, Consumer target) {
        this.taskType = 19;
        this.target = target;
    }

    /**
     * The ImportItem argument is discarded; branch 13 uses only the manager.
     */
    public CallbackTask(CameraDownloadManager manager, ImportItem queue) {
        this.taskType = 13;
        this.target = manager;
    }

    @Override
    public final void run() {
        // Types without their own case, such as 3, 6 to 12 and 24 to 27, fall to default, which
        // casts the target to NavigationHolder.
        switch (taskType) {
            case 0:
                MIXHistorySectionImageView user = (MIXHistorySectionImageView) target;
                user.updateStickyHeader();
                break;
            case 1:
                DispatchConsumer callback = (DispatchConsumer) target;
                ArrayList<TransferHistoryItem> sList = new ArrayList<>();

                // The holder is initialized and the thread checked before the upload records are
                // fetched through DaoQuery(2, dao) and QueryRunner.
                AppDatabaseHolder.initialize();
                DataSource source = AppDatabaseHolder.dataSource;
                DataSource.checkThread();
                AccountManager dao = source.dao;
                List<UploadRecord> l = (List<UploadRecord>) QueryRunner.INSTANCE.run(new DaoQuery(2, dao));

                if (!l.isEmpty()) {
                    for (UploadRecord u : l) {
                        String path = u.uploadId;
                        int iStatus = u.uploadFileType;
                        int status = 0;
                        // Status is the first value from LayoutModes.values(8) whose ordinal
                        // equals the stored uploadFileType; if none matches, status stays 0 and
                        // falls back to 1.
                        for (int value : LayoutModes.values(8)) {
                            if (LayoutModes.ordinalOf(value) == iStatus) {
                                status = value;
                                break;
                            }
                        }
                        if (status == 0) {
                            status = 1;
                        }
                        // The result type gets the same fallback: a parse result of 0 becomes 1.
                        int type = AppPaths.parseResult(u.uploadResultType);

                        if (type == 0) {
                            type = 1;
                        }

                        FileRecord f = AppDatabaseHolder.findFile(u.fileId);
                        String pKey = u.serverId;
                        AppDatabaseHolder.initialize();
                        DataSource serverSource = AppDatabaseHolder.dataSource;
                        DataSource.checkThread();
                        // The server record is fetched by serverId in a blocking read-only query.
                        // An item is built only when both the file record and the server record
                        // exist; otherwise the upload is skipped without a trace.
                        ServerRecord record = (ServerRecord) DBUtil.performBlocking(serverSource.database, true, false, new RecordQuery(pKey, 3));
                        // hasThumbnail is true only when the file record exists and its deletedAt
                        // is set; it feeds the isLocked rule below.
                        boolean hasThumbnail = f != null && f.deletedAt != null;

                        if (f != null) {
                            String filePath = f.fileName;

                            if (record != null) {
                                // Every field is first set to a default, and most are overwritten
                                // below; width -1 marks an unset value until the error code
                                // replaces it.
                                TransferHistoryItem item = new TransferHistoryItem();
                                item.isProtected = false;
                                item.isNew = false;
                                item.isLocked = false;
                                item.type = 1;
                                item.path = "";
                                item.title = "";
                                item.createdDate = null;
                                item.fileSize = 0L;
                                item.metadata = null;
                                item.modifiedDate = null;
                                item.sourcePath = null;
                                item.identifier = null;
                                item.width = -1;
                                item.height = 0;
                                item.displayName = null;
                                item.extension = null;
                                item.previewData = null;
                                Integer rezVal = u.maxLongSide;
                                Long mt = u.uploadedAt;
                                String t = u.uploadedFileName;
                                item.fileName = path;
                                item.status = status;
                                String playDisplayPathName = filePath;
                                // Only the last path segment is kept: "DCIM/100/IMG_1.JPG" gives
                                // "IMG_1.JPG", and a name without "/" stays whole. The length
                                // check covers "/", which splits to an empty array and so keeps
                                // the full path.
                                String[] strArraay = filePath.split("/");
                                if (strArraay.length > 0) {
                                    playDisplayPathName = strArraay[strArraay.length - 1];
                                }
                                item.path = playDisplayPathName;
                                // The uploaded file name is trimmed the same way; a null name
                                // would throw here.
                                String[] strArray1 = t.split("/");
                                if (strArray1.length > 0) {
                                    t = strArray1[strArray1.length - 1];
                                }
                                item.title = t;
                                item.fileSize = u.uploadedFileSize;
                                // The shooting date is optional and stays null when missing, but
                                // uploadedAt is unboxed on the next lines and must not be null.
                                Date cmTime = u.uploadedFileShootingDate != null ? new Date(u.uploadedFileShootingDate) : null;
                                item.createdDate = cmTime;
                                Date md = new Date(mt);
                                item.modifiedDate = md;

                                int iType = 1;
                                // Type ordinals map to item types as 5 to 2, 7 to 4, 9 to 5, 10 to
                                // 6 and 13 to 7; every other ordinal keeps type 1.
                                switch (LayoutModes.ordinalOf(type)) {
                                    case 5:
                                        iType = 2;
                                        break;
                                    case 7:
                                        iType = 4;
                                        break;
                                    case 9:
                                        iType = 5;
                                        break;
                                    case 10:
                                        iType = 6;
                                        break;
                                    case 13:
                                        iType = 7;
                                        break;
                                }

                                item.type = iType;

                                Date localModifyDate = new Date(f.lastModifiedDate.longValue());
                                // isAfterDownload is true when the local file was modified later
                                // than the upload time.
                                boolean isAfterDownload = localModifyDate.after(md);

                                // An item is locked only when deletedAt is unset, the file did not
                                // change after upload, and the type is not 7. An unchanged type-2
                                // file is locked, and the same file edited after upload is not.
                                item.isLocked = !hasThumbnail && !isAfterDownload && iType != 7;

                                String presetName = u.parentUploadId;
                                item.displayName = presetName;

                                // The preset file is looked up in the session preset cache
                                // directory under the parentUploadId name; if loading returns
                                // null, the item's metadata stays null.
                                File f4 = new File(AsyncTaskBase.getSessionPresetCacheDir(), item.getDisplayName());
                                String presetPath = f4.getPath();
                                SendPreset preset;
                                if (presetPath != null && !presetPath.isEmpty()
                                        && (preset = new PresetStore().loadPreset(new File(presetPath))) != null) {
                                    // An enabled user certificate path is rebased onto the preset
                                    // cache directory's subfolder, keeping only its file name:
                                    // "/x/y/cert" with subFolderName "s" becomes "<preset cache
                                    // dir>/s/cert".
                                    if (preset.userCertificateEnabled && !preset.userCertificatePath.isEmpty()) {
                                        String[] certStrings = new String[]{Paths.get(preset.userCertificatePath).getFileName().toString()};
                                        preset.userCertificatePath = Paths.get(Paths.get(PresetStore.getPresetCacheDirectory().getPath(), preset.subFolderName).toString(), certStrings).toString();
                                    }
                                } else {
                                    preset = null;
                                }
                                item.metadata = preset;


                                item.sourcePath = path;
                                item.identifier = f.fileId;
                                // width and height carry the upload's error code and native error
                                // code.
                                item.width = u.errorCode;
                                item.height = u.nativeErrorCode;
                                item.extension = f.groupId;
                                Integer quality = u.imageQuality;
                                UploadSettingValues val = null;
                                // A settings object is made only when a quality or a resize value
                                // was recorded, and it enables just the parts that are present;
                                // with neither, previewData stays null.
                                if (quality != null || rezVal != null) {
                                    val = new UploadSettingValues();
                                    if (quality != null) {
                                        val.jpegEnabled = true;
                                        val.jpegQuality = quality;
                                    }
                                    if (rezVal != null) {
                                        val.resizeEnabled = true;
                                        val.resizeValue = rezVal;
                                    }
                                }

                                item.previewData = val;

                                sList.add(item);
                            }
                        }
                    }
                }

                // Items sort newest shooting date first; items without a date count as the epoch,
                // so they go last, and the stable list sort keeps their relative order.
                Date initialDate = new Date(0);
                sList.sort(Comparator.comparing((Function<? super TransferHistoryItem, ? extends Date>) transferHistoryItem -> {
                    if (transferHistoryItem.createdDate != null) {

                        return transferHistoryItem.createdDate;
                    }
                    return initialDate;
                }, Comparator.reverseOrder()));

                // The callback gets the list even when it is empty, for example when there are no
                // upload records.
                callback.accept(sList);
                break;
            case 2:
                AgreementCallback user4 = (AgreementCallback) target;
                DataSource historySource = AppDatabaseHolder.dataSource;
                DataSource.checkThread();
                // Thumbnails are deleted for each file record from the read-only query, and then a
                // second blocking query runs writable inside a transaction.
                for (FileRecord fileRecord : (List<FileRecord>) DBUtil.performBlocking((MIXAppDatabase_Impl) historySource.database, true, false,
                        new androidx.camera.lifecycle.h(4))) {
                    ImportManager.deleteThumbnails(fileRecord.fileId);
                }
                AppDatabaseHolder.initialize();
                DataSource queueSource = AppDatabaseHolder.dataSource;
                DataSource.checkThread();
                DBUtil.performBlocking((MIXAppDatabase_Impl) queueSource.database, false, true, new androidx.camera.lifecycle.h(5));
                LocalImageManager localImageManager = LocalImageManager.INSTANCE;
                // Transfer states are cleared and then rebuilt from all stored records, each
                // mapped through FieldExtractor(7).
                TransferManager.getInstance().clearAll();
                Collection collection = AppDatabaseHolder.loadAllRecords();
                TransferManager.getInstance().refreshStatuses((List) collection.stream().map(new FieldExtractor(7)).collect(Collectors.toList()));
                // only when not every filter bit is set
                if ((localImageManager.transferFilter & 0xfL) != 15L) {
                    localImageManager.rebuildGroups(false);
                    MIXLocalImageActivity imageActivity = localImageManager.activity;
                    if (imageActivity != null) {
                        imageActivity.runOnUiThread(new ImageActionTask(imageActivity, 4));
                    }
                }
                // The callback's target is the settings panel. It is marked changed, and
                // DialogRunnable(panel, 1) is posted only while the panel has an activity.
                TransferHistorySettingView panel = (TransferHistorySettingView) user4.target;
                panel.changed = true;

                Activity activity = panel.activity;
                if (activity != null) {
                    activity.runOnUiThread(new DialogRunnable(panel, 1));
                }
                break;
            case 4:
                ScheduledFuture<?> future = (ScheduledFuture<?>) target;
                // cancel(true) also interrupts the task if it is already running.
                future.cancel(true);
                break;
            case 5:
                ImageButton user3 = (ImageButton) target;
                user3.setVisibility(View.VISIBLE);
                break;
            case 13:
                CameraDownloadManager mgr = (CameraDownloadManager) target;

                try {
                    // The completion check waits 500 ms first; an interrupt during the sleep is
                    // swallowed and the check runs anyway.
                    Thread.sleep(500);
                } catch (Exception e) {}

                // The queue is cleared and the manager reset only when the pending counter reports
                // completion; otherwise this run changes nothing.
                boolean result = mgr.pendingCounter.isComplete();
                if (result) {
                    DownloadQueue queue = mgr.pendingQueue;
                    if (queue != null) {
                        queue.clearQueue();
                    }
                    mgr.reset();
                }
                break;
            case 14:
                FtpSettingView view = (FtpSettingView) target;
                if (view.hostKeyAuthStatus != null) {
                    // The status label is reset only when the view has one.
                    view.hostKeyAuthStatus.setText(view.activity.getString(R.string.str_sftp_not_set_do_connection_test));
                }
                break;
            case 15:
                ProgressDialogTask task1 = (ProgressDialogTask) target;
                app.ftp.TransferManager registry = app.ftp.TransferManager.INSTANCE;
                SendPreset preset = task1.owner.collectSettings();

                // Protocol ordinal 2 stops the SftpClient from retrying; ordinals 1 and 3 make the
                // FtpSession non-resumable; any other ordinal changes nothing. Sessions are looked
                // up by preset name, and a missing one is ignored.
                int ordinal = preset.protocol.ordinal();
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        SftpClient client = (SftpClient) registry.secureSessions.get(preset.presetName);
                        if (client != null) {
                            client.canRetry = false;
                        }
                        break;
                    }
                    if (ordinal != 3) {
                        break;
                    }
                }
                FtpSession session = (FtpSession) registry.sessions.get(preset.presetName);
                if (session != null) {
                    session.resumable = false;
                }
                break;
            case 16:
                EOSCamera camera = (EOSCamera) target;

                try {
                    // Command type 1 is sent 200 ms later; an interrupt or a failing command is
                    // swallowed.
                    Thread.sleep(200);
                    camera.sendCommandByType(1, false, null);
                } catch (Exception e) {}
                break;
            case 17:
                EditDialogHandler handler = (EditDialogHandler) target;

                // The dialog is dismissed and its reference cleared, so a later run finds null and
                // skips it.
                if (handler.owner.progressDialog != null) {
                    handler.owner.progressDialog.dismiss();
                    handler.owner.progressDialog = null;
                }

                // dialogView must not be null here; it is closed and then dropped.
                handler.dialogView.closeEditor();
                handler.dialogView = null;
                break;
            case 18:
                ThumbnailLoadTask thumbnailLoadTask = (ThumbnailLoadTask) target;
                thumbnailLoadTask.owner.reloadIfPending();
                break;
            case 19:
                Consumer callback1 = (Consumer) target;
                ImageBrowser mgr1 = ImageBrowser.INSTANCE;
                // With a database already active, the list is reloaded and the callback gets false
                // at once, without going through RecordHolder.
                if (ImageBrowser.hasActiveDatabase()) {
                    mgr1.reloadList(true);
                    callback1.accept(false);
                    break;
                } else {
                    // Otherwise the result goes through RecordHolder(1, callback1).
                    RecordHolder recordHolder = new RecordHolder(1, callback1);

                    // This repeats the check just made; when it holds, the list is reloaded with
                    // false and success is reported to the holder.
                    if (ImageBrowser.hasActiveDatabase()) {
                        mgr1.reloadList(false);
                        recordHolder.onResult(ActionEvent.SUCCESS);
                    } else {
                        boolean isConnected = false;
                        // CommandHandler(23, recordHolder) is set as connectCallback before any
                        // directory download starts.
                        CommandHandler r2 = new CommandHandler(23, recordHolder);
                        mgr1.connectCallback = r2;
                        EOSCore core = EOSCore.sharedInstance;
                        EOSCamera connected = core.connectedCamera;
                        // A connection attempt needs a connected camera with an open session; a
                        // camera that already has an active item database counts as connected with
                        // no download.
                        if (connected != null && connected.sessionOpen) {
                            if (connected.getActiveItemDatabase() == null) {
                                VolumeHandle device = null;
                                EOSCamera current = core.connectedCamera;
                                if (current != null && current.sessionOpen) {
                                    // The import volume is used when it is set. Otherwise, with
                                    // exactly two volumes whose storage types appear together in
                                    // one slot pair of the current mode's table, movie mode takes
                                    // the second and other modes take the first.
                                    if (mgr1.importVolume != null) {
                                        device = mgr1.importVolume;
                                    } else {
                                        ArrayList devices = CameraModels.getConnectedCameras();
                                        if (devices.size() == 2) {
                                            VolumeHandle device1 = (VolumeHandle) devices.get(0);
                                            VolumeHandle device2 = (VolumeHandle) devices.get(1);
                                            StorageType[][] storageToScan = CameraModels.isMovieMode() ? CameraModels.storageSlotPairsAlt : CameraModels.storageSlotPairs;
                                            for (StorageType[] slotPair : storageToScan) {
                                                List slots = Arrays.asList(slotPair);
                                                if (slots.contains(device1.storage) && slots.contains(device2.storage)) {
                                                    if (CameraModels.isMovieMode()) {
                                                        device = device2;
                                                    } else {
                                                        device = device1;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // If no usable volume was found, the camera's current volume
                                    // is tried; a null or inaccessible result leaves device null.
                                    if (device == null || !device.accessible) {
                                        device = EOSCore.sharedInstance.connectedCamera.findCurrentVolume();
                                        if (device == null || !device.accessible) {
                                            device = null;
                                        }
                                    }
                                }

                                if (device != null) {
                                    // The loading flag is set before the directory tree download;
                                    // only result code 0 counts as connected.
                                    mgr1.setDatabaseLoading(true);
                                    if (connected.downloadDirectoryTree(device).code == 0) {
                                        isConnected = true;
                                    }
                                }
                            } else {
                                isConnected = true;
                            }
                        }

                        // The callback gets false only when no connection path succeeded;
                        // otherwise it is not called from this branch.
                        if (!isConnected) {
                            callback1.accept(false);
                        }
                    }
                }
                break;
            case 20:
                AlertDialogHelper user6 = (AlertDialogHelper) target;
                user6.setButtonsEnabled(true, true);
                break;
            case 21:
                ImageViewCallback viewCallback = (ImageViewCallback) target;
                viewCallback.activity.refreshList();
                break;
            case 22:
                MIXLocalImageShowingView showingView = (MIXLocalImageShowingView) target;
                // singleView must not be null. It is detached from its parent when it has one,
                // then cleared.
                ViewGroup parent = (ViewGroup) showingView.singleView.getParent();

                if (parent != null) {
                    parent.removeView(showingView.singleView);
                }
                showingView.singleView = null;
                break;
            case 23:
                CameraDevice device = (CameraDevice) target;
                device.close();
                break;
            case 28:
                AgreementDialog dialog = (AgreementDialog) target;
                // The scroll-end state is checked from offset 0 before the buttons are updated.
                dialog.checkScrollEnd(0);
                dialog.updateButtons();
                break;
            default:
                // target must be a NavigationHolder holding a MetadataSettingView. After resetting
                // the source, the view shows the connected camera's model name, so a camera must
                // be connected.
                MetadataSettingView view1 = (MetadataSettingView) ((NavigationHolder) target).view;
                view1.resetSource();
                view1.sourceNameText.setText(EOSCore.sharedInstance.connectedCamera.modelName);

                // The label is laid out again because its text just changed.
                view1.sourceNameText.requestLayout();
                view1.sourceNameIcon.setVisibility(View.VISIBLE);
                // The source file name is cleared and the preset is taken from the camera device
                // kind.
                view1.sourceFileName = "";
                view1.setPresetFromDevice(DeviceKind.CAMERA);
                break;
        }
    }
}
