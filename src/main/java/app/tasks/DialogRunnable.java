/*
 * Shows or dismisses the progress dialog of a TransferHistorySettingView and keeps it in the
 * owner's progressDialog field, so a later run can find it. Action 0 shows the dialog; any other
 * id dismisses it.
 */
package app.tasks;

import app.camera.ProgressDialogFragment;

/**
 * 單一任務類別：在 runOnUiThread 中顯示或關閉進度 dialog。
 */
public final class DialogRunnable implements Runnable {
    public final int actionId;
    public final TransferHistorySettingView owner;

    public DialogRunnable(TransferHistorySettingView owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (actionId) {
            case 0:
                // The null check stops repeated show requests from stacking a second dialog.
                if (owner.progressDialog == null) {
                    owner.progressDialog = new ProgressDialogFragment();
                    // This reads owner.activity, so it must run before dismissSetting sets that
                    // field to null.
                    owner.progressDialog.showLoginCheck(owner.activity, null,
                            owner.activity.getFragmentManager(), null);
                }
                break;
            default: {
                ProgressDialogFragment dialog = owner.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    // Clearing the field lets the next show request create a fresh dialog.
                    owner.progressDialog = null;
                }
                break;
            }
        }
    }
}
