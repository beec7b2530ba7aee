/*
 * Dispatches clicks on the camera linkage settings by action number. The actions open the IPTC or
 * MELTEFEN metadata settings, run the camera QR task, show Wi-Fi or USB connection dialogs,
 * dismiss through the settings listener, or flip the auto-sync switch. Both dialogs are stored in
 * the owner's shared presetDialog field and open only while no camera session is open.
 */
package app.callback;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.camera.AlertDialogHelper;
import app.database.CallbackDispatcher;
import app.database.LogFileWriter;
import app.metadata.MetadataType;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import jp.co.fenrovex.ic.ctp.R;

public final class SettingClickListener implements View.OnClickListener {
    public final CameraLinkageSelectionView owner;

    public final int action;

    public SettingClickListener(CameraLinkageSelectionView settings, int kind) {
        this.action = kind;
        this.owner = settings;
    }

    @Override
    public void onClick(View v) {
        Task st;
        switch (this.action) {
            case 0:
                this.owner.openMetadataSetting(MetadataType.IPTC);
                break;
            case 1:
                st = this.owner.cameraQrButtonListener;
                // The QR task is optional; with none set the click does nothing.
                if (st != null) {
                    st.run();
                }
                break;
            case 2:
                this.owner.openMetadataSetting(MetadataType.MELTEFEN);
                break;
            case 3:
                EOSCamera eosCamera = EOSCore.sharedInstance.connectedCamera;
                // The dialog opens only when no camera is connected or its session is closed, and
                // no dialog is already held by the owner; a non-null presetDialog blocks a second
                // one, so it has to be cleared again before this button works once more.
                if ((eosCamera == null || !eosCamera.sessionOpen) && this.owner.presetDialog == null) {
                    WifiConnectionView qrContent = new WifiConnectionView(this.owner.activity);
                    this.owner.presetDialog = new AlertDialogHelper(null);
                    // The dialog is shown first, with the Wi-Fi connection view and the common OK
                    // text, and only then gets a LogFileWriter on the owner as its callbacks.
                    this.owner.presetDialog.show(this.owner.activity,
                            1,
                            qrContent,
                            null,
                            null,
                            R.string.str_common_ok,
                            0,
                            true,
                            false);
                    LogFileWriter dialogCb = new LogFileWriter(this.owner);
                    this.owner.presetDialog.showWithCallbacks(dialogCb);
                }
                break;
            case 4:
                EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                if ((camera == null || !camera.sessionOpen) && this.owner.presetDialog == null) {
                    UsbConnectionSettingView usbConnectionSettingView = new UsbConnectionSettingView(this.owner.activity);

                    this.owner.presetDialog = new AlertDialogHelper(null);
                    this.owner.presetDialog.show(this.owner.activity,
                            1,
                            usbConnectionSettingView,
                            null,
                            null,
                            R.string.str_common_ok,
                            0,
                            true,
                            false);
                    // The USB dialog gets a CallbackDispatcher of kind 5 on the owner instead of
                    // the Wi-Fi dialog's LogFileWriter.
                    this.owner.presetDialog.showWithCallbacks(new CallbackDispatcher(this.owner, 5));
                }
                break;

            case 5:
                this.owner.settingsListener.onDismiss();
                break;

            default:
                CameraLinkageSelectionView cameraLinkageSelectionView = this.owner;
                SwitchCompat autoSyncSwitch = cameraLinkageSelectionView.autoSyncSwitch;
                // Flipping the switch in code notifies any checked-change listener on it, so the
                // same handling runs as for a direct toggle.
                autoSyncSwitch.setChecked(!autoSyncSwitch.isChecked());
                break;
        }
    }
}
