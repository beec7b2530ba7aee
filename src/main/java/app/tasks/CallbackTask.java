package app.tasks;

import android.app.Activity;
import android.hardware.camera2.CameraDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.analytics.AgreementCallback;
import app.callback.CallbackWrapper;
import app.callback.UploadSettingValues;
import app.camera.AlertDialogHelper;
import app.camera.CameraModels;
import camera.LoadResult;
import app.camera2.CommandHandler;
import dao.HistoryDao;
import app.share.DispatchConsumer;
import app.task.AsyncTaskBase;
import app.task.DateFormatter;
import app.transfer.FieldExtractor;
import transfer.TransferManager;
import gallery.CameraImageManager;
import app.gallery.EditDialogHandler;
import app.gallery.ImageActionTask;
import app.gallery.ImageViewCallback;
import app.gallery.LocalImageManager;
import app.gallery.RecordHolder;
import app.gallery.ThumbnailLoadTask;
import app.importer.CameraDownloadManager;
import app.importer.DownloadQueue;
import importer.ImportCache;
import app.importer.ImportItem;
import app.ftp.FtpSession;
import app.ftp.FtpSettingView;
import app.ftp.PresetStore;
import app.ftp.ProgressDialogTask;
import app.ftp.SendPreset;
import ftp.SessionRegistry;
import app.ftp.SftpClient;
import app.metadata.DeviceKind;
import app.metadata.MetadataSettingView;
import app.message.AgreementDialog;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.StorageType;
import com.fenrovex.eos.VolumeHandle;
import com.google.android.gms.internal.measurement.c5_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;

import java.io.File;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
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

import holders.ClosableHolder;
import holders.HolderMap;
import holders.PendingTask;
import holders.ResultHolder;

import repository.AppDatabaseHolder;

import query.DataSource;
import query.QueryExecutor;
import query.QueryTask;
import query.ServerQuery;

import records.FileRecord;
import records.ServerRecord;
import records.UploadRecord;

import update.PendingUpdate;

import navigation.NavigationHolder;

import futures.ResultListener;

import format.FormatCodes;

import app.meltefen.mix.MessageBus;

import support.DelayedAction;
import support.FlushBuffer;
import support.RemoteTransferMode;
import support.Subscriber;

/**
 * Runs one of several unrelated actions chosen by taskType; target must already be of the type
 * that case casts to, or run throws ClassCastException. Any value above 28 falls to the default
 * branch, which expects a NavigationHolder.
 */
public final class CallbackTask implements Runnable {
    public final int taskType;
    public final Object target;

    public CallbackTask(int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
    }

    /**
     * The activity argument is ignored; this always builds case 19 with the consumer as target.
     */
    public CallbackTask(MIXLocalImageActivity activity, Consumer target) {
        this.taskType = 19;
        this.target = target;
    }

    /**
     * The queue argument is ignored; case 13 reaches the download queue through the manager
     * instead.
     */
    public CallbackTask(CameraDownloadManager manager, ImportItem queue) {
        this.taskType = 13;
        this.target = manager;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                MIXHistorySectionImageView user = (MIXHistorySectionImageView) target;
                int i = MIXHistorySectionImageView.SECTION_INDEX_NONE;
                user.updateStickyHeader();
                break;
            case 1:
                DispatchConsumer callback = (DispatchConsumer) target;
                i = MIXTransferHistoryActivity.RESULT_NONE;
                ArrayList<TransferHistoryItem> sList = new ArrayList<>();

                // Case 1 reads the upload history through the database, so it must not run on the
                // UI thread; checkThread is called before each access.
                AppDatabaseHolder.ensureInitialized();
                DataSource source = AppDatabaseHolder.access;
                DataSource.checkThread();
                HistoryDao dao = source.dao;
                List<UploadRecord> l = (List<UploadRecord>) QueryExecutor.DEFAULT.run(new QueryTask(2, dao));

                if (!l.isEmpty()) {
                    for (UploadRecord u : l) {
                        String path = u.filePath;
                        int iStatus = u.kindCode;
                        int status = 0;
                        // Maps the stored kind code back to a transfer mode value; when no mode
                        // matches, status stays 0 and is replaced by 1 so every item gets a usable
                        // status.
                        for (int value : RemoteTransferMode.getActualModes(8)) {
                            if (RemoteTransferMode.getTransferValue(value) == iStatus) {
                                status = value;
                                break;
                            }
                        }
                        if (status == 0) {
                            status = 1;
                        }
                        int type = FormatCodes.parse(u.formatCode);

                        // An unparsable format code counts as type 1, the same fallback used for
                        // iType below.
                        if (type == 0) {
                            type = 1;
                        }

                        FileRecord f = AppDatabaseHolder.findFileRecord(u.folderKey);
                        String pKey = u.fileKey;
                        AppDatabaseHolder.ensureInitialized();
                        DataSource serverSource = AppDatabaseHolder.access;
                        DataSource.checkThread();
                        ServerRecord record = (ServerRecord) QueryExecutor.DEFAULT.run(new ServerQuery(serverSource, pKey, 5));
                        // Records without a folder file record or a server record are skipped
                        // entirely, so the resulting list can be shorter than the query result.
                        boolean hasThumbnail = f != null && f.thumbnail != null;

                        if (f != null) {
                            String filePath = f.path;

                            if (record != null) {
                                // Every field is reset before filling; width starts at -1 until
                                // the upload's own width is copied in.
                                TransferHistoryItem item = new TransferHistoryItem();
                                item.selected = false;
                                item.expanded = false;
                                item.locked = false;
                                item.type = 1;
                                item.path = "";
                                item.title = "";
                                item.createdDate = null;
                                item.fileSize = 0L;
                                item.preset = null;
                                item.modifiedDate = null;
                                item.sourcePath = null;
                                item.identifier = null;
                                item.width = -1;
                                item.height = 0;
                                item.displayName = null;
                                item.extension = null;
                                item.previewData = null;
                                Integer rezVal = u.resizeValue;
                                Long mt = u.modifiedMillis;
                                String t = u.title;
                                item.fileName = path;
                                item.status = status;
                                String playDisplayPathName = filePath;
                                // Keeps only the last path segment, e.g. "DCIM/100/IMG_1.JPG"
                                // becomes "IMG_1.JPG". A path ending in "/" splits to the segments
                                // before it, so the last folder name is used.
                                String[] strArraay = filePath.split("/");
                                if (strArraay.length > 0) {
                                    playDisplayPathName = strArraay[strArraay.length - 1];
                                }
                                item.path = playDisplayPathName;
                                // The title is cut to its last segment the same way; a null title
                                // would throw here.
                                String[] strArray1 = t.split("/");
                                if (strArray1.length > 0) {
                                    t = strArray1[strArray1.length - 1];
                                }
                                item.title = t;
                                item.fileSize = u.fileBytes;
                                Date cmTime = new Date(u.createdMillis);
                                item.createdDate = cmTime;
                                // Unboxing a null modifiedMillis throws NullPointerException, so
                                // upload records are expected to carry a modification time.
                                Date md = new Date(mt);
                                item.modifiedDate = md;

                                int iType = 1;
                                // Transfer values not listed here keep iType 1.
                                switch (RemoteTransferMode.getTransferValue(type)) {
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

                                Date localModifyDate = new Date(f.lastModified.longValue());
                                // The item is locked only when there is no thumbnail, the local
                                // file is not newer than the recorded modification, and the type
                                // is not 7.
                                boolean isAfterDownload = localModifyDate.after(md);

                                item.locked = !hasThumbnail && !isAfterDownload && iType != 7;

                                String presetName = u.sourceNote;
                                item.displayName = presetName;

                                // The preset file is looked up by display name under the base
                                // directory; if it cannot be loaded, the item gets no preset.
                                File f4 = new File(AsyncTaskBase.getBaseDirectory(), item.getDisplayName());
                                String presetPath = f4.getPath();
                                SendPreset preset;
                                if (presetPath != null && !presetPath.isEmpty()
                                        && (preset = new PresetStore().loadPreset(new File(presetPath))) != null) {
                                    // A user certificate path is rebased onto the preset cache
                                    // folder and subfolder, keeping only the file name. For
                                    // example, "/x/y/cert.pem" becomes
                                    // cacheDir/subFolderName/cert.pem.
                                    if (preset.userCertificateEnabled && !preset.userCertificatePath.isEmpty()) {
                                        String[] certStrings = new String[]{Paths.get(preset.userCertificatePath).getFileName().toString()};
                                        preset.userCertificatePath = Paths.get(Paths.get(PresetStore.getPresetCacheDirectory().getPath(), preset.subFolderName).toString(), certStrings).toString();
                                    }
                                } else {
                                    preset = null;
                                }
                                item.preset = preset;

                                item.sourcePath = path;
                                item.identifier = f.identifier;
                                item.width = u.widthPx;
                                item.height = u.heightPx;
                                item.extension = f.extension;
                                Integer quality = u.jpegQuality;
                                UploadSettingValues val = null;
                                // Setting values are attached only when JPEG quality or resize was
                                // recorded; otherwise previewData stays null.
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

                // Items without a creation date sort as the epoch, so they end up last in this
                // newest-first order.
                Date initialDate = new Date(0);
                sList.sort(Comparator.comparing((Function<? super TransferHistoryItem, ? extends Date>) transferHistoryItem -> {
                    if (transferHistoryItem.createdDate != null) {

                        return transferHistoryItem.createdDate;
                    }
                    return initialDate;
                }, Comparator.reverseOrder()));

                callback.accept(sList);
                break;
            case 2:
                AgreementCallback user4 = (AgreementCallback) target;
                // Unlike the other accesses, this first read does not call ensureInitialized.
                DataSource historySource = AppDatabaseHolder.access;
                DataSource.checkThread();
                for (FileRecord fileRecord : (List<FileRecord>) c5_2.k((MIXAppDatabase_Impl) historySource.dao.database, true, false,
                        new androidx.camera.lifecycle.h(4))) {
                    // Cache entries are evicted for each file record before the table is cleared
                    // in the next query.
                    ImportCache.remove(fileRecord.identifier);
                }
                AppDatabaseHolder.ensureInitialized();
                DataSource queueSource = AppDatabaseHolder.access;
                DataSource.checkThread();
                c5_2.k((MIXAppDatabase_Impl) queueSource.dao.database, false, true, new androidx.camera.lifecycle.h(5));
                LocalImageManager localImageManager = LocalImageManager.instance;
                // After the transfer manager is cleared, statuses are rebuilt from whatever
                // records remain.
                TransferManager.getInstance().clearAll();
                Collection collection = AppDatabaseHolder.fetchAll();
                TransferManager.getInstance().refreshStatuses((List) collection.stream().map(new FieldExtractor(7)).collect(Collectors.toList()));
                // only when not every filter bit is set
                if ((localImageManager.filterFlags & 0xfL) != 15L) {
                    localImageManager.rebuildGroups(false);
                    MIXLocalImageActivity imageActivity = localImageManager.imageActivity;
                    if (imageActivity != null) {
                        imageActivity.runOnUiThread(new ImageActionTask(imageActivity, 4));
                    }
                }
                // The owner must be a HistoryPanel; changed is set before the dialog update is
                // posted to the UI thread.
                HistoryPanel panel = (HistoryPanel) user4.owner;
                panel.changed = true;

                Activity activity = panel.activity;
                if (activity != null) {
                    activity.runOnUiThread(new DialogStateRunnable(panel, 1));
                }
                break;
            case 3:
                ResultListener user2 = (ResultListener) target;
                user2.onResult(null);
                break;
            case 4:
                ScheduledFuture<?> future = (ScheduledFuture<?>) target;
                future.cancel(true);
                break;
            case 5:
                ImageButton user3 = (ImageButton) target;
                user3.setVisibility(View.VISIBLE);
                break;
            case 6:
                ClosableHolder user9 = (ClosableHolder) target;
                user9.close();
                break;
            case 7:
                PendingTask task = (PendingTask) target;
                task.cancelled = true;
                // The flag is set before cancel() so the task already sees itself as cancelled
                // while cancel runs.
                task.cancel();
                break;
            case 8:
                AbstractMap map = (HolderMap) ((androidx.camera.lifecycle.e_2) target).Y;
                if (map != null) {
                    for (ResultHolder h : (Collection<ResultHolder>) map.values()) {
                        h.release();
                    }
                }
                break;
            case 9:
                MaterialButton button = (MaterialButton) target;
                MaterialButton.a(button);
                break;
            case 10:
                PendingUpdate pair = (PendingUpdate) target;
                // Marks the update cancelled, then runs it, so run sees the cancelled state.
                pair.cancelled = true;
                pair.run();
                break;
            case 11:
                MessageBus bus = (MessageBus) target;
                AbstractMap holders = (HolderMap) bus.holders;
                if (holders != null) {
                    for (ResultHolder h : (Collection<ResultHolder>) holders.values()) {
                        h.release();
                    }
                }
                break;
            case 12:
                CarouselLayoutManager user5 = (CarouselLayoutManager) target;
                user5.q0();
                break;
            case 13:
                CameraDownloadManager mgr = (CameraDownloadManager) target;

                try {
                    // Waits half a second before checking idleness; an interrupt only shortens the
                    // wait.
                    Thread.sleep(500);
                } catch (Exception e) {}

                // The queue and manager are reset only when no download is waiting.
                boolean result = mgr.waitingCounter.isIdle();
                if (result) {
                    DownloadQueue queue = mgr.downloadQueue;
                    if (queue != null) {
                        queue.clearQueue();
                    }
                    mgr.reset();
                }
                break;
            case 14:
                FtpSettingView view = (FtpSettingView) target;
                if (view.hostKeyAuthStatus != null) {
                    view.hostKeyAuthStatus.setText(view.activity.getString(R.string.str_sftp_not_set_do_connection_test));
                }
                break;
            case 15:
                ProgressDialogTask task1 = (ProgressDialogTask) target;
                SessionRegistry registry = SessionRegistry.INSTANCE;
                SendPreset preset = task1.owner.collectSettings();

                // Ordinal 2 releases an SFTP session; ordinals 1 and 3 release an FTP session; any
                // other protocol releases nothing.
                int ordinal = preset.protocol.ordinal();
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        SftpClient client = (SftpClient) registry.sftpSessions.get(preset.presetKey);
                        if (client != null) {
                            client.inUse = false;
                        }
                        break;
                    }
                    if (ordinal != 3) {
                        break;
                    }
                }
                FtpSession session = (FtpSession) registry.ftpSessions.get(preset.presetKey);
                if (session != null) {
                    session.inUse = false;
                }
                break;
            case 16:
                EOSCamera camera = (EOSCamera) target;

                try {
                    // Waits 200 ms before sending command type 1; failures, including
                    // interruption, are ignored.
                    Thread.sleep(200);
                    camera.sendCommandByType(1, false, null);
                } catch (Exception e) {}
                break;
            case 17:
                EditDialogHandler handler = (EditDialogHandler) target;

                if (handler.owner.progressDialog != null) {
                    handler.owner.progressDialog.dismiss();
                    handler.owner.progressDialog = null;
                }

                // The progress dialog is dismissed before the dialog view is closed; dialogView
                // must be non-null here.
                handler.dialogView.close();
                handler.dialogView = null;
                break;
            case 18:
                ThumbnailLoadTask thumbnailLoadTask = (ThumbnailLoadTask) target;
                thumbnailLoadTask.owner.tryReload();
                break;
            case 19:
                Consumer callback1 = (Consumer) target;
                CameraImageManager mgr1 = CameraImageManager.instance;
                // When a camera is connected, images reload and the callback receives false at
                // once.
                if (CameraImageManager.isCameraConnected()) {
                    mgr1.reloadImages(true);
                    callback1.accept(false);
                    break;
                } else {
                    RecordHolder recordHolder = new RecordHolder(1, callback1);

                    // This check repeats the outer one, so on this path the camera is already
                    // known to be disconnected.
                    if (CameraImageManager.isCameraConnected()) {
                        mgr1.reloadImages(false);
                        recordHolder.onResult(LoadResult.DONE);
                    } else {
                        boolean isConnected = false;
                        CommandHandler r2 = new CommandHandler(23, recordHolder);
                        EOSCore core = EOSCore.instance;
                        EOSCamera connected = core.connectedCamera;
                        if (connected != null && connected.sessionOpen) {
                            // A directory tree is downloaded only when the open session has no
                            // active item database; an existing database counts as connected.
                            if (connected.getActiveItemDatabase() == null) {
                                VolumeHandle device = null;
                                EOSCamera current = core.connectedCamera;
                                if (current != null && current.sessionOpen) {
                                    if (mgr1.selectedSlot != null) {
                                        device = mgr1.selectedSlot;
                                    } else {
                                        ArrayList devices = CameraModels.getConnectedCameras();
                                        // With exactly two volumes, a matching slot pair picks the
                                        // second volume in movie mode and the first otherwise.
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

                                    // When no volume was chosen, or the chosen one is
                                    // inaccessible, the camera's current volume is used; if that
                                    // is inaccessible too, nothing is selected.
                                    if (device == null || !device.accessible) {
                                        device = EOSCore.instance.connectedCamera.findCurrentVolume();
                                        if (device == null || !device.accessible) {
                                            device = null;
                                        }
                                    }
                                }

                                if (device != null) {
                                    mgr1.setBusy(true);
                                    // A result code of 0 counts as success.
                                    if (connected.downloadDirectoryTree(device).code == 0) {
                                        isConnected = true;
                                    }
                                }
                            } else {
                                isConnected = true;
                            }
                        }

                        // The pending callback is stored even when nothing connected; callback1
                        // gets false only in that case.
                        mgr1.pendingCallback = r2;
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
                // singleView must be non-null here; it is detached from its parent before the
                // reference is cleared.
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
            case 24:
                DelayedAction action1 = (DelayedAction) target;
                if (!action1.canceled) {
                    // Nothing runs once the action is cancelled; panel states 7 and 8 are passed
                    // as true.
                    DateFormatter.apply(null, action1.host.panel.state == 8 || action1.host.panel.state == 7);
                    if (action1.host.isExpanded()) {
                        action1.host.panel.expand(true);
                    } else {
                        action1.host.panel.collapse(true);
                    }
                }
                break;
            case 25:
                FlushBuffer buffer = (FlushBuffer) target;
                // Flushing happens under the buffer lock, and items are cleared even when flush
                // throws, so a failed batch is dropped rather than retried.
                synchronized (buffer.lock) {
                    if (!buffer.items.isEmpty()) {
                        try {
                            buffer.flush(buffer.items);
                        } finally {
                            buffer.items.clear();
                        }
                    }
                }
                break;
            case 26:
                LinkedHashSet<Subscriber> callbacks = (LinkedHashSet<Subscriber>) target;
                for (Subscriber subscriber : callbacks) {
                    subscriber.dispatch(subscriber);
                }
                break;
            case 27:
                CallbackWrapper wrapper = (CallbackWrapper) target;
                wrapper.release();
                break;
            case 28:
                AgreementDialog dialog = (AgreementDialog) target;
                dialog.checkScrollEnd(0);
                dialog.updateButtons();
                break;
            default:
                MetadataSettingView view1 = (MetadataSettingView) ((NavigationHolder) target).view;
                view1.resetSource();
                // A connected camera is required; connectedCamera is not checked for null here.
                view1.sourceNameText.setText(EOSCore.instance.connectedCamera.displayName);
                view1.sourceNameText.requestLayout();
                view1.sourceNameIcon.setVisibility(View.VISIBLE);
                view1.sourceFileName = "";
                view1.setPresetFromDevice(DeviceKind.CAMERA);
                break;
        }
    }
}
