/*
 * Builds the camera linkage settings screen: it inflates its layout, wires each control to a
 * shared listener class given an action index, and shows the stored connection modes and date-time
 * sync setting. openMetadataSetting runs busy and version checks when a camera session is open,
 * pauses the ConnectionManager USB and auto-suspend handling, lays a MetadataSettingView over the
 * host activity's root, and seeds it with empty data before any read from the camera.
 * clearLinkageState reverses this: it resumes the manager when no session is open, removes the
 * overlay and cancels queued messages. setActivity must come before either, because the overlay's
 * container depends on the activity type.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.CameraModels;
import app.camera.DialogResult;
import app.camera2.ConnectionManager;
import app.dialog.IptcData;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;
import app.message.PendingState;
import app.metadata.DeviceKind;
import app.metadata.MetadataSettingView;
import app.metadata.MetadataType;
import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.PresetAnimationEndListener;
import app.metadata.preset.PresetClickListener;
import app.meltefen.mix.ContributorEntry;
import app.meltefen.mix.MessageBus;
import app.meltefen.mix.MixNewsData;
import app.scene.SceneUtils;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.Response;

import core.BatchList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionLayoutItem;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * カメラ連携画面
 */
public final class CameraLinkageSelectionView extends ConstraintLayout {
    /**
     * Host activity; its concrete class decides which container getActivityRoot returns, so
     * setActivity must be called before openMetadataSetting or clearLinkageState.
     */
    public Activity activity;

    public final SwitchCompat autoSyncSwitch;
    public final MIXSelectionLayoutItem wifiConnectionModeItem;
    public final MIXSelectionLayoutItem usbConnectionModeItem;

    public AlertDialogHelper presetDialog = null;
    /**
     * Overlay currently attached to the activity root; non-null means openMetadataSetting has
     * shown it and clearLinkageState has not yet removed it.
     */
    public MetadataSettingView metadataSettingView = null;
    /**
     * Most recently inflated help dialog; each showHelpDialog call replaces this reference with a
     * new view.
     */
    public View helpDialogView;
    /**
     * Looked up lazily on the first showToast call and reused afterwards.
     */
    public TextView toastView;
    public Task cameraQrButtonListener;
    public final ImportSettingListener settingsListener;
    /**
     * Passed to MessageBus.enqueueMessage when the unsupported-version dialog is queued in
     * openMetadataSetting.
     */
    public final DialogState dialogState;

    /**
     * Inflates the layout into this view, then wires listeners; the integer given to each
     * SettingClickListener or HelpTextClickListener selects which action that shared class
     * performs, e.g. 3 on the Wi-Fi mode item, 4 on the USB mode item, 1 on the QR button.
     */
    public CameraLinkageSelectionView(Context context, ImportSettingListener settingsListener) {
        super(context);
        dialogState = new DialogState();
        this.settingsListener = settingsListener;
        LayoutInflater.from(context).inflate(R.layout.camera_linkage_selection_view, this);

        // リソース読み込み & イベントリスナー設定

        this.findViewById(R.id.camera_import_setting_iptc_preset_btn).setOnClickListener(new SettingClickListener(this, 0));
        this.findViewById(R.id.camera_import_setting_planning_news_metadata_btn).setOnClickListener(new SettingClickListener(this, 2));
        this.findViewById(R.id.camera_import_setting_meta_info_btn).setOnClickListener(new HelpTextClickListener(this, context, 0));

        wifiConnectionModeItem = findViewById(R.id.camera_import_setting_wifi_connection_mode);
        wifiConnectionModeItem.setOnClickListener(new SettingClickListener(this, 3));
        // Label reflects the stored setting: camera-AP text when wireless connection mode is on,
        // tethering text otherwise.
        wifiConnectionModeItem.setContentText(AppSettings.INSTANCE.isWirelessConnectionMode()
            ? getResources().getString(R.string.str_appset_connection_mode_dialog_item_camera_ap)
            : getResources().getString(R.string.str_appset_connection_mode_dialog_item_tethering));

        usbConnectionModeItem = findViewById(R.id.camera_import_setting_usb_connection_mode);
        usbConnectionModeItem.setOnClickListener(new SettingClickListener(this, 4));
        // Label reflects the stored setting: connectivity text when USB compatible mode is on,
        // performance text otherwise.
        usbConnectionModeItem.setContentText(AppSettings.INSTANCE.isUsbCompatibleMode()
            ? getResources().getString(R.string.str_appset_connection_mode_dialog_item_usb_connectivity)
            : getResources().getString(R.string.str_appset_connection_mode_dialog_item_usb_performance));

        ((View)this.findViewById(R.id.mix_camera_linkage_back)).setOnClickListener(new SettingClickListener(this, 5));

        this.findViewById(R.id.camera_linkage_information_btn).setOnClickListener(new HelpTextClickListener(this, context, 1));
        this.findViewById(R.id.camera_mac_address_information_btn).setOnClickListener(new HelpTextClickListener(this, context, 2));

        this.findViewById(R.id.camera_linkage_datetime_auto_sync_item).setOnClickListener(new SettingClickListener(this, 6));
        findViewById(R.id.camera_qr_btn).setOnClickListener(new SettingClickListener(this, 1));

        autoSyncSwitch = findViewById(R.id.camera_linkage_datetime_auto_sync_switch);
        SharedPreferences preferences = AppSettings.INSTANCE.preferences;
        // Falls back to unchecked when the preferences object is not yet available, so building
        // the view does not depend on settings being loaded.
        autoSyncSwitch.setChecked(preferences != null ? preferences.getBoolean("SETTING_DATE_TIME_AUTO_SYNC", false) : false);
        // Listener index 0 of the shared PreferenceToggleListener; TransferSettingView uses index
        // 1 for its delete-after-upload switch.
        autoSyncSwitch.setOnCheckedChangeListener(new PreferenceToggleListener(0));
    }

    /**
     * Maps the host activity class to the container that receives the metadata overlay; returns
     * null for any other activity type, and openMetadataSetting and clearLinkageState use the
     * result without a null check, so the activity must be one of these two.
     */
    private ViewGroup getActivityRoot() {
        if (activity instanceof MIXAppSettingActivity) {
            return (ViewGroup) activity.findViewById(R.id.setting_activity_frame);
        } else if (activity instanceof MIXLocalImageActivity) {
            return (ViewGroup) activity.findViewById(R.id.local_image_base_view);
        } else {
            return null;
        }
    }
    /**
     * ヘルプダイアログの親ビューを取得する
     */
    private ViewGroup getHelpDialogParent() {
        // Walks up from this view through its ancestors looking for the settings base container,
        // so the help dialog is added to that wider area instead of this view; the walk stops when
        // a parent is not a View, such as the view root.
        View v = this;
        while (v != null) {
            if (v.getId() == (R.id.camera_import_setting_base) && v instanceof ViewGroup) {
                return (ViewGroup) v;
            }

            ViewParent p = v.getParent();
            v = (p instanceof View) ? (View) p : null;
        }
        // Fallback when no ancestor has the base id: searches this view's own subtree instead;
        // findViewById returns null if that id is absent too.
        return this.findViewById(R.id.mix_register_metadata_layout);
    }

    /**
     * カメラ未接続時の接続再開とメタデータ設定画面の破棄
     * @param linkageSelectionView 画面
     */
    public static void clearLinkageState(CameraLinkageSelectionView linkageSelectionView) {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;

        // Reverses the pauseUsb and pauseAutoSuspend done in openMetadataSetting, but only when
        // there is no connected camera or its session is closed.
        if (camera == null || camera.sessionOpen == false) {
            // ConnectionManager 再開
            ConnectionManager instance = ConnectionManager.instance;
            instance.resumeUsb();
            instance.enableUsbConnection();
            instance.resumeAutoSuspend();
            instance.enableAutoSuspend();
        }
        // Overlay removal and message cancellation happen only while an overlay is attached; a
        // second call after cleanup skips this block.
        if(linkageSelectionView.metadataSettingView != null) {
            linkageSelectionView.getActivityRoot().removeView(linkageSelectionView.metadataSettingView);
            linkageSelectionView.metadataSettingView = null;

            // 待機中のメッセージをキャンセルする
            MessageBus instance = MessageBus.getDefaultInstance();
            BatchList batchList = BatchList.getInstance();
            // Drains the batch list from its head and returns as soon as the head entry's phase
            // has priority value 40, leaving that entry and all after it queued. Example: entries
            // [A with priority 20, B with priority 40, C] cancel and remove A, then return at B
            // without touching B or C.
            while(batchList.size() > 0) {
                // 先頭の MessagePriority
                MessagePriority pri = batchList.current().phase;
                if ((pri != null) && pri.value == 40) {
                    return;
                }
                // poll removes the head; a null result removes nothing from the message bus map.
                PendingState pendingState = batchList.poll();
                if (pendingState != null) {
                    // キャンセル処理実行
                    MessageId messageId = pendingState.messageId;
                    // Only entries that are still active receive a CANCEL result before their id
                    // is removed from the bus map; inactive ones are just removed.
                    if (pendingState.isActive()) {
                        MessageArgs args = new MessageArgs(messageId);
                        args.setResult(DialogResult.CANCEL);
                        pendingState.finish(args);
                    }
                    // エントリ削除
                    ((HashMap) instance.primary).remove(messageId);
                }
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 機種名の一覧を箇条書きの文字列にする
     * @return 箇条書きの文字列
     */
    public static String formatMessageList(int kind){
        // Builds bullet lines: the first name gets " - ", each later one "\n - ", e.g. ["A","B"]
        // gives " - A\n - B". An empty list never reaches list.get(0) and yields an empty string.
        List<String> list = CameraModels.getModelNamesFor(kind);
        StringBuilder sb = new StringBuilder();
        for (String n : list) {
            // The first-item test compares references with ==, not equals.
            if(n == list.get(0)){
                sb.append(" - ");
                sb.append(n);
            }else {
                sb.append("\n - ");
                sb.append(n);
            }
        }
        return sb.toString();
    }

    public MetadataSettingView getmetadataSettingView() {
        return metadataSettingView;
    }

    /**
     * Toastを表示する
     * @param message トーストに表示するメッセージ
     */
    public final void showToast(String message) {
        if (toastView == null) {
            // Made clickable so touches on the toast are consumed by it instead of passing to the
            // views underneath.
            toastView = (TextView)findViewById(R.id.camera_linkage_selection_view_toast);
            toastView.setClickable(true);
        }

        toastView.setText(message);

        // Fade-out prepared here: 1000 ms long with a 3500 ms start offset; it is not started in
        // this method but handed, with this view, to the fade-in's end listener.
        AlphaAnimation anim = SceneUtils.setVisibilityAndFade(toastView, View.VISIBLE, 1.0f, 0.0f);
        anim.setDuration(1000);
        anim.setStartOffset(3500);
        anim.setAnimationListener(new AnimationEndHandler(3, this));

        // Fade-in from transparent to opaque over 1000 ms; fillAfter keeps the view at full
        // opacity once it ends.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new PresetAnimationEndListener(this, anim,3));
        toastView.startAnimation(animation);
    }

    /**
     * メタデータ設定を開く
     * @param metadataType 設定対象のメタデータ種別
     */
    public final void openMetadataSetting(MetadataType metadataType) {

        // Read once; the same reference decides both the pre-open checks and whether camera data
        // is loaded at the end.
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;

        // 接続中のカメラの状態確認
        if (null != camera && true == camera.sessionOpen) {

            switch (metadataType.ordinal()) {
                case 0: // IPTC

                    // Only connection mode 1 is probed for busy state; other modes go straight to
                    // opening.
                    if (1 == camera.getConnectionMode()) {
                        // A non-zero result code from the property request counts as busy: a toast
                        // is shown and the method returns before ConnectionManager is paused, so
                        // nothing needs undoing.
                        if (camera.requestProperty(16778296, true, null).code != 0) {

                            // Busy中なのでエラーを返す
                            showToast(MIXApp.getInstance().getString(R.string.str_common_busy));
                            return;
                        }

                        // 応答の一覧が空の場合はBusy中とみなしエラーを返す
                        Response d0Response = camera.prop16778296;
                        // A null cached response is not treated as busy; only a present response
                        // whose child list is null or empty is.
                        if (null != d0Response) {

                            int childrenCount = 0;
                            // Counts children while holding the response's monitor; a null list
                            // leaves the count at zero.
                            synchronized (d0Response) {
                                ArrayList children = d0Response.children;
                                if (null != children) {
                                    childrenCount = children.size();
                                }
                            }

                            if (0 == childrenCount) {
                                // Busy中と判断
                                showToast(MIXApp.getInstance().getString(R.string.str_common_busy));
                                return;
                            }
                        }
                    }

                break;

                case 1: // NewsMLの場合はmetalistのバージョンの確認

                    // バージョンが取得できない場合は確認しない
                    String metaList = camera.getMetadataSpecVersion();
                    // When the camera reports no spec version, the check is skipped and opening
                    // continues.
                    if (metaList != null) {
                        List<ContributorEntry> deviceEntries = new ArrayList<>();
                        List<ContributorEntry> appEntries = Arrays.asList(new ContributorEntry(), new ContributorEntry());
                        List<Integer> deviceVersion = new ArrayList<>();
                        List<Integer> appVersion = new ArrayList<>();
                        Integer major = null;
                        Integer minor = null;

                        final String sep = "\\.";
                        String[] deviceSplit = metaList.split(sep);
                        // Only the major component is compared with the app's "1.0.0"; majors are
                        // parsed only when the strings differ. Example: device "2.1" gives 2 > 1
                        // and shows the error; "1.5" matches "1" and continues; "0.9" gives 0 < 1
                        // and continues.
                        String[] appSplit = "1.0.0".split(sep);
                        if (!Objects.equals(deviceSplit[0], appSplit[0])) {
                            major = Integer.parseInt(deviceSplit[0]);
                            minor = Integer.parseInt(appSplit[0]);
                        }

                        if (major != null && minor != null && major > minor) {
                            // major 比較の結果エラーの場合はエラーメッセージ表示
                            String errorMsg = getResources().getString(R.string.str_top_dialog_meltefen_not_supported);
                            {
                                MessageBus mBus = MessageBus.getDefaultInstance();
                                // The dialog is posted only if the bus accepts the enqueue with
                                // dialogState; either way the method returns without opening the
                                // metadata screen.
                                if(mBus.enqueueMessage(MessageId.MSG_ID_TOP_MESSAGE_DIALOG, MessagePriority.PRIORITY_MID, dialogState)) {
                                    MessageArgs args = new MessageArgs(MessageId.MSG_ID_TOP_MESSAGE_DIALOG);
                                    args.setContext(getContext());
                                    String title = null;
                                    args.setDialogOptions(title, errorMsg, R.string.str_common_ok, 0, true, true);
                                    MessageBus.getDefaultInstance().postMessage(args, false);
                                }
                            };
                            return;
                        }
                        // major 比較で正常の場合、処理続行
                    }

                break;
            }
        }

        // ConnectionManager 一時停止
        ConnectionManager instance = ConnectionManager.instance;
        // Paused before the overlay opens; clearLinkageState resumes both, but only when no camera
        // session is open.
        instance.pauseUsb();
        instance.pauseAutoSuspend();

        // メタデータ設定画面オープン
        metadataSettingView = new MetadataSettingView(activity, metadataType,
            3,
                null,
            new CameraSettingCallbacks(this),
            new CameraSettingCallbacks(this),
                    null,
                    false);

        // Added at full size on top of the activity root container returned for the host activity.
        getActivityRoot().addView(metadataSettingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        // Original and current data start as the same freshly created empty object, for IPTC or
        // NewsML according to the ordinal.
        switch (metadataType.ordinal()) {
            case 0: // IIM & XMP
                IptcData iptcData = new IptcData();
                metadataSettingView.setOriginalIptcData(iptcData);
                metadataSettingView.setIptcData(iptcData);
                break;
            case 1: // MelteFen
                MixNewsData newsData = new MixNewsData();
                metadataSettingView.setOriginalMelteFenData(newsData);
                metadataSettingView.setMelteFenData(newsData);
                break;
        }

        // カメラと接続されている場合のみ、カメラのデータを読み込む
        if (camera != null && camera.sessionOpen == true) {
            switch (metadataType.ordinal()) {
                case 0: // IIM & XMP
                    metadataSettingView.readIptcFromDevice(new CameraSettingCallbacks(this));
                    break;
                case 1: // MelteFen
                    // For NewsML the presets come from the camera, then the planning metadata is
                    // requested.
                    metadataSettingView.setPresetFromDevice(DeviceKind.CAMERA);
                    metadataSettingView.getPlanningMeta();
                    break;
            }
        }
    }

    /**
     * ヘルプダイアログを表示する
     * @param context ダイアログを表示するアクティビティのContext
     * @param helpText ダイアログに表示するヘルプの内容
     */
    public final void showHelpDialog(Context context, String helpText) {
        // Parent comes from the ancestor search, with the subtree lookup as fallback.
        ViewGroup parent = getHelpDialogParent();

        // Inflated with attachToRoot false so the parent's layout params are generated, then added
        // explicitly on the next line.
        helpDialogView = LayoutInflater.from(context).inflate(R.layout.setting_help_dialog_view, parent, false);
        parent.addView(helpDialogView);

        ((TextView)helpDialogView.findViewById(R.id.help_dialog_text)).setText(helpText);

        // The close handler gets the dialog view itself, with action index 2, so it can act on
        // this particular instance.
        helpDialogView.findViewById(R.id.help_dialog_close_btn).setOnClickListener(new PresetClickListener(this, 2, helpDialogView));
    }

    public void setCameraQrButtonClickListener(Task listener){
        // Stored only; this view does not invoke the task itself.
        cameraQrButtonListener = listener;
    }
}
