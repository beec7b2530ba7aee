/*
 * Builds a camera image browser screen from an inflated layout. The constructor wires toolbar and
 * action buttons to click listeners and registers this view in ImageBrowser.INSTANCE's view
 * fields. It also subscribes to EventDispatcher core and camera events and to ImportManager
 * status. Camera events in onEvent, orientation changes and resyncs in refreshState all lead to
 * refreshAllViews or to single UiUpdateTask codes, which are queued through the activity's
 * runOnUiThread. Shared state sits in public fields such as isImporting, isCameraRecording,
 * popupWindow and orientation, and in ImageBrowser's view mode and selection. close resets the
 * browsing session and then runs pendingAction; release, called on detach, removes the listeners
 * and clears those ImageBrowser fields.
 */
package app.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.EventDispatcher;
import com.fenrovex.eos.ItemThumbnail;
import com.fenrovex.eos.StorageType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.callback.ModeClickListener;
import app.camera.CameraModels;
import app.camera2.ConnectionManager;
import app.dialog.ActionRunnable;
import app.dialog.DialogHandler;
import app.importer.CameraDownloadManager;
import app.importer.ImportManager;
import app.message.MessageId;
import app.meltefen.mix.MessageBus;
import app.tasks.CallbackTask;
import melvador.MelvaDorManager;
import jp.co.fenrovex.ic.cameraconnect.image.MIXFileInfoMultiLineView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXFileInfoSingleLineView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageLabelButton;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXShootingInfoMultiLineView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXShootingInfoSingleLineView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXSimpleStatusDisplayView;
import jp.co.fenrovex.ic.ctp.R;
import browser.ImageBrowser;

public final class BrowseCameraView extends ConstraintLayout implements com.fenrovex.eos.CameraEventListener {

    public static final int EMPTY_FLAG;

    static {
        EMPTY_FLAG = 0;
    }

    /**
     * Run as the last step of close(), after the session reset; while null, close() does only the
     * teardown.
     */
    public Runnable pendingAction = null;
    /** True while a section selection is loaded in the background (ImageLoadTask). */
    public boolean pendingLoad = false;
    /**
     * Recording state last applied by setIsCameraRecording; refreshState compares it with
     * ConnectionManager.isCameraSessionActive() to decide whether to apply it again.
     */
    public boolean isCameraRecording = false;
    /**
     * updateStorageLabel switches on this value's ordinal to choose the label text.
     */
    public StorageType storageType = StorageType.EOS_STORAGE_SD;
    /**
     * Open popup, if any; each path that dismisses it (orientation change, close, recording start,
     * refreshState) also sets it back to null.
     */
    public ListPopupWindow popupWindow = null;
    /**
     * Baseline for the diff in onConfigurationChanged; it is overwritten after each change and by
     * refreshState, so each diff compares against the last configuration saved here.
     */
    public final Configuration lastConfig = new Configuration();
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Written by setIsImporting before its UI task is queued; refreshState and release compare
     * against it so they only switch the state when it differs.
     */
    public boolean isImporting = false;
    /**
     * handleBack sets this to true on every path except the one that closes the browser.
     */
    public boolean needsRefresh = true;
    public final DialogHandler updateHandler = new DialogHandler(this, 7);
    public boolean stateFlag = false;
    public Dialog dialog;
    public final Activity activity;

    /**
     * The ImportManager listener this view has registered; release removes whichever one this
     * holds.
     */
    public ImportStatusListener cameraListener;

    public final FrameLayout storageArea;
    public final View storageAnchor;
    public final TextView storageText;
    public final ImageView storagePullDownIcon;
    public final MIXImageShowingView imageShowingView;
    public final ImageButton backButton;
    public final ImageButton backButtonPreview;
    public final ImageButton viewChangeButton;
    public final ImageButton sortButton;
    public final ImageView filterButton;
    public final ImageButton contentInfoButton;
    public final LinearLayout secondOpGroupLandMulti;
    public final FrameLayout selectNumberArea;
    public final TextView selectNumberText;
    public final TextView selectNumberLandMulti;
    public final MIXSimpleStatusDisplayView statusViewMulti;
    public final MIXSimpleStatusDisplayView statusViewPreview;
    public final Space rightSpaceMulti;
    public final Space leftSpacePreview;
    public final Space rightSpacePreview;
    public final ImageButton downloadButtonLandMulti;
    public final LinearLayout filterMessageLayout;
    public final ConstraintLayout progressLayout;
    public final TextView importingRemainText;
    public final ConstraintLayout operationView;
    public final MIXImageLabelButton importButton;
    public final Space detailMarginMulti;
    public final Space detailMarginSingle;
    public final ImageButton detailSelectButton;
    public final TextView selectCountText;
    public final LinearLayout selectCount99PlusLayout;
    public final MIXShootingInfoMultiLineView shootingInfoMultiView;
    public final MIXShootingInfoSingleLineView shootingInfoSingleView;
    public final MIXFileInfoMultiLineView fileInfoMultiView;
    public final MIXFileInfoSingleLineView fileInfoSingleView;
    public final TextView noticeText;
    public final LinearLayout noticeTextArea;
    public final FrameLayout maskLayout;

    public BrowseCameraView(Activity activity) {
        super(activity);

        this.activity = activity;
        // Inflating into this view must come before the findViewById calls below, which look up
        // children of the inflated layout.
        LayoutInflater.from(activity).inflate(R.layout.browse_camera_view, this);

        this.storageArea = findViewById(R.id.browse_camera_select_storage_area);
        this.storageAnchor = findViewById(R.id.browse_camera_select_storage_anchor_view);
        this.storageText = findViewById(R.id.browse_camera_select_storage_text);
        this.storagePullDownIcon = findViewById(R.id.browse_camera_select_storage_pull_down_img);
        // The storage selector starts hidden.
        storageArea.setVisibility(INVISIBLE);

        // The storage area gets a click listener only when exactly two cameras are reported
        // connected; otherwise tapping it does nothing.
        if (CameraModels.getConnectedCameras().size() == 2) {
            LinearLayout layout = findViewById(R.id.browse_camera_select_storage_clickable_area);
            layout.setOnClickListener(new BrowseActionClickListener(this, 0));
        }

        EOSCore instance = EOSCore.sharedInstance;
        EOSCamera camera = instance.connectedCamera;

        this.imageShowingView = findViewById(R.id.browse_camera_image_showing_view);

        // imageShowingView is already assigned here, which matters because resetViewMode can reach
        // setMaskVisible, and that method skips its work while the field is null.
        resetViewMode();

        // With an open session in connection mode 3, the item database is closed; the camera is
        // read again from the shared instance and its session checked again before closing.
        if (camera != null && camera.sessionOpen && camera.getConnectionMode() == 3) {
            EOSCamera current = instance.connectedCamera;
            if (current != null && current.sessionOpen) {
                current.closeItemDatabase();
            }
        }

        ImageBrowser.INSTANCE.browserCallback = new ActivityHandle(this);

        // One ToolbarClickListener instance serves both back buttons; each other toolbar control
        // gets its own instance with a distinct code.
        ToolbarClickListener listener1 = new ToolbarClickListener(this, 1);
        this.backButton = findViewById(R.id.browse_camera_toolbar_back_btn);
        backButton.setOnClickListener(listener1);

        this.backButtonPreview = findViewById(R.id.browse_camera_toolbar_back_btn_for_preview);
        backButtonPreview.setOnClickListener(listener1);

        this.viewChangeButton = findViewById(R.id.browse_camera_view_change_btn);
        viewChangeButton.setSelected(false);
        viewChangeButton.setOnClickListener(new ToolbarClickListener(this, 4));

        this.sortButton = findViewById(R.id.browse_camera_sort_btn);
        sortButton.setOnClickListener(new ToolbarClickListener(this, 6));

        this.filterButton = findViewById(R.id.browse_camera_filter_btn);
        filterButton.setOnClickListener(new ToolbarClickListener(this, 5));

        this.contentInfoButton = findViewById(R.id.browse_camera_content_information_btn_for_preview);
        contentInfoButton.setOnClickListener(new ToolbarClickListener(this, 0));

        this.secondOpGroupLandMulti = findViewById(R.id.browse_camera_toolbar_second_operation_group_land_for_multi);

        this.selectNumberArea = findViewById(R.id.browse_camera_select_number_area);
        this.selectNumberText = findViewById(R.id.browse_camera_select_number);
        this.selectNumberLandMulti = findViewById(R.id.browse_camera_select_number_land_for_multi);
        this.statusViewMulti = findViewById(R.id.browse_camera_simple_status_view_for_multi);
        this.statusViewPreview = findViewById(R.id.browse_camera_simple_status_view_for_preview);
        this.rightSpaceMulti = findViewById(R.id.browse_camera_toolbar_right_space_for_multi);
        this.leftSpacePreview = findViewById(R.id.browse_camera_toolbar_left_space_for_preview);
        this.rightSpacePreview = findViewById(R.id.browse_camera_toolbar_right_space_for_preview);

        this.downloadButtonLandMulti = findViewById(R.id.browse_camera_download_btn_land_for_multi);
        downloadButtonLandMulti.setOnClickListener(new ToolbarClickListener(this, 2));

        this.filterMessageLayout = findViewById(R.id.browse_camera_filter_item_message_layout);
        filterMessageLayout.setOnClickListener(new ToolbarClickListener(this, 3));

        this.progressLayout = findViewById(R.id.browse_camera_progress_layout);
        this.importingRemainText = findViewById(R.id.browse_camera_importing_remain_text);

        Button importingCancelBtn = findViewById(R.id.browse_camera_importing_cancel_btn);
        importingCancelBtn.setOnClickListener(new ModeClickListener(3));

        this.operationView = findViewById(R.id.browse_camera_operation_view);

        this.importButton = findViewById(R.id.browse_camera_import_btn);
        importButton.setText(R.string.str_iptc_display_editing_view_import);
        importButton.setOnClickListener(new BrowseActionClickListener(this, 1));

        this.detailMarginMulti = findViewById(R.id.browse_camera_detail_select_margin_multi);
        this.detailMarginSingle = findViewById(R.id.browse_camera_detail_select_margin_single);

        this.detailSelectButton = findViewById(R.id.browse_camera_detail_select_btn);
        detailSelectButton.setOnClickListener(new BrowseActionClickListener(this, 2));

        this.selectCountText = findViewById(R.id.browse_camera_select_count);
        this.selectCount99PlusLayout = findViewById(R.id.browse_camera_select_count_99_plus);
        this.shootingInfoMultiView = findViewById(R.id.browse_camera_shooting_info_multi_view);
        shootingInfoMultiView.setVisibility(GONE);
        this.shootingInfoSingleView = findViewById(R.id.browse_camera_shooting_info_single_view);
        shootingInfoSingleView.setVisibility(GONE);
        this.fileInfoMultiView = findViewById(R.id.browse_camera_file_info_port);
        this.fileInfoSingleView = findViewById(R.id.browse_camera_file_info_land);
        this.noticeText = findViewById(R.id.browse_camera_notice_text);
        this.noticeTextArea = findViewById(R.id.browse_camera_notice_text_area);

        refreshAllViews();

        this.maskLayout = findViewById(R.id.browse_camera_mask_layout);
        findViewById(R.id.browse_camera_waiting_view).setVisibility(GONE);
        findViewById(R.id.browse_camera_waiting_text).setVisibility(GONE);

        // A status listener is registered here and replaced near the end of the constructor. The
        // replacement removes this one first, so release removes the one still registered.
        ImportStatusListener listener = new ImportStatusListener(this);
        this.cameraListener = listener;
        ImportManager.instance.addListener(listener);

        loadPreview(null);

        // FilterTask code 0 runs on a new background thread, while refreshAllViews queues code 1
        // of the same class on the UI thread.
        new Thread(new FilterTask(this, 0)).start();

        ActivityHandle actionCallback = new ActivityHandle(this);
        // The showing view gets this view as its controller and starts with no item shown.
        imageShowingView.controller = this;
        imageShowingView.showViewForItem(null);
        imageShowingView.setImageShowingViewActionCallback(actionCallback);

        resetViewMode();

        // onEvent dispatches on the event param alone, so core and camera events are handled by
        // the same checks.
        EventDispatcher dispatcher = EventDispatcher.instance;
        dispatcher.addListener(EosEventType.EOS_CORE_EVENT, this);
        dispatcher.addListener(EosEventType.EOS_CAMERA_EVENT, this);

        // All seven ImageBrowser view fields set here point to this view; release clears the same
        // seven.
        ImageBrowser.INSTANCE.auxView = this;
        ImageBrowser.INSTANCE.detailView = this;
        ImageBrowser.INSTANCE.previewView = this;
        ImageBrowser.INSTANCE.listView = this;
        ImageBrowser.INSTANCE.thumbnailView = this;
        ImageBrowser.INSTANCE.selectionView = this;
        ImageBrowser.INSTANCE.importStatusView = this;

        ImportStatusListener listener2 = new ImportStatusListener(this);
        ImportManager.instance.removeListener(this.cameraListener);
        this.cameraListener = listener2;
        ImportManager.instance.addListener(listener2);
    }

    /**
     * Shows the pull-down icon and sets the storage text from storageType's ordinal. Ordinals 1
     * and 2 depend on CameraModels.isMovieMode(): an ordinal of 2 in movie mode reads "SD B",
     * otherwise "SD 2". Any ordinal without a case reads "Unknown".
     */
    public static void updateStorageLabel(app.gallery.BrowseCameraView view) {
        view.storagePullDownIcon.setVisibility(View.VISIBLE);
        StorageType type = view.storageType;
        EOSCamera camera = CameraModels.nsCam;

        String label;
        switch (type.ordinal()) {
            case 0:
                label = "SD";
                break;
            case 1:
                label = CameraModels.isMovieMode() ? "SD A" : "SD 1";
                break;
            case 2:
                label = CameraModels.isMovieMode() ? "SD B" : "SD 2";
                break;
            case 3:
                label = "CF";
                break;
            case 7:
                label = "CFast";
                break;
            case 9:
                label = "CFex";
                break;
            case 10:
                label = "CFex 1";
                break;
            case 11:
                label = "CFex 2";
                break;
            default:
                label = "Unknown";
                break;
        }

        view.storageText.setText(label);
    }

    /**
     * Static entry point to the private setIsImporting.
     */
    public static void applyImporting(app.gallery.BrowseCameraView view, boolean importing) {
        view.setIsImporting(importing);
    }

    /**
     * Stores the flag first, then queues UiUpdateTask code 0 when importing starts or code 1 when
     * it stops.
     */
    private void setIsImporting(boolean zIsImporting) {
        isImporting = zIsImporting;

        Activity activity = this.activity;
        if (zIsImporting) {
            UiUpdateTask updateTask = new UiUpdateTask(this, 0);
            activity.runOnUiThread(updateTask);
        } else {
            UiUpdateTask updateTask = new UiUpdateTask(this, 1);
            activity.runOnUiThread(updateTask);
        }
    }

    @Override
    public final void onEvent(CameraEventAction cameraEvent) {
        int eventType = cameraEvent.param;
        Object eventTarget = cameraEvent.target;

        if (eventType == 2) {
            refreshAllViews();
            return;
        }

        if (eventType == 3) {
            close();
            return;
        }

        // The target is unboxed as an Integer here, and only the value 24 resets the session.
        if (eventType == 68) {
            if (((Integer) eventTarget) == 24) {
                resetSession();
            }
            return;
        }

        // In preview mode the showing view's mode is cleared only if the changed item equals the
        // current one; task 5 is queued whatever the mode.
        if (eventType == 43) {
            ImageBrowser mgr = ImageBrowser.INSTANCE;
            ViewMode2 mode = mgr.viewMode;
            ViewMode2 desiredMode = ViewMode2.VIEW_MODE_PREVIEW;
            boolean isPreview = (mode == desiredMode);

            if (isPreview) {
                EosItem changed = (EosItem) eventTarget;
                EosItem current = mgr.currentItem;
                if (current != null && current.equals(changed)) {
                    imageShowingView.clearViewMode();
                }
            }
            UiUpdateTask task5 = new UiUpdateTask(this, 5);
            activity.runOnUiThread(task5);
            return;
        }

        // Ignored unless the item is on the active volume; the showing view is told about the
        // specific item after the full refresh has been queued.
        if (eventType == 41) {
            EosItem item = (EosItem) eventTarget;
            if (ImageBrowser.isOnActiveVolume(item)) {
                refreshAllViews();

                if (imageShowingView != null && item != null) {
                    imageShowingView.notifyItemChanged(item);
                }
            }
            return;
        }

        // The thumbnail's item is compared by reference with the current item; tasks 8 and 7 are
        // queued in that order, the same order refreshAllViews uses.
        if (eventType == 60) {
            ItemThumbnail thumb = (ItemThumbnail) eventTarget;
            if (thumb != null && thumb.item == ImageBrowser.INSTANCE.currentItem) {
                UiUpdateTask task8 = new UiUpdateTask(this, 8);
                activity.runOnUiThread(task8);

                UiUpdateTask task7 = new UiUpdateTask(this, 7);
                activity.runOnUiThread(task7);
            }
            return;
        }

        // Closes on this event unless the message bus is currently showing the image download
        // state message.
        if (eventType == 52) {
            MessageBus.getDefaultInstance();
            MessageId currentId = MessageBus.getCurrentMessageId();
            MessageId targetId = MessageId.MSG_ID_IMAGE_DOWNLOAD_STATE;
            if (currentId != targetId) {
                close();
            }
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only when the back key is released, and still passes the event to super so normal
        // dispatch continues.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            handleBack();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Branches on ImageBrowser's view mode ordinal. Ordinal 0 closes the browser. Ordinal 1 also
     * resets selection state and stops any camera transfer. Every other mode only clears the
     * showing view's mode.
     */
    public final void handleBack() {
        ImageBrowser mgr = ImageBrowser.INSTANCE;
        int mode = mgr.viewMode.ordinal();
        switch (mode) {
            case 0:
                close();
                break;
            case 1:
                imageShowingView.clearViewMode();
                resetViewMode();
                CameraDownloadManager.getInstance().stopTransfer(true, null);
                needsRefresh = true;
                break;
            default:
                imageShowingView.clearViewMode();
                needsRefresh = true;
                break;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Configuration cfg = this.lastConfig;
        // 0x80: orientation change
        int changes = cfg.diff(newConfig) & 128;
        // Only an orientation change refreshes the views and drops the popup; other configuration
        // differences just pass through to super.
        if (changes != 0) {
            this.orientation = newConfig.orientation;
            refreshAllViews();
            ListPopupWindow popup = this.popupWindow;
            if(popup != null) {
                popup.dismiss();
                this.popupWindow = null;
            }
        }
        super.onConfigurationChanged(newConfig);
        // The baseline is saved after super, so the next diff compares against this configuration.
        cfg.setTo(newConfig);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching is where the constructor's registrations are undone.
        release();
    }

    /**
     * Order: selection cleared, sort message and popup dismissed, session reset, then
     * pendingAction, so the action runs after the session has been reset.
     */
    public final void close() {
        ImageBrowser.INSTANCE.clearSelection();

        MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_IMAGE_SORT_SELECT);

        ListPopupWindow popup = popupWindow;
        if (popup != null) {
            popup.dismiss();
            popupWindow = null;
        }

        resetSession();

        Runnable pending = this.pendingAction;
        if (pending != null) {
            pending.run();
        }
    }

    /**
     * Queues EditorRunnable code 0 with the flag; going through runOnUiThread lets any thread call
     * this.
     */
    public final void updateProgressView(boolean zShow) {
        EditorRunnable task = new EditorRunnable(this, zShow, 0);
        activity.runOnUiThread(task);
    }

    /**
     * The queued ActionRunnable (code 16) gets the context only through a WeakReference, so the
     * task alone does not keep it reachable; the constructor passes null.
     */
    public final void loadPreview(String value) {
        WeakReference<Context> weak = new WeakReference<>(getContext());
        ActionRunnable task = new ActionRunnable(this, weak, value, 16);
        activity.runOnUiThread(task);
    }

    /**
     * Removes the event listener, ends the importing state if set, clears the ImageBrowser view
     * fields and removes the import listener. It does not call close, so the session is not reset
     * here.
     */
    public final void release() {
        EventDispatcher.instance.removeListener(this);

        if(isImporting) {
            setIsImporting(false);
        }

        ImageBrowser mgr = ImageBrowser.INSTANCE;
        mgr.auxView = null;
        mgr.detailView = null;
        mgr.previewView = null;
        mgr.listView = null;
        mgr.thumbnailView = null;
        mgr.selectionView = null;
        mgr.importStatusView = null;

        ImportStatusListener listener = this.cameraListener;
        if (listener != null) {
            ImportManager.instance.removeListener(listener);
        }

        CameraDownloadManager.getInstance();
    }

    /**
     * Starting a recording shows the mask, ends importing, and dismisses the sort message and
     * popup. When a camera session is open, it also runs CallbackTask code 16 for that camera on a
     * new thread. Stopping only hides the mask.
     */
    public void setIsCameraRecording(boolean zRecording) {
        this.isCameraRecording = zRecording;

        if (zRecording) {
            this.maskLayout.setVisibility(VISIBLE);
            setIsImporting(false);

            MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_IMAGE_SORT_SELECT);

            ListPopupWindow popup = this.popupWindow;
            if (popup != null) {
                popup.dismiss();
                this.popupWindow = null;
            }

            EOSCore instance = EOSCore.sharedInstance;
            EOSCamera camera = instance.connectedCamera;
            // Without an open session the UI changes above still apply; only the camera task is
            // skipped.
            if (camera == null || !camera.sessionOpen) {
                return;
            }
            new Thread(new CallbackTask(16, camera)).start();

        } else {
            this.maskLayout.setVisibility(GONE);
        }
    }

    /**
     * Clears all bus messages. With an open session and import status 1, it sends command type 1.
     * With no camera or a closed session, it clears the MelvaDorManager cache instead. The
     * download manager's pending counter is reset in every case.
     */
    public final void resetSession() {
        MessageBus.getDefaultInstance().clearMessages();

        EOSCore core = EOSCore.sharedInstance;
        EOSCamera camera = core.connectedCamera;

        if (camera != null && camera.sessionOpen) {
            int status = ImportManager.instance.getStatus();
            if (status == 1) {
                camera.sendCommandByType(1, false, null);
            }
        } else {
            MelvaDorManager
                .INSTANCE.clearCache();
        }

        CameraDownloadManager mgr = CameraDownloadManager.getInstance();
        mgr.pendingCounter.reset();
    }

    /**
     * Works only in VIEW_MODE_MULTI. The selected items are copied into a new list before
     * clearSelection runs, so importItems receives a separate list object from the selection being
     * cleared.
     */
    public final void importSelected() {
        ImageBrowser mgr = ImageBrowser.INSTANCE;
        if(mgr.viewMode != ViewMode2.VIEW_MODE_MULTI) {
            return;
        }

        ArrayList items = new ArrayList<>(mgr.getSelectedItems());
        setIsImporting(true);
        mgr.importItems(items);
        mgr.clearSelection();
        imageShowingView.updateCurrentView(false);
    }

    /**
     * Resyncs this view with outside state: recording (skipped for model group B), importing,
     * configuration and orientation. It then refreshes everything and drops any popup.
     */
    public final void refreshState() {
        boolean isGroupB = CameraModels.isModelGroupB();

        if (isGroupB == false) {
            boolean isCameraSessionActive = ConnectionManager.isCameraSessionActive();
            if (this.isCameraRecording != isCameraSessionActive) {
                setIsCameraRecording(isCameraSessionActive);
            }
        }

        int status = ImportManager.instance.getStatus();
        boolean startImporting = false;
        // Status 2 counts as importing, and setIsImporting runs only when that differs from the
        // stored flag. Example: stored false with status 2 gives setIsImporting(true); stored true
        // with status 1 gives setIsImporting(false).
        boolean importing = status == 2;
        if (this.isImporting != importing) {
            if(status == 2) {
                startImporting = true;
            }
            setIsImporting(startImporting);
        }

        Configuration cfg = getResources().getConfiguration();
        // Saving the current configuration resets the baseline used by onConfigurationChanged.
        this.lastConfig.setTo(cfg);

        this.orientation = getResources().getConfiguration().orientation;

        refreshAllViews();

        ListPopupWindow popup = this.popupWindow;
        if(popup != null) {
            popup.dismiss();
            this.popupWindow = null;
        }
    }

    /**
     * Queues only the layout task for the current orientation: code 3 for portrait, code 6 for
     * anything else, whereas refreshAllViews queues both.
     */
    public final void rebuildLayout() {
        int orient = this.orientation;
        if(orient == Configuration.ORIENTATION_PORTRAIT) {
            UiUpdateTask task = new UiUpdateTask(this, 3);
            this.activity.runOnUiThread(task);
        } else {
            UiUpdateTask task = new UiUpdateTask(this, 6);
            this.activity.runOnUiThread(task);
        }
    }

    /**
     * Skipped while imageShowingView is null; otherwise queues EditorRunnable code 1 with the
     * flag.
     */
    public final void setMaskVisible(boolean zVisible) {
        if(imageShowingView != null) {
            EditorRunnable runnable = new EditorRunnable(this, zVisible, 1);
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Clears range-selection state on every call. selectMode is set to 2 and the mask hidden only
     * when selectMode held another value, so a second call in a row returns before touching the
     * mask.
     */
    public final void resetViewMode() {
        ImageBrowser mgr = ImageBrowser.INSTANCE;
        mgr.rangeSelecting = false;
        mgr.selectionLocked = false;
        mgr.rangeAnchorId = -1;
        if(mgr.selectMode == 2) {
            return;
        } else {
            mgr.selectMode = 2;
        }

        setMaskVisible(false);
    }

    /**
     * Queues UiUpdateTask 6 and 3, FilterTask 1, then UiUpdateTask 4, 8 and 7. runOnUiThread runs
     * each one at once on the UI thread and posts it from any other thread, so from either thread
     * they run in this order.
     */
    public final void refreshAllViews() {
        UiUpdateTask a = new UiUpdateTask(this, 6);
        activity.runOnUiThread(a);

        UiUpdateTask b = new UiUpdateTask(this, 3);
        activity.runOnUiThread(b);

        FilterTask c = new FilterTask(this, 1);
        activity.runOnUiThread(c);

        UiUpdateTask d = new UiUpdateTask(this, 4);
        activity.runOnUiThread(d);

        UiUpdateTask e = new UiUpdateTask(this, 8);
        activity.runOnUiThread(e);

        UiUpdateTask f = new UiUpdateTask(this, 7);
        activity.runOnUiThread(f);
    }

    // Names the hosting activity calls.

    /** Closes the processing dialog. */
    public final void cancelProcessing() {
        updateProgressView(false);
    }

}
