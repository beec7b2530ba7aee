/*
 * Downloads items from a connected camera into local storage and tracks their progress and
 * cancellation. enqueueItems wraps each EosItem in an ImportItem, registers the caller's
 * TaskListener under the item's object handle and feeds a DownloadQueue. processItem saves each
 * finished item in one of two ways, chosen by the launch request count, and finishItem removes it
 * from the batch list, reports it and posts cleanup to the main thread. Camera events arriving
 * through onEvent can cancel the current item, mark the rest of the batch skipped, or tear
 * everything down through finalize. The two ProgressCounters, the int fields state and status,
 * taskList and callbacksByHandle are shared by all of these paths, and initialize must run before
 * use because it creates itemsByHandle, the executor and the event registrations.
 */
package app.importer;

import app.concurrent.ActionRunnable;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.SparseArray;

import batch.BatchList;

import com.fenrovex.eos.CameraCommand;
import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.ConnectionCommand;
import com.fenrovex.eos.CameraCommandHandler;
import com.fenrovex.eos.CommandQueue;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.FileFormat;
import com.fenrovex.eos.EOSItemDatabase;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.EventDispatcher;
import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.SdkException;
import com.fenrovex.eos.SdkUtils;
import com.fenrovex.eos.VolumeHandle;
import com.google.android.gms.internal.measurement.c5_2;
import com.google.android.gms.internal.measurement.f4;

import app.camera.ActionEvent;
import app.camera.AppSettings;
import app.camera.CameraModels;

import app.database.CallbackDispatcher;
import app.database.DialogCancelListener;
import app.database.LogFileWriter;

import androidx.documentfile.provider.DocumentFile;

import app.util.LayoutModes;

import app.metadata.preset.FilterPredicate;

import app.camera2.CommandHandler;

import app.dialog.IptcWriter;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

import app.media.MediaFileUtils;

import app.meltefen.mix.MixNewsData;

import app.storage.AppPaths;

import app.gallery.RecordHolder;

import app.scene.AppLaunchHelper;
import app.scene.SceneTracker;
import app.scene.SceneUtils;

import app.tasks.CallbackTask;

import thumbnail.ThumbnailCallback;

/**
 * Process-wide download coordinator reached through getInstance; it implements CameraEventListener
 * so that, once initialize registers it, EventDispatcher delivers core and camera events to
 * onEvent.
 */
public final class CameraDownloadManager implements CameraEventListener {
    /**
     * Created lazily by getInstance on its first call.
     */
    public static CameraDownloadManager instance;
    public Context context;
    /**
     * Queue that the cancel paths and the stage-8 branch of processItem act on; initialize and
     * finalize set it to null, so every use checks for null first.
     */
    public DownloadQueue currentQueue;
    /**
     * TaskListeners keyed by EosItem.currentObjectId; enqueueItems appends to an existing list for
     * a repeated handle, notifyCallbacks removes the whole list, and finalize clears it.
     */
    public final HashMap<Integer, List<TaskListener>> callbacksByHandle;
    /**
     * Starts at 1 and is set back to 1 by cancelAll and finalize; enqueueItems sets 2 and
     * stopTransfer sets 3, and stopTransfer branches on LayoutModes.ordinalOf of this value.
     */
    public int state;
    /**
     * Holds stage-3 items by object handle (see finishItem); created only in initialize, and
     * finalize calls clear on it, so initialize must run before finalize.
     */
    public SparseArray<ImportItem> itemsByHandle;
    /**
     * Supplies each new ImportItem's index through its expected count, and counts cache hits
     * through recordSkip in enqueueItems.
     */
    public final ProgressCounter pendingCounter;
    /**
     * Shared DialogCancelListener: secondary holds the single-thread executor made in initialize,
     * and primary holds the ImportCanceller while cancelCurrentItem is running.
     */
    public final DialogCancelListener executorHolder;
    /**
     * Receives onImportResult for finished or cancelled items; reset, finalize and initialize set
     * it to null.
     */
    public CommandHandler listener;
    /**
     * Stored by enqueueItems on each call; a later call replaces the earlier value.
     */
    public RecordHolder progressCallback;
    /**
     * Camera device-name key copied in initialize; stays "" when no session is open.
     */
    public String serialNumber;
    /**
     * Set to 3 by onEvent on a category-69 event, and only when it was still 0.
     */
    public int mode;
    /**
     * Camera product name copied in initialize; stays "" when no session is open.
     */
    public String modelName;
    /**
     * Cleared by reset.
     */
    public final HashMap completedByPath;
    /**
     * Batch of ImportItemLists; the cancel loops in finalize and onEvent read the size of its last
     * list while holding the batchList lock.
     */
    public final BatchList taskList;
    /**
     * Queue that enqueueItems fills; created on first use and cleared by cancelAll.
     */
    public DownloadQueue pendingQueue;
    public final HashMap pendingByPath;
    /**
     * Counts skipped and cancelled items; its isComplete gates the CallbackTask in finishItem and
     * the reset in processItem.
     */
    public final ProgressCounter runningCounter;
    /**
     * Starts at 1; cancelCurrentItem moves it from 2 to 3. finalize writes 5, but its closing
     * reset() writes 1 again.
     */
    public int status;
    /**
     * Bound to the main looper so that ImportCleanupTask always runs on the UI thread.
     */
    public final Handler mainHandler;

    /**
     * Builds the fields that don't need a Context; itemsByHandle, context and the executor are
     * left for initialize to create.
     */
    public CameraDownloadManager() {
        this.state = 1;
        this.status = 1;
        BatchList batchList = new BatchList();
        batchList.items = new ArrayList<>();
        this.taskList = batchList;
        this.pendingCounter = new ProgressCounter(this);
        this.runningCounter = new ProgressCounter(this);
        // The DialogCancelListener singleton is made once with 13 and then reused, so every
        // manager shares one executorHolder.
        if (DialogCancelListener.instance == null) {
            DialogCancelListener.instance = new DialogCancelListener(13);
        }
        this.executorHolder = DialogCancelListener.instance;
        this.callbacksByHandle = new HashMap<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.modelName = "";
        this.serialNumber = "";
        this.pendingByPath = new HashMap<>();
        this.completedByPath = new HashMap<>();
    }

    /**
     * Clears only the listener, completedByPath and status; queues, counters and callbacksByHandle
     * keep their contents.
     */
    public final void reset() {
        this.listener = null;
        this.completedByPath.clear();
        this.status = 1;
    }

    /**
     * Removes the listener list before calling it, so each registered listener fires at most once
     * per handle, and a second call for the same handle finds nothing until enqueueItems registers
     * again.
     */
    public final void notifyCallbacks(ActionEvent actionEvent, EosItem eosItem, int saveMode) {
        List<TaskListener> list = this.callbacksByHandle.remove(eosItem.currentObjectId);
        if (list != null) {
            for (TaskListener taskListener : list) {
                taskListener.onResult(actionEvent, eosItem, saveMode);
            }
        }
    }

    /**
     * Finalises one item: records stage-3 items by handle, removes the item from the batch,
     * reports its state, posts cleanup and, once the running counter is complete, runs
     * CallbackTask on a new thread.
     */
    public final void finishItem(ImportItem importItem) {
        int stage = importItem.stage;
        EosItem eosItem = importItem.file;
        // Stage-8 items are ignored here, because processItem removes them and advances the queue
        // itself.
        if (stage == 8) {
            return;
        }
        if (LayoutModes.isSame(stage, 3)) {
            this.itemsByHandle.put(eosItem.currentObjectId, importItem);
        }
        this.taskList.removeItem(importItem);
        CommandHandler commandHandler = this.listener;
        if (commandHandler != null) {
            commandHandler.onImportResult(importItem.state, eosItem);
        }
        // Cleanup is posted once per finished item, whether or not the batch is complete.
        this.mainHandler.post(new ImportCleanupTask(this, 1));
        if (this.runningCounter.isComplete()) {
            new Thread(new CallbackTask(this, importItem)).start();
        }
    }

    /**
     * Picks a save mode and, on the no-folder path, a targetFormat, from the file format, camera
     * model, transfer mode and size code. With no thumbnailFile: JPEG gives mode 1 with target 2,
     * other non-RAW formats give mode 1 with target 1, RAW with startKind 1 gives mode 1 with
     * target 4, and any other RAW gives mode 4 with target 5. That path returns before
     * selectOutputFormat is called.
     */
    public static int chooseSaveMode(ImportItem importItem) {
        File thumbnailFile = importItem.thumbnailFile;
        int saveMode = 4;
        if (thumbnailFile == null) {
            FileFormat format = importItem.file.format;
            if (format != FileFormat.EOS_FORMAT_CR2 && format != FileFormat.EOS_FORMAT_CR3) {
                if (format == FileFormat.EOS_FORMAT_JPEG) {
                    importItem.targetFormat = 2;
                    return 1;
                }
                importItem.targetFormat = 1;
                return 1;
            }
            if (importItem.startKind == 1) {
                importItem.targetFormat = 4;
                return 1;
            }
            importItem.targetFormat = 5;
            return 4;
        }
        // Labelled blocks pick the result: leaving decided keeps the current saveMode (4 by
        // default), leaving converted sets 5, and dropping out of keepOriginal sets 1.
        EosItem eosItem = importItem.file;
        FileFormat format = eosItem.format;
        decided: {
            converted: {
                // CR2 and CR3 skip the JPEG checks and go to the model switch after keepOriginal.
                if (format != FileFormat.EOS_FORMAT_CR2 && format != FileFormat.EOS_FORMAT_CR3) {
                    keepOriginal: {
                        // A JPEG in movie mode, or any other non-RAW format, drops out of
                        // keepOriginal and gets mode 1.
                        if (format == FileFormat.EOS_FORMAT_JPEG && !CameraModels.isMovieMode()) {
                            if (CameraModels.isModelGroupA()) {
                                int formatCode;
                                synchronized (eosItem) {
                                    formatCode = eosItem.formatCode;
                                }
                                // In model group A, a formatCode of 65535 sends a JPEG straight to
                                // mode 1.
                                if (formatCode == 65535) {
                                    break keepOriginal;
                                }
                            }
                            // Every failed condition inside this nest (no transfer, other camera,
                            // no camera, trimming, no open session) leaves keepOriginal and so
                            // gives mode 1.
                            if (canTransfer(importItem) && !eosItem.isOtherCamera()) {
                                EosItem item = importItem.file;
                                EOSCore core = EOSCore.sharedInstance;
                                EOSCamera camera = core.connectedCamera;
                                if (camera != null && camera.isUnsupportedCommand() && !item.isOtherCamera()) {
                                    boolean trimming;
                                    synchronized (item) {
                                        trimming = item.isTrimming;
                                    }
                                    if (!trimming) {
                                        // Read from the camera, then forced to 6 below when the
                                        // connection mode is 3, so the size checks use the rules
                                        // for transfer mode 6.
                                        int transferMode = core.connectedCamera.getTransferMode();
                                        int sizeCode;
                                        synchronized (item) {
                                            // Example: quality 0x0512 has low half 0x0512, so
                                            // sizeCode is 0x05; quality 0x0300FF0F has low half
                                            // 65295, so the upper half gives sizeCode 0x03.
                                            int quality = item.imageQuality;
                                            // second byte of the quality value; extended codes keep it in the upper half
                                            sizeCode = ((0xffff & quality) == 65295 ? (~0xffff & quality) >> 16 & 0xff00
                                                    : quality & 0xff00) >> 8;
                                        }
                                        EOSCamera current = core.connectedCamera;
                                        if (current != null && current.sessionOpen) {
                                            if (current.getConnectionMode() == 3) {
                                                transferMode = 6;
                                            }
                                            // Leaving sizeChecked early bypasses every size rule;
                                            // only listed models with a 3840x2160 video take that
                                            // route, and they then reach mode 5.
                                            sizeChecked: {
                                                // model-specific rules
                                                switch (current.modelCode) {
                                                    case -2147482591:
                                                    case -2147482588:
                                                    case -2147482584:
                                                    case -2147482573:
                                                    case -2147482571:
                                                    case -2147482570:
                                                    case -2147482569:
                                                    case -2147482544:
                                                    case -2147482541:
                                                    case -2147482524:
                                                    case -2147482523:
                                                    case -2147482521:
                                                    case -2147482520:
                                                    case -2147482496:
                                                    case -2147482495:
                                                    case -2147482489:
                                                    case -2147482479:
                                                    case -2147482475:
                                                    case -2147482474:
                                                    case -2147482473:
                                                    case -2147482472:
                                                    case -2147482346:
                                                    case -2147482345:
                                                    case -2147482344:
                                                    case 1042:
                                                    case 2049:
                                                    case 2052:
                                                    case 2053:
                                                    case 2056:
                                                    case 2065:
                                                    case 2066:
                                                    case 1073742360:
                                                    case 1073742375: {
                                                        boolean video;
                                                        synchronized (item) {
                                                            video = item.isVideo;
                                                        }
                                                        if (video) {
                                                            int width;
                                                            synchronized (item) {
                                                                width = item.width;
                                                            }
                                                            if (width == 3840) {
                                                                int height;
                                                                synchronized (item) {
                                                                    height = item.imageHeight;
                                                                }
                                                                if (height == 2160) {
                                                                    break sizeChecked;
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                                // Transfer mode 15 accepts sizeCode 0, 1, 5, 6 or
                                                // 14; any other code passes only on a listed model
                                                // whose formatCode is 53, and otherwise gives mode
                                                // 1.
                                                if (transferMode == 15) {
                                                    if (sizeCode != 0 && sizeCode != 1 && sizeCode != 5 && sizeCode != 6
                                                            && sizeCode != 14) {
                                                        // This model list is the same in all four switches;
                                                        // being on it or not is what splits the outcomes.
                                                        switch (core.connectedCamera.modelCode) {
                                                            case -2147482591:
                                                            case -2147482588:
                                                            case -2147482584:
                                                            case -2147482573:
                                                            case -2147482571:
                                                            case -2147482570:
                                                            case -2147482569:
                                                            case -2147482544:
                                                            case -2147482541:
                                                            case -2147482524:
                                                            case -2147482523:
                                                            case -2147482521:
                                                            case -2147482520:
                                                            case -2147482496:
                                                            case -2147482495:
                                                            case -2147482489:
                                                            case -2147482479:
                                                            case -2147482475:
                                                            case -2147482474:
                                                            case -2147482473:
                                                            case -2147482472:
                                                            case -2147482346:
                                                            case -2147482345:
                                                            case -2147482344:
                                                            case 1042:
                                                            case 2049:
                                                            case 2052:
                                                            case 2053:
                                                            case 2056:
                                                            case 2065:
                                                            case 2066:
                                                            case 1073742360:
                                                            case 1073742375: {
                                                                int code;
                                                                synchronized (item) {
                                                                    code = item.formatCode;
                                                                }
                                                                if (code == 53) {
                                                                    break;
                                                                }
                                                                break keepOriginal;
                                                            }
                                                            default:
                                                                break keepOriginal;
                                                        }
                                                    }
                                                } else if (transferMode == 2
                                                        ? sizeCode != 0 && sizeCode != 5 && sizeCode != 6
                                                        : transferMode != 6 || sizeCode != 0 && sizeCode != 1 && sizeCode != 5) {
                                                    break keepOriginal;
                                                }
                                            }
                                            // A JPEG that passes the size rules gets 5 on a listed
                                            // model and 2 on any other.
                                            switch (core.connectedCamera.modelCode) {
                                                case -2147482591:
                                                case -2147482588:
                                                case -2147482584:
                                                case -2147482573:
                                                case -2147482571:
                                                case -2147482570:
                                                case -2147482569:
                                                case -2147482544:
                                                case -2147482541:
                                                case -2147482524:
                                                case -2147482523:
                                                case -2147482521:
                                                case -2147482520:
                                                case -2147482496:
                                                case -2147482495:
                                                case -2147482489:
                                                case -2147482479:
                                                case -2147482475:
                                                case -2147482474:
                                                case -2147482473:
                                                case -2147482472:
                                                case -2147482346:
                                                case -2147482345:
                                                case -2147482344:
                                                case 1042:
                                                case 2049:
                                                case 2052:
                                                case 2053:
                                                case 2056:
                                                case 2065:
                                                case 2066:
                                                case 1073742360:
                                                case 1073742375:
                                                    break converted;
                                                default:
                                                    saveMode = 2;
                                                    break decided;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    saveMode = 1;
                    break decided;
                }
                // RAW on a listed model from this camera gets 6 unless it is already developed or
                // canTransfer holds, in which case it gets 5; RAW from another camera, or on an
                // unlisted model, keeps 4.
                switch (EOSCore.sharedInstance.connectedCamera.modelCode) {
                    case -2147482591:
                    case -2147482588:
                    case -2147482584:
                    case -2147482573:
                    case -2147482571:
                    case -2147482570:
                    case -2147482569:
                    case -2147482544:
                    case -2147482541:
                    case -2147482524:
                    case -2147482523:
                    case -2147482521:
                    case -2147482520:
                    case -2147482496:
                    case -2147482495:
                    case -2147482489:
                    case -2147482479:
                    case -2147482475:
                    case -2147482474:
                    case -2147482473:
                    case -2147482472:
                    case -2147482346:
                    case -2147482345:
                    case -2147482344:
                    case 1042:
                    case 2049:
                    case 2052:
                    case 2053:
                    case 2056:
                    case 2065:
                    case 2066:
                    case 1073742360:
                    case 1073742375:
                        if (!eosItem.isOtherCamera()) {
                            EosItem item = importItem.file;
                            boolean developed;
                            synchronized (item) {
                                developed = item.rawDeveloped;
                            }
                            if (developed || canTransfer(importItem)) {
                                break;
                            }
                            saveMode = 6;
                        }
                        break decided;
                    default:
                        break decided;
                }
            }
            saveMode = 5;
        }
        // Example: a JPEG on a listed model with transfer mode 2 and sizeCode 0 passes the size
        // rules, leaves converted and is stored as mode 5.
        importItem.selectOutputFormat(saveMode);
        importItem.file.format.toString();
        return saveMode;
    }

    /**
     * Handles one item that has come back from the queue. Items whose state is not ordinal 0 are
     * finished as failures, stage-8 items are dropped and the queue moves on, and stage-3 items
     * are saved through either the document-tree path or the Imported-folder path.
     */
    public final void processItem(ImportItem importItem) {
        ActionEvent itemState = importItem.state;
        ProgressCounter counter = this.runningCounter;
        boolean success;
        // skipCount is bumped under the counter's lock before the state is checked, so every call
        // counts, including calls that end early.
        synchronized (counter) {
            int skipCount = counter.skipCount;
            success = true;
            counter.skipCount = skipCount + 1;
        }
        // A non-zero state ordinal means the item already failed; it is counted as a cancel only
        // when it reached stage 6, and finishItem still runs for it.
        if (LayoutModes.ordinalOf(itemState.code) != 0) {
            if (importItem.stage == 6) {
                this.runningCounter.recordCancel();
            }
            this.finishItem(importItem);
            return;
        }
        int stage = importItem.stage;
        boolean saved = false;
        if (stage == 8) {
            DownloadQueue queue = this.currentQueue;
            int index = importItem.index;
            synchronized (queue) {
                // Drops the head of the queue whenever the queue is non-empty and the index is
                // non-negative; the index is not used to pick which entry goes.
                LinkedList items = queue.queue;
                if (items != null && items.size() != 0 && index >= 0) {
                    queue.queue.remove(0);
                }
            }
            // busy is cleared before processNext so that the queue can take the next item.
            this.currentQueue.busy = false;
            if (LayoutModes.isSame(this.status, 2)) {
                this.runningCounter.recordSkip();
            }
            this.taskList.removeItem(importItem);
            importItem.setStage(8);
            this.currentQueue.processNext();
            // Once the run is complete, the queue is cleared and reset() returns status to 1.
            if (this.runningCounter.isComplete() && this.runningCounter.isComplete()) {
                DownloadQueue queue1 = this.currentQueue;
                if (queue1 != null) {
                    queue1.clearQueue();
                }
                this.reset();
                return;
            }
        } else if (stage == 3) {
            EosItem eosItem = importItem.file;
            ActionEvent result = ActionEvent.SUCCESS;
            String path = importItem.title;
            if (path == null) {
                path = eosItem.getName();
            }
            // Only kind-2 items have IPTC read. A non-success result (code not 1) stops the save
            // for this item, which is failed with that result and finished.
            if (eosItem.itemKind == 2 && path != null) {
                result = IptcWriter.readIptc(path);
            }
            if (result.code == 1) {
                // requestCount 1 saves through the document tree chosen in the settings; each exit
                // in this branch reports through toggleSelection on the dispatcher.
                if (AppLaunchHelper.getInstance().requestCount == 1) {
                    // save to the storage folder chosen in the settings
                    String itemPath = importItem.path;
                    EosItem item = importItem.file;
                    // Needs either a path or a cached name, and the item must not have been
                    // dropped to stage 8 meanwhile.
                    if ((itemPath != null || item.getName() != null) && importItem.stage != 8) {
                        AppSettings settings = AppSettings.INSTANCE;
                        String savePath = "";
                        SharedPreferences preferences = settings.preferences;
                        if (preferences != null) {
                            // A missing or empty preference leaves root null, so the item fails
                            // with code 71, is counted as a cancel and is finished.
                            savePath = preferences.getString("SAVE_PATH_FOR_ITEM_DOWNLOAD_TO_STORAGE", "");
                        }
                        Context applicationContext = this.context.getApplicationContext();
                        DocumentFile match = null;
                        DocumentFile root;
                        if (savePath != null && !savePath.isEmpty()) {
                            root = f4.documentOf(applicationContext, Uri.parse(savePath));
                        } else {
                            root = null;
                        }
                        if (root == null) {
                            importItem.fail(ActionEvent.fromCode(71));
                            this.runningCounter.recordCancel();
                            this.finishItem(importItem);
                            return;
                        }
                        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(this, importItem, 12, false);
                        String targetPath = MediaFileUtils.getTargetPath(importItem);
                        if (targetPath == null) {
                            callbackDispatcher.toggleSelection(false);
                            return;
                        }
                        SharedPreferences preferences1 = settings.preferences;
                        // GPS data is stripped from the source file before any folder checks,
                        // whenever the preference is on.
                        if (preferences1 != null && preferences1.getBoolean("IMAGE_SET_DELETE_GPS_INFO_TYPE", false)) {
                            SdkUtils.deleteGpsInfo(targetPath);
                        }
                        // The tree root must exist and be both readable and writable, otherwise
                        // the item is reported without being saved.
                        if (!root.exists() || !root.canRead() || !root.canWrite() || !success) {
                            callbackDispatcher.toggleSelection(false);
                            return;
                        }
                        String folderName = f4.appLabel();
                        if (folderName != null && !folderName.isEmpty()) {
                            // findFirst keeps encounter order even on a parallel stream, so the
                            // result is the first matching child in listFiles order.
                            match = (DocumentFile) Arrays.asList(root.listFiles()).parallelStream()
                                    .filter(new FilterPredicate(folderName, 11)).findFirst().orElse(null);
                        }
                        if (match == null) {
                            String newFolderName = f4.appLabel();
                            // A root that is not a tree URI throws UnsupportedOperationException;
                            // for a tree URI the folder is created, and a failed creation is
                            // swallowed, leaving uri null.
                            switch (DocumentsContract.isTreeUri(root.getUri()) ? 1 : 0) {
                                case 0:
                                    throw new UnsupportedOperationException();
                                default: {
                                    Context rootContext = applicationContext;
                                    Uri rootUri = root.getUri();
                                    Uri uri = null;
                                    try {
                                        uri = DocumentsContract.createDocument(rootContext.getContentResolver(), rootUri,
                                                "vnd.android.document/directory", newFolderName);
                                    } catch (Exception e) {}
                                    if (uri != null) {
                                        DocumentFile.fromTreeUri(rootContext, uri);
                                    }
                                    break;
                                }
                            }
                        } else {
                            // An existing child with the folder name is accepted only if its MIME
                            // type is the directory type.
                            boolean isDirectory = "vnd.android.document/directory"
                                    .equals(c5_2.queryColumn(applicationContext, match.getUri(), "mime_type"));
                            if (!isDirectory) {
                                callbackDispatcher.toggleSelection(false);
                                return;
                            }
                        }
                        File file = new File(targetPath);
                        LayoutModes.ordinalOf(item.itemKind);
                        file.exists();
                        callbackDispatcher.toggleSelection(false);
                        return;
                    }
                } else if (AppLaunchHelper.getInstance().requestCount == 2) {
                    // copy into the app's "Imported" folder
                    String itemPath = importItem.path;
                    EosItem item = importItem.file;
                    if ((itemPath != null || item.getName() != null) && importItem.stage != 8) {
                        String folderName = importItem.path;
                        // Without a path there is no folder name, so the item fails with code 71
                        // and is counted as a cancel.
                        if (folderName == null) {
                            importItem.fail(ActionEvent.fromCode(71));
                            this.runningCounter.recordCancel();
                            return;
                        }
                        File importDir = AppPaths.getBaseDir();
                        File importedDir = new File(importDir, "Imported");
                        if (!importedDir.exists()) {
                            importedDir.mkdirs();
                        }
                        File folder = new File(importedDir, folderName);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        DialogCancelListener dialogCancelListener = new DialogCancelListener(this, 12, importItem);
                        String targetPath = MediaFileUtils.getTargetPath(importItem);
                        if (targetPath == null) {
                            dialogCancelListener.setLocked(false);
                            return;
                        }
                        SharedPreferences preferences = AppSettings.INSTANCE.preferences;
                        if (preferences != null && preferences.getBoolean("IMAGE_SET_DELETE_GPS_INFO_TYPE", false)) {
                            SdkUtils.deleteGpsInfo(targetPath);
                        }
                        String destPath = importItem.destPath;
                        File source = new File(targetPath);
                        if (source.exists() && destPath != null) {
                            File[] files = folder.listFiles();
                            if (files != null) {
                                // Only the first file whose name equals destPath is deleted before
                                // the copy writes to that name.
                                for (File existing : files) {
                                    if (existing != null && destPath.equals(existing.getName())) {
                                        existing.delete();
                                        break;
                                    }
                                }
                                // A non-zero result from copyFile marks the copy as failed.
                                if (MediaFileUtils.copyFile(source, new File(folder, destPath)) != 0) {
                                    success = false;
                                }
                                // For kind-5 items with XMP XML, the XML is parsed, its sent field
                                // is stamped with the current UTC time, and it is saved; the
                                // result of that save is the reported outcome.
                                if (success && item.itemKind == 5 && item.hasXmpXml) {
                                    MixNewsData newsData = new MixNewsData();
                                    if (newsData.parseXml(targetPath)) {
                                        Date date = new Date();
                                        Locale locale = Locale.US;
                                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", locale);
                                        // GMT is set so that the literal 'Z' in the pattern
                                        // matches the zone of the formatted time.
                                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                        newsData.sent = dateFormat.format(date);
                                        saved = newsData.saveToFile(targetPath, false);
                                    }
                                } else {
                                    saved = success;
                                }
                                dialogCancelListener.setLocked(saved);
                                return;
                            }
                        } else {
                            dialogCancelListener.setLocked(false);
                        }
                    }
                }
            } else {
                // A failed IPTC read ends the item with that result.
                importItem.fail(result);
                this.runningCounter.recordCancel();
                this.finishItem(importItem);
            }
        }
    }

    /**
     * Requests an asynchronous thumbnail download for the item, with a callback in mode 2; it does
     * nothing when no camera is connected.
     */
    public final void downloadItem(EosItem eosItem, ImportCanceller importCanceller) {
        String displayName = eosItem.fileName;
        EOSCamera eOSCamera = EOSCore.sharedInstance.connectedCamera;
        if (eOSCamera != null) {
            eOSCamera.downloadThumbAsync(eosItem, true, new ThumbnailCallback(this, eosItem, importCanceller, 2));
        }
    }

    /**
     * Lazily creates the single instance; later calls return the same object.
     */
    public static CameraDownloadManager getInstance() {
        if (instance == null) {
            instance = new CameraDownloadManager();
        }
        return instance;
    }

    /**
     * True only while a session is open, the item's mode maps to ordinal 0, 5 or 6, and startKind
     * is 2.
     */
    public static boolean canTransfer(ImportItem importItem) {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        int transferMode = importItem.mode;
        if (camera != null && camera.sessionOpen) {
            int category = LayoutModes.ordinalOf(transferMode);
            if ((category == 0 || category == 5 || category == 6) && importItem.startKind == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the current queue only with an open session, status matching 2 and a current item
     * present.
     */
    public final void clearCurrentQueue() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen && LayoutModes.isSame(this.status, 2)) {
            DownloadQueue queue = this.currentQueue;
            if (queue != null && queue.currentItem != null) {
                queue.clearQueue();
            }
        }
    }

    /**
     * Shuts the manager down: it stops the executor, cancels the rest of the batch from the
     * current item onward when the run is not complete, drops every listener and registration, and
     * returns state and status to 1. onEvent calls it directly on a category-2 event.
     */
    @Override
    public final void finalize() {
        DialogCancelListener dialogCancelListener = this.executorHolder;
        // shutdown lets submitted work finish; secondary is then set to null, so only initialize
        // provides a new executor.
        ExecutorService executorService = (ExecutorService) dialogCancelListener.secondary;
        if (executorService != null && !executorService.isTerminated()) {
            ((ExecutorService) dialogCancelListener.secondary).shutdown();
        }
        dialogCancelListener.secondary = null;
        this.status = 5;
        BatchList batchList = this.taskList;
        ProgressCounter counter = this.runningCounter;
        if (!counter.isComplete()) {
            DownloadQueue downloadQueue = this.currentQueue;
            if (downloadQueue != null) {
                ImportItem currentItem = downloadQueue.currentItem;
                if (currentItem != null) {
                    int index = currentItem.index;
                    int progress = currentItem.progress;
                    int size;
                    synchronized (batchList) {
                        size = batchList.items.size();
                    }
                    if (size > 0) {
                        // Walks from the current item's index to the size of the last list; for
                        // example, index 2 with a last list of 5 marks items 2, 3 and 4 as stage
                        // 6, removes them and counts three cancels.
                        while (true) {
                            ImportItemList lastList;
                            synchronized (batchList) {
                                ArrayList items = batchList.items;
                                lastList = (ImportItemList) items.get(items.size() - 1);
                            }
                            if (index >= lastList.items.size()) {
                                break;
                            }
                            ImportItem item = batchList.getItemAt(progress, index);
                            item.setStage(6);
                            batchList.removeItem(item);
                            counter.recordCancel();
                            index++;
                        }
                    }
                }
            }
        }
        this.callbacksByHandle.clear();
        this.listener = null;
        this.currentQueue = null;
        this.itemsByHandle.clear();
        // Deregisters from EventDispatcher, so onEvent gets no more events until initialize runs
        // again.
        EventDispatcher.instance.removeListener(this);
        this.state = 1;
        this.reset();
    }

    /**
     * Prepares the manager for a run: stores the context, clears the listener and queue, creates
     * itemsByHandle, registers for core and camera events, copies camera identity when a session
     * is open, and creates a fresh single-thread executor.
     */
    public final void initialize(Context context) {
        this.context = context;
        this.listener = null;
        this.currentQueue = null;
        this.itemsByHandle = new SparseArray<>();
        EventDispatcher dispatcher = EventDispatcher.instance;
        dispatcher.addListener(EosEventType.EOS_CORE_EVENT, this);
        dispatcher.addListener(EosEventType.EOS_CAMERA_EVENT, this);
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            String cameraModel = camera.productName;
            String deviceNameKey = camera.deviceNameKey;
            this.modelName = cameraModel == null ? "" : cameraModel;
            this.serialNumber = deviceNameKey == null ? "" : deviceNameKey;
        }
        this.executorHolder.secondary = Executors.newSingleThreadExecutor();
    }

    /**
     * Queues a batch of EosItems; every element must be an EosItem, and an empty list leaves all
     * state unchanged, state included. Items already saved are reported at once with event 86 and
     * not queued, while the rest are queued and processing starts.
     */
    public final void enqueueItems(ArrayList items, int transferMode, int sizeMode, TaskListener taskListener,
            RecordHolder progressCallback) {
        if (items.size() != 0) {
            if (this.pendingQueue == null) {
                this.pendingQueue = new DownloadQueue(this, 0);
            }
            this.progressCallback = progressCallback;
            this.state = 2;
            ArrayList<ImportItem> queued = new ArrayList<>(items.size());
            int count = items.size();
            int position = 0;
            while (position < count) {
                Object element = items.get(position);
                position++;
                EosItem eosItem = (EosItem) element;
                // Repeated handles share one listener list, so one notifyCallbacks call reaches
                // every caller that asked for that item.
                if (this.callbacksByHandle.containsKey(eosItem.currentObjectId)) {
                    this.callbacksByHandle.get(eosItem.currentObjectId).add(taskListener);
                } else {
                    List<TaskListener> listeners = new ArrayList<>();
                    listeners.add(taskListener);
                    this.callbacksByHandle.put(eosItem.currentObjectId, listeners);
                }
                String cachePath = eosItem.getName();
                boolean alreadySaved;
                // A cached file alone is not enough; the item counts as already saved only when
                // its priority is also 6.
                if (cachePath != null && new File(cachePath).exists()) {
                    int priority;
                    synchronized (eosItem) {
                        priority = eosItem.priority;
                    }
                    if (priority == 6) {
                        this.pendingCounter.recordSkip();
                        alreadySaved = true;
                    } else {
                        alreadySaved = false;
                    }
                } else {
                    alreadySaved = false;
                }
                ProgressCounter counter = this.pendingCounter;
                int expected;
                synchronized (counter) {
                    expected = counter.expected;
                }
                // The counter's expected value becomes the item's index; it only advances when
                // sizeMode is 1, so with other size modes every item in the batch gets the same
                // index.
                ImportItem importItem = new ImportItem("", expected, eosItem, sizeMode, transferMode, false);
                if (alreadySaved) {
                    int saveMode = chooseSaveMode(importItem);
                    this.notifyCallbacks(new ActionEvent(86), eosItem, saveMode);
                } else {
                    // Transfer mode 7 gives each item a per-camera folder under the external files
                    // directory, stored in thumbnailFile, which chooseSaveMode then checks.
                    if (transferMode == 7) {
                        // per-camera folder under the app's external files directory
                        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                        File folder = null;
                        if (camera != null) {
                            String basePath = "";
                            File externalFilesDir = MIXApp.getInstance().getApplicationContext().getExternalFilesDir(null);
                            if (externalFilesDir != null) {
                                try {
                                    basePath = externalFilesDir.getCanonicalPath();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            String cameraPath = basePath + "/" + camera.productName;
                            File candidate = new File(cameraPath);
                            String folderPath = cameraPath;
                            int suffix = 0;
                            boolean found = false;
                            // While a regular file blocks the path, suffixes are tried from the
                            // base path; for a blocking "Cam" and "Cam_0", the result is "Cam_1",
                            // not "Cam_0_1".
                            do {
                                if (candidate.exists() && candidate.isFile()) {
                                    StringBuilder builder = AppPaths.newBuilder(cameraPath);
                                    folderPath = builder.append("_" + suffix).toString();
                                    candidate = new File(folderPath);
                                    suffix++;
                                } else {
                                    found = true;
                                }
                            } while (!found);
                            // An existing folder that cannot be written leaves folder null, so the
                            // item takes the no-folder rules in chooseSaveMode.
                            if (folderPath != null) {
                                File folderFile = new File(folderPath);
                                if (!folderFile.exists()) {
                                    folderFile.mkdirs();
                                    folder = folderFile;
                                } else if (folderFile.canWrite()) {
                                    folder = folderFile;
                                }
                            }
                        }
                        importItem.thumbnailFile = folder;
                    }
                    queued.add(importItem);
                }
                if (sizeMode == 1) {
                    ProgressCounter counter1 = this.pendingCounter;
                    synchronized (counter1) {
                        counter1.expected++;
                    }
                }
            }
            // The queue is filled under its own lock, and processNext runs only when at least one
            // item was queued.
            if (queued.size() > 0) {
                DownloadQueue downloadQueue = this.pendingQueue;
                synchronized (downloadQueue) {
                    downloadQueue.queue.addAll(queued);
                }
                this.pendingQueue.processNext();
            }
        }
    }

    /**
     * Sorts events by LayoutModes.ordinalOf(param): 2 tears down, 42 runs an ActionRunnable, 51
     * cancels on a matching volume, and 69 stops the whole batch; all other categories are
     * ignored.
     */
    @Override
    public final void onEvent(CameraEventAction cameraEventAction) {
        int category = LayoutModes.ordinalOf(cameraEventAction.param);
        if (category != 2) {
            if (category != 42) {
                Integer volumeIndex = null;
                if (category != 51) {
                    if (category == 69) {
                        if (this.mode == 0) {
                            this.mode = 3;
                        }
                        EOSCore core = EOSCore.sharedInstance;
                        EOSCamera camera = core.connectedCamera;
                        // With no usable session, connection mode 3 or a status other than 1, only
                        // the current item is cancelled.
                        if (camera == null || !camera.sessionOpen || camera.getConnectionMode() == 3 || this.status != 1) {
                            this.cancelCurrentItem();
                            return;
                        }
                        EOSCamera current = core.connectedCamera;
                        if (current != null && current.sessionOpen) {
                            // Before the batch is unwound, a type-1 command is sent to the camera.
                            current.sendCommandByType(1, false, null);
                            BatchList batchList = this.taskList;
                            DownloadQueue queue = this.currentQueue;
                            ImportItem currentItem;
                            if (queue != null && queue.busy) {
                                currentItem = queue.currentItem;
                            } else {
                                currentItem = null;
                            }
                            if (currentItem != null) {
                                int index = currentItem.index;
                                int progress = currentItem.progress;
                                int size;
                                synchronized (batchList) {
                                    size = batchList.items.size();
                                }
                                if (size > 0) {
                                    while (true) {
                                        ImportItemList lastList;
                                        synchronized (batchList) {
                                            ArrayList batchItems = batchList.items;
                                            lastList = (ImportItemList) batchItems.get(batchItems.size() - 1);
                                        }
                                        if (index >= lastList.items.size()) {
                                            break;
                                        }
                                        ImportItem item = batchList.getItemAt(progress, index);
                                        int stage = item.stage;
                                        // Items at stage 3 or 6 are kept; every other item from
                                        // the current index onward is moved to stage 8, removed
                                        // and counted as a skip.
                                        if (stage != 3 && stage != 6) {
                                            item.setStage(8);
                                            batchList.removeItem(item);
                                            this.runningCounter.recordSkip();
                                        }
                                        index++;
                                    }
                                }
                            }
                            DownloadQueue queue1 = this.currentQueue;
                            if (queue1 != null) {
                                queue1.clearQueue();
                            }
                            CommandHandler commandHandler = this.listener;
                            if (commandHandler != null) {
                                // A CANCELED result is reported with a null item, so listeners
                                // must accept null here.
                                commandHandler.onImportResult(ActionEvent.CANCELED, null);
                            }
                            this.reset();
                            // Cleanup is delayed by one second after the batch has been reset.
                            this.mainHandler.postDelayed(new ImportCleanupTask(this, 0), 1000L);
                            return;
                        }
                    }
                } else {
                    EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                    if (camera != null && camera.sessionOpen) {
                        EOSItemDatabase database = camera.getActiveItemDatabase();
                        if (database != null) {
                            VolumeHandle volume = database.volume;
                            if (volume != null) {
                                volumeIndex = volume.index;
                            }
                        }
                        VolumeHandle target = (VolumeHandle) cameraEventAction.target;
                        // Cancels only when the event's volume index equals the active database's
                        // volume; if either side is missing, nothing happens.
                        if (target != null && volumeIndex != null && target.index == volumeIndex.intValue()) {
                            this.cancelCurrentItem();
                        }
                    }
                }
                return;
            }
            // The thread is created and started here.
            new Thread(new ActionRunnable(this, cameraEventAction, 20, false)).start();
            return;
        }
        // While status is 2, a partial file for the current item is deleted unless the item is
        // kind 2 or already at stage 3.
        if (this.status == 2) {
            DownloadQueue queue = this.currentQueue;
            if (queue != null) {
                ImportItem currentItem = queue.currentItem;
                if (currentItem != null) {
                    EosItem eosItem = currentItem.file;
                    if (eosItem != null && eosItem.itemKind != 2 && currentItem.stage != 3) {
                        String path = currentItem.path;
                        if (path != null) {
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        }
        SceneTracker tracker = SceneTracker.INSTANCE;
        this.finalize();
    }

    /**
     * Empties pendingQueue, sends a connection command for each queued mode-5 item when the
     * current item is mode 5, then sets state to 1 and calls doneCallback even when there is no
     * queue.
     */
    public final void cancelAll(DoneCallback doneCallback) {
        DownloadQueue downloadQueue = this.pendingQueue;
        if (downloadQueue != null) {
            ImportItem currentItem = downloadQueue.currentItem;
            if (currentItem != null && currentItem.mode == 5) {
                EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                // The loop walks a copy of the queue taken at this point.
                ArrayList list = new ArrayList<>(downloadQueue.queue);
                int size = list.size();
                int position = 0;
                while (position < size) {
                    Object element = list.get(position);
                    position++;
                    ImportItem item = (ImportItem) element;
                    if (item.mode == 5) {
                        EosItem eosItem = item.file;
                        try {
                            // Each item has its own try, so a closed session, a null item or a
                            // missing camera only skips that item's command.
                            SdkException.throwIf(!camera.sessionOpen, CameraResult.ERROR_10000201);
                            SdkException.requireNonNullWith(eosItem, CameraResult.ERROR_10000001);
                            CameraCommand command = new ConnectionCommand(camera, eosItem);
                            command.priority = 2;
                            command.callback = new CameraCommandHandler(camera, 3);
                            CommandQueue.INSTANCE.enqueue(command);
                        } catch (Exception e) {}
                    }
                }
            }
            this.pendingQueue.clearQueue();
        }
        this.state = 1;
        if (doneCallback != null) {
            doneCallback.onDone();
        }
    }

    /**
     * Cancels the current item only while a session is open and status matches 2, and moves status
     * to 3. Items at stage 2, 4 or 5 go to stage 7 and wait for the camera's reply to a type-1
     * command; any other stage is cancelled at once.
     */
    public final void cancelCurrentItem() {
        EOSCore core = EOSCore.sharedInstance;
        EOSCamera camera = core.connectedCamera;
        if (camera != null && camera.sessionOpen && LayoutModes.isSame(this.status, 2)) {
            this.status = 3;
            DownloadQueue queue = this.currentQueue;
            if (queue != null) {
                ImportItem currentItem = queue.currentItem;
                if (currentItem != null) {
                    DialogCancelListener holder = this.executorHolder;
                    ImportCanceller canceller = new ImportCanceller(this);
                    String displayName = currentItem.file.fileName;
                    SceneUtils.getTransferStateName(currentItem.stage);
                    // The canceller is stored in the shared holder so the command callback can
                    // reach it; the immediate path clears it again.
                    holder.primary = canceller;
                    int stage = currentItem.stage;
                    if (stage != 2 && stage != 4 && stage != 5) {
                        canceller.cancelAll();
                        holder.primary = null;
                        return;
                    }
                    currentItem.setStage(7);
                    EOSCamera current = core.connectedCamera;
                    if (current != null && current.sessionOpen) {
                        current.sendCommandByType(1, true, new androidx.camera.lifecycle.c_2(holder, currentItem));
                    }
                }
            }
        }
    }

    /**
     * Stops transfer according to state. Ordinal 0 sends command 2 when forced and otherwise calls
     * back at once, ordinals 1 and 2 set state 3 and send 1 when forced or 3 when not, and other
     * ordinals return without calling back. With no open session, state becomes 3 and cancelAll
     * handles the callback.
     */
    public final void stopTransfer(boolean force, DoneCallback doneCallback) {
        SceneUtils.getTransferStatusName(this.state);
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        int stopType = 3;
        if (camera != null && camera.sessionOpen) {
            int category = LayoutModes.ordinalOf(this.state);
            if (category != 0) {
                if (category == 1 || category == 2) {
                    this.state = 3;
                    camera.sendCommandByType(force ? 1 : stopType, false,
                            new CallbackDispatcher(this, doneCallback, 13, false));
                    return;
                }
            } else {
                SceneUtils.getTransferStatusName(this.state);
                if (force) {
                    camera.sendCommandByType(2, false, new LogFileWriter(this, doneCallback, 13, false));
                    return;
                }
                if (doneCallback != null) {
                    doneCallback.onDone();
                }
            }
            return;
        }
        this.state = 3;
        this.cancelAll(doneCallback);
    }
}
