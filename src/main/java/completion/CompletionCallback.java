/*
 * Runs a step on the auto-transfer screen once earlier work is done, chosen by kind: kind 25 takes
 * the storage result and either opens the transfer panel at once or shows the caution first, by
 * the transfer destination setting; kind 26 detaches the panel view and resets the screen's panel
 * fields. Any other kind does nothing.
 */
package completion;

import jp.co.fenrovex.ic.cameraconnect.transfer.MIXShootAutoTransferActivity;

/**
 * Callback made as (kind, target), told when a step has finished. Target
 * MIXShootAutoTransferActivity: kind 25, the checks before the transfer are done: with the storage
 * to watch (non-null) the transfer panel is opened, at once for the servers and after the caution
 * about the smartphone's files otherwise; kind 26, the transfer panel was closed, so the screen
 * forgets it and may open a new one.
 */
public final class CompletionCallback {
    public final int kind;
    public final Object target;

    public CompletionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void complete(Object result) {
        switch (kind) {
            case 25: {
                MIXShootAutoTransferActivity activity = (MIXShootAutoTransferActivity) target;
                // A null result ends the step without opening anything.
                if (result == null) {
                    return;
                }
                // A result that is not null must be a VolumeHandle or the cast throws
                // ClassCastException.
                com.fenrovex.eos.VolumeHandle storage = (com.fenrovex.eos.VolumeHandle) result;
                if (session.TransferSessionManager.getInstance().transferTo == 1) {
                    activity.openTransferPanel(storage);
                } else {
                    MIXShootAutoTransferActivity.showCautionMessage(activity, activity, storage);
                }
                return;
            }
            case 26: {
                MIXShootAutoTransferActivity activity = (MIXShootAutoTransferActivity) target;
                // The panel is removed from its parent only while it is still attached to a
                // ViewGroup; a detached panel is just dropped.
                if (activity.transferPanel != null) {
                    android.view.ViewParent parent = activity.transferPanel.getParent();
                    if (parent instanceof android.view.ViewGroup) {
                        ((android.view.ViewGroup) parent).removeView(activity.transferPanel);
                    }
                }
                // Both fields are cleared in every case, so a later kind 25 call can open a fresh
                // panel.
                activity.transferPanel = null;
                activity.panelShown = false;
                return;
            }
            default:
                return;
        }
    }
}
