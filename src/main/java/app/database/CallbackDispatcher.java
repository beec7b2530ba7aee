/*
 * Runs whichever callback behaviour a screen needs through one object: `kind` picks the branch in
 * onConfirm, onResult(DialogResult) and onShown, and objA/objB hold the collaborators that branch
 * casts to. For kinds 4 and 5, onShown must run first, because it copies the dialog's view into
 * objB and the later confirm and result branches read it from there. onResult(CacheEntry),
 * toggleSelection, releaseLock and onResult(CameraResult) ignore `kind` and cast the slots
 * directly, so the constructor must be given objects of the matching types. acquireGenerateFidLock
 * builds a kind 20 instance that holds a file lock until releaseLock is called.
 */
package app.database;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;


import app.analytics.SettingType;
import app.callback.CameraLinkageSelectionView;
import app.callback.UploadSettingValues;
import app.callback.UsbConnectionSettingView;
import app.callback.WifiConnectionView;
import app.camera.ActionEvent;
import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.DialogCallback;
import app.camera.DialogResult;
import app.camera.DuplicateAction;
import app.camera.ExtendedDialogCallback;
import app.macaddr.MacAddrController;
import app.gallery.CacheEntry;
import app.gallery.ImageUtils;
import app.gallery.ImageViewCallback;
import app.gallery.LocalImageManager;
import app.gallery.CacheEntryCallback;
import app.importer.CameraDownloadManager;
import app.importer.DoneCallback;
import app.importer.ImportItem;
import app.media.MediaFileUtils;
import app.metadata.MetadataSettingView;
import app.metadata.preset.BackgroundTask;
import app.meltefen.mix.MessageBus;
import app.scene.AppLaunchHelper;
import app.share.ShareAttachment;
import app.share.ShareSetting;
import app.share.ShareSettingView;
import app.task.DateFormatter;
import app.tasks.TransferHistoryItem;
import app.transfer.ProgressDialogTask;
import app.transfer.TransferSelectStateView;
import app.camera.preview.ResultRunnable;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.ErrorCallback;
import com.google.android.gms.internal.measurement.e4_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase_Impl;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.ctp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackDispatcher implements ExtendedDialogCallback, ErrorCallback, DialogCallback, CacheEntryCallback {

    /**
     * Chosen once at construction; the dispatching methods switch on it and send unlisted values
     * to their default branch.
     */
    public final int kind;

    // objA and objB: reused across cases; meaning depends on `kind`
    public Object objA;
    public Object objB;

    /**
     * Kind 8 leaves both slots null, so a branch that dereferences them needs the public fields
     * assigned before it runs.
     */
    public CallbackDispatcher() {
        this.kind = 8;
    }

    /**
     * Stores objA and objB in the order given.
     */
    public CallbackDispatcher(Object objA, Object objB, int kind, boolean discard) {
        this.kind = kind;
        this.objA = objA;
        this.objB = objB;
    }

    /**
     * objB starts null; for kinds 4 and 5, onShown fills it with the dialog's view before the
     * confirm and result branches read it.
     */
    public CallbackDispatcher(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.objA = callback;
        this.objB = null;
    }

    // 3-arg constructor
    public CallbackDispatcher(Object objB, int kind, Object objA) {
        // The first argument goes to objB and the third to objA. acquireGenerateFidLock passes
        // (channel, 20, lock), so objA is the FileLock and objB the FileChannel, which is the
        // order releaseLock casts them in.
        this.kind = kind;
        this.objA = objA;
        this.objB = objB;
    }

    public CallbackDispatcher(MIXAppDatabase_Impl database) {
        // Kind 0 keeps the database in objB and gives objA a new LogFileWriter built from an
        // insert and an update statement.
        this.kind = 0;
        this.objB = database;
        this.objA = new LogFileWriter(new InsertStatement(1), 19, new UpdateStatement(1));
    }

    public CallbackDispatcher(MacAddrController controller) {
        // Kind 2 pairs the controller in objA with an empty list in objB, made separately for each
        // instance.
        this.kind = 2;
        this.objA = controller;
        this.objB = new ArrayList<>();
    }

    // ---- Static lock acquisition service ----

    public static CallbackDispatcher acquireGenerateFidLock(Context context) {
        // Takes an exclusive lock on "generatefid.lock" in the app's files directory, creating the
        // file if needed. On success the caller owns the returned kind 20 dispatcher and must call
        // releaseLock; on failure the result is null.
        FileChannel channel = null;
        FileLock lock = null;
        try {
            File lockFile = new File(context.getFilesDir(), "generatefid.lock");
            channel = new RandomAccessFile(lockFile, "rw").getChannel();
            // FileChannel.lock() blocks until the whole-file lock is granted, so this call can
            // wait on another process. It throws OverlappingFileLockException if this JVM already
            // holds an overlapping lock on the file.
            lock = channel.lock();
            return new CallbackDispatcher(channel, 20, lock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            // Undoes only what was obtained, releasing the lock before closing its channel, and
            // swallows cleanup errors so the null return is still reached.
            if (lock != null) {
                try { lock.release(); } catch (IOException ie) { /* no-op */ }
            }
            if (channel != null) {
                try { channel.close(); } catch (IOException ie) { /* no-op */ }
            }
            return null;
        }
    }

    // ---- Interface method dispatchers ----

    @Override
    public void onResult(CacheEntry config) {
        // Reads objA as a MetadataSettingView and objB as a TransferHistoryItem. A cached bitmap
        // becomes the placeholder directly; otherwise a substitute image is picked from the file
        // name. Every branch ends with hideProgress.
        MetadataSettingView mmsv = (MetadataSettingView) objA;
        if (config.bitmap != null) {
            mmsv.placeholderBitmap = config.bitmap;
            mmsv.hideProgress();
        } else {
            String path = ((TransferHistoryItem) objB).path;
            String filenameWithoutExt = MediaFileUtils.stripExtension(path);
            // A movie name either starts with "MVI" and has an 8-character name without extension
            // (for example "MVI_0001.MP4" gives "MVI_0001"), or passes the other video-name check.
            if ((path.startsWith("MVI") && filenameWithoutExt.length() == 8)
                || MediaFileUtils.isCanonVideoName(path)) {
                // Only names containing ".mp4" in any letter case get the movie composite. Other
                // movie names and all non-movie names get the question-mark image.
                if (path.matches(".*\\.[mM][pP]4.*")) {
                    ImageUtils.initialize();
                    Bitmap bitmapTmpl = ImageUtils.drawableToBitmap(mmsv.getContext(), R.drawable.image_movie);
                    int compositeWidth = mmsv.largeCellWidth;
                    int compositeHeight = mmsv.largeCellHeight;
                    // The composite matches the large cell size, and the background is stretched
                    // to fill all of it.
                    Bitmap composite = Bitmap.createBitmap(compositeWidth, compositeHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(composite);
                    Bitmap background = mmsv.movieThumbBackground;
                    Rect srcRect = new Rect(0, 0, background.getWidth(), background.getHeight());
                    Rect dstRect = new Rect(0, 0, compositeWidth, compositeHeight);
                    canvas.drawBitmap(background, srcRect, dstRect, null);
                    float tmplWidth = bitmapTmpl.getWidth();
                    float tmplHeight = bitmapTmpl.getHeight();

                    // Uses the smaller of the two scales so the icon fits inside the movie box and
                    // keeps its aspect ratio. For a 100x60 box and a 50x50 icon, the scales are
                    // 2.0 and 1.2, so 1.2 is chosen and the icon becomes 60x60.
                    float scaleFactor;
                    float widthScale = (float) mmsv.movieThumbWidth / tmplWidth;
                    float heightScale = (float) mmsv.movieThumbHeight / tmplHeight;
                    if (widthScale < heightScale) {
                        scaleFactor = widthScale;
                    } else {
                        scaleFactor = heightScale;
                    }

                    int scaledWidth = (int) (tmplWidth * scaleFactor);
                    int scaledHeight = (int) (tmplHeight * scaleFactor);
                    // Centres the scaled icon in the box. Continuing the example, offsetX is
                    // leftMargin + (100-60)/2 = leftMargin + 20 and offsetY is topMargin + 0.
                    int offsetX = mmsv.movieThumbLeftMargin + (mmsv.movieThumbWidth - scaledWidth) / 2;
                    int offsetY = mmsv.movieThumbTopMargin + (mmsv.movieThumbHeight - scaledHeight) / 2;

                    Rect tmplSrc = new Rect(0, 0, bitmapTmpl.getWidth(), bitmapTmpl.getHeight());
                    Rect tmplDst = new Rect(offsetX, offsetY, scaledWidth + offsetX, scaledHeight + offsetY);
                    canvas.drawBitmap(bitmapTmpl, tmplSrc, tmplDst, null);

                    mmsv.placeholderBitmap = composite;
                    mmsv.hideProgress();
                } else {
                    ImageUtils.initialize();
                    mmsv.placeholderBitmap = ImageUtils.drawableToBitmap(
                            mmsv.getContext(), R.drawable.image_question);
                    mmsv.hideProgress();
                }
            } else {
                ImageUtils.initialize();
                mmsv.placeholderBitmap = ImageUtils.drawableToBitmap(
                        mmsv.getContext(), R.drawable.image_question);
                mmsv.hideProgress();
            }
        }
    }

    /**
     * Returns true for every kind. For kind 5, the location service is requested only when both
     * permission requests return true. Because && short-circuits, the fine-location request is
     * skipped when the coarse one returns false.
     */
    @Override
    public boolean onConfirm(DialogResult result) {
        switch (kind) {
            case 5:
                if (MessageBus.getDefaultInstance().requestCoarseLocation(((CameraLinkageSelectionView) objA).activity)
                    && MessageBus.getDefaultInstance().requestFineLocation(((CameraLinkageSelectionView) objA).activity)) {
                    MessageBus.getDefaultInstance().requestLocationService(((CameraLinkageSelectionView) objA).activity);
                }
                break;
            case 4:
                // Relies on onShown having put the WifiConnectionView in objB; the permission
                // requests are made only when AP mode is enabled.
                if (((WifiConnectionView) objB).apModeEnabled
                    && MessageBus.getDefaultInstance().requestCoarseLocation((MIXAppSettingActivity) objA)
                    && MessageBus.getDefaultInstance().requestFineLocation((MIXAppSettingActivity) objA)) {
                    MessageBus.getDefaultInstance().requestLocationService((MIXAppSettingActivity) objA);
                }
                break;
            default:
                // On OK, the progress dialog is posted to the UI thread only when the view still
                // has an activity. The work on the Map held in objB then runs on a new thread, off
                // the caller's thread.
                if (result == DialogResult.OK) {
                    if (((TransferSelectStateView) objA).activity != null) {
                        ((TransferSelectStateView) objA).activity.runOnUiThread(
                            new ProgressDialogTask((TransferSelectStateView) objA, 0));
                    }
                    Map selections = (Map) objB;
                    androidx.activity.o_2 runnable = new androidx.activity.o_2(this, 22, selections);
                    Thread thread = new Thread(runnable);
                    thread.start();
                }
                break;
        }
        return true;
    }

    /**
     * Returns false for kinds 4 and 5 and the default branch, and true for kind 7. Every branch
     * except kind 7 clears the dialog reference it used, whether or not the result was OK.
     */
    @Override
    public boolean onResult(DialogResult result) {
        switch (kind) {
            case 5:
                if (result.equals(DialogResult.OK)) {
                    String modeText = ((CameraLinkageSelectionView) objA).getResources().getString(
                        ((UsbConnectionSettingView) objB).connectivityMode
                            ? R.string.str_appset_connection_mode_dialog_item_usb_connectivity
                            : R.string.str_appset_connection_mode_dialog_item_usb_performance);
                    ((CameraLinkageSelectionView) objA).usbConnectionModeItem.setContentText(modeText);
                    boolean connectivityMode = ((UsbConnectionSettingView) objB).connectivityMode;
                    SharedPreferences.Editor editor = AppSettings.INSTANCE.editor;
                    // The mode is saved only when the shared editor exists. commit() writes
                    // synchronously.
                    if (editor != null) {
                        editor.putBoolean("USB_COMPATIBLE_MODE", connectivityMode);
                        AppSettings.INSTANCE.editor.commit();
                    }
                }
                ((CameraLinkageSelectionView) objA).presetDialog = null;
                return false;

            case 7:
                return true;

            case 4:
                // On OK, the setting list is refreshed and the AP-mode flag is saved. The callback
                // reference and the scene-open flag are reset on any result.
                if (result.equals(DialogResult.OK)) {
                    ((MIXAppSettingActivity) objA).settingView.refreshAdapter();
                    boolean apModeEnabled = ((WifiConnectionView) objB).apModeEnabled;
                    SharedPreferences.Editor editor = AppSettings.INSTANCE.editor;
                    if (editor != null) {
                        editor.putBoolean("APP_SET_WIRELESS_CONNECTION_MODE", apModeEnabled);
                        AppSettings.INSTANCE.editor.commit();
                    }
                }
                ((MIXAppSettingActivity) objA).pendingCallback = null;
                ((MIXAppSettingActivity) objA).isSettingSceneOpen = false;
                return false;

            default:
                if (result == DialogResult.OK) {
                    ShareSettingView sharedSettingView = ((MIXLocalImageActivity) objA).shareSettingView;
                    // Creates the SettingType singleton on first use.
                    if (SettingType.instance == null) {
                        SettingType.instance = new SettingType(10);
                    }
                    ShareSetting shareSetting = sharedSettingView.shareSetting;
                    JSONArray jsonArray = new JSONArray();

                    // With no share setting, "[]" is stored. A JSONException sets jsonArray to
                    // null, and an empty string is stored instead.
                    if (shareSetting != null) {
                        try {
                            UploadSettingValues uploadSettings = shareSetting.settings;
                            JSONObject dataObj = new JSONObject();
                            Iterator iter = shareSetting.attachments.iterator();

                            // ORs every attachment's flag into one mask. Flags 1 and 4 give 5, and
                            // a repeated flag leaves the mask unchanged.
                            long flagBitmask = 0L;
                            while (iter.hasNext()) {
                                ShareAttachment attachment = (ShareAttachment) iter.next();
                                flagBitmask |= attachment.flag;
                            }

                            dataObj.put("attachmentOption", flagBitmask);
                            JSONObject compressionObj = new JSONObject();
                            compressionObj.put("isCompress", uploadSettings.jpegEnabled);
                            compressionObj.put("compressionQuality", uploadSettings.jpegQuality);
                            compressionObj.put("isResize", uploadSettings.resizeEnabled);
                            compressionObj.put("resizeSizeLongSide", uploadSettings.resizeValue);
                            dataObj.put("jpegCompressionSetting", compressionObj);
                            jsonArray.put(dataObj);
                        } catch (JSONException ex) {
                            jsonArray = null;
                        }
                    }

                    // The stored string is a one-element array holding attachmentOption and
                    // jpegCompressionSetting, or "[]", or "".
                    String jsonString = jsonArray != null ? jsonArray.toString() : "";
                    SharedPreferences.Editor editor = AppSettings.INSTANCE.editor;
                    if (editor != null) {
                        editor.putString("SHARE_SETTINGS", jsonString);
                        AppSettings.INSTANCE.editor.commit();
                    }
                    // The current selection is expanded before being handed to the share task,
                    // together with the current upload settings and the activity's image callback.
                    ArrayList processedList = MIXLocalImageActivity.expandGroupedItems(
                        LocalImageManager.getCurrentSelection());

                    e4_2 shareManager = e4_2.getInstance();
                    UploadSettingValues shareSettingsData = ((MIXLocalImageActivity) objA)
                        .shareSettingView.getShareSetting().settings;
                    ImageViewCallback callback = ((MIXLocalImageActivity) objA).imageViewCallback;
                    ExecutorService executor = e4_2.shareExecutor;
                    // Recreates the single-thread executor when it is missing or shut down, so
                    // share tasks keep running one at a time.
                    if (executor == null || executor.isShutdown()) {
                        e4_2.shareExecutor = Executors.newSingleThreadExecutor();
                    }
                    e4_2.shareExecutor.execute(new BackgroundTask(shareManager, processedList, callback, shareSettingsData, 2));
                    ((MIXLocalImageActivity) objA).applyMultiModeVisibility(false);
                }
                ((MIXLocalImageActivity) objA).shareSettingView = null;
                return false;
        }
    }

    /**
     * Reads objA as the CameraDownloadManager and objB as the ImportItem. On success, the done
     * counter is recorded; on failure, the item is failed with event code 71 and the cancel
     * counter is recorded. Either way the item is passed to finishItem last.
     */
    public void toggleSelection(boolean succeeded) {
        CameraDownloadManager cameraDownloadManager = (CameraDownloadManager) objA;
        if (succeeded) {
            // Pairing by group is used only when duplicates are saved under another name and the
            // request count is not 2.
            if (AppSettings.INSTANCE.getDownloadOverwriteOption() == DuplicateAction.OTHER_NAME
                    && AppLaunchHelper.getInstance().requestCount != 2) {
                EosItem file = ((ImportItem) objB).file;
                String storedName;
                int fileGroupKey;
                // Files with unusedIndex 4 all share key 0; other files use their groupId.
                if (file.unusedIndex == 4) {
                    fileGroupKey = 0;
                } else {
                    fileGroupKey = file.groupId;
                }
                storedName = (String) cameraDownloadManager.pendingByPath.get(fileGroupKey);
                // The first file of a group stores its destination path. A later file whose path
                // forms a convertible pair with the stored one removes the entry, and a
                // non-matching file replaces it. For group 7, the first file stores path A; a
                // second file paired with A clears key 7.
                if (storedName == null || !MediaFileUtils.isConvertiblePair(storedName, ((ImportItem) objB).destPath)) {
                    cameraDownloadManager.pendingByPath.put(fileGroupKey, ((ImportItem) objB).destPath);
                } else {
                    cameraDownloadManager.pendingByPath.remove(Integer.valueOf(fileGroupKey));
                }
            }
            cameraDownloadManager.runningCounter.recordDone();
        } else {
            ((ImportItem) objB).fail(ActionEvent.fromCode(71));
            cameraDownloadManager.runningCounter.recordCancel();
        }

        // empty blocks only acquire and release the counter's monitor
        synchronized (cameraDownloadManager.runningCounter) {
        }
        synchronized (cameraDownloadManager.runningCounter) {
        }
        synchronized (cameraDownloadManager.runningCounter) {
        }
        synchronized (cameraDownloadManager.runningCounter) {
        }

        cameraDownloadManager.finishItem((ImportItem) objB);
    }

    /**
     * The counterpart to acquireGenerateFidLock: it releases the FileLock in objA, then closes the
     * FileChannel in objB, and ignores IOException.
     */
    public void releaseLock() {
        try {
            ((FileLock) objA).release();
            ((FileChannel) objB).close();
        } catch (IOException ex) {
            // ignore
        }
    }

    /**
     * For kinds 4 and 5, stores the shown dialog's view in objB for the later confirm and result
     * branches. The default branch calls setButtonsEnabled(false, true) on the AlertDialogHelper
     * in objB, then starts a ResultRunnable for this dispatcher and that helper on a new thread.
     */
    @Override
    public void onShown() {
        switch (kind) {
            case 4:
                objB = (WifiConnectionView) ((MIXAppSettingActivity) objA).pendingCallback.view;
                break;
            case 5:
                objB = (UsbConnectionSettingView) ((CameraLinkageSelectionView) objA)
                    .presetDialog.view;
                break;
            case 7:
                // no-op
                break;
            default:
                AlertDialogHelper dialogHelper = (AlertDialogHelper) objB;
                dialogHelper.setButtonsEnabled(false, true);
                Thread thread = new Thread(new ResultRunnable(this, 14, dialogHelper));
                thread.start();
                break;
        }
    }

    /**
     * The camera result is not read. Every call cancels all work on the manager in objA with the
     * DoneCallback in objB.
     */
    @Override
    public void onResult(CameraResult cameraResult) {
        ((CameraDownloadManager) objA).cancelAll((DoneCallback) objB);
    }

}
