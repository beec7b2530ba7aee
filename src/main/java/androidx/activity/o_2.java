/*
 * Runs one of many small actions, picked by a numeric selector, against the two objects it was
 * built with. These actions refresh settings and history screens, decode camera frames into
 * scanned network-address entries, and feed and update the file transfer queue. Several branches
 * work on shared singletons: TransferQueue.INSTANCE, TransferHelper.INSTANCE, the FTP
 * TransferManager.INSTANCE, AccountManager and AppDatabaseHolder. Results reach the UI by posting
 * to the main looper or calling runOnUiThread. The database branch initializes the holder and
 * checks the data source is open before each query. The transfer branch creates the single-thread
 * executor again whenever the old one is gone or terminated.
 */
package androidx.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import melvador.MelvaDorItem;
import melvador.MelvaDorManager;

import com.google.zxing.common.HybridBinarizer;


import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImageProxy;


import com.google.zxing.ReaderException;

import app.database.AccountManager;
import com.google.zxing.BinaryBitmap;
import app.database.CallbackDispatcher;



import app.database.AppDatabaseHolder;

import decoder.Decoder;
import decoder.Source;




import app.tasks.CallbackTask;
import app.tasks.HistoryAdapter;
import app.tasks.TransferHistoryItem;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXHistorySectionImageView;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity;
import jp.co.fenrovex.ic.ctp.R;

import app.macaddr.MacAddrController;
import app.macaddr.MacAddrItem;
import app.macaddr.ResultUpdateTask;

import app.camera.AlertDialogHelper;
import app.camera.ImageItem;

import app.meltefen.mix.MixNewsData;
import app.meltefen.mix.MelteFenSettingView;


import app.ftp.FtpSession;
import app.ftp.Protocol;
import app.ftp.SendPreset;
import app.ftp.SftpClient;

import cameraconnect.database.callback.DataSource;
import cameraconnect.database.callback.FileQuery;
import cameraconnect.database.callback.QueryRunner;

import app.model.ServerRecord;
import app.model.SourceRecord;




import app.callback.CameraImportSettingView;
import app.callback.FileEntry;
import app.callback.FileType;
import app.callback.UploadDestinationSettingView;
import app.callback.UploadFileTypeView;

import app.share.DispatchConsumer;



import app.transfer.JobState;
import app.transfer.MediaItem;
import app.transfer.ProgressDialogTask;
import app.transfer.TaskExecutor;
import app.transfer.TransferHelper;
import app.transfer.TransferKey;
import app.transfer.TransferListener;
import app.transfer.TransferManager;
import app.transfer.TransferQueue;
import app.transfer.TransferSelectStateView;
import app.transfer.TransferTask;
import app.transfer.WeakListenerRef;

/**
 * Runnable that carries two operands and a selector so that one class can post many different
 * small actions. The field kind picks the action, and first and second hold its two operands,
 * whose types depend on kind. The casts in run() must match what the creator passed, or a
 * ClassCastException is thrown when the action runs.
 */
public final class o_2 implements Runnable {
    /**
     * Chosen once at construction and read only by run(), so a single instance always performs the
     * same action.
     */
    public final int kind;
    /**
     * Usually the object the action works on, such as a view, controller, queue or activity; its
     * runtime type must match what the branch for kind casts it to.
     */
    public final Object first;
    /**
     * The action's payload, such as data, a list, a frame or a callback; it is cast per branch
     * just like first.
     */
    public final Object second;

    /**
     * The first operand goes into first and the second into second. The selector sits between them
     * in the argument list, but it is stored in kind.
     */
    public o_2(Object first, int type, Object second) {
        this.kind = type;
        this.first = first;
        this.second = second;
    }

    /**
     * Each branch casts its operands, does all its work inside this call and returns. No branch
     * passes a value back to the caller.
     */
    @Override
    public final void run() {
        // Any selector not listed below does nothing here; the library kinds are in
        // o_2LibraryRoles.
        switch (this.kind) {
            case 2:
                // Copies the news data into the settings view through the view's static helper.
                MelteFenSettingView.populateFields((MelteFenSettingView) this.first, (MixNewsData) this.second);
                return;
            case 3: {
                MelteFenSettingView melteFenSettingView = (MelteFenSettingView) this.first;
                Pair pair = (Pair) this.second;
                // Only the pair's second element is used, as the spinner position; the first
                // element is ignored, and a null second element would fail when unboxed.
                melteFenSettingView.subCategorySpinner.setSelection(((Integer) pair.second).intValue());
                return;
            }
            case 9: {
                View linearLayout = (LinearLayout) this.first;
                View frameLayout = (FrameLayout) this.second;
                // Both views are shown together and nothing is hidden here, so hiding them is left
                // to other code.
                linearLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.VISIBLE);
                return;
            }
            case 10: {
                MacAddrController macAddrController = (MacAddrController) this.first;
                ImageProxy frameInfo = (ImageProxy) this.second;
                ImageProxy imageFrame = frameInfo;
                try {
                // Only frames with format code 1 are decoded. Frames of any other format go
                // straight to the close below without posting a result.
                if (imageFrame.getFormat() == 1) {
                    Image image = imageFrame.getImage();
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    // Rows in the buffer can be longer than the visible width. Example: width 640,
                    // pixel stride 4 and row stride 2624 give a padding of 64 bytes, so the bitmap
                    // is 64/4 + 640 = 656 pixels wide. copyPixelsFromBuffer then reads each padded
                    // row whole, with no misalignment.
                    int rowPadding = planes[0].getRowStride() - image.getWidth() * pixelStride;
                    int width = image.getWidth();
                    Bitmap createBitmap = Bitmap.createBitmap(rowPadding / pixelStride + width, image.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    createBitmap.copyPixelsFromBuffer(buffer);
                    int rotation = frameInfo.getImageInfo().getRotationDegrees();
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    // Crops the padding columns off again (x 0 to width) and applies the camera
                    // rotation. For example, a 656x480 bitmap cropped to 640 and rotated 90
                    // degrees becomes 480x640.
                    Bitmap createBitmap2 = Bitmap.createBitmap(createBitmap, 0, 0, width,
                            createBitmap.getHeight(), matrix, true);
                    int width2 = createBitmap2.getWidth();
                    int height = createBitmap2.getHeight();
                    // The frame's width times height gives the pixel array size. For rotations of
                    // 0, 90, 180 or 270 degrees the area stays the same, so a 640x480 frame gives
                    // 307200 for both this value and pixelCount.
                    int capacity = frameInfo.getHeight() * frameInfo.getWidth();
                    int[] pixels = new int[capacity];
                    createBitmap2.getPixels(pixels, 0, width2, 0, 0, width2, height);
                    int pixelCount = width2 * height;
                    if (capacity < pixelCount) {
                        throw new IllegalArgumentException("Pixel array length is less than width * height");
                    }
                    byte[] luminance = new byte[pixelCount];
                    for (int i = 0; i < pixelCount; i++) {
                        // Example: pixel 0xFF102030 has R 16, G 32 and B 48. The green term (pixel
                        // >> 7) & 0x1fe equals 2G = 64, so the sum is 16 + 64 + 48 = 128 and the
                        // value stored is 32.
                        int pixel = pixels[i];
                        // luminance approximated as (R + 2G + B) / 4
                        luminance[i] = (byte) ((((pixel >> 16) & 0xff) + ((pixel >> 7) & 0x1fe) + (pixel & 0xff)) / 4);
                    }
                    // The luminance bytes are wrapped as a width2 by height source, thresholded by
                    // ZXing's HybridBinarizer, and handed to the decoder as a BinaryBitmap.
                    Source source = new Source(width2, height, luminance);
                    HybridBinarizer wrapper = new HybridBinarizer(source);
                    BinaryBitmap binaryImage = new BinaryBitmap(wrapper);
                    String text;
                    try {
                        // A new decoder is made for every frame and stored on the controller, so
                        // the finally block can reset that same instance.
                        Decoder decoder = new Decoder();
                        macAddrController.reader = decoder;
                        if (decoder.readers == null) {
                            decoder.initialize();
                        }
                        text = decoder.decode(binaryImage).getText();
                    } catch (ReaderException e) {
                        text = null;
                    } finally {
                        // Runs whether decoding succeeded, found nothing or threw something else,
                        // so the stored reader is always reset before the next frame.
                        macAddrController.reader.reset();
                    }
                    // The main-thread handler is created the first time it is needed and then
                    // reused for every later result.
                    if (macAddrController.mainHandler == null) {
                        macAddrController.mainHandler = new Handler(Looper.getMainLooper());
                    }
                    if (text != null) {
                        // The payload must contain "body=". Everything after the first "body=" has
                        // the URL-encoded hyphen %2D removed and is then split on the URL-encoded
                        // line break %0D%0A. Example: "...body=A%0D%0AB%0D%0AC%0D%0AD
                        // (LAN)%0D%0AE" yields [A, B, C, "D (LAN)", E], whose length of 5 and
                        // "(LAN)" at index 3 make isLan true.
                        String[] split = text.split("body=");
                        MacAddrItem macAddrItem;
                        // split[0] equal to the whole text means "body=" never occurred. A length
                        // of 1 means nothing follows it. Either way no item is built.
                        if (!split[0].equals(text) && split.length > 1) {
                            String replace = split[1].replace("%2D", "");
                            String[] split2 = replace.split("%0D%0A");
                            // A body with no line-break separator gives no item, while the scan is
                            // still reported below as not found.
                            if (!split2[0].equals(replace)) {
                                boolean isLan = split2.length > 4 && split2[3].contains("(LAN)");
                                macAddrItem = new MacAddrItem(macAddrController, split2, isLan);
                            } else {
                                macAddrItem = null;
                            }
                        } else {
                            macAddrItem = null;
                        }
                        // found is true only when a parsed item was built. It is reported even
                        // when the item later turns out to be a duplicate.
                        boolean found = macAddrItem != null;
                        boolean added = false;
                        if (found) {
                            CallbackDispatcher callbackDispatcher = macAddrController.scanResult;
                            if (callbackDispatcher != null) {
                                // The controller's shared result list is held in the dispatcher's
                                // objB. With no dispatcher, a found item is reported but never
                                // stored.
                                ArrayList results = (ArrayList) callbackDispatcher.objB;
                                boolean duplicate = false;
                                if (results.size() > 0 && macAddrItem != null) {
                                    String[] strArr = macAddrItem.values;
                                    int count = results.size();
                                    for (int i = 0; i < count; i++) {
                                        MacAddrItem macAddrItem2 = (MacAddrItem) results.get(i);
                                        // Two entries count as the same device when their values
                                        // at indexes 1 and 2 both match. Every parsed entry must
                                        // therefore have at least three values.
                                        if (macAddrItem2.values[1].equals(strArr[1]) && macAddrItem2.values[2].equals(strArr[2])) {
                                            duplicate = true;
                                        }
                                    }
                                }
                                // Only new entries are appended, so added marks a real change to
                                // the list.
                                if (!duplicate) {
                                    ((ArrayList) macAddrController.scanResult.objB).add(macAddrItem);
                                    added = true;
                                }
                            }
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        // results that add nothing new are reported at most every two seconds
                        if (!added) {
                            // Example: the last report was at 10000 ms. A non-adding result at
                            // 11500 ms is dropped, while one at 12000 ms is posted. A timestamp of
                            // 0 means nothing has been posted yet, so the first result always goes
                            // through. Added results are never throttled.
                            long last = macAddrController.timestamp;
                            if (last != 0L && currentTimeMillis - last < 2000L) {
                                frameInfo.close();
                                return;
                            }
                        }
                        macAddrController.timestamp = currentTimeMillis;
                        // The timestamp is updated before posting, and the UI update runs on the
                        // main thread with the found and added flags.
                        macAddrController.mainHandler.post(new ResultUpdateTask(macAddrController, found, added));
                    }
                }
                } catch (RuntimeException | Error e) {
                    frameInfo.close();
                    throw e;
                }
                frameInfo.close();
                return;
            }
            case 12: {
                CameraImportSettingView cameraImportSettingView = (CameraImportSettingView) this.first;
                Runnable runnable2 = (Runnable) this.second;
                // Builds a yes/no confirmation whose message is the two string resources joined
                // with no separator.
                AlertDialogHelper alertDialogHelper = new AlertDialogHelper(null);
                String message = cameraImportSettingView.getResources().getString(R.string.str_msg_apply_import_setting)
                        + cameraImportSettingView.getResources().getString(R.string.str_msg_confirm_stop_import_and_apply_settings);
                alertDialogHelper.show(cameraImportSettingView.activity, 1, null, null, message, R.string.str_common_yes,
                        R.string.str_common_no, true, true);
                // The dialog's callbacks are built from the settings view, selector 4 and the
                // runnable it was given, so the runnable's handling depends on what the user
                // answers.
                alertDialogHelper.showWithCallbacks(new AccountManager(cameraImportSettingView, 4, runnable2));
                return;
            }
            case 13: {
                UploadDestinationSettingView settingView = (UploadDestinationSettingView) this.first;
                String text = (String) this.second;
                UploadFileTypeView fileTypeView = settingView.uploadView;
                // When the upload file type view has not been set, the text is dropped.
                if (fileTypeView != null) {
                    fileTypeView.setupCalculatedString(text);
                }
                return;
            }
            case 21: {
                TransferManager transferManager = (TransferManager) this.first;
                MediaItem mediaItem = (MediaItem) this.second;
                // The job identifier comes first from the history thumbnail source, then from the
                // media file's id, and otherwise stays null.
                TransferHistoryItem thumbnailSource = mediaItem.thumbnailSource;
                String identifier;
                if (thumbnailSource != null) {
                    identifier = thumbnailSource.identifier;
                } else {
                    ImageItem mediaFile = mediaItem.mediaFile;
                    if (mediaFile != null) {
                        identifier = mediaFile.fileId;
                    } else {
                        identifier = null;
                    }
                }
                SendPreset sendPreset = mediaItem.protocol;
                // The status is updated only when both an identifier and a preset exist. The key
                // is the identifier together with the preset's server name and protocol.
                if (identifier != null && sendPreset != null) {
                    transferManager.updateStatus(new JobState(2, 0),
                            new TransferKey(identifier, sendPreset.serverName, sendPreset.protocol));
                }
                return;
            }
            case 22: {
                CallbackDispatcher callbackDispatcher2 = (CallbackDispatcher) this.first;
                Map map = (Map) this.second;
                // The dispatcher's objA is the selection view that is refreshed at the end.
                TransferSelectStateView transferSelectStateView = (TransferSelectStateView) callbackDispatcher2.objA;
                TaskExecutor taskExecutor = TransferQueue.INSTANCE.state;
                for (Map.Entry entry2 : (Set<Map.Entry>) map.entrySet()) {
                    // All names in each entry are recorded as pending before the preset is
                    // checked, so entries with a null preset still add their names.
                    taskExecutor.pendingNames.addAll((Collection) entry2.getValue());
                    app.ftp.TransferManager sessionManager = app.ftp.TransferManager.INSTANCE;
                    Collection collection = (Collection) entry2.getValue();
                    // The names are copied so the loops below index a fixed list.
                    ArrayList arrayList = new ArrayList<>(collection);
                    SendPreset key = (SendPreset) entry2.getKey();
                    if (key == null) {
                        continue;
                    }
                    // Protocol ordinal 2 sends names to the SFTP client's rejected set. Ordinals 1
                    // and 3 fall through to the FTP session's skipped set. Any other ordinal is
                    // ignored. Both kinds of session are looked up by preset name, and a missing
                    // session skips that entry.
                    int ordinal = key.protocol.ordinal();
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            SftpClient sftpClient = (SftpClient) sessionManager.secureSessions.get(key.presetName);
                            if (sftpClient != null) {
                                int size = arrayList.size();
                                for (int i = 0; i < size; i++) {
                                    sftpClient.rejectedNames.add((String) arrayList.get(i));
                                }
                            }
                            continue;
                        }
                        if (ordinal != 3) {
                            continue;
                        }
                    }
                    FtpSession ftpSession = (FtpSession) sessionManager.sessions.get(key.presetName);
                    if (ftpSession != null) {
                        int size = arrayList.size();
                        for (int i = 0; i < size; i++) {
                            ftpSession.skippedFiles.add((String) arrayList.get(i));
                            FtpSession.isFatalReply(0);
                        }
                    }
                }
                // After every entry has been processed, the failed items are submitted again with
                // the flag true. The progress task then runs on the UI thread, but only while an
                // activity is attached.
                transferSelectStateView.submitItems(transferSelectStateView.getFailedItems(), true);
                Activity activity = transferSelectStateView.activity;
                if (activity != null) {
                    activity.runOnUiThread(new ProgressDialogTask(transferSelectStateView, 1));
                }
                return;
            }
            case 23: {
                TransferQueue transferQueue2 = (TransferQueue) this.first;
                MediaItem mediaItem2 = (MediaItem) this.second;
                // Observers are held as weak references, so those whose listener has been
                // collected are skipped and not notified.
                for (WeakListenerRef weakListenerRef : (HashSet<WeakListenerRef>) transferQueue2.observers) {
                    TransferListener listener = weakListenerRef.getListener();
                    if (listener != null) {
                        listener.onJobChanged(mediaItem2);
                    }
                }
                // The single consumer is signalled with TRUE after all observers have been told
                // about the job.
                DispatchConsumer dispatchConsumer = transferQueue2.listener;
                if (dispatchConsumer != null) {
                    dispatchConsumer.accept(Boolean.TRUE);
                }
                return;
            }
            case 24: {
                MediaItem mediaItem3 = (MediaItem) this.first;
                TransferTask transferTask = (TransferTask) this.second;
                String remoteName = mediaItem3.remoteName;
                // The holder is initialized and the data source checked as open before each query,
                // because dataSource is read straight off the holder.
                AppDatabaseHolder.initialize();
                DataSource dataSource = AppDatabaseHolder.dataSource;
                DataSource.ensureOpen();
                // Looks up the records of the file's sources by its remote name, using query mode
                // 2.
                FileQuery query = new FileQuery(dataSource, remoteName, 2);
                QueryRunner queryExecutor = QueryRunner.INSTANCE;
                List list = (List) queryExecutor.run(query);
                // The first source the file was imported from gives the camera name (the log's
                // CameraName column). With no source, it is null.
                transferTask.targetDir = !list.isEmpty() ? ((SourceRecord) list.get(0)).cameraName : null;
                // The protocol stays UNKNOWN when no server record exists or when its code matches
                // no Protocol value.
                Protocol protocol = Protocol.UNKNOWN;
                String path = mediaItem3.path;
                AppDatabaseHolder.initialize();
                DataSource dataSource2 = AppDatabaseHolder.dataSource;
                DataSource.ensureOpen();
                // Looks up server records by the item's path, using mode 1. Only the first
                // record's protocol code is used.
                List records = (List) queryExecutor.run(new FileQuery(dataSource2, path, 1));
                if (!records.isEmpty()) {
                    int code = ((ServerRecord) records.get(0)).protocolType;
                    Protocol match = null;
                    // Linear search for the first Protocol whose code equals the stored code. The
                    // search stops at the first match.
                    for (Protocol candidate : Protocol.values()) {
                        if (candidate.code == code) {
                            match = candidate;
                            break;
                        }
                    }
                    if (match != null) {
                        protocol = match;
                    }
                }
                transferTask.transferType = protocol;
                TransferHelper transferHelper = TransferHelper.INSTANCE;
                ExecutorService executorService = transferHelper.executorService;
                // The single-thread executor is made again when it is missing or terminated. As a
                // result, transfer tasks run one at a time in the order they are submitted.
                if (executorService == null || executorService.isTerminated()) {
                    transferHelper.executorService = Executors.newSingleThreadScheduledExecutor();
                }
                // The task is submitted wrapped in another Runnable, which is what runs on the
                // executor thread.
                transferHelper.executorService.submit(new androidx.fragment.app.f_2(transferTask));
                return;
            }
            case 25: {
                TransferQueue transferQueue3 = (TransferQueue) this.first;
                ArrayList arrayList2 = (ArrayList) this.second;
                int size = arrayList2.size();
                int index = 0;
                // Each item is first enqueued once for every destination that has a file, together
                // with that entry's source.
                while (index < size) {
                    ImageItem imageItem = (ImageItem) arrayList2.get(index);
                    index++;
                    List<FileEntry> findTargets = AccountManager.getInstance().getFilesByType(imageItem);
                    for (FileEntry fileEntry : findTargets) {
                        if (fileEntry.getFile() == null) {
                            continue;
                        }
                        transferQueue3.enqueue(imageItem, fileEntry.getFile(), fileEntry.source);
                    }
                    ImageItem imageItem2 = imageItem.parent;
                    // Looks up the audio memo for the item; it may be null.
                    MelvaDorItem createMemo = MelvaDorManager.createMemo(imageItem, false);
                    int kind = imageItem.fileType;
                    // For type 2 items that have both a parent and a memo, a separate memo
                    // transfer is created. It is created only for destinations that accept both
                    // still images and audio memos.
                    if (kind == 2 && imageItem2 != null && createMemo != null) {
                        for (FileEntry fileEntry2 : findTargets) {
                            boolean contains = fileEntry2.fileTypes.contains(FileType.FILE_TYPE_STILL);
                            boolean contains2 = fileEntry2.fileTypes.contains(FileType.FILE_TYPE_AUDIO_MEMO);
                            if (fileEntry2.getFile() != null && contains2 && contains) {
                                String identifier = imageItem2.fileId;
                                SendPreset preset = fileEntry2.getFile();
                                // The lock state comes from the parent item, not from the memo
                                // item.
                                boolean locked = imageItem2.locked;
                                Date date = imageItem.date;
                                TransferHelper transferHelper = TransferHelper.INSTANCE;
                                String uuid = UUID.randomUUID().toString();
                                if (date == null) {
                                    // The memo's own local date is used when the item carries no
                                    // date.
                                    date = createMemo.getLocalDate();
                                }
                                // A locked parent gives 7, otherwise 6; this value is written into
                                // progress further down.
                                int progress = locked ? 7 : 6;
                                MediaItem mediaItem4 = new MediaItem();
                                mediaItem4.state = 1;
                                mediaItem4.progress = 1;
                                mediaItem4.retryCount = 0;
                                mediaItem4.thumbnailSource = null;
                                mediaItem4.mediaFile = null;
                                mediaItem4.label = null;
                                mediaItem4.protocol = null;
                                mediaItem4.connection = null;
                                mediaItem4.task = null;
                                mediaItem4.fileSize = null;
                                mediaItem4.thumbnail = null;
                                // A random UUID is both the job's path and the request key passed
                                // to submitRequest below, which ties the queued job to its
                                // request.
                                mediaItem4.path = uuid;
                                mediaItem4.source = createMemo;
                                // The remote name is the parent's file id, so the memo transfer is
                                // keyed to the image it belongs to.
                                mediaItem4.remoteName = identifier;
                                mediaItem4.remotePath = createMemo.ownersImage;
                                mediaItem4.startTime = date;
                                mediaItem4.endTime = null;
                                mediaItem4.errorMessage = createMemo.memoId;
                                // File.length returns 0 for a missing file, so the size is set
                                // only when it is positive and otherwise stays null.
                                long length = new File(createMemo.filePath).length();
                                if (length > 0L) {
                                    mediaItem4.fileSize = Long.valueOf(length);
                                }
                                mediaItem4.progress = progress;
                                mediaItem4.protocol = preset;
                                mediaItem4.connection = null;
                                mediaItem4.retryCount = 0;
                                // The state is set before the job is added to the queue and the
                                // request is submitted.
                                mediaItem4.updateState(4);
                                transferQueue3.addTransfer(mediaItem4);
                                transferQueue3.state.submitRequest(uuid, createMemo, preset);
                            }
                        }
                        // Type 2 items skip the paired-item step below.
                        continue;
                    }
                    // Type 3 items also enqueue their paired item for every destination with a
                    // file, with a null source.
                    if (kind == 3) {
                        ImageItem linked = imageItem.pairedItem;
                        if (linked != null) {
                            for (FileEntry fileEntry3 : findTargets) {
                                if (fileEntry3.getFile() == null) {
                                    continue;
                                }
                                transferQueue3.enqueue(linked, fileEntry3.getFile(), null);
                            }
                        }
                    }
                }
                return;
            }
            case 26: {
                TransferQueue transferQueue4 = (TransferQueue) this.first;
                ImageItem imageItem3 = (ImageItem) this.second;
                List<FileEntry> findTargets2 = AccountManager.getInstance().getFilesByType(imageItem3);
                for (FileEntry fileEntry4 : findTargets2) {
                    if (fileEntry4.getFile() == null) {
                        continue;
                    }
                    // Type 4 items go only to destinations that accept both still images and audio
                    // memos. Every other type goes to every destination that has a file.
                    if (imageItem3.fileType == 4 && imageItem3.fileType == 4) {
                        boolean contains3 = fileEntry4.fileTypes.contains(FileType.FILE_TYPE_STILL);
                        if (!fileEntry4.fileTypes.contains(FileType.FILE_TYPE_AUDIO_MEMO) || !contains3) {
                            continue;
                        }
                    }
                    transferQueue4.enqueue(imageItem3, fileEntry4.getFile(), fileEntry4.source);
                }
                return;
            }
            case 27: {
                MIXTransferHistoryActivity mIXTransferHistoryActivity = (MIXTransferHistoryActivity) this.first;
                List list = (List) this.second;
                ArrayList historyItems = mIXTransferHistoryActivity.historyItems;
                // The activity's list is cleared and refilled in place rather than replaced, so
                // any holder of this list object sees the new contents.
                historyItems.clear();
                historyItems.addAll(list);
                // The filter button is enabled only while there is at least one history item.
                mIXTransferHistoryActivity.filterButton.setEnabled(!historyItems.isEmpty());
                MIXHistorySectionImageView mIXHistorySectionImageView = mIXTransferHistoryActivity.historyView;
                HistoryAdapter historyAdapter = mIXHistorySectionImageView.adapter;
                if (historyAdapter != null) {
                    // The adapter prepares its items before being told the data changed.
                    historyAdapter.prepareItems();
                    mIXHistorySectionImageView.adapter.notifyDataSetChanged();
                    if (mIXHistorySectionImageView.sectionHeaderView != null) {
                        // 0 and 8 are View.VISIBLE and View.GONE. The section header shows only
                        // when the adapter has items, and only then is the follow-up task posted.
                        int visibility = mIXHistorySectionImageView.adapter.getItemCount() > 0 ? 0 : 8;
                        mIXHistorySectionImageView.sectionHeaderView.setVisibility(visibility);
                        if (visibility == 0) {
                            mIXHistorySectionImageView.post(new CallbackTask(0, mIXHistorySectionImageView));
                        }
                    }
                }
                // These updates run after the data swap, even when the history view has no
                // adapter.
                mIXTransferHistoryActivity.updateNoHistoryMessage();
                mIXTransferHistoryActivity.updateTransferButtons();
                mIXTransferHistoryActivity.updateSelectCount();
                mIXTransferHistoryActivity.updateFilterMessage();
                return;
            }
        }
    }
}
