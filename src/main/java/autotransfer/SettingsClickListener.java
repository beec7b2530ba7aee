/*
 * Handles clicks on the auto transfer screen by kind: 0 finishes the activity, and every other
 * kind starts the transfer preparation with a completion callback bound to the screen.
 */
package autotransfer;

import android.view.View;

import completion.CompletionCallback;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXShootAutoTransferActivity;

/**
 * Clicks of the auto transfer screen made as (screen, kind): 0 closes the screen; 1 and 2 (the
 * destination segment and its label) start the transfer with the chosen destination and slot.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final MIXShootAutoTransferActivity activity;
    public final int kind;

    public SettingsClickListener(MIXShootAutoTransferActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            // Kinds 1, 2 and every other value except 0 take this branch.
            default:
                // The callback is built around the same activity, so the preparation's result
                // comes back to this screen.
                MIXShootAutoTransferActivity.prepareTransfer(activity, new CompletionCallback(25, activity));
                return;
        }
    }
}
