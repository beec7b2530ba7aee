/*
 * Tracks one message's shown target, result code, extra arguments and callback, and delivers the
 * result once. finish tears down the target and, if pending, merges the extras and result code
 * into the given args and hands a new MessageArgs to the callback. isActive reports whether the
 * target is still on screen.
 */
package app.message;

import android.view.View;

import app.camera.AlertDialogHelper;

import app.camera.DialogResult;

import app.gallery.RecordHolder;

/**
    Result data for a message id.
    This structure holds the result data with callback including internal pending states.
*/
public final class PendingState {
    public MessageId messageId;
    public Object target;
    public MessageArgs requestArgs;
    public MessagePriority phase;
    public DialogResult resultCode;
    public MessageArgs pendingArgs;
    public MessageArgs extraArgs;
    public RecordHolder scheduler;
    public MessageHandler callback;
    public boolean pending;

    public PendingState() {

    }


    /**
        Dismisses the shown target and, when pending, delivers the collected result to the callback.
    */
    public final void finish(MessageArgs args) {
        // Only an AlertDialogHelper target is dismissed; any other target is just dropped.
        if (this.target != null) {
            if (this.target instanceof AlertDialogHelper) {
                AlertDialogHelper helper = (AlertDialogHelper)this.target;
                helper.dismissDialog();
            }
            this.target = null;
        }

        this.requestArgs = null;

        if (this.pending) {
            // pending is cleared before the callback runs, so a second finish call delivers
            // nothing.
            this.pending = false;

            if (this.extraArgs != null && !this.extraArgs.isEmpty()) {
                // args is modified in place and must be non-null while pending is set.
                args.merge(this.extraArgs);
            }

            // UNKNOWN leaves whatever result args already carries.
            if (this.resultCode != DialogResult.UNKNOWN) {
                args.setResult(this.resultCode);
            }

            // The callback receives a new MessageArgs filled by merge, not args itself.
            MessageArgs copy = new MessageArgs();
            copy.merge(args);

            if (this.callback != null) {
                this.callback.handleResult(copy);
                // Cleared so the callback fires at most once per pending result.
                this.callback = null;
            }

            this.extraArgs = null;
        }
    }


    /**
     * A dialog target counts as active while showing, a View while VISIBLE, and any other non-null
     * target always; no target means inactive.
     */
    public final boolean isActive() {
        if (this.target != null) {
            if (this.target instanceof AlertDialogHelper) {
                AlertDialogHelper dialog = (AlertDialogHelper)this.target;
                return dialog.isShowing();
            }

            if (this.target instanceof View) {
                View view = (View)this.target;
                return view.getVisibility() == View.VISIBLE;
            }

            return true;
        }
        return false;
    }


}
