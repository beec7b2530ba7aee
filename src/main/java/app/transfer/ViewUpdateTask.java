/*
 * Runs one of two actions on a TransferSelectStateView when posted as a Runnable. Kind 2 is the
 * only special case; every other kind, 3 included, calls refreshUploadState.
 */
package app.transfer;

/**
 * UI-thread update of the transfer state view made as (view, kind). Kind 2 closes the running
 * check dialog; kind 3 refreshes the counters and buttons after a state change.
 */
public final class ViewUpdateTask implements Runnable {
    public final TransferSelectStateView owner;
    public final int kind;

    public ViewUpdateTask(TransferSelectStateView owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                // A null checker means there is no dialog to dismiss, so the task does nothing.
                if (owner.runningChecker != null) {
                    owner.runningChecker.dismissDialog();
                }
                return;
            default:
                owner.refreshUploadState();
                return;
        }
    }
}
