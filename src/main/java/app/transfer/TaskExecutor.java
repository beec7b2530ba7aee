/*
 * Holds shared transfer bookkeeping and two lazily made single-thread executors. runSerial feeds a
 * plain executor, whose creation is guarded by lock, and runs tasks one at a time in submit order.
 * The submit methods feed a scheduled executor with UploadTask objects, recording each preset in
 * pendingTasks and each Future in futures. Once either executor has terminated, the next call
 * builds a fresh one. setSelected keeps selectedKeys in step with the aborted flag of the matching
 * FTP or SFTP session in TransferManager.
 */
package app.transfer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import app.callback.UploadSettingValues;
import app.camera.ImageItem;
import app.ftp.FtpSession;
import app.ftp.SendPreset;
import app.ftp.SftpClient;
import app.ftp.TransferManager;
import app.tasks.TransferHistoryItem;
import melvador.MelvaDorItem;

public final class TaskExecutor {
    public boolean paused;
    public final HashSet pendingNames;
    public final HashSet selectedKeys;
    public final HashSet activeNames;
    public TaskStateQueue listener;
    public final HashSet pendingTasks;
    public final ArrayList futures;

    public ScheduledExecutorService scheduler;
    public final Object lock;
    public ExecutorService executor;

    public static boolean containsActive(TaskExecutor taskExecutor, String name) {
        return taskExecutor.activeNames.contains(name);
    }

    public TaskExecutor() {
        super();
        this.scheduler = null;
        this.executor = null;
        this.lock = new Object();
        this.activeNames = new HashSet();
        this.pendingNames = new HashSet();
        this.futures = new ArrayList();
        this.paused = false;
        this.pendingTasks = new HashSet();
        this.selectedKeys = new HashSet();
        this.listener = null;
    }

    /**
     * The task is wrapped in TaskCompletion with mode 0 and run on the serial executor, so log
     * entries are handled in the order they are queued.
     */
    public void enqueueLog(TransferTask task) {
        this.runSerial(new TaskCompletion(this, task, 0));
    }

    public void runSerial(Runnable runnable) {
        Object lock = this.lock;
        // The lock makes sure concurrent callers create at most one new executor when none is
        // usable.
        synchronized(lock) {
            if(this.executor == null || this.executor.isTerminated()) {
                this.executor = Executors.newSingleThreadExecutor();
            }
        }

        this.executor.submit(runnable);
    }

    public void setSelected(SendPreset preset, boolean aborted) {
        // A null preset changes nothing, neither selectedKeys nor any session.
        if (preset == null) {
            return;
        }
        if (aborted) {
            this.selectedKeys.add(preset);
        } else {
            this.selectedKeys.remove(preset);
        }
        TransferManager mgr = TransferManager.INSTANCE;
        // Ordinal 2 is looked up in secureSessions as an SftpClient, and ordinals 1 and 3 in
        // sessions as an FtpSession; any other ordinal only updates selectedKeys. Example: aborted
        // true for an ordinal-1 preset adds it to selectedKeys and sets aborted on its FtpSession,
        // if one exists.
        int ordinal = preset.protocol.ordinal();
        if (ordinal == 2) {
            SftpClient client = (SftpClient) mgr.secureSessions.get(preset.presetName);
            if (client != null) {
                client.aborted = aborted;
            }
            return;
        }
        if (ordinal != 1 && ordinal != 3) {
            return;
        }
        FtpSession session = (FtpSession) mgr.sessions.get(preset.presetName);
        if (session != null) {
            session.aborted = aborted;
        }
    }

    public void submitTransfer(String name, TransferHistoryItem item, String outputPath) {
        // All three submit methods share this scheduler, so their uploads run one at a time in
        // submission order.
        if (this.scheduler == null || this.scheduler.isTerminated()) {
            this.scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        SendPreset preset = item.metadata;
        // item.metadata may be null; then no preset is recorded, but the upload is still
        // submitted.
        if (preset != null) {
            this.pendingTasks.add(preset);
        }
        Future<?> future = this.scheduler.submit(new UploadTask(this, name, item, outputPath));
        this.futures.add(future);
    }

    public void submitRequest(String name, MelvaDorItem item, SendPreset preset) {
        if (this.scheduler == null || this.scheduler.isTerminated()) {
            this.scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // Unlike submitTransfer, no null check is made here; HashSet accepts a null element.
        this.pendingTasks.add(preset);
        Future<?> future = this.scheduler.submit(new UploadTask(this, name, item, preset));
        this.futures.add(future);
    }

    public void submitWithState(String name, ImageItem image, SendPreset preset, UploadSettingValues settings) {
        if (this.scheduler == null || this.scheduler.isTerminated()) {
            this.scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        this.pendingTasks.add(preset);
        Future<?> future = this.scheduler.submit(new UploadTask(this, name, image, preset, settings));
        this.futures.add(future);
    }
}
