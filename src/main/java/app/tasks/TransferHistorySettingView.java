/*
 * Builds the transfer history settings panel. It inflates its layout, reads the auto-delete switch
 * and retention days from the AppSettings preferences, wires listeners, and shows the stored
 * values. applyAutoDeleteState shows or hides the retention controls to match the switch. The
 * owning activity, the progress dialog and the changed flag are public fields that DialogRunnable,
 * SettingClickListener and the listener classes reach through the view. dismissSetting reports
 * changed to the SettingCallback and then drops the activity reference.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.callback.CheckChangeListener;
import app.callback.SettingSeekBarListener;
import app.callback.SettingTouchHandler;
import app.camera.AppSettings;
import app.camera.ProgressDialogFragment;

import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionLayoutItem;
import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionOnlyTextLayoutItem;
import jp.co.fenrovex.ic.ctp.R;

public final class TransferHistorySettingView extends ConstraintLayout {

    public final View toolbarLayout;                                         //title bar
    public ImageButton backButton;                                           //戻るボタン
    public final TextView titleText;                                         //title

    public final SwitchCompat autoDeleteSwitch;                              //自動削除スイッチ
    public final SeekBar retentionSeekBar;                                   //SeekBar
    public final MIXSelectionOnlyTextLayoutItem autoDeleteItem;              //自動削除ON項目
    public final MIXSelectionLayoutItem autoDeleteValueItem;                 //自動削除日数設定
    public final TextView qualityValueText;                                  //日数表示
    public final TextView descriptionText;                                   //詳細テキスト

    public Activity activity;                                                // 表示元 Activity
    public final SettingCallback callback;                                   // 關閉 setting view 後通知外部的回呼
    public ProgressDialogFragment progressDialog = null;                     //進行dialog

    /**
     * Reported to the callback on dismissal. This class only initialises it, so whatever sets it
     * must do so before dismissSetting.
     */
    public boolean changed = false; //値の変更
    public boolean isShowing = false;

    /**
     * @param context  Activity context
     * @param callback 關閉後通知外部的回呼
     */
    public TransferHistorySettingView(Context context, SettingCallback callback) {

        super(context);

        this.callback = callback;
        LayoutInflater.from(context).inflate(R.layout.transfer_history_setting_view, this);

        // The context must be an Activity; otherwise this cast throws ClassCastException.
        activity = (Activity)context;
        AppSettings appSettings = AppSettings.INSTANCE;
        SharedPreferences preferences = appSettings.preferences;
        boolean isAutoDeleteOfTransferHistory;
        // Defaults are auto-delete on and 3 retention days. They apply both when preferences are
        // null and when a key is missing.
        if (preferences != null) {
            isAutoDeleteOfTransferHistory = preferences.getBoolean("AUTO_DELETE_OF_TRANSFER_HISTORY", true);
        } else {
            isAutoDeleteOfTransferHistory = true;
        }
        SharedPreferences retentionPreferences = appSettings.preferences;
        int autoDelTime = 3;
        if (retentionPreferences != null) {
            autoDelTime = retentionPreferences.getInt("TRANSFER_HISTORY_RETENTION_DAYS", 3);
        }

        // タイトルバー
        toolbarLayout = findViewById(R.id.transfer_history_setting_toolbar_layout);
        backButton = findViewById(R.id.transfer_history_setting_back_btn);
        titleText = findViewById(R.id.transfer_history_setting_title_tv);
        backButton = findViewById(R.id.transfer_history_setting_back_btn);

        autoDeleteSwitch = findViewById(R.id.transfer_history_auto_delete_switch);
        retentionSeekBar = findViewById(R.id.transfer_history_auto_delete_seekbar);
        autoDeleteItem = findViewById(R.id.transfer_history_auto_delete_item);
        autoDeleteValueItem = findViewById(R.id.transfer_history_auto_delete_value_item);
        qualityValueText = findViewById(R.id.transfer_history_auto_delete_quality_value_text_view);
        MIXSelectionOnlyTextLayoutItem manualDeleteItem = findViewById(R.id.transfer_history_manual_delete_item);
        manualDeleteItem.setTextColor(R.color.text_red);
        descriptionText = findViewById(R.id.transfer_history_delete_description);

        // Listeners are attached before the initial setChecked and setProgress below, so those
        // calls can already trigger them when they change the widget's state.
        backButton.setOnClickListener(new SettingClickListener(this, SettingClickListener.BACK));

        autoDeleteSwitch.setOnCheckedChangeListener(new CheckChangeListener(1, this));
        retentionSeekBar.setOnSeekBarChangeListener(new SettingSeekBarListener(this, 2));
        retentionSeekBar.setOnTouchListener(new SettingTouchHandler(4, this));
        autoDeleteItem.setOnClickListener(new SettingClickListener(this, SettingClickListener.AUTO_DELETE_ROW));

        manualDeleteItem.setOnClickListener(new SettingClickListener(this, SettingClickListener.DELETE_ALL));

        // Visibility is set from the stored value before the switch is checked. The layout is then
        // correct even when setChecked changes nothing and fires no listener.
        applyAutoDeleteState(isAutoDeleteOfTransferHistory);

        // 設定値
        autoDeleteSwitch.setChecked(isAutoDeleteOfTransferHistory);
        retentionSeekBar.setProgress(autoDelTime);
        // The value row is disabled whatever the stored settings are.
        autoDeleteValueItem.setEnabled(false);
        // One day uses the singular string and any other count the plural; for example, 3 gives
        // the days string formatted with 3.
        int period = (autoDelTime == 1) ? R.string.str_transfer_history_auto_delete_day : R.string.str_transfer_history_auto_delete_days;
        qualityValueText.setText(getContext().getString(period, autoDelTime));
    }

    /**
     * 設定画面を閉じる。
     */
    public void dismissSetting() {

        // The callback runs first, while activity is still set. Afterwards activity is null, so
        // any progress dialog shown through DialogRunnable must be shown before this call.
        if (this.callback != null) this.callback.onSettingClosed(changed);
        this.activity = null;
    }

    /**
     * 自動削除の ON/OFF に合わせて表示を更新する。
     */
    public void applyAutoDeleteState(boolean on) {

        // With on false, the seek bar, the value row and the days text are hidden together.
        retentionSeekBar.setVisibility(on ? View.VISIBLE : View.GONE);
        autoDeleteValueItem.setVisibility(on ? View.VISIBLE : View.GONE);
        qualityValueText.setVisibility(on ? View.VISIBLE : View.GONE);
        // Uses the top-radius background while the rows below are shown, and the fully rounded one
        // when they are hidden.
        autoDeleteItem.setBackground(on ? R.drawable.selector_list_item_selection_background_top_radius :
                                          R.drawable.selector_list_item_selection_background_radius);

        String text = getContext().getString(R.string.str_transfer_history_auto_delete_enable_description_1) + "\n" +
                      getContext().getString(R.string.str_transfer_history_auto_delete_enable_description_2) + "\n" +
                      getContext().getString(R.string.str_transfer_history_auto_delete_enable_description_3);

        // The three joined lines form one format string whose specifiers are filled in order with
        // 1 and 30. The description is the same whether auto-delete is on or off.
        text = String.format(text, 1, 30);
        descriptionText.setText(text);
    }
}
