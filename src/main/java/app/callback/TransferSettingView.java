/*
 * Builds the transfer settings screen, with an upload-settings tab and a history tab sharing one
 * content frame. initViews wires controls to listener classes keyed by an action index, reflects
 * stored settings in switches and labels, and enables the upload tab only when the transfer queue
 * has no running work and no transfer matches FilterPredicate(14); otherwise it forces the history
 * tab. showTab toggles the settings scroll view, creates and attaches the history view on demand,
 * and records the tab in a static default that later instances start from. Back handling closes
 * the first open sub-view in a fixed order, or else leaves the screen through onCloseListener.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.AppSettings;
import app.camera.ImageItem;
import app.camera.TransferTarget;
import app.dialog.ActionClickListener;
import app.tasks.TransferHistorySettingView;
import app.transfer.TransferQueue;

import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionLayoutItem;
import jp.co.fenrovex.ic.cameraconnect.common.MIXTransferToSettingViewButton;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.ctp.R;

import app.util.LayoutModes;

/**
 * 転送設定画面
 */
public final class TransferSettingView extends ConstraintLayout {
    public Button uploadTabButton;
    public Button historyTabButton;
    public ViewGroup contentFrame;
    public MIXTransferToSettingViewButton uploadDestinationButton;
    public UploadDestinationSettingView uploadDestinationSettingView;
    public MIXSelectionLayoutItem iptcInformationItem;
    /**
     * Output-mode sub-view; while it is non-null, back calls its view model's onDone instead of
     * closing the screen.
     */
    public IptcOutputModeView uploadOption;
    /**
     * Holds the TransferHistorySettingView that showTab attaches for the history tab; null when
     * none is attached.
     */
    public TransferHistorySettingView uploadOptionHelpView;
    public View helpOverlay;
    private static final int TAB_SETTING = 1;
    private static final int TAB_HISTORY = 2;
    /**
     * Static, so the last shown tab carries over to the next TransferSettingView created in the
     * same process.
     */
    public static int	defaultTab = TAB_SETTING;
    public int currentTab;
    public SwitchCompat autoUploadSwitch;
    public ImageButton uploadOptionHelpIcon;

    public Activity hostActivity;
    /**
     * Run when back leaves this screen; may be null, in which case leaving does nothing beyond
     * cleanup.
     */
    public Runnable onCloseListener  = null;

    /**
     * コンストラクタ
     */
    public TransferSettingView(MIXAppSettingActivity activity) {
        super(activity);
        // Set before initViews because initViews ends by showing currentTab.
        currentTab = defaultTab;
        LayoutInflater.from(activity).inflate(R.layout.transfer_setting_view, this);
        initViews(activity, null);
        this.hostActivity = activity;
    }

    public TransferSettingView(Context context) {
        // Inflates nothing and calls no initViews, so every view field stays null.
        super(context);
    }

    /**
     * 前画面に戻る処理
     * @return 常に true
     */
    public final boolean handleBack() {
        // Checks in order: destination sub-view, output-mode view, history view, then plain close.
        // If uploadOption exists but has no view model, nothing happens; the method still returns
        // true in every case.
        if (uploadDestinationSettingView != null) {
            // Forwards a synthetic back key-up to the destination sub-view so it handles its own
            // closing.
            uploadDestinationSettingView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        } else if (uploadOption != null) {
            var vvm = uploadOption.viewModel;
            if (vvm != null) {
                vvm.onDone();
                return true;
            }
        } else if (uploadOptionHelpView != null){
            // Removes the history view, clears the host activity and runs the close listener; the
            // same steps as the final branch.
            hideUploadOptionHelp(false);
            hostActivity = null;
            if (onCloseListener != null){
                onCloseListener.run();
                return true;
            }
        }else{
            hideUploadOptionHelp(false);
            hostActivity = null;
            if (onCloseListener != null) {
                onCloseListener.run();
            }
        }
        return true;
    }

    public UploadDestinationSettingView getUploadDestinationSettingView() {
        return uploadDestinationSettingView;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of BACK is intercepted; key-down and all other keys take the default
        // dispatch path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_UP) {
            return handleBack();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 画面の初期化
     *	@param  activity		Activity
     *	@param  previewImage		プレビュー画像
     */
    public final void initViews(Activity activity, ImageItem previewImage) {

        hostActivity = activity;

        // 戻るボタン
        ((ImageView) findViewById(R.id.transfer_setting_back_btn)).setOnClickListener(new ViewModeClickListener(this, 0));

        // タブボタン登録
        uploadTabButton = findViewById(R.id.transfer_setting_tab_upload_btn);
        uploadTabButton.setOnClickListener(new ViewModeClickListener(this, 1));
        historyTabButton = findViewById(R.id.transfer_setting_tab_history_btn);
        historyTabButton.setOnClickListener(new ViewModeClickListener(this, 2));
        contentFrame = findViewById(R.id.transfer_setting_content_frame);

        // アップロード先の設定
        uploadDestinationButton = findViewById(R.id.transfer_setting_upload_destination);
        uploadDestinationButton.setIsCompact(false);
        uploadDestinationButton.setTargetMode(TransferTarget.ANY_TO_SERVER);
        // The preview image is passed to the action listener; the activity constructor supplies
        // null.
        uploadDestinationButton.setDetailButtonClickListener(new ActionClickListener(this, 5, previewImage));
        uploadDestinationButton.updateSettingList();

        // IPTC情報出力モード選択項目
        iptcInformationItem = findViewById(R.id.transfer_setting_iptc_information);
        iptcInformationItem.setOnClickListener(new ViewModeClickListener(this, 3));
        updateIptcOutputText();

        // ヘルプ
        uploadOptionHelpIcon = findViewById(R.id.transfer_setting_upload_option_help_icon);
        View uploadOptionHelpIconBadge = findViewById(R.id.transfer_setting_upload_option_help_icon_badge);
        SharedPreferences preferences = AppSettings.INSTANCE.preferences;
        // Badge stays visible until the help-shown flag is true; missing preferences count as not
        // shown.
        uploadOptionHelpIconBadge.setVisibility((preferences != null ? preferences.getBoolean("IS_SHOWN_HELP_UPLOAD_OPTION", false) : false) ? View.GONE : View.VISIBLE);
        uploadOptionHelpIcon.setOnClickListener(new ActionClickListener(this, 6, uploadOptionHelpIconBadge));

        // 自動転送スイッチ
        autoUploadSwitch = findViewById(R.id.transfer_setting_auto_upload_switch);
        autoUploadSwitch.setChecked(AppSettings.INSTANCE.isAutoUploadEnabled());
        autoUploadSwitch.setOnCheckedChangeListener(new CheckChangeListener(0, this));

        // 自動削除スイッチ
        final SwitchCompat deleteUploadedFileSwitch = findViewById(R.id.transfer_setting_delete_uploaded_file_switch);
        SharedPreferences deletePreferences = AppSettings.INSTANCE.preferences;
        deleteUploadedFileSwitch.setChecked(deletePreferences != null ? deletePreferences.getBoolean("DELETE_FILE_AFTER_UPLOAD", false) : false);
        // Index 1 of the shared PreferenceToggleListener; the unchecked default applies when
        // preferences are unavailable.
        deleteUploadedFileSwitch.setOnCheckedChangeListener(new PreferenceToggleListener(1));

        /* タブ表示設定 */
        {
            // 転送キューの状態によってアップロードタブの有効・無効を決める
            var uploadTabEnableDefault = false;
            // Both conditions must hold; the transfers list is scanned while holding its own lock.
            if (TransferQueue.INSTANCE.allFinished()) { // 実行中キューが無い場合のみ
                synchronized (TransferQueue.INSTANCE.transfers) {
                    if (!TransferQueue.INSTANCE.transfers.stream().anyMatch(new FilterPredicate(14))) {
                        uploadTabEnableDefault = true;
                    }
                }
            }
            // The enabled state set here is read back immediately to choose the tab.
            uploadTabButton.setEnabled(uploadTabEnableDefault);

            if (uploadTabButton.isEnabled()) {
                showTab(currentTab);
            } else {
                // A disabled upload tab forces the history tab whatever currentTab was, and
                // showTab then stores history as the new static default.
                showTab(TAB_HISTORY);
            }
        }
    }

    public void updateIptcOutputText(){
        // Only modes 1 and 2 set a label; any other value leaves the item's text as it was.
        if(AppSettings.INSTANCE.getIptcOutputMode() == 1) {
            this.iptcInformationItem.setContentText(getResources().getString(R.string.str_appset_iptc_output_mode_xmp));
        }else if(AppSettings.INSTANCE.getIptcOutputMode() == 2) {
            this.iptcInformationItem.setContentText(getResources().getString(R.string.str_appset_iptc_output_mode_xmp_iim));
        }
    }

    public final void showTab(int tab) {
        // ordinalOf maps the tab value to case 0 for the upload tab and 1 for the history tab.
        switch (LayoutModes.ordinalOf(tab)) {
            case 0:
                // 転送タブ
                findViewById(R.id.transfer_setting_upload_setting_scrollview).setVisibility(View.VISIBLE);
                // Called with false so it only removes the history view and does not re-enter
                // showTab.
                hideUploadOptionHelp(false);
                break;

            case 1:
                // 履歴タブ
                findViewById(R.id.transfer_setting_upload_setting_scrollview).setVisibility(View.GONE);

                // The history view is built only with a known host activity and when none is
                // attached, so selecting the tab again reuses the existing one.
                if (hostActivity != null) {
                    if (uploadOptionHelpView == null && contentFrame != null) {
                        // 履歴画面表示
                        uploadOptionHelpView = new TransferHistorySettingView(hostActivity, new androidx.camera.lifecycle.c_2(6, this));
                        if (uploadOptionHelpView.toolbarLayout != null) {
                            uploadOptionHelpView.toolbarLayout.setVisibility(View.GONE);
                        }
                        if (uploadOptionHelpView.backButton != null) {
                            uploadOptionHelpView.backButton.setVisibility(View.GONE);
                        }

                        if (uploadOptionHelpView.titleText != null) {
                            uploadOptionHelpView.titleText.setVisibility(View.GONE);
                        }

                        contentFrame.addView(uploadOptionHelpView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                        ));

                        // Raised above the other children of the content frame.
                        uploadOptionHelpView.bringToFront();
                    }
                }
                break;
        }

        // タブの選択状態
        switch (LayoutModes.ordinalOf(tab)) {
            case 0:
                uploadTabButton.setSelected(true);
                historyTabButton.setSelected(false);
                break;

            case 1:
                uploadTabButton.setSelected(false);
                historyTabButton.setSelected(true);
                break;
        }

        // Both the instance and the static default record the shown tab.
        currentTab = tab;
        defaultTab = tab;
    }

    public final void hideUploadOptionHelp(boolean showSettingView) {
        if (uploadOptionHelpView != null) {
            // Removes the view from whatever parent currently holds it rather than assuming
            // contentFrame.
            ViewParent parent = uploadOptionHelpView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(uploadOptionHelpView);
            }
            uploadOptionHelpView = null;
        }
        // Passing true also reshows the settings tab after removal.
        if (showSettingView) {
            showTab(TAB_SETTING);
        }
    }
}
