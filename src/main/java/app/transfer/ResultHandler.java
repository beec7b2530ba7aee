/*
 * Handles a dialog outcome by updating the pause state of a TransferSelectStateView. An OK
 * confirmation pauses sending, while any other result only refreshes the pause buttons. Every
 * callback returns true.
 */
package app.transfer;

import app.camera.DialogResult;
import app.camera.ExtendedDialogCallback;

public final class ResultHandler implements TransferDialogListener, ExtendedDialogCallback {

    // The view whose pause state is updated
    public final TransferSelectStateView owner;

    public ResultHandler(TransferSelectStateView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onResult(DialogResult result) {
        return true;
    }

    @Override
    public boolean onConfirm(DialogResult result) {
        DialogResult res = DialogResult.OK;
        TransferSelectStateView owner = this.owner;

        if (result == res) {
            owner.setSendPaused(true);
            return true;
        }
        // A result other than OK leaves the paused state unchanged and only redraws the buttons.
        owner.updatePauseButtons();
        return true;
    }

    @Override
    public void onShown() {
        // No specific action required when the dialog is shown
    }
}
