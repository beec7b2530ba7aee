/*
 * Holds everything needed to open a dialog for an IptcDisplayEditingView. When run, it creates an
 * AlertDialogHelper, stores it as the view's occupiedDialog, shows it with the values given at
 * construction, and then attaches the callback through the view's field.
 */
package app.dialog;

import android.app.Activity;

import app.camera.AlertDialogHelper;
import app.camera.ExtendedDialogCallback;

/**
 * Runnable that opens a dialog for the owning editing view, records it as the view's active
 * dialog, then attaches the callback to it.
 */
public final class EditingDialogRunnable implements Runnable {

    public final IptcDisplayEditingView owner;

    public final Activity activity;

    public final String baseName;

    public final int modeFlags;

    public final int requestCode;

    public final ExtendedDialogCallback callback;

    public EditingDialogRunnable(IptcDisplayEditingView owner, Activity activity, String baseName, int modeFlags, int requestCode, ExtendedDialogCallback callback) {
        this.owner = owner;
        this.activity = activity;
        this.baseName = baseName;
        this.modeFlags = modeFlags;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        IptcDisplayEditingView editor = this.owner;
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(null);
        // Stored before show so the follow-up call below reaches the same dialog through the
        // owner.
        editor.occupiedDialog = alertDialogHelper;
        // Only activity, baseName, modeFlags and requestCode come from the constructor; the
        // constant 1, the two nulls and the true and false flags are the same on every run.
        alertDialogHelper.show(this.activity, 1, null, null, this.baseName, this.modeFlags, this.requestCode, true, false);
        // The callback goes to whatever occupiedDialog holds once show has returned, read through
        // the owner rather than the local variable.
        editor.occupiedDialog.showWithCallbacks(this.callback);
    }
}
