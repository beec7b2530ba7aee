/*
 * Shows one of two help texts for the settings menu in a dialog that belongs to the activity.
 */
package menu;

import android.view.View;

import app.camera.AlertDialogHelper;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Click listener of the settings menu's help buttons: kind 0 explains the date and time sync,
 * kind 1 the camera's MAC-address QR code.
 */
public final class SettingsActionListener implements View.OnClickListener {
    public final SettingsMenuView view;
    public final MIXTopActivity activity;
    public final int kind;

    public SettingsActionListener(SettingsMenuView view, MIXTopActivity activity, int kind) {
        this.view = view;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View clicked) {
        // Only kind 0 gets the sync text; any other kind shows the QR text.
        int text = this.kind == 0 ? R.string.str_camera_setting_auto_sync_datetime_explanation
                : R.string.str_camera_setting_camera_mac_addr_qr_explanation;
        AlertDialogHelper helper = new AlertDialogHelper(null);
        // The activity supplies both the dialog's context and the string, so the text comes from
        // the activity's resources.
        helper.show(this.activity, 1, null, null, this.activity.getString(text), R.string.str_common_ok, 0, true, false);
        helper.showDialog();
    }
}
