/*
 * Builds an AlertDialogHelper around an optional DialogCallback, stores it in the activity's
 * storageDialog field, configures it with the message and the common OK label, and displays it.
 * The mode chosen at construction only decides whether request code 68 is attached.
 * TopConnectionListener posts mode 1 through runOnUiThread.
 */
package app.top.listener;

import app.camera.AlertDialogHelper;
import app.camera.DialogCallback;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Shows a one-button OK alert on the activity and keeps it in storageDialog.
 */
public final class TopAlertRunnable implements Runnable {
    public final MIXTopActivity activity;
    public final DialogCallback alert;
    public final String message;
    public final int mode;

    public TopAlertRunnable(MIXTopActivity activity, DialogCallback dialogCallback, String str, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.alert = dialogCallback;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 assigns no request code; any other value takes the default branch.
        switch (this.mode) {
            case 0:
                MIXTopActivity activity = this.activity;
                DialogCallback dialogCallback = this.alert;
                if (dialogCallback == null) {
                    activity.storageDialog = new AlertDialogHelper(null);
                } else {
                    activity.storageDialog = new AlertDialogHelper(dialogCallback);
                }
                activity.storageDialog.show(activity, 1, null, null, this.message, R.string.str_common_ok, 0, true, false);
                activity.storageDialog.showDialog();
                return;
            default:
                AlertDialogHelper alertDialogHelper = new AlertDialogHelper(this.alert);
                MIXTopActivity activity2 = this.activity;
                activity2.storageDialog = alertDialogHelper;
                alertDialogHelper.show(activity2, 1, null, null, this.message, R.string.str_common_ok, 0, true, false);
                // The request code is set after show configures the helper but before showDialog
                // displays it, so it is in place when the dialog appears.
                activity2.storageDialog.requestCode = 68;
                activity2.storageDialog.showDialog();
                return;
        }
    }
}
