/*
 * Holds the single, app-wide list of MediaItem transfers, plus observers wrapped in
 * WeakListenerRef that are told of changes on the main thread. enqueue and retry create or reset
 * items and pass the work to TaskExecutor. Progress from that work comes back through
 * updateTransfer, which changes the matching item, writes sent-log and history records, posts UI
 * callbacks and updates the service notification. All changes to transfers happen while
 * synchronized on the list itself, and readers work on copies. The pause state is kept in the
 * executor and copied onto every FTP and SFTP session.
 */
package app.transfer;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.DispatchRunnable;

import app.callback.FilterPredicate;
import app.callback.FilterPredicate2;
import app.callback.UploadSettingValues;
import app.camera.ImageItem;
import app.camera.NotificationHelper;
import app.ftp.FtpSession;
import app.ftp.PresetStore;
import app.ftp.Protocol;
import app.ftp.SendPreset;
import app.ftp.SftpClient;
import app.ftp.TransferManager;
import app.media.MediaFileUtils;
import app.share.DispatchConsumer;
import app.tasks.TransferHistoryItem;
import app.task.AsyncTaskBase;
import app.task.TaskRunnable;
import app.tasks.BiCallbackDispatcher;
import melvador.MelvaDorItem;
import app.database.AppDatabaseHolder;
import database.DatabaseRecord;
import app.util.LayoutModes;
import app.storage.AppPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

public final class TransferQueue implements TaskStateQueue {
    /**
     * Stores WeakListenerRef wrappers. addTransfer, clearFinished and updateTransfer prune the set
     * with removeIf before posting a notification.
     */
    public final HashSet observers = new HashSet<>();
    public final TaskExecutor state = new TaskExecutor();
    /**
     * Guarded by synchronizing on the list itself; callers outside the class use getTransfers to
     * get a copy.
     */
    public final ArrayList transfers = new ArrayList<>();
    public static final TransferQueue INSTANCE = new TransferQueue();
    public DispatchConsumer listener = null;
    public BiCallbackDispatcher session = null;

    public final void addObserver(TransferListener listener) {
        WeakListenerRef ref = new WeakListenerRef(listener);
        observers.add(ref);
    }

    public final void enqueue(ImageItem item, SendPreset preset, UploadSettingValues connection) {
        TransferHelper helper = TransferHelper.INSTANCE;
        // The random UUID becomes the item's path and is also the key passed to the executor,
        // which ties later task updates to this item.
        String path = UUID.randomUUID().toString();
        MediaItem mediaItem = new MediaItem();
        mediaItem.state = 1;
        mediaItem.progress = 1;
        mediaItem.retryCount = 0;
        mediaItem.thumbnailSource = null;
        mediaItem.mediaFile = null;
        mediaItem.label = null;
        mediaItem.source = null;
        mediaItem.remoteName = null;
        mediaItem.protocol = null;
        mediaItem.connection = null;
        mediaItem.task = null;
        mediaItem.startTime = null;
        mediaItem.endTime = null;
        mediaItem.errorMessage = null;
        mediaItem.fileSize = null;
        mediaItem.thumbnail = null;
        mediaItem.path = path;
        mediaItem.errorMessage = item.errorMessage;
        mediaItem.mediaFile = item;
        mediaItem.remoteName = item.fileId;
        mediaItem.remotePath = item.fileName;
        mediaItem.startTime = item.startTime;
        mediaItem.endTime = item.endTime;
        // The size is read now unless the file is type 2 and the connection has JPEG conversion
        // on. In that case it stays null until updateTransfer fills it from the task's bytesDone.
        if (item.fileType != 2 || connection == null || !connection.jpegEnabled) {
            mediaItem.fileSize = item.getFileSize();
        }
        mediaItem.progress = 1;
        // progress holds a media kind taken from fileType. Mode 1 gives 3 for bursts or 2
        // otherwise, mode 2 gives 4, mode 3 gives 7 or 6 for type 4 (by isHdr) or 5 for other
        // types, mode 4 gives 8, and anything else keeps 1.
        int mode = LayoutModes.ordinalOf(item.fileType);
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 3) {
                    if (mode == 4) {
                        mediaItem.progress = 8;
                    }
                } else if (item.fileType == 4) {
                    mediaItem.progress = item.isHdr ? 7 : 6;
                } else {
                    mediaItem.progress = 5;
                }
            } else {
                mediaItem.progress = 4;
            }
        } else if (item.isBurst) {
            mediaItem.progress = 3;
        } else {
            mediaItem.progress = 2;
        }
        mediaItem.protocol = preset;
        mediaItem.connection = connection;
        mediaItem.retryCount = 0;
        // State 4 is set first; addTransfer may then change it to 12.
        mediaItem.updateState(4);
        addTransfer(mediaItem);
        // Submission happens after the item is in the list, so updates from the executor can find
        // it.
        this.state.submitWithState(path, item, preset, connection);
    }

    public final void retry(List items, boolean paused) {
        // Resets the cancelled flag on every session before anything is resubmitted.
        clearFlags();
        // Builds the list, through FieldExtractor(0) and FilterPredicate(15), that is searched
        // below for a matching entry's name.
        Collection history = (List) items.stream().map(new FieldExtractor(0)).filter(new FilterPredicate(15))
                .collect(Collectors.toList());
        for (MediaItem item : (List<MediaItem>) items) {
            TransferTask task = new TransferTask(item.path);
            // An attemptCount of 3 makes updateTransfer skip its task refresh block for this
            // update.
            task.attemptCount = 3;
            // Paused retries are marked state 9 and others state 4, and the retry count returns to
            // 0.
            updateTransfer(paused ? 9 : 4, task, 0);
            // The source is picked in this order: history item, camera media file, then MelvaDor
            // source. An item with none of them is marked but not submitted.
            TransferHistoryItem historyItem = item.thumbnailSource;
            TaskExecutor executor = this.state;
            if (historyItem != null) {
                int status = historyItem.status;
                String extension = null;
                // For history status 6, 7 or 8 with an extension, the extension is taken from the
                // matching entry's title, or from its path when the title is empty.
                if ((status == 6 || status == 7 || status == 8) && historyItem.extension != null) {
                    TransferHistoryItem match = (TransferHistoryItem) history.stream()
                            .filter(new EntryMatcher(historyItem, 0)).findFirst().orElse(null);
                    if (match != null) {
                        String name = match.title;
                        if (name.isEmpty()) {
                            name = match.path;
                        }
                        extension = MediaFileUtils.getExtension(name);
                    }
                }
                executor.submitTransfer(item.path, historyItem, extension);
                continue;
            }
            ImageItem mediaFile = item.mediaFile;
            if (mediaFile != null) {
                executor.submitWithState(item.path, mediaFile, item.protocol, item.connection);
                continue;
            }
            MelvaDorItem melvaDor = item.source;
            if (melvaDor != null) {
                executor.submitRequest(item.path, melvaDor, item.protocol);
            }
        }
    }

    public final void addTransfer(MediaItem task) {
        SendPreset preset = task.protocol;
        if (preset != null) {
            boolean selected;
            // A preset already in pendingTasks keeps its stored selection. A new preset is
            // selected when the executor is paused or already lists it, and that choice is stored
            // through setSelected.
            if (this.state.pendingTasks.contains(preset)) {
                selected = this.state.selectedKeys.contains(preset);
            } else {
                TaskExecutor executor = this.state;
                if (!executor.paused && !executor.selectedKeys.contains(preset)) {
                    selected = false;
                } else {
                    selected = true;
                }
                this.state.setSelected(preset, selected);
            }
            // Items whose preset is selected start in state 12 instead of the state set by the
            // caller.
            if (selected) {
                task.updateState(12);
            }
        }
        synchronized (transfers) {
            transfers.add(task);
        }
        observers.removeIf(new FilterPredicate(16));
        // Observers hear of the new item on the main thread, and the service notification switches
        // to the transferring message.
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, 23, task));
        NotificationHelper.getInstance()
                .notifyTransferStatus(MIXApp.getInstance().getApplicationContext(),
                MIXApp.getInstance().getApplicationContext().getString(R.string.str_service_msg_transfer));
    }

    /**
     * Tells the observers on the main thread to refresh, e.g. after the enabled upload destinations
     * changed (ClickActionHandler kind 3).
     */
    public final void update() {
        new Handler(Looper.getMainLooper()).post(new ListenerNotifier(this, 0));
    }

    public final void clearFinished() {
        synchronized (transfers) {
            // Removes the items matched by FilterPredicate(10) while the lock is held, then
            // notifies the observers with kind 2.
            transfers.removeIf(new FilterPredicate(10));
        }
        observers.removeIf(new FilterPredicate(13));
        new Handler(Looper.getMainLooper()).post(new ListenerNotifier(this, 2));
    }

    public final void clearFlags() {
        TransferManager manager = TransferManager.INSTANCE;
        Iterator sessionIterator = manager.sessions.values().iterator();
        while (sessionIterator.hasNext()) {
            ((FtpSession) sessionIterator.next()).cancelled = false;
        }
        Iterator secureIterator = manager.secureSessions.values().iterator();
        while (secureIterator.hasNext()) {
            ((SftpClient) secureIterator.next()).cancelled = false;
        }
    }

    /**
     * Returns the item's own media file when it is type 2, or type 3 without a clip or sequence
     * name. Otherwise it returns the media file of the first other transfer matched by JobFilter,
     * falling back to the item's own file, which may be null.
     */
    public final ImageItem resolveSource(MediaItem item) {
        ImageItem media = item.mediaFile;
        if (media != null) {
            int mode = media.fileType;
            if (mode == 2 || mode == 3 && !MediaFileUtils.isCanonClipName(media.fileName)
                    && !MediaFileUtils.isCanonSequenceName(media.fileName)) {
                return media;
            }
        }
        Collection snapshot;
        synchronized (transfers) {
            snapshot = new ArrayList<>(transfers);
        }
        List matches = (List) snapshot.stream().filter(new JobFilter(media, item, 0)).collect(Collectors.toList());
        if (matches.isEmpty()) {
            return media;
        }
        return ((MediaItem) matches.get(0)).mediaFile;
    }

    public final ArrayList<MediaItem> getTransfers() {
        synchronized (transfers) {
            return new ArrayList<>(transfers);
        }
    }

    public final boolean hasErrors() {
        synchronized (transfers) {
            return transfers.stream().anyMatch(new FilterPredicate(11));
        }
    }

    /**
     * True when every item matches FilterPredicate(7); an empty list gives true because 0 equals
     * 0.
     */
    public final boolean allFinished() {
        synchronized (transfers) {
            return transfers.size() == transfers.stream().filter(new FilterPredicate(7)).count();
        }
    }

    /**
     * Stores the flag, marks every pending preset as selected or not to match it, and sets aborted
     * on every FTP and SFTP session.
     */
    public final void setSuspended(boolean paused) {
        TaskExecutor executor = this.state;
        executor.paused = paused;
        for (SendPreset preset : (HashSet<SendPreset>) executor.pendingTasks) {
            executor.setSelected(preset, paused);
        }
        TransferManager manager = TransferManager.INSTANCE;
        Iterator sessionIterator = manager.sessions.values().iterator();
        while (sessionIterator.hasNext()) {
            ((FtpSession) sessionIterator.next()).aborted = paused;
        }
        Iterator secureIterator = manager.secureSessions.values().iterator();
        while (secureIterator.hasNext()) {
            ((SftpClient) secureIterator.next()).aborted = paused;
        }
    }

    public final void updateTransfer(int state, TransferTask task, int retryCount) {
        // The state is validated by AppPaths.checkState before any lookup.
        AppPaths.checkState(state);
        Collection snapshot;
        synchronized (transfers) {
            snapshot = new ArrayList<>(transfers);
        }
        // An update for a task that matches no item in the list is ignored.
        MediaItem item = (MediaItem) snapshot.stream().filter(new FilterPredicate2(3, task)).findFirst().orElse(null);
        if (item != null) {
            int previousState = item.state;
            // State 6 is final, so later updates for an item already in state 6 are dropped.
            if (previousState != 6) {
                // Fills a missing size from the bytes done, which covers the converted-JPEG case
                // left open by enqueue.
                if (item.fileSize == null) {
                    long bytesDone = task.bytesDone;
                    if (bytesDone > 0L) {
                        item.fileSize = bytesDone;
                    }
                }
                // An item in state 9 ignores an update to state 5.
                if (previousState != 9 || state != 5) {
                    item.updateState(state);
                    item.task = task;
                    item.retryCount = retryCount;
                    String hash;
                    boolean renamed;
                    // renamed is true only when no label is stored yet and the task reports a hash
                    // that differs from remotePath. The label then takes task.hash, even if that
                    // is null.
                    if (item.label == null && (hash = task.hash) != null && !hash.equals(item.remotePath)) {
                        renamed = true;
                    } else {
                        renamed = false;
                    }
                    item.label = task.hash;
                    // State 15 removes the item and notifies the observers at once; the history
                    // and notification steps below still run.
                    if (state == 15) {
                        synchronized (transfers) {
                            transfers.remove(item);
                        }
                        observers.removeIf(new FilterPredicate(8));
                        Looper mainLooper = Looper.getMainLooper();
                        new Handler(mainLooper).post(new ListenerNotifier(this, item));
                    } else {
                        // On reaching state 6, an entry with the remote path and the end time (or
                        // the current time) is queued on TransferSentLog's single-thread executor,
                        // which is created again if missing or shut down.
                        if (item.state == 6) {
                            String remotePath = item.remotePath;
                            Date endTime = item.endTime;
                            Date date = endTime == null ? new Date() : endTime;
                            TransferEntry entry = new TransferEntry();
                            entry.done = false;
                            entry.failed = false;
                            entry.cancelled = false;
                            entry.path = remotePath;
                            entry.size = date.getTime();
                            entry.done = true;
                            entry.failed = false;
                            entry.cancelled = true;
                            TransferSentLog sentLog = TransferSentLog.INSTANCE;
                            ExecutorService executor = sentLog.executor;
                            if (executor == null || executor.isShutdown()) {
                                sentLog.executor = Executors.newSingleThreadScheduledExecutor();
                            }
                            sentLog.executor.submit(new TaskRunnable(sentLog, entry, 17, false));
                        }
                        int attemptCount = task.attemptCount;
                        int priority = 3;
                        // Attempt counts 3 and 19 skip this block; all other counts copy the
                        // item's details into the task before it is dispatched.
                        if (attemptCount != 3 && attemptCount != 19) {
                            TransferTask current = item.task;
                            if (current != null) {
                                current.errorText = item.errorMessage;
                                current.localPath = item.remotePath;
                                Date time = item.startTime;
                                if (time == null) {
                                    time = item.endTime;
                                }
                                // bytesTotal takes the start time in milliseconds, falling back to
                                // the end time, then to 0.
                                current.bytesTotal = time != null ? time.getTime() : 0L;
                                Long fileSize = item.fileSize;
                                current.bytesDone = fileSize != null ? fileSize.longValue() : 0L;
                                // Turns the media kind into a priority: ordinal 1 gives 2, 2 keeps
                                // 3, 3 to 7 give 4 to 8, and anything else gives 1. For example,
                                // ordinal 4 gives 5.
                                switch (LayoutModes.ordinalOf(item.progress)) {
                                    case 1:
                                        priority = 2;
                                        break;
                                    case 2:
                                        break;
                                    case 3:
                                        priority = 4;
                                        break;
                                    case 4:
                                        priority = 5;
                                        break;
                                    case 5:
                                        priority = 6;
                                        break;
                                    case 6:
                                        priority = 7;
                                        break;
                                    case 7:
                                        priority = 8;
                                        break;
                                    default:
                                        priority = 1;
                                        break;
                                }
                                current.priority = priority;
                                SendPreset preset = item.protocol;
                                if (preset != null) {
                                    String displayName = current.displayName;
                                    if (!displayName.isEmpty()) {
                                        File baseDir = AsyncTaskBase.getSessionPresetCacheDir();
                                        File presetFile = new File(baseDir, displayName);
                                        // The preset is cloned and saved once for each display
                                        // name in the cache directory; an existing file is not
                                        // rewritten.
                                        if (!presetFile.exists()) {
                                            new PresetStore().savePreset(preset.clone(), presetFile);
                                        }
                                    }
                                }
                                DispatchRunnable runnable = new DispatchRunnable(item, 24, current);
                                new Thread(runnable).start();
                            }
                        }
                    }
                    // A history record is written only when the state changes to group 5, 7, 9, 10
                    // or 13, and the item has both a remote name and a preset.
                    if (previousState != state) {
                        int ordinal = LayoutModes.ordinalOf(state);
                        if (ordinal == 5 || ordinal == 7 || ordinal == 13 || ordinal == 9 || ordinal == 10) {
                            String directory = "/";
                            String remoteName = item.remoteName;
                            SendPreset preset = item.protocol;
                            if (remoteName != null && preset != null) {
                                String serverPath = preset.serverPath;
                                if (serverPath != null && !serverPath.isEmpty()) {
                                    // Makes the directory start and end with '/'. For example,
                                    // "photos" becomes "/photos/", and a null or empty serverPath
                                    // gives "/".
                                    if (serverPath.charAt(0) != '/') {
                                        serverPath = "/".concat(serverPath);
                                    }
                                    if (serverPath.charAt(serverPath.length() - 1) != '/') {
                                        directory = serverPath.concat("/");
                                    } else {
                                        directory = serverPath;
                                    }
                                }
                                // Uses the label, when set, in place of remotePath; for example
                                // "/photos/" plus "IMG.JPG" gives "/photos/IMG.JPG".
                                String remoteFilePath = item.label != null
                                        ? AppPaths.newBuilder(directory).append(item.label).toString()
                                        : AppPaths.newBuilder(directory).append(item.remotePath).toString();
                                UploadSettingValues connection = item.connection;
                                Integer resizeValue;
                                Integer jpegQuality;
                                if (connection != null) {
                                    // JPEG quality and resize value are recorded only when
                                    // enabled, and are null otherwise.
                                    jpegQuality = connection.jpegEnabled ? Integer.valueOf(connection.jpegQuality) : null;
                                    resizeValue = connection.resizeEnabled ? Integer.valueOf(connection.resizeValue) : null;
                                } else {
                                    jpegQuality = null;
                                    resizeValue = null;
                                }
                                // Records the transfer result in the history database.
                                try {
                                    String path = item.path;
                                    Protocol protocol = preset.protocol;
                                    String serverName = preset.serverName;
                                    int itemState = item.state;
                                    TransferHistoryItem historyItem = item.thumbnailSource;
                                    String displayName = historyItem != null ? historyItem.getDisplayName() : null;
                                    TransferTask current = item.task;
                                    int priority = current.priority;
                                    Integer resultCode = current.resultCode;
                                    Integer flags = item.task.flags;
                                    TransferTask latest = item.task;
                                    long bytesDone = latest.bytesDone;
                                    long bytesTotal = latest.bytesTotal;
                                    // A one-element holder passed to insert along with the record.
                                    ArrayList results = new ArrayList<>(1);
                                    results.add(null);
                                    AppDatabaseHolder.recordStore.insert(new DatabaseRecord(protocol, serverName, displayName,
                                            path, remoteName, remoteFilePath, jpegQuality, resizeValue, itemState, priority,
                                            resultCode, flags, bytesDone, bytesTotal, results));
                                    String result = (String) results.get(0);
                                } catch (Exception e) {
                                    e.toString();
                                }
                            }
                        }
                    }
                    observers.removeIf(new FilterPredicate(9));
                    Looper mainLooper = Looper.getMainLooper();
                    // The completion task receives the old and new states, the retry count and the
                    // renamed flag, and runs on the main thread.
                    new Handler(mainLooper).post(new UploadCompletionTask(this, item, task, previousState, state,
                            retryCount, renamed));
                    String message;
                    // When everything is finished, observers get kind 1 and the notification shows
                    // the end message, or its error form if any item failed. Otherwise the
                    // transferring message is shown, again in error form when needed.
                    if (allFinished()) {
                        Looper finishLooper = Looper.getMainLooper();
                        new Handler(finishLooper).post(new ListenerNotifier(this, 1));
                        message = MIXApp.getInstance().getApplicationContext()
                                .getString(hasErrors() ? R.string.str_service_msg_end_error : R.string.str_service_msg_end);
                    } else {
                        message = MIXApp.getInstance().getApplicationContext()
                                .getString(hasErrors() ? R.string.str_service_msg_transfer_error
                                : R.string.str_service_msg_transfer);
                    }
                    NotificationHelper.getInstance().notifyTransferStatus(MIXApp.getInstance().getApplicationContext(), message);
                }
            }
        }
    }
}
