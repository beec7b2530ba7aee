/*
 * A FrameLayout that shows the connected camera's name, the import queue count and icons for the
 * current import conditions. It receives import-queue callbacks and gallery show/hide events. The
 * constructor inflates the layout, gives three buttons their own ImportStateClickListener,
 * registers itself with ImageBrowser.INSTANCE, and then refreshes camera status, progress and
 * count. Callbacks are forwarded as runnables to the main thread. The importInProgress flag is
 * shared state: it is written by the show/hide events and refreshCameraStatus, and read by
 * updateBrowseButton and updateButtonVisibility to disable or hide buttons.
 */
package jp.co.fenrovex.ic.cameraconnect.connection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import jp.co.fenrovex.ic.ctp.R;

import app.camera.AppSettings;
import app.camera.CameraModels;
import app.camera.CardSlot;
import app.camera.DeviceType;
import app.camera.ImportMode;
import app.camera.DateRange;
import app.camera.RecordSlot;

import app.camera2.ImportStateClickListener;
import app.camera2.ProgressUpdateRunnable;

import app.importer.ImportListener;
import app.importer.ImportManager;
import app.importer.MutableFlags;

import app.gallery.ViewStateListener;
import app.gallery.WeakViewRef;

import app.ui.ViewUpdateRunnable;

public class MIXCameraImportStateView extends FrameLayout implements ImportListener, ViewStateListener {
    /**
     * Copied from ImageBrowser's databaseLoading in refreshCameraStatus, set false by onShow and
     * true by onHide. While it is true, the browse button is disabled and updateButtonVisibility
     * hides the browse and toggle buttons.
     */
    public boolean importInProgress;
    // 表示するアイコンのIDの配列
    public static final int[] progressViewIds = new int[]{
            R.id.camera_import_state_icon_area,
            R.id.camera_import_state_progress_label,
            R.id.camera_import_state_progress_label_plus
    };

    /**
     * Stored by the setters at the end. The buttons themselves get ImportStateClickListener
     * instances in the constructor.
     */
    public View.OnClickListener cameraButtonClickListener;
    public View.OnClickListener cameraBrowseClickListener;
    public final ImageView importStateImage;
    public final LinearLayout importAnalysisArea;
    public final ImageView importRunningImage;
    public final ImageButton toggleButton;
    public final ImageButton cameraButton;
    public final ImageButton browseInCameraButton;
    public final TextView cameraNameLabel;
    public final View iconArea;
    public final ImageView periodIcon;
    public final ImageView cardIcon;
    public final ImageView protectedIcon;
    public final ImageView ratedIcon;
    public final ImageView voiceMemoIcon;
    public final ImageView movieIcon;
    public final ImageView waveIcon;
    public final ImageView imageIcon;
    public final TextView progressLabel;
    public final TextView progressLabelPlus;

    public MIXCameraImportStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.importInProgress = false;
        // レイアウトのリソースを読み込み
        LayoutInflater.from(context).inflate(R.layout.camera_import_state_view, this);

        // 対象のカメラ名表示
        cameraNameLabel = this.findViewById(R.id.camera_import_state_camera_name_label);
        // カメラボタン
        cameraButton = this.findViewById(R.id.camera_import_state_camera_btn);
        // Each button gets its own ImportStateClickListener holding this view and an index: 0 for
        // the camera button, 2 for browse and 1 for the toggle.
        cameraButton.setOnClickListener(new ImportStateClickListener(this, 0));
        // カメラ内閲覧ボタン
        browseInCameraButton = this.findViewById(R.id.camera_import_state_browse_in_camera_btn);
        browseInCameraButton.setOnClickListener(new ImportStateClickListener(this, 2));
        // ステータスイメージ
        importStateImage = this.findViewById(R.id.camera_import_state_import_state_image);
        // インポート解析中View
        importAnalysisArea = this.findViewById(R.id.camera_import_state_import_analysis_area);
        // インポート実行中イメージ
        importRunningImage = this.findViewById(R.id.camera_import_state_import_running_image);
        // 一時停止/再開ボタン
        toggleButton = this.findViewById(R.id.camera_import_state_toggle_btn);
        toggleButton.setOnClickListener(new ImportStateClickListener(this, 1));
        // 対象のアイコン表示
        iconArea = this.findViewById(R.id.camera_import_state_icon_area);
        // 対象期間
        periodIcon = this.findViewById(R.id.camera_import_state_period_icon);
        // 対象カード
        cardIcon = this.findViewById(R.id.camera_import_state_card_icon);
        // 対象静止画形式：プロテクト
        protectedIcon = this.findViewById(R.id.camera_import_state_protected_icon);
        // 対象静止画形式：レーティング
        ratedIcon = this.findViewById(R.id.camera_import_state_rated_icon);
        // 対象静止画形式：音声メモ
        voiceMemoIcon = this.findViewById(R.id.camera_import_state_voice_memo_icon);
        // 対象動画形式：動画
        movieIcon = this.findViewById(R.id.camera_import_state_movie_icon);
        // 対象動画形式：wav
        waveIcon = this.findViewById(R.id.camera_import_state_wave_icon);
        // 対象動画形式：画像
        imageIcon = this.findViewById(R.id.camera_import_state_image_icon);

        // インポート件数
        progressLabel = this.findViewById(R.id.camera_import_state_progress_label);
        progressLabelPlus = this.findViewById(R.id.camera_import_state_progress_label_plus);

        // リスナーの登録
        browser.ImageBrowser controller = browser.ImageBrowser.INSTANCE;
        controller.loadListeners.add(new WeakViewRef(this));
        // カメラの接続ステータスを更新
        this.refreshCameraStatus();
        // ステータスを更新
        this.refreshProgress();
        // インポートアイテムの件数を取得
        int importCount = ImportManager.instance.getItemCount();
        // refreshProgress above only posted its update, so that update runs later on the main
        // thread; the count is set here directly from the queue's current item count.
        this.setImportCount(importCount);
    }

    /**
     * Safe to call from any thread. It posts a ProgressUpdateRunnable with status, item count, 0
     * and this view to the main looper, so the view changes run on the UI thread after this call
     * returns.
     */
    @Override
    public final void onQueueChanged(int status, int itemCount) {
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new ProgressUpdateRunnable(status, itemCount, 0, this));
    }

    /**
     * Clears importInProgress and runs a ViewUpdateRunnable with 1 and false on the UI thread. The
     * view's context must be an Activity, or the cast throws ClassCastException.
     */
    @Override
    public final void onShow() {
        this.importInProgress = false;
        Activity activity = (Activity) this.getContext();
        activity.runOnUiThread(new ViewUpdateRunnable(1, false, this));
    }

    /**
     * Mirror of onShow: it sets importInProgress and passes true, so the next runs of
     * updateBrowseButton and updateButtonVisibility disable or hide the browse controls.
     */
    @Override
    public final void onHide() {
        this.importInProgress = true;
        Activity activity = (Activity) this.getContext();
        activity.runOnUiThread(new ViewUpdateRunnable(1, true, this));
    }

    /** The import count goes back to 0 (MIXLocalImageActivity). */
    public final void clearProgress() {
        // setImportCount treats 0 as no count, so the label shows "-" and the plus label is
        // hidden.
        setImportCount(0);
    }

    /**
     * The flag is read from ImageBrowser first, so both the UI-thread update and the closing
     * updateBrowseButton call see the current loading state.
     */
    public final void refreshCameraStatus() {
        browser.ImageBrowser controller = browser.ImageBrowser.INSTANCE;
        importInProgress = controller.databaseLoading;

        Activity activity = (Activity) this.getContext();
        activity.runOnUiThread(new ViewUpdateRunnable(1, this.importInProgress, this));
        // 接続中のカメラがあるかチェック
        EOSCore core = EOSCore.sharedInstance;
        EOSCamera connectedCamera = core.connectedCamera;
        // A camera counts as connected only when connectedCamera is non-null and its session is
        // open. Otherwise a fixed text replaces the name and the button icon follows the default
        // import device type.
        if (connectedCamera != null && connectedCamera.sessionOpen) {
            // カメラ名取得
            String modelName = connectedCamera.modelName;
            cameraNameLabel.setText(modelName);
        } else {
            // カメラ未接続の際の処理
            cameraNameLabel.setText(R.string.str_connect_state_no_connected_camera);
            // デバイスタイプに応じてアイコン表示切替
            DeviceType importDeviceType = AppSettings.INSTANCE.getImportDefaultDeviceType();
            // Any device type other than CAMERA_DEVICE gets the second icon.
            if (importDeviceType == DeviceType.CAMERA_DEVICE) {
                cameraButton.setImageResource(R.drawable.home_camera_status_unconnect);
            } else {
                cameraButton.setImageResource(R.drawable.home_dv_camera_status_unconnect);
            }
            AppSettings.INSTANCE.getImportFileMode();
            // 件数表示を隠す
            progressLabel.setVisibility(View.INVISIBLE);
            // With no connected camera the count is hidden: INVISIBLE keeps the number label's
            // space, while the plus label is removed from the layout.
            progressLabelPlus.setVisibility(View.GONE);
        }
        // Runs last so it sees the importInProgress value set at the top.
        this.updateBrowseButton();
    }

    /**
     * Reuses onQueueChanged with the manager's current status and count. The progress update is
     * therefore posted to the main thread, while updateIconVisibility runs at once on the calling
     * thread.
     */
    public final void refreshProgress() {
        // ステータスを更新
        int importStatus = ImportManager.instance.getStatus();
        // インポートアイテムの件数を取得
        int importCount = ImportManager.instance.getItemCount();
        this.onQueueChanged(importStatus, importCount);
        this.updateIconVisibility();
    }

    /**
     * Enabled only in SELECTION_IMPORT mode with an active ImageBrowser database and
     * importInProgress false. The alpha is read back from isEnabled, so a disabled button is drawn
     * at 0.3 opacity.
     */
    public final void updateBrowseButton() {
        boolean enabled = false;
        boolean isCameraConnected;
        // インポート設定の取得
        if (AppSettings.INSTANCE.getImportFileMode() == ImportMode.SELECTION_IMPORT) {
            isCameraConnected = browser.ImageBrowser.hasActiveDatabase();
        } else {
            isCameraConnected = false;
        }
        if (isCameraConnected && !this.importInProgress) {
            enabled = true;
        }
        browseInCameraButton.setEnabled(enabled);
        browseInCameraButton.setAlpha(browseInCameraButton.isEnabled() ? 1.0f : 0.3f);
    }

    /**
     * Branches on the ImportMode ordinal, so reordering that enum's constants changes which branch
     * runs; any ordinal other than 0 or 1 changes nothing. In both branches, a status of 3 or a
     * true importInProgress hides that mode's action button.
     */
    public final void updateButtonVisibility() {
        ImportManager importManager = ImportManager.instance;
        int status = importManager.getStatus();
        AppSettings appSettings = AppSettings.INSTANCE;

        // インポートモードの順序で分岐する
        switch (appSettings.getImportFileMode().ordinal()) {
            case 0:
                toggleButton.setVisibility(View.INVISIBLE);
                // First mode: the toggle is hidden, and the browse button is shown only when
                // status is not 3 and no import is in progress.
                if (status == 3 || this.importInProgress) {
                    browseInCameraButton.setVisibility(View.INVISIBLE);
                } else {
                    browseInCameraButton.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (status == 3 || this.importInProgress) {
                    toggleButton.setVisibility(View.INVISIBLE);
                } else {
                    toggleButton.setVisibility(View.VISIBLE);
                }
                browser.ImageBrowser controller = browser.ImageBrowser.INSTANCE;
                // autoImportEnabled picks the state image and the toggle's selected flag together:
                // auto import shows the auto image with the toggle unselected, otherwise the pause
                // image with the toggle selected.
                if (controller.autoImportEnabled) {
                    importStateImage.setImageResource(R.drawable.home_operationstatus_import_auto);
                    toggleButton.setSelected(false);
                } else {
                    importStateImage.setImageResource(R.drawable.home_operationstatus_pause);
                    toggleButton.setSelected(true);
                }
                // The browse button is hidden in the second mode.
                browseInCameraButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Video mode comes from CameraModels when a camera session is open, otherwise from the default
     * import device type. It decides which icon group can appear.
     */
    public final void updateIconVisibility() {
        boolean isVideoMode = false;
        EOSCore core = EOSCore.sharedInstance;
        EOSCamera camera = core.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            isVideoMode = CameraModels.isMovieMode();
        } else {
            DeviceType importDeviceType = AppSettings.INSTANCE.getImportDefaultDeviceType();
            if (importDeviceType == DeviceType.VIDEO_DEVICE) {
                isVideoMode = true;
            }
        }
        AppSettings settings = AppSettings.INSTANCE;
        // インポートモードの順序で分岐する
        switch (settings.getImportFileMode().ordinal()) {
            // First mode: every condition icon is hidden and the method returns.
            case 0:
                periodIcon.setVisibility(View.INVISIBLE);
                cardIcon.setVisibility(View.INVISIBLE);
                protectedIcon.setVisibility(View.INVISIBLE);
                ratedIcon.setVisibility(View.INVISIBLE);
                voiceMemoIcon.setVisibility(View.INVISIBLE);
                movieIcon.setVisibility(View.INVISIBLE);
                waveIcon.setVisibility(View.INVISIBLE);
                imageIcon.setVisibility(View.INVISIBLE);
                return;
            case 1:
                // These six visibilities are defaults for the mode; the device-specific block
                // below overrides them.
                protectedIcon.setVisibility(isVideoMode ? View.INVISIBLE : View.VISIBLE);
                ratedIcon.setVisibility(isVideoMode ? View.INVISIBLE : View.VISIBLE);
                voiceMemoIcon.setVisibility(isVideoMode ? View.INVISIBLE : View.VISIBLE);
                movieIcon.setVisibility(isVideoMode ? View.VISIBLE : View.INVISIBLE);
                waveIcon.setVisibility(isVideoMode ? View.VISIBLE : View.INVISIBLE);
                imageIcon.setVisibility(isVideoMode ? View.VISIBLE : View.INVISIBLE);
                // The since-now setting uses its own icon; otherwise the stored DateRange chooses
                // one.
                if (settings.isImportPeriodSinceNow()) {
                    periodIcon.setImageResource(R.drawable.common_conditions_target_period_now);
                } else {
                    DateRange period = settings.getImportPeriodMode();
                    setDateRangeDrawable(period);
                }
                periodIcon.setVisibility(View.VISIBLE);
                // アイコン設定
                int cardResId;
                if (isVideoMode) {
                    // 撮影設定：カード
                    RecordSlot card = settings.getImportVideoCardSlot();
                    // Any slot other than SLOT_1 shows the B card icon.
                    if (card == RecordSlot.SLOT_1) {
                        cardResId = R.drawable.common_conditions_card_a;
                    } else {
                        cardResId = R.drawable.common_conditions_card_b;
                    }
                    // 撮影設定：ファイル種別
                    long fileType;
                    SharedPreferences pref = settings.preferences;
                    if (pref != null) {
                        // A missing preferences object and a missing key fall back to the same
                        // default mask. A set bit hides the icon: 1048576 hides movie, 1073741824
                        // hides wave and 1 hides image.
                        fileType = pref.getLong("IMPORT_VIDEO_TARGET_TYPE", 2149580802L);
                    } else {
                        fileType = 2149580802L;
                    }
                    movieIcon.setVisibility((fileType & 1048576L) != 0 ? View.INVISIBLE : View.VISIBLE);
                    waveIcon.setVisibility((fileType & 1073741824L) != 0 ? View.INVISIBLE : View.VISIBLE);
                    imageIcon.setVisibility((fileType & 1L) != 0 ? View.INVISIBLE : View.VISIBLE);
                } else {
                    // 撮影設定：カード
                    CardSlot card = settings.getImportCameraCardSlot();
                    // Any slot other than SLOT_1 shows the card 2 icon.
                    if (card == CardSlot.SLOT_1) {
                        cardResId = R.drawable.common_conditions_card_1;
                    } else {
                        cardResId = R.drawable.common_conditions_card_2;
                    }
                    // 撮影設定：ファイル種別
                    MutableFlags cameraFiletype = new MutableFlags(settings.getImportCameraTargetType());
                    boolean jpgAll = cameraFiletype.hasFlags(2L);
                    boolean cr3All = cameraFiletype.hasFlags(2097152L);
                    // When both flag checks hold, the three still-image condition icons are
                    // hidden; otherwise each one is derived from the mask below.
                    if (jpgAll && cr3All) {
                        protectedIcon.setVisibility(View.INVISIBLE);
                        ratedIcon.setVisibility(View.INVISIBLE);
                        voiceMemoIcon.setVisibility(View.INVISIBLE);
                    } else {
                        boolean jpgHeif = !cameraFiletype.hasFlags(1L) && cameraFiletype.hasFlags(4L);
                        boolean cr3Heif = !cameraFiletype.hasFlags(1048576L) && cameraFiletype.hasFlags(4194304L);
                        // Shown when hasFlags(4) holds without hasFlags(1), or hasFlags(4194304)
                        // holds without hasFlags(1048576).
                        protectedIcon.setVisibility(!jpgHeif && !cr3Heif ? View.INVISIBLE : View.VISIBLE);

                        boolean jpgRaw = !cameraFiletype.hasFlags(1L) && !cameraFiletype.hasFlags(2L) && !cameraFiletype.hasFlags(16L) && cameraFiletype.hasFlags(1984L);
                        boolean cr3Raw = !cameraFiletype.hasFlags(1048576L) && !cameraFiletype.hasFlags(2097152L) && !cameraFiletype.hasFlags(8388608L) && cameraFiletype.hasFlags(1040187392L);
                        ratedIcon.setVisibility(!jpgRaw && !cr3Raw ? View.INVISIBLE : View.VISIBLE);
                        boolean withoutAll = !cameraFiletype.hasFlags(1L) && cameraFiletype.hasFlags(8L);
                        voiceMemoIcon.setVisibility(!withoutAll ? View.INVISIBLE : View.VISIBLE);
                    }
                    // The video-only icons are hidden for cameras, overriding the defaults set
                    // above.
                    movieIcon.setVisibility(View.INVISIBLE);
                    waveIcon.setVisibility(View.INVISIBLE);
                    imageIcon.setVisibility(View.INVISIBLE);
                }
                // Both device branches assign cardResId, so the card image is always set before
                // the icon is made visible.
                cardIcon.setImageResource(cardResId);
                cardIcon.setVisibility(View.VISIBLE);
                return;
        }
    }

    /**
     * Caps the shown number by orientation, 999 in landscape and 99 otherwise, and shows the plus
     * label when the cap applies. Example: 150 in portrait shows 99 with the plus; 150 in
     * landscape shows 150 without it; 0 or a negative count shows "-". The label is made visible
     * in every case, undoing the INVISIBLE set by refreshCameraStatus.
     */
    public final void setImportCount(int count) {
        String importCount = String.valueOf(count);
        int maxCount;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxCount = 999;
        } else {
            maxCount = 99;
        }
        if (count > maxCount) {
            importCount = String.valueOf(maxCount);
            progressLabelPlus.setVisibility(View.VISIBLE);
        } else if (count <= 0) {
            importCount = "-";
            progressLabelPlus.setVisibility(View.GONE);
        } else {
            progressLabelPlus.setVisibility(View.GONE);
        }
        progressLabel.setText(importCount);
        progressLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Maps each listed DateRange to its icon. A constant not listed here leaves the previous image
     * in place.
     */
    private void setDateRangeDrawable(DateRange period) {
        switch (period) {
            case TODAY:
                periodIcon.setImageResource(R.drawable.common_conditions_target_period_today);
                break;
            case LAST_1_DAY:
                periodIcon.setImageResource(R.drawable.common_conditions_target_period_yesterday);
                break;
            case LAST_2_DAYS:
                periodIcon.setImageResource(R.drawable.common_conditions_target_period_past2days);
                break;
            case LAST_3_DAYS:
                periodIcon.setImageResource(R.drawable.common_conditions_target_period_pas3days);
                break;
            case LAST_7_DAYS:
                periodIcon.setImageResource(R.drawable.common_conditions_target_period_past1week);
                break;
            case ALL:
                periodIcon.setImageResource(R.drawable.common_conditions_target_period_all);
                break;
        }
    }

    /**
     * Only stores the listener; clicks on the button go to the ImportStateClickListener set in the
     * constructor.
     */
    public void setCameraButtonClickListener(View.OnClickListener listener) { // カメラボタンのリスナー
        this.cameraButtonClickListener = listener;
    }

    public void setCameraBrowseClickListener(View.OnClickListener listener) { // カメラ内閲覧ボタンのリスナー
        this.cameraBrowseClickListener = listener;
    }
}
