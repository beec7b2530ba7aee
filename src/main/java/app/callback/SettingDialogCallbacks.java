/*
 * Handles the transfer-protocol dialog of the settings activity. onConfirm decides from the
 * selected protocol whether to return early and whether to dismiss. onResult saves a changed
 * protocol and clears the activity's dialog state. Both read the activity's
 * cameraPermissionCallback view as a TransferTypeSettingView, so onConfirm must run before
 * onResult sets that callback to null.
 */
package app.callback;

import android.content.SharedPreferences;

import app.camera.AppSettings;
import app.camera.DialogResult;
import app.camera.ExtendedDialogCallback;
import app.camera.TransferProtocol;
import app.transfer.TransferStateListener;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;

public final class SettingDialogCallbacks implements TransferStateListener, ExtendedDialogCallback {

    public final MIXAppSettingActivity activity;

    public SettingDialogCallbacks(MIXAppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConfirm(DialogResult result) {
        if (result.equals(DialogResult.OK)) {
            TransferTypeSettingView typeOption = (TransferTypeSettingView) this.activity.cameraPermissionCallback.view;
            TransferProtocol typeSelect = typeOption.getSelectType();
            // Only the first and fifth protocols are handled here; the fifth also closes the dialog
            int ordinal = typeSelect.ordinal();
            // Example: ordinal 2 returns true and dismisses nothing, while ordinal 0 returns false
            // without dismissing.
            if (ordinal != 0) {
                if (ordinal != 4) {
                    return true;
                }
                this.activity.cameraPermissionCallback.dismissDialog();
            }
            return false;
        }
        // Any result other than OK also returns true.
        return true;
    }

    @Override
    public boolean onResult(DialogResult result) {
        if (result.equals(DialogResult.OK)) {
            TransferTypeSettingView transferTypeSettingView = (TransferTypeSettingView) this.activity.cameraPermissionCallback.view;
            TransferProtocol currentSelect = transferTypeSettingView.getSelectType();
            // Only a selection that differs from the stored type is saved, by its code under
            // TRANSFER_PROTOCOL, and then the settings list is refreshed.
            if (transferTypeSettingView.getUserSettingToType() != transferTypeSettingView.getSelectType()) {
                AppSettings instance = AppSettings.INSTANCE;
                SharedPreferences.Editor localEditor = instance.editor;
                if (localEditor != null) {
                    localEditor.putInt("TRANSFER_PROTOCOL", currentSelect.code);
                    instance.editor.commit();
                }
                this.activity.settingView.refreshAdapter();
            }
        }
        // These resets run for every result, cancel included, so the activity no longer counts a
        // setting scene as open.
        this.activity.cameraPermissionCallback = null;
        this.activity.isSettingSceneOpen = false;
        return false;
    }

    @Override
    public void onShown() {

    }
}
