/*
 * Runs one of four UI actions on a TransferSelectStateView, chosen by the action code fixed at
 * construction: showing a processing dialog, closing it, closing the running checker's dialog, or
 * refreshing the upload state. The dialog and the checker are fields of the owner, so each close
 * action also nulls its field.
 */
package app.transfer;

import android.app.Dialog;
import android.widget.TextView;

import app.camera.AlertDialogHelper;

import jp.co.fenrovex.ic.ctp.R;

public final class ProgressDialogTask implements Runnable {
    public final TransferSelectStateView owner;
    public final int action;

    public ProgressDialogTask(TransferSelectStateView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                {
                    TransferSelectStateView owner = this.owner;
                    // A dialog is shown only when none is open and an activity is attached, so
                    // running action 0 twice does not stack two dialogs.
                    if (owner.dialog == null && owner.activity != null) {
                        (owner.dialog = new Dialog(owner.activity, R.style.CCStyleNoTitleNoBackDialogStyle))
                                .setContentView(R.layout.common_processing_progress_view);
                        ((TextView) owner.dialog.findViewById(R.id.common_processing_progress_text_view)).setText("");
                        // Back cannot close the dialog, so action 1 must be run to remove it.
                        owner.dialog.setCancelable(false);
                        owner.dialog.show();
                    }
                    return;
                }
            case 1:
                {
                    TransferSelectStateView owner = this.owner;
                    Dialog dialog = owner.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                        // Clearing the field lets a later action 0 build a new dialog.
                        owner.dialog = null;
                    }
                    return;
                }
            case 2:
                {
                    TransferSelectStateView owner = this.owner;
                    AlertDialogHelper checker = owner.runningChecker;
                    if (checker != null) {
                        checker.dismissDialog();
                        owner.runningChecker = null;
                    }
                    return;
                }
            // Any code other than 0, 1 or 2 lands here.
            default:
                this.owner.refreshUploadState();
                return;
        }
    }
}
