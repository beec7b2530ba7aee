/*
 * Runs queued work on the top screen. Kind 0 closes the start-up progress dialog if it is still
 * open and then refreshes the buttons; every other kind does nothing.
 */
package topui;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;

/**
 * UI job of the top screen: kind picks the job.
 * <ul>
 *   <li>0: the start-up progress is closed and the screen brought up to date</li>
 * </ul>
 */
public final class TopUiRunnable implements Runnable {
    public final MIXTopActivity activity;
    public final int kind;

    public TopUiRunnable(MIXTopActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MIXTopActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // The check lets the job run when no dialog is open. Clearing the field stops a
                // later run from dismissing the same dialog again.
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                activity.updateButtons();
                return;
            default:
                return;
        }
    }
}
