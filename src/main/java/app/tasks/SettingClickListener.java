/*
 * Routes clicks in the transfer history setting view by action id. Back dismisses the view, and
 * the auto-delete row flips the switch. Delete-all, or any unknown id, opens an OK/Cancel
 * confirmation dialog whose answer goes to an AgreementCallback built with code 18 and the owner
 * view.
 */
package app.tasks;

import android.view.View;

import jp.co.fenrovex.ic.ctp.R;

/**
 * 單一任務類別：依 actionId 處理 setting view 的點擊事件。
 */
public final class SettingClickListener implements View.OnClickListener {
    static final int BACK = 0;
    static final int AUTO_DELETE_ROW = 1;
    static final int DELETE_ALL = 2;

    public final int actionId;
    public final TransferHistorySettingView owner;

    public SettingClickListener(TransferHistorySettingView owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (actionId) {
            case BACK:
                owner.dismissSetting();
                break;
            case AUTO_DELETE_ROW:
                // 點選列即切換 switch 狀態。
                owner.autoDeleteSwitch.setChecked(!owner.autoDeleteSwitch.isChecked());
                break;
            case DELETE_ALL:
            default: {
                app.camera.AlertDialogHelper dialog = new app.camera.AlertDialogHelper(
                        new app.analytics.AgreementCallback(AGREEMENT_DELETE_ALL, owner));
                // The confirmation text comes from the owner's context; show(...) receives it
                // along with the OK and Cancel labels before showDialog() is called.
                String message = owner.getContext().getString(R.string.str_transfer_history_all_delete_confirm_description);
                dialog.show(owner.getContext(), 1,
                        null, null, message,
                        R.string.str_common_ok, R.string.str_common_cancel, true, false);
                dialog.showDialog();
                break;
            }
        }
    }

    /**
     * Code passed to AgreementCallback for the delete-all confirmation.
     */
    private static final int AGREEMENT_DELETE_ALL = 18;
}
