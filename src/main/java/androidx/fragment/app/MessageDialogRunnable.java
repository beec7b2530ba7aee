/*
 * Runnable that shows a message dialog with one OK button on the given activity when kind is 0 or
 * 11, and does nothing for other kinds; the three-argument constructor sets kind 0.
 */
package androidx.fragment.app;

import android.app.Activity;

import app.camera.AlertDialogHelper;
import app.camera.DialogCallback;

import jp.co.fenrovex.ic.ctp.R;

/**
 * UI job of the app's screens that the obfuscator merged into one class: kind picks the job.
 * <ul>
 *   <li>0, 11: the top screen shows text in a message dialog with an OK button; callback (a
 *   DialogCallback, may be null) is told when it closes</li>
 * </ul>
 */
public final class MessageDialogRunnable implements Runnable {
    public final Activity activity;
    public final Object callback;
    public final String text;
    public final int kind;

    public MessageDialogRunnable(Activity activity, Object callback, String text) {
        // This passes kind 0, so a runnable built this way always shows the dialog.
        this(activity, callback, text, 0);
    }

    public MessageDialogRunnable(Activity activity, Object callback, String text, int kind) {
        this.activity = activity;
        this.callback = callback;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
            case 11: {
                // Casting null succeeds, so a missing callback reaches the helper as null.
                AlertDialogHelper helper = new AlertDialogHelper((DialogCallback) this.callback);
                helper.show(this.activity, 1, null, null, this.text, R.string.str_common_ok, 0, true, true);
                // The dialog belongs to the activity, so the activity must still be alive when
                // this runs.
                helper.showDialog();
                return;
            }
            default:
                return;
        }
    }
}
