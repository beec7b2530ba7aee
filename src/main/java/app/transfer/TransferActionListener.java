/*
 * Serves as the click handler for several buttons of TransferSelectStateView, with the action code
 * given at construction choosing the behaviour. The codes cover the preset/lock tap, pause and
 * resume, the lock-on and lock-off toasts, and resending paused items. Resume and resend both
 * clear the paused state before submitting items to the owner.
 */
package app.transfer;

import android.app.Activity;
import android.view.View;

import app.dialog.ActionRunnable;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

public final class TransferActionListener implements View.OnClickListener {
    public final int action;
    public final TransferSelectStateView owner;

    public TransferActionListener(TransferSelectStateView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                {
                    TransferSelectStateView owner = this.owner;
                    // With a preset name chosen and more than one destination, a tap clears the
                    // choice; with no preset, or a single destination, it goes to the lock
                    // handling.
                    if (!owner.selectedPresetName.isEmpty() && !owner.singleDestination) {
                        owner.setSelectedPresetName("");
                    } else {
                        owner.onLockTapped();
                    }
                    return;
                }
            case 1:
                {
                    TransferSelectStateView owner = this.owner;
                    // Every lock button gets ScreenStateConsumer(0) before the pause or resume
                    // branch runs.
                    owner.lockButtons.forEach(new ScreenStateConsumer(0));
                    // A selected pause button means sending is paused. A tap then resumes and
                    // resubmits the failed items; otherwise the user is asked to confirm before
                    // pausing.
                    if (owner.pauseButton.isSelected()) {
                        owner.setSendPaused(false);
                        owner.submitItems(owner.getFailedItems(), false);
                    } else {
                        String message = MIXApp.getInstance().getString(R.string.str_transfer_pause_confirm);
                        ResultHandler callback = new ResultHandler(owner);
                        Activity activity = owner.activity;
                        // Without an attached activity, no confirmation is shown and the tap has
                        // no further effect here.
                        if (activity != null) {
                            // The confirmation text and the ResultHandler are passed to
                            // ActionRunnable, which is run on the UI thread.
                            activity.runOnUiThread(new ActionRunnable(owner, message, callback, 12));
                        }
                    }
                    return;
                }
            case 2:
                {
                    String message = MIXApp.getInstance().getString(R.string.str_transfer_screen_lock_msg_lock_on);
                    this.owner.showLockToast(message);
                    return;
                }
            case 3:
                {
                    String message = MIXApp.getInstance().getString(R.string.str_transfer_screen_lock_msg_lock_off);
                    this.owner.showLockToast(message);
                    return;
                }
            case 4:
                {
                    TransferSelectStateView owner = this.owner;
                    // The retry button is disabled and the paused flag is cleared before the
                    // paused items are submitted again.
                    owner.setIsEnableSendRetryBtn(false);
                    owner.setSendPaused(false);
                    owner.submitItems(owner.getPausedItems(), false);
                    return;
                }
            // Any code other than 0 to 4 behaves exactly like code 4.
            default:
                {
                    TransferSelectStateView owner = this.owner;
                    owner.setIsEnableSendRetryBtn(false);
                    owner.setSendPaused(false);
                    owner.submitItems(owner.getPausedItems(), false);
                    return;
                }
        }
    }
}
