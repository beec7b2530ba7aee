/*
 * Single checked-change listener whose kind decides what the new checked state drives; target is
 * cast to the screen object that kind expects. Kind 0 saves the auto-upload flag and unsuspends
 * the transfer queue, but turns itself back off with an alert when no account settings exist. Kind
 * 1 saves the history auto-delete flag and updates the history screen. Kinds 3 and 4 forward to an
 * image filter section item or activity. Every other kind, 2 included, refreshes an agreement
 * dialog's buttons.
 */
package app.callback;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.database.AccountManager;
import app.message.AgreementDialog;
import app.tasks.TransferHistorySettingView;
import app.transfer.TransferQueue;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterSectionItem;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageFilterActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * 各画面のチェック状態変更リスナー（自動アップロード・転送履歴の自動削除・フィルタなど）<br>
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Picks the branch in onCheckedChanged. Target must have the type that branch casts to, or a
     * ClassCastException is thrown when the listener fires.
     */
    public final int kind;
    public final Object target;

    public CheckChangeListener(int kind, Object owner) {
        this.kind = kind;
        this.target = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int i = this.kind;
        Object target = this.target;

        switch (i) {
            case 0:
                TransferSettingView settingView = (TransferSettingView) target;
                // Turning on with an empty settings list shows a one-button error alert and
                // unchecks the switch. This branch returns before anything is written or the queue
                // is touched. Turning off never takes this path.
                if (b && AccountManager.getInstance().getSettingsList(false).isEmpty()) {
                    String uploadError = settingView.hostActivity.getString(R.string.str_send_setting_error_unset);
                    AlertDialogHelper dialogHelper = new AlertDialogHelper(null);
                    dialogHelper.show(settingView.getContext(), 1, null, null, uploadError, R.string.str_common_ok, 0, true, false);
                    dialogHelper.showDialog();
                    settingView.autoUploadSwitch.setChecked(false);
                    return;
                }
                AppSettings ins = AppSettings.INSTANCE;
                SharedPreferences.Editor editor = ins.editor;
                // The preference write is skipped when AppSettings has no editor, but the queue is
                // still unsuspended below. commit writes synchronously.
                if (editor != null) {
                    editor.putBoolean("AUTO_UPLOAD_ENABLE", b);
                    ins.editor.commit();
                }
                TransferQueue.INSTANCE.setSuspended(false);
                return;
            case 1:
                TransferHistorySettingView historySettingView = (TransferHistorySettingView) target;
                AppSettings ins1 = AppSettings.INSTANCE;
                SharedPreferences.Editor editor1 = ins1.editor;
                if (editor1 != null) {
                    editor1.putBoolean("AUTO_DELETE_OF_TRANSFER_HISTORY", b);
                    ins1.editor.commit();
                }
                // The history screen is updated with the new state even when no editor was
                // available to save it.
                historySettingView.applyAutoDeleteState(b);

                return;
            case 3:
                MIXImageFilterSectionItem sectionItem = (MIXImageFilterSectionItem) target;
                sectionItem.switchListener.onStateChanged(b);
                return;
            case 4:
                MIXLocalImageFilterActivity localImageFilterActivity = (MIXLocalImageFilterActivity) target;
                localImageFilterActivity.hideToast();
                localImageFilterActivity.updateDateViews();
                return;
            default:
                AgreementDialog agreementDialog = (AgreementDialog) target;
                agreementDialog.updateButtons();
                return;
        }
    }
}
