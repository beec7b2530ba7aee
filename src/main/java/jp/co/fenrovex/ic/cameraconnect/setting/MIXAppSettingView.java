/*
 * Shows a settings screen as a list whose content depends on a stack of settings pages. Some pages
 * are plain lists of rows, and others lay a full-size panel over the activity's frame. pushScene
 * and popScene change the stack and call enterScene, which rebuilds the rows, adds or removes
 * overlay panels, re-registers for camera and transfer events, and refills the adapter. Camera and
 * transfer callbacks recompute the enabled state of the connection-dependent row. Camera detection
 * events can also start Wi-Fi pairing, a paired-camera connection or a USB permission request.
 * Attaching to a window seeds the stack with TOP and creates the adapter; detaching unregisters
 * listeners and empties the stack.
 */
package jp.co.fenrovex.ic.cameraconnect.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

import app.analytics.SettingType;
import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.CameraModels;
import app.camera.DebugLog;
import app.camera.SettingListAdapter;
import app.camera.SettingListItem;
import app.camera2.CameraListView;
import app.camera2.ConnectionManager;
import app.dialog.DialogHandler;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;
import app.meltefen.mix.MessageBus;
import app.scene.AppLaunchHelper;
import app.scene.SceneTracker;
import app.scene.SceneUtils;
import app.callback.CameraImportSettingView;
import app.callback.FilterPredicate;
import app.callback.LogOutputDialogListener;
import app.callback.MetadataSettingView;
import app.callback.SettingActivityRef;
import app.callback.SettingViewAction;
import app.callback.SettingsPage;
import app.callback.TransferSettingView;
import app.storage.AppPaths;
import app.transfer.MediaItem;
import app.transfer.TransferListener;
import app.transfer.TransferQueue;
import app.transfer.WeakListenerRef;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.EventDispatcher;
import com.google.android.gms.internal.measurement.f4;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

import app.util.LayoutModes;

/**
 * アプリ設定リストビュー
 * カメラ画像取込設定画面を表示する
 */
public class MIXAppSettingView extends ListView
        implements
        CameraEventListener,
        TransferListener
{

    /**
     * Taken from currentItems in onAttachedToWindow and passed to the adapter's constructor; this
     * class does not reassign it afterwards.
     */
    public List<SettingListItem> settingItemList;
    /**
     * Set to this view in onAttachedToWindow.
     */
    public MIXAppSettingView activeInstance = null;
    /**
     * Navigation stack whose last element is the page on screen; getCurrentScene treats an empty
     * stack as TOP.
     */
    public final java.util.ArrayList<SettingsPage> sceneStack = new java.util.ArrayList<>();
    /**
     * Rows for the current list page, which enterScene replaces only for ordinals 0, 1, 4 and 6;
     * overlay pages leave the previous rows in place. updateConnectionItem streams this list, so
     * it must be set before any camera or transfer callback arrives.
     */
    public List<SettingListItem> currentItems;

    public SettingActivityRef appSettingViewListener = null;

    /**
     * An empty value means no log dump has been made; the row for ordinal 39 shows either a
     * placeholder or this name under the storage path.
     */
    public String dumpDebugLogfileName = "";

    public final DialogHandler onResultCallback = new DialogHandler(this, 3);

    /**
     * Constructor
     * @param context  コンテキスト
     * @param attrs  属性
     */
    public MIXAppSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Busy when the connected camera has an open session; otherwise idle only if no transfer in
     * the queue matches FilterPredicate(1). Callers map idle to status 1 and busy to status 3.
     */
    public static boolean isConnectionIdle() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen) return false;
        return !TransferQueue.INSTANCE.getTransfers().stream().anyMatch(new FilterPredicate(1));
    }

    public final SettingViewAction onSettingChangeListener = new SettingViewAction(this, 1);

    public final SettingViewAction onDialogAction = new SettingViewAction(this, 2);

    public final SettingViewAction onPermissionResult = new SettingViewAction(this, 3);

    public final DialogHandler onScrollListener = new DialogHandler(this);

    public final LogOutputDialogListener onItemSelected = new LogOutputDialogListener(this);

    /**
     * Returns the last stack element through SceneUtils.getFromEnd(1, ...), or TOP when the stack
     * is empty, so it is safe to call after onDetachedFromWindow clears the stack.
     */
    public SettingsPage getCurrentScene() {
        if (sceneStack.isEmpty()) return SettingsPage.TOP;
        return (SettingsPage) SceneUtils.getFromEnd(1, sceneStack);
    }


    private static boolean isChina() {
        return AppLaunchHelper.getInstance().isChinaLocale();
    }

    /**
     * Builds the top page. Entries with first argument 1 carry value 0 and are placed ahead of
     * each group of value-bearing entries created with first argument 2.
     */
    private List<SettingListItem> getSettingItems() {
        ArrayList<SettingListItem> items = new ArrayList<>();
        items.add(new SettingListItem(3, 1, getResources().getString(R.string.str_common_app_name), 3, this.getContext()));
        items.add(new SettingListItem(2, 2, getResources().getString(R.string.str_appset_purchase_account), this.getContext()));
        items.add(new SettingListItem(1, 0, getResources().getString(R.string.str_setting_menu_function_settings), this.getContext()));
        items.add(new SettingListItem(2, 3, getResources().getString(R.string.str_appset_smartphone_name), this.getContext()));
        items.add(new SettingListItem(2, 4, getResources().getString(R.string.str_setting_menu_import_camera_settings), this.getContext()));
        items.add(new SettingListItem(2, 5, getResources().getString(R.string.str_setting_menu_upload_history_settings), this.getContext()));
        items.add(new SettingListItem(2, 6, getResources().getString(R.string.str_top_metadata_setting_btn), this.getContext()));
        items.add(new SettingListItem(1, 0, getResources().getString(R.string.str_appset_application_info), this.getContext()));
        items.add(new SettingListItem(2, 7, getResources().getString(R.string.str_about_title), this.getContext()));
        items.add(new SettingListItem(2, 8, getResources().getString(R.string.str_appset_third_party_soft_info), this.getContext()));
        items.add(new SettingListItem(2, 9, getResources().getString(R.string.str_appset_privacy_policy), this.getContext()));
        // The locale check chooses between the analytics row (value 29) and a fixed-text row
        // (value 30), so the list has the same length in both cases.
        if (!isChina()) {
            items.add(new SettingListItem(2, 29, getResources().getString(R.string.str_appset_analytics), this.getContext()));
        } else {
            String filingInfoCn = "京ICP备05038060号-13A";
            items.add(new SettingListItem(2, 30, filingInfoCn, this.getContext()));
        }
        items.add(new SettingListItem(1, 0, getResources().getString(R.string.str_appset_reset), this.getContext()));
        items.add(new SettingListItem(2, 11, getResources().getString(R.string.str_setting_menu_reset_display_data), this.getContext()));
        items.add(new SettingListItem(1, 0, "© EXAMPLE CORP. 2024-2026", this.getContext()));
        return items;
    }

    public CameraImportSettingView cameraImportSettingView;
    public TransferSettingView settingsPanelView;

    public MetadataSettingView metadataView;

    /**
     * Overlay panels are added to this frame. When the context is not an Activity it returns null,
     * and overlays are then neither added nor removed.
     */
    private ViewGroup getSettingRootLayout() {
        Context context = getContext();
        if (context instanceof android.app.Activity) {
            return ((android.app.Activity) context).findViewById(R.id.setting_activity_frame);
        }
        return null;
    }

    /**
     * Detaches and nulls the panel before popScene runs, so popScene's ordinal-5 branch finds
     * nothing to remove and only pops the stack and re-enters the page underneath.
     */
    public final void removeMetadataView() {
        if (metadataView == null) return;
        ViewGroup root = getSettingRootLayout();
        if (root != null) {
            root.removeView(metadataView);
        }
        metadataView = null;
        popScene();
    }

    @Override
    public final void onUpdate(MediaItem newItem, int what, int size, int progress, boolean importAll) {
        // A callback where what equals size (for example 5 of 5) is ignored; every other progress
        // callback recomputes the connection row.
        if (what == size) return;
        updateConnectionItem();
    }

    @Override
    public final void onEvent(CameraEventAction event) {
        int param = event.param;
        if (param == 2) {
            updateConnectionItem();
            return;
        }
        if (param == 3) {
            updateConnectionItem();
            CameraImportSettingView importSettingView = this.cameraImportSettingView;
            if (importSettingView != null) {
                importSettingView.updateSelectionEnabled();
            }
        } else if (param == 1) {
            // Free-space guard: when f4.usableSpace() is below 1073741824 it shows a failure
            // dialog and returns before any detection or connection.
            if (f4.usableSpace() < 1073741824L) {
                String msg = getResources().getString(R.string.str_connect_fail_connect_camera) + "\n\n";
                showMessageDialog(msg + getResources().getString(R.string.str_download_fail_save_low_storage_smartphone) + "\n" + getResources().getString(R.string.str_home_delete_unnecessary_file));
                return;
            }
            java.util.ArrayList cameraList = EOSCore.sharedInstance.detectCameras();
            // With no paired cameras, it scans the detected list for a pairing request; otherwise
            // it connects the paired camera and ignores the detected list.
            if (ConnectionManager.getPairedCameras().isEmpty()) {
                Iterator it = cameraList.iterator();

                while (it.hasNext()) {
                    Map<String, Object> cameraInfo = (Map<String, Object>) it.next();

                    // 最初のペアリング要求カメラのみ処理する
                    if (cameraInfo.containsKey("EOS_DETECT_CAMERA_PAREING")
                            && Boolean.TRUE.equals(cameraInfo.get("EOS_DETECT_CAMERA_PAREING"))) {

                        // Stays 0 when the model key is absent or its value is not an Integer.
                        int modelId = 0;
                        if (cameraInfo.containsKey("EOS_DETECT_CAMERA_MODEL_ID")) {
                            Object modelIdObj = cameraInfo.get("EOS_DETECT_CAMERA_MODEL_ID");
                            if (modelIdObj instanceof Integer) {
                                modelId = (Integer) modelIdObj;
                            }
                        }
                        EOSCamera detectedCamera = new EOSCamera(cameraInfo);
                        detectedCamera.modelCode = modelId;
                        // The pairing message is queued only when SceneTracker reports scene 3,
                        // the connection state is neither 2 nor 3, and no pairingRequest exists.
                        // It is posted only if enqueueMessage returns true. The loop breaks at the
                        // first flagged entry either way.
                        if (SceneTracker.INSTANCE.currentScene == 3) {
                            int connectState = ConnectionManager.instance.state;
                            if (connectState != 2 && connectState != 3 && this.pairingRequest == null) {
                                boolean usingDialog = MessageBus.getDefaultInstance().enqueueMessage(MessageId.MSG_ID_TOP_WIFI_PAIRING, MessagePriority.PRIORITY_MID, this.onPairingCallback);
                                if (usingDialog) {
                                    MessageArgs msgArgs = new MessageArgs(MessageId.MSG_ID_TOP_WIFI_PAIRING);
                                    MessageBus.getDefaultInstance().postMessage(msgArgs, false);
                                }
                            }
                        }
                        // Only the first entry flagged for pairing is handled; later entries in
                        // the list are not examined.
                        break;
                    }
                    Objects.toString(cameraInfo.get("EOS_DETECT_CAMERA_NAME"));
                    Boolean.valueOf(false);
                    new StringBuilder(", ParingRequest:").append(Boolean.valueOf(false)).append("]");
                }
            } else {
                ConnectionManager.connectPairedCamera();
            }
            Locale locale = Locale.US;
            Integer.valueOf(cameraList.size());
        } else if (param == 4) {
            // Same free-space threshold as the network branch, but the message omits the
            // low-storage line.
            if (f4.usableSpace() < 1073741824L) {
                String msg = getResources().getString(R.string.str_connect_fail_connect_camera) + "\n\n";
                showMessageDialog(msg + getResources().getString(R.string.str_home_delete_unnecessary_file));
                return;
            }

            // A param-4 event must carry a UsbDevice as its target, otherwise this cast throws.
            UsbDevice usbDevice = (UsbDevice) event.target;
            int modelId = EOSCore.getDeviceModelId(usbDevice.getProductId());
            // The model code is stored before the switch, so models that are not listed below
            // still update CameraModels.nsCam.
            CameraModels.nsCam.modelCode = modelId;

            // 対象機種のみUSB設定を反映して接続する
            switch (modelId) {
                // Only these model ids apply setting 268435466 with the USB compatible-mode flag
                // and then request USB permission. The setting is applied first, so it is in place
                // before the permission request. Any other id does nothing further.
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
                    EOSCore.applySetting(268435466, AppSettings.INSTANCE.isUsbCompatibleMode());
                    EOSCore.sharedInstance.requestUsbPermission(usbDevice);
                    break;
                default:
                    break;
            }

            usbDevice.getProductId();
        } else if (param == 53) {
            CameraImportSettingView importSettingView2 = this.cameraImportSettingView;
            if (importSettingView2 != null) {
                importSettingView2.updateSelectionEnabled();
            }
        }
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onRefresh() {
        updateConnectionItem();
    }

    @Override
    public final void onJobChanged(MediaItem mediaItem) {
        updateConnectionItem();
    }

    public CameraListView pairingRequest = null;

    public final SettingViewAction onPairingCallback = new SettingViewAction(this, 0);

    public Dialog dialog = null;
    public long lastActionTime;

    public final SettingViewAction onWifiStateCallback = new SettingViewAction(this, 4);

    /**
     * First removes the metadata panel, then pops back toward TOP. It goes on only when
     * SceneUtils.isServiceReady() is false and the context is not a MIXAppSettingActivity whose
     * isSettingSceneOpen flag is set. In every other case it returns, leaving the stack at the
     * reduced depth.
     */
    public final void showImportCameraScene() {
        if (getCurrentScene() == SettingsPage.METADATA) {
            removeMetadataView();
        }
        // The size check keeps at least one entry, so the bottom page is never popped. Each pop
        // re-enters the page it uncovers.
        while (getCurrentScene() != SettingsPage.TOP && sceneStack.size() > 1) {
            popScene();
        }
        
        if (!SceneUtils.isServiceReady()) {
            Context ctx = getContext();
            if (ctx instanceof MIXAppSettingActivity) {
                MIXAppSettingActivity mixActivity = (MIXAppSettingActivity) ctx;
                if (mixActivity.isSettingSceneOpen) {
                    return;
                }
            }
        } else {
            return;
        }

        // Pushes the import page when another page is on top. If the import page is already on top
        // but its panel is gone, enterScene rebuilds it without adding a second stack entry.
        if (getCurrentScene() != SettingsPage.IMPORT_CAMERA) {
            pushScene(SettingsPage.IMPORT_CAMERA);
        } else if (cameraImportSettingView == null) {
            enterScene(SettingsPage.IMPORT_CAMERA);
        }
        CameraImportSettingView importSettingView = this.cameraImportSettingView;
        // Switches the import panel to tab 2 unless it already shows that tab.
        if (importSettingView != null && importSettingView.tabIndex != 2) {
            importSettingView.applyTab(2);
        }
    }

    /**
     * Fills item.detail according to LayoutModes.ordinalOf(item.value); rows whose ordinal has no
     * case keep their existing detail. Ordinals 25 and 26 also set status to 3 while a camera
     * session is open (1 otherwise) and redraw the list.
     */
    public final void populateItemText(SettingListItem item) {
        int value = item.value;
        String versionString = "Version 2.0.1.29 (build " + MIXApp.getInstance().buildNumber + "_" + MIXApp.getInstance().buildRevision + ")";
        
        switch (LayoutModes.ordinalOf(value)) {
            case 0 -> { if (MIXApp.getInstance() != null) item.detail = versionString; }
            case 1 -> {
            AppSettings appSettings = AppSettings.INSTANCE;
                // A locale value of WORLD_WIDE or CHINA selects its own account label; any other
                // value shows the unknown text.
                if (appSettings.getSasLocale().equals("WORLD_WIDE")) {
                item.detail = getResources().getString(R.string.str_appset_canonid);
                } else if (appSettings.getSasLocale().equals("CHINA")) {
                item.detail = getResources().getString(R.string.str_appset_club_canonid);
            } else {
                item.detail = getResources().getString(R.string.str_top_connection_ip_text_unknown);
            }
        }
            case 2 -> item.detail = AppSettings.INSTANCE.getSmartDeviceName();
            case 25 -> {
                if (AppSettings.INSTANCE.isWirelessConnectionMode()) {
                    item.detail = getResources().getString(R.string.str_appset_connection_mode_dialog_item_camera_ap);
                } else {
                    item.detail = getResources().getString(R.string.str_appset_connection_mode_dialog_item_tethering);
                }
                EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                boolean isDisabled = camera != null && camera.sessionOpen;
                item.status = isDisabled ? 3 : 1;
                refreshAdapter();
            }
            case 26 -> {
                if (AppSettings.INSTANCE.isUsbCompatibleMode()) {
                    item.detail = getResources().getString(R.string.str_appset_connection_mode_dialog_item_usb_connectivity);
                } else {
                    item.detail = getResources().getString(R.string.str_appset_connection_mode_dialog_item_usb_performance);
                }
                EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                boolean isDisabled = camera != null && camera.sessionOpen;
                item.status = isDisabled ? 3 : 1;
                refreshAdapter();
            }
            case 28 -> {
                SharedPreferences prefs = AppSettings.INSTANCE.preferences;
                // Missing preferences count as not agreed, the same as a stored false.
                boolean isAgree = prefs != null && prefs.getBoolean("ANALYTICS_SET_AGREE_FIREBASE", false);
                item.detail = getResources().getString(isAgree ? R.string.str_eula_agree : R.string.str_eula_not_agree);
            }
            case 31 -> {
                // Protocol ordinals 1, 2 and 3 share the FTP label, 4 shows the debug label, and
                // any other ordinal (such as 0) leaves the detail empty.
                int transferProtocol = AppSettings.INSTANCE.getTransferProtocol().ordinal();
                String protocolName = "";
                if (transferProtocol == 1 || transferProtocol == 2 || transferProtocol == 3) {
                    protocolName = getResources().getString(R.string.str_send_setting_service_select_view_ftp);
                }
                if (transferProtocol == 4) {
                    protocolName = "Smartphone(Debug)";
                }
                item.detail = protocolName;
            }
            case 37 -> item.detail = "MIXとEDSDKのログを出力";
            case 38 -> {
                DebugLog debugLog = DebugLog.INSTANCE;
                String path = "";
                // When DebugLog.INSTANCE.value is not "", the detail is the in-progress prefix
                // joined to the storage path; otherwise it is the not-yet-output message.
                if (debugLog.value != "") {
                    path = AppPaths.concat("[ログ出力中] >> ", "内部ストレージ：CCV2/" + debugLog.value);
                }
                String detail = path;
                if (path == "") detail = "まだログをファイルに出力していません。";
                item.detail = detail;
            }
            case 39 -> {
                String detail = "まだログファイルをダンプしていません";
                if (dumpDebugLogfileName != "") detail = AppPaths.concat("ログファイルをダンプしました。 >> ", "内部ストレージ：CCV2/" + dumpDebugLogfileName);
                item.detail = detail;
            }
            case 42 -> item.detail = "タップした場合はアプリを再起動してください";
            default -> {
            }
        }
    }

    /**
     * An empty stack returns TOP unchanged. Otherwise it removes the panel belonging to the top
     * page (ordinal 3, 2 or 5) if that panel is attached and nulls its field. It then drops the
     * top entry, re-enters the new top so rows and listeners match it, and returns the page that
     * was removed.
     */
    public final SettingsPage popScene() {
        if (sceneStack.isEmpty()) return SettingsPage.TOP;
        SettingsPage scene = getCurrentScene();
        ViewGroup root = getSettingRootLayout();
        if (root != null) {
            // 画面ごとに重ねて表示したビューを取り除く
            switch (scene.ordinal()) {
                case 3:
                    // A panel that is not attached keeps its field, so a later enterScene reuses
                    // or replaces it.
                    if (settingsPanelView != null && settingsPanelView.getParent() != null) {
                        root.removeView(settingsPanelView);
                        settingsPanelView = null;
                    }
                    break;
                case 2:
                    if (cameraImportSettingView != null && cameraImportSettingView.getParent() != null) {
                        root.removeView(cameraImportSettingView);
                        cameraImportSettingView = null;
                    }
                    break;
                case 5:
                    if (metadataView != null && metadataView.getParent() != null) {
                        root.removeView(metadataView);
                        metadataView = null;
                    }
                    break;
                default:
                    break;
            }
        }
        // The top is read through getCurrentScene before removal, so the panel cleanup above
        // matches the entry removed here.
        SettingsPage removedScreen = sceneStack.remove(sceneStack.size() - 1);
        if (!sceneStack.isEmpty()) {
            enterScene((SettingsPage) SceneUtils.getFromEnd(1, sceneStack));
        }
        for (int i = 0; i < sceneStack.size(); i++) {
            Objects.toString(sceneStack.get(i));
        }
        return removedScreen;
    }

    /**
     * enterScene runs before the page is added, so while the page is built the stack still shows
     * the previous top. The same page may be pushed more than once.
     */
    public final void pushScene(SettingsPage settingsPage) {
        enterScene(settingsPage);
        sceneStack.add(settingsPage);
        for (int i = 0; i < sceneStack.size(); i++) {
            Objects.toString(sceneStack.get(i));
        }
    }

    /**
     * Starts by unregistering from camera events and the transfer queue, so only ordinals 2 and 6,
     * which register again, keep receiving callbacks. Ordinals 0, 1, 4 and 6 replace currentItems;
     * ordinals 2, 3 and 5 add overlay panels. Finally it copies currentItems into the adapter when
     * one exists.
     */
    public final void enterScene(SettingsPage settingsPage) {
        EventDispatcher.instance.removeListener(this);
        TransferQueue.INSTANCE.observers.remove(new WeakListenerRef(this));
        switch (settingsPage.ordinal()) {
            case 0 -> currentItems = getSettingItems();
            case 1 -> {
                ArrayList<SettingListItem> items = new ArrayList<>();
                items.add(new SettingListItem(1, 0, getResources().getString(R.string.str_appset_purchase_info), this.getContext()));
                items.add(new SettingListItem(2, 17, getResources().getString(R.string.str_appset_purchase_account), this.getContext()));
                items.add(new SettingListItem(2, 18, getResources().getString(R.string.str_common_update_info), this.getContext()));
                currentItems = items;
            }
            // This branch casts the context to MIXAppSettingActivity, so the view must be hosted
            // by that activity. A new panel is created only when none exists or the old one is
            // detached.
            case 3 -> {
                Context context = this.getContext();
                MIXAppSettingActivity settingActivity = (MIXAppSettingActivity) context;
                
                ViewGroup root = getSettingRootLayout();
                if (root != null && (settingsPanelView == null || settingsPanelView.getParent() == null)) {
                    settingsPanelView = new TransferSettingView(settingActivity);
                    
                    // The close listener receives this view, the frame and the panel, so the panel
                    // can be torn down from inside.
                    settingsPanelView.onCloseListener = new androidx.emoji2.text.l_2(this, root, settingsPanelView, 4);
                    
                    root.addView(settingsPanelView, new android.widget.FrameLayout.LayoutParams(
                            android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                            android.widget.FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
            // Also requires MIXAppSettingActivity as context. USB connection and auto-suspend are
            // enabled before a new panel is created.
            case 2 -> {
                Context context = this.getContext();
                MIXAppSettingActivity settingActivity = (MIXAppSettingActivity) context;
                
                ViewGroup root = getSettingRootLayout();
                if (root != null) {
                    if (cameraImportSettingView == null || cameraImportSettingView.getParent() == null) {
                        ConnectionManager.instance.enableUsbConnection();
                        ConnectionManager.instance.enableAutoSuspend();
                        cameraImportSettingView = new CameraImportSettingView(settingActivity);
                        
                        cameraImportSettingView.pendingAction = new androidx.emoji2.text.l_2(this, root, cameraImportSettingView, 5);
                        
                        root.addView(cameraImportSettingView, new android.widget.FrameLayout.LayoutParams(
                                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                                android.widget.FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                }
                // Core and camera events are registered even when the existing panel was reused,
                // because enterScene removed this listener at its start.
                EventDispatcher instance = EventDispatcher.instance;
                instance.addListener(EosEventType.EOS_CORE_EVENT, this);
                instance.addListener(EosEventType.EOS_CAMERA_EVENT, this);
            }
            case 4 -> {
                ArrayList<SettingListItem> items = new ArrayList<>();
                items.add(new SettingListItem(1, 0, getResources().getString(R.string.str_setting_menu_upload_history_settings), this.getContext()));
                items.add(new SettingListItem(2, 31, getResources().getString(R.string.str_appset_ftp_option_send_log), this.getContext()));
                currentItems = items;
            }
            // An existing metadata panel is reused; a new one is created only when the field is
            // null.
            case 5 -> {
                ViewGroup root = getSettingRootLayout();
                if (root != null) {
                    if (metadataView == null) {
                        metadataView = new MetadataSettingView(getContext(), new androidx.camera.lifecycle.c_2(4, this));
                        metadataView.setOnRegisterButtonClickListener(new SettingType(7));
                    }
                    
                    // USB and auto-suspend are paused only when the panel is newly attached. Any
                    // exception from the pause is dropped so the panel still shows.
                    if (metadataView.getParent() == null) {
                        root.addView(metadataView, new android.widget.FrameLayout.LayoutParams(
                                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                                android.widget.FrameLayout.LayoutParams.MATCH_PARENT));
                        try {
                            ConnectionManager.instance.pauseUsb();
                            ConnectionManager.instance.pauseAutoSuspend();
                        } catch (Exception e) {
                            // 失敗しても表示は続行する
                        }
                    }
                }
            }
            case 6 -> {
                ArrayList<SettingListItem> items = new ArrayList<>();
                items.add(new SettingListItem(1, 0, getResources().getString(R.string.str_appset_reset), this.getContext()));
                items.add(new SettingListItem(2, 22, getResources().getString(R.string.str_appset_message_reset), this.getContext()));
                items.add(new SettingListItem(2, 23, getResources().getString(R.string.str_reset_clear_cache), this.getContext()));
                // The delete-imported-files row starts at status 3 while a camera session or
                // matching transfer is active, otherwise 1.
                int defaultItem = !isConnectionIdle() ? 3 : 1;
                items.add(new SettingListItem(2, 24, getResources().getString(R.string.str_reset_delete_imported_files_and_history), defaultItem, this.getContext()));
                currentItems = items;
                // Listening to camera events and the transfer queue lets updateConnectionItem flip
                // that row's status while this page is shown.
                EventDispatcher instance2 = EventDispatcher.instance;
                instance2.addListener(EosEventType.EOS_CORE_EVENT, this);
                instance2.addListener(EosEventType.EOS_CAMERA_EVENT, this);
                TransferQueue.INSTANCE.addObserver(this);
            }
            default -> {
            }
        }
        // The adapter is null during the first enterScene from onAttachedToWindow, which sets the
        // adapter afterwards, so this copy is skipped on first attach.
        if (this.getAdapter() != null) {
            List list = this.currentItems;
            SettingListAdapter listAdapter = (SettingListAdapter) this.getAdapter();
            listAdapter.clear();
            listAdapter.addAll(list);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For ordinal 37 it returns 3 when DEBUG_LOG_OUTPUT is stored true and 2 otherwise, then
     * re-enters the current page. Ordinal 41 does the same with DEBUG_SUBSCRIPTION_TEST but loads
     * the top-page rows into the adapter whatever page is shown. Every other row returns 1.
     */
    public final int handleItemClick(SettingListItem item) {
        int value = item.value;
        switch (LayoutModes.ordinalOf(value)) {
            case 37: {
                SharedPreferences prefs = AppSettings.INSTANCE.preferences;
                int outputLevel = (prefs != null && prefs.getBoolean("DEBUG_LOG_OUTPUT", false)) ? 3 : 2;
                enterScene(getCurrentScene());
                return outputLevel;
            }
            case 41: {
                SharedPreferences prefs = AppSettings.INSTANCE.preferences;
                int outputLevel = (prefs != null && prefs.getBoolean("DEBUG_SUBSCRIPTION_TEST", false)) ? 3 : 2;
                List settingItems = this.getSettingItems();
                // Unlike refreshAdapter, this cast assumes an adapter has already been set.
                SettingListAdapter listAdapter = (SettingListAdapter) this.getAdapter();
                listAdapter.clear();
                listAdapter.addAll(settingItems);
                listAdapter.notifyDataSetChanged();
                return outputLevel;
            }
        }
        return 1;
    }

    /**
     * Shows a message dialog with a single OK button.
     */
    public final void showMessageDialog(String message) {
        AlertDialogHelper helper = new AlertDialogHelper(null);
        helper.show(this.getContext(), 1, null, null, message, R.string.str_common_ok, 0, true, false);
        helper.showDialog();
    }

    /**
     * Finds the first current row matching FilterPredicate(0) and sets its status to 1 when
     * isConnectionIdle() is true, otherwise 3. It redraws only when the status changes, and does
     * nothing when no row matches.
     */
    public final void updateConnectionItem() {
        SettingListItem connectionItem = (SettingListItem) this.currentItems.stream()
                .filter(new FilterPredicate(0))
                .findFirst().orElse(null);
        if (connectionItem != null) {
            int status = isConnectionIdle() ? 1 : 3;
            if (connectionItem.status != status) {
                connectionItem.status = status;
                refreshAdapter();
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        activeInstance = this;
        if (sceneStack.isEmpty()) {
            sceneStack.add(SettingsPage.TOP);
        }
        enterScene(getCurrentScene());
        settingItemList = currentItems;
        setAdapter(new SettingListAdapter(this, this.getContext(), settingItemList));
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clears the stack, so the next attach starts again from TOP. The overlay panel fields are
        // not cleared here.
        super.onDetachedFromWindow();
        appSettingViewListener = null;
        EventDispatcher.instance.removeListener(this);
        TransferQueue.INSTANCE.observers.remove(new WeakListenerRef(this));
        sceneStack.clear();
    }

    /**
     * Does nothing before an adapter has been set; callers change item fields in place and use
     * this to redraw.
     */
    public final void refreshAdapter() {
        SettingListAdapter adapter = (SettingListAdapter) this.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public CameraImportSettingView getCameraImportSettingViw() {
        return cameraImportSettingView;
    }

    public void setAppSettingViewListener(SettingActivityRef listener) {
        appSettingViewListener = listener;
    }

    public String getDumpDebugLogfileName() {
        return dumpDebugLogfileName;
    }

    public void setDumpDebugLogfileName(String logFileName) {
        dumpDebugLogfileName = logFileName;
    }
}
