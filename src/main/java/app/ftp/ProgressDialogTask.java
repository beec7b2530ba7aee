/*
 * Runs one of three UI actions on a shared FtpSettingView, chosen by the mode set at construction:
 * show a connecting progress dialog, dismiss it, or hide the soft keyboard. The dialog is held in
 * the owner's callback field, and modes 0 and 1 use that field alone to tell whether one is
 * showing.
 */
package app.ftp;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import app.camera.ProgressDialogFragment;
import app.tasks.CallbackTask;

import jp.co.fenrovex.ic.ctp.R;

public final class ProgressDialogTask implements Runnable {
    public final FtpSettingView owner;
    public final int mode;

    public ProgressDialogTask(FtpSettingView FtpSettingView, int i) {
        this.mode = i;
        this.owner = FtpSettingView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                FtpSettingView ftpSettingView = this.owner;
                // A non-null callback means a dialog is already up, so a second show request is
                // ignored rather than stacking a second dialog.
                if (ftpSettingView.callback == null) {
                    ftpSettingView.callback = new ProgressDialogFragment();
                    ProgressDialogFragment progressDialogFragment = ftpSettingView.callback;
                    Activity activity = ftpSettingView.activity;
                    progressDialogFragment.showLoginCheck(activity, activity.getString(R.string.str_transfer_common_connecting), ftpSettingView.activity.getFragmentManager(), new CallbackTask(15, this));
                    return;
                }
                return;
            case 1:
                FtpSettingView ftpSettingView2 = this.owner;
                ProgressDialogFragment progressDialogFragment2 = ftpSettingView2.callback;
                if (progressDialogFragment2 != null) {
                    progressDialogFragment2.dismiss();
                    // Clearing the field lets the next mode-0 run create a fresh dialog.
                    ftpSettingView2.callback = null;
                    return;
                }
                return;
            default:
                FtpSettingView ftpSettingView3 = this.owner;
                InputMethodManager inputMethodManager = (InputMethodManager) ftpSettingView3.activity.getSystemService("input_method");
                // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. Any mode other than 0 or 1 lands
                // here, and the click handlers post mode 2 to reach it.
                inputMethodManager.hideSoftInputFromWindow(ftpSettingView3.getWindowToken(), 2);
                return;
        }
    }
}
