/*
 * Handles clicks on the auto transfer screen. Kind 0 opens the settings screen for a result; any
 * other kind stores the chosen start timing in the app settings and then refreshes the screen's
 * storage selection.
 */
package autotransfer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.camera.AppSettings;
import app.camera.OperationMode;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXShootAutoTransferActivity;

/**
 * Clicks of the auto transfer screen made as (screen, kind): 0 opens the transfer settings
 * (request 100); 1 and 2 (the shoot and protect tabs) choose whether shot or protected images are
 * sent (AUTO_TRANSFER_START_TIMING).
 */
public final class DetailClickListener implements View.OnClickListener {
    public final MIXShootAutoTransferActivity activity;
    public final int kind;

    public DetailClickListener(MIXShootAutoTransferActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.startActivityForResult(new Intent(activity, MIXAppSettingActivity.class), 100);
                return;
            default: {
                // Every kind except 1 maps to PROTECT, so kind 2 and any higher value both choose
                // it.
                OperationMode mode = kind == 1 ? OperationMode.SHOOT : OperationMode.PROTECT;
                SharedPreferences.Editor editor = AppSettings.INSTANCE.editor;
                // With no editor the timing is not saved, but the storage selection is still
                // refreshed.
                if (editor != null) {
                    editor.putInt("AUTO_TRANSFER_START_TIMING", mode.code);
                    // commit writes synchronously, so the setting is stored before
                    // updateStorageSelection runs.
                    editor.commit();
                }
                activity.updateStorageSelection();
                return;
            }
        }
    }
}
