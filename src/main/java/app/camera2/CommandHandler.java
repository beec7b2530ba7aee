/*
 * Acts as a single callback object for several unrelated subsystems: the integer `kind` picks a
 * branch in the `onResult` overloads and `finalize`, and each method casts the untyped `target` to
 * whatever it needs. The image-info getters read an `ImageItem` through `LocalImageManager` filter
 * checks. The known-hosts methods treat `target` as a `File` and back the SFTP host-key acceptance
 * handled under dialog kind 13. The import and download callbacks record finished camera items in
 * the database, advance the download queue and update progress counters. The camera-result
 * branches drive camera list feedback and a Wi-Fi connect retry loop, so the pairing of `kind` and
 * `target` at construction must match the callback the object is handed to.
 */
package app.camera2;

import app.callback.TransferItemUpdater;
import app.camera.ActionEvent;
import app.camera.AppSettings;
import app.camera.DialogCallback;
import app.camera.DialogResult;
import app.camera.ImageItem;
import app.importer.ImportListener;
import app.camera.ImportMode;
import app.util.LayoutModes;
import app.database.AppDatabaseHolder;
import app.model.FileRecord;
import app.dialog.ActionRunnable;
import app.dialog.IptcData;
import app.ftp.FtpSettingView;
import app.ftp.SendPreset;
import app.ftp.SettingsSaveTask;
import app.ftp.SftpClient;
import app.ftp.SftpTask;
import app.ftp.TransferManager;
import app.gallery.BitmapLruCache;
import app.gallery.BrowseCameraView;
import app.gallery.ImageActionTask;
import app.gallery.Marker;
import app.gallery.ImageInfo;
import app.gallery.ImageTrayAdapter;
import app.gallery.ImageUtils;
import browser.ImageBrowser;
import app.gallery.LocalImageManager;
import app.gallery.RecordHolder;
import app.gallery.ActionEventCallback;
import app.importer.CameraDownloadManager;
import app.importer.CameraFileMatcher;
import app.importer.DownloadQueue;
import app.importer.ImportEntry;
import app.importer.ImportItem;
import app.importer.ItemCallback;
import app.importer.ProgressCounter;
import app.media.MediaFileUtils;
import app.media.MediaScanner;
import app.camera.preview.ResultRunnable;
import app.task.AsyncTaskBase;
import app.task.DateFormatter;
import app.ui.DeferredSectionUpdate;
import app.util.FolderNames;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.FileFormat;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.ErrorCallback;
import com.fenrovex.eos.RatingValue;
import com.fenrovex.eos.VolumeHandle;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;
import jp.co.fenrovex.ic.ctp.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

/**
 * Multi-purpose callback whose behaviour is selected by {@code kind}; {@code target} holds the object the
 * selected behaviour works on.
 */
public final class CommandHandler implements ErrorCallback, ItemCallback, DialogCallback, ActionEventCallback, ImageInfo, ImportListener {
    /**
     * Read only by the switch statements in the three `onResult` overloads and in `finalize`; the
     * remaining methods ignore it and cast `target` directly.
     */
    public final int kind;
    /**
     * Each method casts this to the type it expects: `ImageItem` for the info getters,
     * `DownloadQueue` for `onError`/`onComplete`, `File` for the known-hosts methods and
     * `ImportManager` for `onImportResult`. A mismatched target fails at the cast with
     * `ClassCastException`.
     */
    public Object target;

    /**
     * Leaves `target` null, which only the default branch of `onResult(ActionEvent)` tolerates,
     * because it null-checks its `Runnable`.
     */
    public CommandHandler(int kind) {
        this.kind = kind;
    }

    public CommandHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Store for the SFTP known hosts entries.
    public CommandHandler(Context context) {
        // No switch in this class has a case for 16; instances built this way are used through
        // `appendKnownHost` and `readAllBytes`, which need only the `File` target.
        this.kind = 16;
        // The file is not created here; `readAllBytes` returns an empty array until the first
        // `appendKnownHost` writes it.
        this.target = new File(context.getFilesDir(), "sftp_known_hosts");
    }

    private final void onAttach() {
    }

    private final void onDetach() {
    }

    private final void onShow() {
    }

    private final void onHide() {
    }

    private final void onRelease() {
    }

    @Override
    public boolean hasMeta() {
        // Each `is*` getter delegates to `matchesFilter` with its own numeric filter id; what each
        // id tests is decided inside `LocalImageManager`.
        return LocalImageManager.INSTANCE.matchesFilter((ImageItem) this.target, 13);
    }

    @Override
    public String getTitle() {
        // Returns null, whereas the other text getters return an empty string when their filter
        // does not match.
        return null;
    }

    @Override
    public boolean isH264() {
        return LocalImageManager.INSTANCE.matchesFilter((ImageItem) this.target, 6);
    }

    @Override
    public boolean isChunkBundle() {
        return LocalImageManager.INSTANCE.matchesFilter((ImageItem) this.target, 11);
    }

    @Override
    public int getStatusCode() {
        // The transfer-state ordinal passes through unchanged only when it is 3, 4 or 5. For
        // example, ordinal 4 gives 4, ordinal 2 gives 1, and a hidden status gives 1 whatever the
        // state.
        if (isStatusVisible()) {
            int code = ((ImageItem) this.target).transferState.ordinal();
            if (code != 3) {
                if (code != 4) {
                    if (code != 5) {
                        return 1;
                    }
                    return 5;
                }
                return 4;
            }
            return 3;
        }
        return 1;
    }

    @Override
    public String getDisplayTitle() {
        LocalImageManager localImageManager = LocalImageManager.INSTANCE;
        ImageItem imageItem = (ImageItem) this.target;
        // When filter 1 does not match, the title is an empty string rather than null.
        if (localImageManager.matchesFilter(imageItem, 1)) {
            String path = imageItem.path;
            Date date = imageItem.date;
            // The regex matches ".wav" anywhere in the path, in any letter case (e.g. "REC.WAV" or
            // "a.wav.bak"). Such paths are formatted from the path plus the date; all other paths
            // show the UTC date-time, or "" when the date is null.
            if (!path.matches(".*\\.[wW][aA][vV].*")) {
                return date != null ? DateFormatter.formatDateTimeUtc(date) : "";
            }
            return AsyncTaskBase.formatDateTimeOrDefault(imageItem.path, date);
        }
        return "";
    }

    @Override
    public void onError(ImportItem importItem) {
        // Forwards the failed item to the single-image display reached through the queue's
        // session, the progress callback and its tray adapter owner. It does nothing when the
        // progress callback or the display is absent.
        RecordHolder progressCallback = ((DownloadQueue) this.target).session.progressCallback;
        if (progressCallback != null) {
            ActionEvent canceled = ActionEvent.CANCELED;
            // The display is cast to `MIXImageShowingView`, so any other `Marker` implementation
            // stored here would fail at the cast.
            Marker imageDisplay = ((ImageTrayAdapter) progressCallback.target).owner.singleImageCallback;
            if (imageDisplay != null) {
                ((MIXImageShowingView) imageDisplay).onProgressUpdate(importItem);
            }
        }
    }

    @Override
    public boolean isEdited() {
        return LocalImageManager.INSTANCE.matchesFilter((ImageItem) this.target, 12);
    }

    // Adds a known_hosts line unless the file already contains it.
    public void appendKnownHost(String entry) throws IOException {
        // Normalizing the trailing newline keeps the file line-terminated, and makes the duplicate
        // check below search for the entry together with its newline.
        if (!entry.endsWith("\n")) {
            entry = entry.concat("\n");
        }
        // A missing or unreadable file reads as empty, so the first call writes just this one
        // entry.
        String existing = new String(readAllBytes(), StandardCharsets.UTF_8);
        if (existing.contains(entry)) {
            return;
        }
        // The whole file is rewritten from the old text plus the new line; the `false` flag
        // truncates rather than appends.
        byte[] bytes = (existing + entry).getBytes(StandardCharsets.UTF_8);
        File file = (File) this.target;
        File parentFile = file.getParentFile();
        // The result of `mkdirs` is ignored; if the directory still does not exist, the
        // `FileOutputStream` constructor throws and the `IOException` reaches the caller.
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(file, false)) {
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
        }
    }

    public void postToMainThread(IptcData iptcData) {
        // Lets a caller on any thread hand IPTC data over. The work runs later on the main looper
        // inside a `ResultRunnable` built with this handler and code 8.
        new Handler(Looper.getMainLooper()).post(new ResultRunnable(this, 8, iptcData));
    }

    public void onImportResult(ActionEvent actionEvent, EosItem eosItem) {
        // Handles the result for one camera item: it records a successful download in the
        // database, reports the outcome, removes the item from the pending list and finishes the
        // import once that list is empty.
        app.importer.ImportManager importJob = (app.importer.ImportManager) this.target;
        int code = actionEvent.code;
        // Code 70 stops the whole import and returns at once, skipping recording, item removal and
        // `notifyQueueChanged`.
        if (code == 70) {
            importJob.stopImport(actionEvent);
            return;
        }
        boolean recorded;
        // Database recording is attempted only for code 1 with a non-null item; every other path
        // leaves `recorded` false.
        if (eosItem != null && code == 1) {
            Bitmap bitmap = null;
            ImportEntry entry = null;
            // The lookup holds `importJob.lock`, the same lock that guards the removals further
            // down. The first entry whose `file` equals the camera item is used.
            synchronized (importJob.lock) {
                ArrayList entries = importJob.items;
                int size = entries.size();
                for (int index = 0; index < size; index++) {
                    ImportEntry candidate = (ImportEntry) entries.get(index);
                    if (candidate.file.equals(eosItem)) {
                        entry = candidate;
                        break;
                    }
                }
            }
            if (entry != null) {
                // A missing capture date is stored as 0, while a missing shooting time stays null
                // in the record.
                long time = eosItem.getCaptureDate() != null ? eosItem.getCaptureDate().getTime() : 0L;
                Long shootingTime = eosItem.getShootingTime() != null ? Long.valueOf(eosItem.getShootingTime().getTime()) : null;
                int fileType;
                // Maps the format ordinal to a file type: 1→2, 9→4, 12→6, and 11→8 when `itemType`
                // is 8, otherwise 7; any other ordinal gives 1. For example, ordinal 11 with
                // `itemType` 3 yields 7, which is then converted by `LayoutModes.toValue`.
                switch (eosItem.format.ordinal()) {
                    case 1:
                        fileType = 2;
                        break;
                    case 9:
                        fileType = 4;
                        break;
                    case 11:
                        fileType = eosItem.itemType == 8 ? 8 : 7;
                        break;
                    case 12:
                        fileType = 6;
                        break;
                    default:
                        fileType = 1;
                        break;
                }
                try {
                    // A thumbnail is written only when `extraInfo` is present, because that value
                    // is also the local file path copied at the fallback below.
                    if (eosItem.getExtraInfo() != null) {
                        // Each source path gets its own folder under "ImportedThumbnail" in the
                        // app files directory. Any old "thumb.JPG" is deleted first so the new
                        // save or copy replaces it.
                        String folderName = FolderNames.joinPath("ImportedThumbnail", entry.sourcePath);
                        File folder = new File(MIXApp.getInstance().getApplicationContext().getFilesDir(), folderName);
                        if (!folder.exists() && !folder.mkdirs()) {
                            folder.getPath();
                        }
                        File thumbnail = new File(folder, "thumb.JPG");
                        if (thumbnail.exists() && !thumbnail.delete()) {
                            thumbnail.getPath();
                        }
                        FileFormat format = eosItem.format;
                        FileFormat mp4Format = FileFormat.EOS_FORMAT_MP4;
                        // For MP4 items a frame bitmap is decoded. If decoding yields null, the
                        // code falls through to copying the `extraInfo` file instead.
                        if (format == mp4Format) {
                            ImageUtils.initialize();
                            ImageUtils imageUtils = ImageUtils.instance;
                            bitmap = ImageUtils.decodeItemBitmap(eosItem);
                        }
                        // Movies get a frame grabbed as thumbnail, everything else is copied from the local file.
                        if (eosItem.format == mp4Format && bitmap != null) {
                            // The frame is saved as JPEG at quality 95 and recycled immediately
                            // afterwards, since the bitmap is not used again.
                            ImageUtils.saveJpeg(bitmap, thumbnail, 95);
                            bitmap.recycle();
                        } else {
                            Uri fromFile = Uri.fromFile(new File(eosItem.getExtraInfo()));
                            MediaScanner mediaScanner = MediaScanner.instance;
                            MediaScanner.copyToFolder(MIXApp.getInstance().getApplicationContext(), fromFile, folderName, "thumb.JPG");
                        }
                    }
                    // `fileSize` is passed in two argument positions. A null `fileSize`, like any
                    // failure in the thumbnail or insert steps, lands in the catch and leaves
                    // `recorded` false.
                    FileRecord fileRecord = new FileRecord(entry.sourcePath, eosItem.fileName, Long.valueOf(time), Long.valueOf(eosItem.fileSize.longValue()), entry.thumbnailPath, Long.valueOf(eosItem.fileSize.longValue()), Long.valueOf(new Date().getTime()), shootingTime, Integer.valueOf(LayoutModes.toValue(fileType)));
                    AppDatabaseHolder appDatabaseHolder = AppDatabaseHolder.INSTANCE;
                    String cameraId = importJob.cameraId;
                    String cameraName = importJob.cameraName;
                    AppDatabaseHolder.initialize();
                    // The database helper is initialized before the insert; success means
                    // `insertRecord` returned a non-null value.
                    recorded = appDatabaseHolder.insertRecord(fileRecord, 1, cameraId, cameraName) != null;
                } catch (Exception exception) {
                    exception.toString();
                    recorded = false;
                }
            } else {
                recorded = false;
            }
        } else {
            recorded = false;
        }
        // A code-1 success whose record could not be stored is reported as code 89 instead; every
        // other code is forwarded unchanged.
        if (actionEvent.code == 1 && !recorded) {
            app.importer.ImportManager.dispatchItemEvent(importJob, ActionEvent.fromCode(89), eosItem);
        } else {
            app.importer.ImportManager.dispatchItemEvent(importJob, actionEvent, eosItem);
        }
        // Code 1 removes matching entries using matcher mode 0. Codes other than 1 and 92 remove
        // them using mode 1 and set `hadFailure`, unless `retainOnError` keeps them. Code 92
        // leaves the list untouched, and `importedKeys` drops the item's object id whenever
        // entries are removed.
        if (eosItem != null) {
            boolean removed;
            boolean empty;
            synchronized (importJob.lock) {
                int resultCode = actionEvent.code;
                if (resultCode == 1) {
                    removed = importJob.items.removeIf(new CameraFileMatcher(0, eosItem));
                    importJob.importedKeys.remove(eosItem.getCurrentObjectId());
                } else if (resultCode != 92) {
                    if (!importJob.retainOnError) {
                        importJob.hadFailure = true;
                        removed = importJob.items.removeIf(new CameraFileMatcher(1, eosItem));
                        importJob.importedKeys.remove(eosItem.getCurrentObjectId());
                    } else {
                        removed = false;
                    }
                } else {
                    removed = false;
                }
                empty = importJob.items.isEmpty();
            }
            // The import finishes only when this call removed something and left the list empty,
            // so a result for an item that is no longer listed cannot finish it again.
            // `hadFailure` selects code 89 over SUCCESS, and it is reset after `finishImport` for
            // the next run.
            if (removed && empty) {
                ActionEvent finalEvent = importJob.hadFailure ? ActionEvent.fromCode(89) : ActionEvent.SUCCESS;
                importJob.finishImport(finalEvent);
                importJob.hadFailure = false;
            }
        }
        // Runs for every result that got past the code-70 early return.
        importJob.notifyQueueChanged();
    }

    /**
     * Reads the known-hosts file into memory. A missing path, a directory, an exception or a read
     * returning 0 or -1 all give an empty array, never null.
     */
    public byte[] readAllBytes() {
        File file = (File) this.target;
        if (file.exists() && file.isFile()) {
            try {
                byte[] bytes;
                try (FileInputStream stream = new FileInputStream(file)) {
                    // The buffer is sized from `file.length()` cast to `int`, and it is filled by
                    // a single `read` call.
                    bytes = new byte[(int) file.length()];
                    if (stream.read(bytes) <= 0) {
                        bytes = new byte[0];
                    }
                }
                return bytes;
            } catch (Exception exception) {
                return new byte[0];
            }
        }
        return new byte[0];
    }

    @Override
    public boolean isHevc() {
        return LocalImageManager.INSTANCE.matchesFilter((ImageItem) this.target, 7);
    }

    @Override
    public void onShown() {
    }

    @Override
    public boolean onResult(DialogResult dialogResult) {
        // Returns false for kinds 13 and 15 and true for every other kind.
        int kind = this.kind;
        DialogResult ok = DialogResult.OK;
        switch (kind) {
            case 13: {
                ActionRunnable actionRunnable = (ActionRunnable) this.target;
                // For kind 13 the `ActionRunnable` carries the send preset in `extra` and the
                // settings view in `owner`.
                SendPreset sendPreset = (SendPreset) actionRunnable.extra;
                FtpSettingView ftpSettingView = (FtpSettingView) actionRunnable.owner;
                if (dialogResult == ok) {
                    // The user accepted the server's host key: remember it for this and later sessions.
                    SftpClient sftpClient = (SftpClient) TransferManager.INSTANCE.secureSessions.get(sendPreset.presetName);
                    if (sftpClient != null) {
                        SftpTask sftpTask = sftpClient.currentTask;
                        if (sftpTask != null) {
                            SftpClient client = sftpTask.client;
                            JSch jSch = client.jsch;
                            if (jSch != null) {
                                Session session = client.knownHostSession;
                                if (session != null) {
                                    try {
                                        HostKey hostKey = session.getHostKey();
                                        String host = session.getHost();
                                        int port = session.getPort();
                                        // Follows known_hosts notation: a non-default port such as
                                        // 2222 is written as "[host]:2222", while port 22 keeps
                                        // the bare host name.
                                        if (port != 22) {
                                            host = "[" + host + "]:" + port;
                                        }
                                        HostKeyRepository hostKeyRepository = jSch.getHostKeyRepository();
                                        // The key goes into JSch's in-memory repository first.
                                        // Then the line "host type key" is appended to the store
                                        // file, and JSch reloads its known hosts from that file,
                                        // so memory and file hold the same entries.
                                        hostKeyRepository.add(hostKey, session.getUserInfo());
                                        jSch.setHostKeyRepository(hostKeyRepository);
                                        if (client.knownHostsStore != null) {
                                            client.knownHostsStore.appendKnownHost(host + " " + hostKey.getType() + " " + hostKey.getKey());
                                            CommandHandler knownHostsStore = client.knownHostsStore;
                                            jSch.setKnownHosts(new ByteArrayInputStream(knownHostsStore.readAllBytes()));
                                        }
                                    } catch (Exception exception) {
                                        // Failures while storing the key are swallowed, so the
                                        // settings view still rechecks the host and retries the
                                        // login below.
                                        exception.getMessage();
                                    } finally {
                                        // Runs whether storing succeeded or failed, so the
                                        // client's session is cleared on both paths.
                                        client.session = null;
                                    }
                                }
                            }
                        }
                    }
                    // Runs on every OK, even when no client or session was found to store the key.
                    ftpSettingView.checkKnownHost(sendPreset);
                    ftpSettingView.testLogin(sendPreset);
                } else if (ftpSettingView.activity != null) {
                    // A settings view closed under the question (kind 15 drops its activity)
                    // has nothing left to tell.
                    ftpSettingView.listener.dismissDialog();
                    // Shows the retry-cancelled message only while the view still has an activity.
                    ftpSettingView.showMessage(ftpSettingView.activity.getString(R.string.str_login_retry_cancel));
                }
                return false;
            }
            case 14:
                ((SettingsSaveTask) this.target).run();
                return true;
            case 15: {
                FtpSettingView ftpSettingView = (FtpSettingView) this.target;
                if (dialogResult == ok) {
                    // On OK, a view without a `TransferItemUpdater` is removed from its parent;
                    // otherwise the updater is called with `(true, null, false)`. Nulling
                    // `activity` afterwards is what makes a later kind-13 cancel skip its message.
                    TransferItemUpdater transferItemUpdater = ftpSettingView.strings;
                    if (transferItemUpdater == null) {
                        ((ViewGroup) ftpSettingView.getParent()).removeView(ftpSettingView);
                    } else {
                        transferItemUpdater.updateTransferItem(true, null, false);
                    }
                    ftpSettingView.activity = null;
                }
                // Cleared on every result, including cancel.
                ftpSettingView.pendingChange = false;
                return false;
            }
            // Kind 26 and the default branch behave the same: the image action runs only when the
            // user chose OK.
            case 26:
                if (dialogResult == ok) {
                    ((ImageActionTask) this.target).run();
                }
                return true;
            default:
                if (dialogResult == ok) {
                    ((ImageActionTask) this.target).run();
                }
                return true;
        }
    }

    @Override
    public void finalize() throws Throwable {
        // For kind 19 the bitmap cache is emptied before the superclass finalizer runs; when that
        // happens depends on the garbage collector.
        switch (this.kind) {
            case 19:
                ((BitmapLruCache) this.target).evictAll();
                super.finalize();
                return;
            default:
                super.finalize();
                return;
        }
    }

    @Override
    public String getPath() {
        return ((ImageItem) this.target).path;
    }

    @Override
    public boolean isEditedMeta() {
        return LocalImageManager.INSTANCE.matchesFilter((ImageItem) this.target, 14);
    }

    @Override
    public void onResult(ActionEvent actionEvent) {
        switch (this.kind) {
            // Kind 22 debounces: each result removes every pending callback and message on the
            // browser handler and schedules a single `DeferredSectionUpdate` 2000 ms later.
            // Several results within two seconds therefore produce one update.
            case 22: {
                Handler handler = ((ImageBrowser) this.target).handler;
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new DeferredSectionUpdate(10, this), 2000L);
                return;
            }
            case 23:
                ((RecordHolder) this.target).onResult(actionEvent);
                return;
            default: {
                // On success in bulk-import mode, pending imports are flushed before the target
                // `Runnable` runs; a null target only skips the run.
                if (actionEvent.code == 1 && AppSettings.INSTANCE.getImportFileMode() == ImportMode.BULK_IMPORT) {
                    ImageBrowser.INSTANCE.flushPendingImports();
                }
                Runnable runnable = (Runnable) this.target;
                if (runnable != null) {
                    runnable.run();
                }
                return;
            }
        }
    }

    @Override
    public boolean isImported() {
        return false;
    }

    @Override
    public boolean isXfHevc() {
        return LocalImageManager.INSTANCE.matchesFilter((ImageItem) this.target, 9);
    }

    @Override
    public boolean isXfAvc() {
        return LocalImageManager.INSTANCE.matchesFilter((ImageItem) this.target, 8);
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean isStatusVisible() {
        return LocalImageManager.INSTANCE.matchesFilter((ImageItem) this.target, 4);
    }

    @Override
    public boolean isSmartphoneRecord() {
        return LocalImageManager.INSTANCE.matchesFilter((ImageItem) this.target, 15);
    }

    @Override
    public boolean isProxy() {
        return LocalImageManager.INSTANCE.matchesFilter((ImageItem) this.target, 10);
    }

    @Override
    public void onComplete(ImportItem importItem) {
        // Advances the download session after one item completes: it updates the counters, drops
        // the finished head item, starts the next one, notifies callbacks and marks the session
        // done once every expected item is counted.
        CameraDownloadManager manager = ((DownloadQueue) this.target).session;
        ActionEvent result = importItem.state;
        int mode = importItem.mode;
        // Mode-1 items always add to `doneCount`, and a cancel also records a skip. Code 70 clears
        // the queue and notifies callbacks, then returns without advancing the queue or checking
        // for completion.
        if (mode == 1) {
            ProgressCounter counter = manager.pendingCounter;
            synchronized (counter) {
                counter.doneCount++;
            }
            if (result == ActionEvent.CANCELED) {
                manager.pendingCounter.recordSkip();
            } else if (result.code == 70) {
                manager.pendingQueue.clearQueue();
                manager.notifyCallbacks(result, importItem.file, mode);
                return;
            }
        }
        // A success at stage 8 is counted as a skip, and a failure at stage 6 is counted as an
        // error; other stages change no counter here.
        if (importItem.state.code == 1) {
            if (importItem.stage == 8) {
                manager.pendingCounter.recordSkip();
            }
        } else if (importItem.stage == 6) {
            manager.pendingCounter.countError();
        }
        // The head item is removed under the queue lock, but the size was read before taking it.
        // `currentItem` and `busy` are reset before `processNext` is called for any remaining
        // item.
        DownloadQueue queue = manager.pendingQueue;
        int size = queue.queue.size();
        boolean finished = false;
        if (size > 0) {
            synchronized (queue) {
                queue.queue.remove(0);
            }
        }
        queue.currentItem = null;
        queue.busy = false;
        LinkedList items = queue.queue;
        if (items != null && items.size() > 0) {
            queue.processNext();
        }
        synchronized (manager.pendingCounter) {
        }
        synchronized (manager.pendingCounter) {
        }
        synchronized (manager.pendingCounter) {
        }
        // Callbacks are notified only after the next queued item has already been started.
        manager.notifyCallbacks(result, importItem.file, mode);
        ProgressCounter counter = manager.pendingCounter;
        synchronized (counter) {
            // For example, expected 10 with 7 done, 2 skipped and 1 error sums to 10 and sets
            // state 1. An expected count of 0 never completes.
            int total = counter.expected;
            // Every item has been accounted for.
            if (total != 0 && total == counter.doneCount + counter.skipCount + counter.errorCount) {
                finished = true;
            }
        }
        if (finished) {
            manager.state = 1;
        }
    }

    @Override
    public boolean isPerforated() {
        return false;
    }

    @Override
    public String getLabel() {
        LocalImageManager localImageManager = LocalImageManager.INSTANCE;
        ImageItem imageItem = (ImageItem) this.target;
        // Images show their width×height resolution, while video and audio files show their
        // duration instead; a non-matching filter gives "".
        if (localImageManager.matchesFilter(imageItem, 3)) {
            if (!MediaFileUtils.isVideoFile(imageItem.path) && !MediaFileUtils.isAudioFile(imageItem.path)) {
                return AsyncTaskBase.formatResolution(imageItem.imageWidth, imageItem.imageHeight);
            }
            return AsyncTaskBase.formatDuration(imageItem.getDuration());
        }
        return "";
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void onResult(CameraResult cameraResult) {
        switch (this.kind) {
            // Kind 0 ignores a null result and code 0, and does nothing without a listener.
            // Otherwise it sets state 4 and shows the "not supported" text for codes 7 and
            // 268435716, or the connect-failure text for any other code. It then selects item 1
            // and refreshes the list.
            case 0: {
                CameraListView cameraListView = (CameraListView) this.target;
                if (cameraResult != null) {
                    int code = cameraResult.code;
                    if (code != 0 && cameraListView.listener != null) {
                        cameraListView.state = 4;
                        if (code != 7 && code != 268435716) {
                            cameraListView.titleText.setText(cameraListView.getResources().getText(R.string.str_connect_fail_connect_camera));
                        } else {
                            cameraListView.titleText.setText(cameraListView.getResources().getText(R.string.str_common_not_support_camera));
                        }
                        cameraListView.listener.onSelect(1);
                        cameraListView.adapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            case 2: {
                // Unlike kind 0, this branch reads `cameraResult.code` without a null check.
                WifiConnector wifiConnector = (WifiConnector) this.target;
                int code = cameraResult.code;
                EOSCore eosCore = EOSCore.sharedInstance;
                EOSCamera camera = eosCore.connectedCamera;
                if (code != 0) {
                    // Retry the connection until the deadline has passed.
                    if (code == 128 || code == 268435714) {
                        if (wifiConnector.timeoutAt <= System.currentTimeMillis()) {
                            wifiConnector.connecting = false;
                            wifiConnector.targetAddress = null;
                            ConnectionCallback callback = wifiConnector.callback;
                            if (callback != null) {
                                callback.onStatusChanged(128);
                            }
                        }
                        if (wifiConnector.connecting && camera == null) {
                            EOSCore.applySetting(268435461, Boolean.TRUE);
                            eosCore.connectDevice(wifiConnector.targetAddress, wifiConnector.connectListener);
                            return;
                        }
                    }
                } else {
                    // A success that arrives after connecting was abandoned, for example after the
                    // timeout above, switches the setting off, disconnects any camera and reports
                    // status 5.
                    if (!wifiConnector.connecting) {
                        EOSCore.applySetting(268435461, Boolean.FALSE);
                        if (camera != null) {
                            eosCore.disconnectCamera(camera, 0);
                        }
                        ConnectionCallback callback = wifiConnector.callback;
                        if (callback != null) {
                            callback.onStatusChanged(5);
                        }
                        return;
                    }
                    // A success while connecting first reports `onConnecting`, then checks the
                    // model. An unlisted model is disconnected and turned into code 7, which the
                    // block below reports with the target address cleared.
                    ConnectionCallback callback = wifiConnector.callback;
                    if (callback != null) {
                        callback.onConnecting();
                    }
                    EOSCore.applySetting(268435461, Boolean.FALSE);
                    if (camera != null) {
                        // Models not listed here are not supported and get disconnected.
                        switch (camera.modelCode) {
                            case -2147482840:
                            case -2147482591:
                            case -2147482584:
                            case -2147482544:
                            case -2147482541:
                            case -2147482495:
                            case -2147482475:
                            case -2147482474:
                            case -2147482345:
                            case -2147482344:
                            case 1073742356:
                            case 1073742360:
                            case 1073742372:
                            case 1073742374:
                            case 1073742375:
                                break;
                            default:
                                eosCore.disconnectCamera(camera, 0);
                                code = 7;
                                break;
                        }
                    }
                }
                // Reached by supported successes (reported as 0), unsupported models (7) and
                // non-retry errors. Nothing is reported once `connecting` is false, as after a
                // timeout.
                if (wifiConnector.connecting) {
                    if (code != 0) {
                        wifiConnector.targetAddress = null;
                    }
                    ConnectionCallback callback = wifiConnector.callback;
                    if (callback != null) {
                        callback.onStatusChanged(code);
                    }
                }
                return;
            }
            default: {
                // The default branch reads the camera from `argument`, the volume from `extra` and
                // the browse view from `owner`. On a successful result it loads that volume;
                // success flags the browser for reload, and failure updates the progress view. A
                // non-zero camera result is ignored.
                ActionRunnable actionRunnable = (ActionRunnable) this.target;
                if (cameraResult.code == 0) {
                    if (((EOSCamera) actionRunnable.argument).getActiveItemDatabase().loadVolume((VolumeHandle) actionRunnable.extra).code == 0) {
                        ImageBrowser.INSTANCE.reloadPending = true;
                    } else {
                        ((BrowseCameraView) actionRunnable.owner).updateProgressView(true);
                    }
                }
                return;
            }
        }
    }

    @Override
    public RatingValue getRating() {
        return null;
    }

    @Override
    public String getDescription() {
        LocalImageManager localImageManager = LocalImageManager.INSTANCE;
        ImageItem imageItem = (ImageItem) this.target;
        // Images show the formatted `fileSize`, while video and audio files show the formatted
        // `getTotalSize()`; a non-matching filter gives "".
        if (localImageManager.matchesFilter(imageItem, 2)) {
            StringBuilder builder = new StringBuilder();
            if (!MediaFileUtils.isVideoFile(imageItem.path) && !MediaFileUtils.isAudioFile(imageItem.path)) {
                builder.append(ImageUtils.formatFileSize(imageItem.fileSize));
            } else {
                builder.append(ImageUtils.formatFileSize(imageItem.getTotalSize()));
            }
            return builder.toString();
        }
        return "";
    }

    @Override
    public boolean isProtected() {
        // Unlike the other flag getters, this one checks `fileType` directly instead of going
        // through a `LocalImageManager` filter.
        return ((ImageItem) this.target).fileType == 3;
    }

    @Override
    public boolean isCameraRecord() {
        return LocalImageManager.INSTANCE.matchesFilter((ImageItem) this.target, 16);
    }
}
