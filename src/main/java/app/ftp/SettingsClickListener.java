/*
 * Handles taps on the FTP settings screen, with the mode choosing the action: save (0), test login
 * (11), cancel (default), two MediaScanner requests (2 and 4), and row taps that flip a switch (1,
 * 3, 5 to 10). Save, test and cancel share the owner's pendingChange flag to block a second tap
 * while one is in progress, and each reads the form through collectSettings. Save and cancel first
 * post ProgressDialogTask mode 2 to hide the keyboard. They close the screen either by removing
 * the view from its parent or by reporting to the owner's strings updater.
 */
package app.ftp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import app.analytics.AgreementCallback;

import app.callback.TransferItemUpdater;
import app.callback.UploadDestinationSettingView;

import app.camera.AlertDialogHelper;
import app.camera2.CommandHandler;
import app.media.MediaScanner;

import jp.co.fenrovex.ic.ctp.R;

public final class SettingsClickListener implements View.OnClickListener {
    public final FtpSettingView owner;
    public final int mode;

    public SettingsClickListener(FtpSettingView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                FtpSettingView ftpSettingView = this.owner;

                // An invalid save path aborts before pendingChange is touched. Because nothing
                // follows the switch, break ends the call.
                if(!ftpSettingView.isSavePathValid())
                {
                    ftpSettingView.showMessage(ftpSettingView.getResources().getString(R.string.str_send_setting_server_path_not_entered_message));
                    ftpSettingView.savePathCreateSwitch.setChecked(false);
                    break;
                }


                SendPreset updatedPreset = ftpSettingView.collectSettings();
                // A null form or a save already running stops here. From the next line,
                // pendingChange stays set, and SettingsSaveTask mode 0 clears it on each of its
                // exits.
                if (updatedPreset == null || ftpSettingView.pendingChange) {
                    break;
                }
                ftpSettingView.pendingChange = true;
                if (ftpSettingView.activity != null) {
                    ftpSettingView.activity.runOnUiThread(new ProgressDialogTask(ftpSettingView, 2));
                }
                SettingsSaveTask r12 = new SettingsSaveTask(ftpSettingView, updatedPreset, 0);
                // Plain FTP saves show an information dialog first, and the save task is handed to
                // that dialog's handler instead of being run here. Other protocols save at once.
                if (updatedPreset.protocol == Protocol.FTP) {
                    CommandHandler handler = new CommandHandler(14, r12);
                    AlertDialogHelper AlertDialogHelper = new AlertDialogHelper(handler);
                    String string = ftpSettingView.getResources().getString(R.string.str_about_ftp_information);
                    Activity activity = ftpSettingView.activity;
                    int i3 = R.string.str_common_ok;
                    AlertDialogHelper.show(activity, 1, null, null, string, i3, 0, true, false);
                    AlertDialogHelper.showDialog();
                    return;
                }
                r12.run();
                return;
            case 1:
                FtpSettingView ftpSettingView2 = this.owner;
                SwitchCompat switchCompat = ftpSettingView2.implicitSwitch;

                // Flipping the switch with setChecked fires its checked-change listener, so a tap
                // on the row has the same effect as toggling the switch itself.
                switchCompat.setChecked(!ftpSettingView2.implicitSwitch.isChecked());
                return;
            case 2:
                FtpSettingView ftpSettingView3 = this.owner;
                if (ftpSettingView3.pendingChange) {
                    return;
                }
                // The flag is set and cleared within this one call, so it only guards the
                // synchronous work below, not a later tap.
                ftpSettingView3.pendingChange = true;
                TransferItemUpdater FileItemStrings = ftpSettingView3.strings;
                if (FileItemStrings != null) {
                    UploadDestinationSettingView uploadDestinationSettingView = FileItemStrings.host;
                    // The host's mode records which of the two buttons made the request: 1 here,
                    // and 2 in case 4.
                    uploadDestinationSettingView.mode = 1;
                    MediaScanner.instance.attach(uploadDestinationSettingView.activity, 1, new AgreementCallback(5, uploadDestinationSettingView));
                    MediaScanner.notifyStoragePermissionResult(uploadDestinationSettingView.getContext().getApplicationContext(), 1);
                }
                ftpSettingView3.pendingChange = false;
                return;
            case 3:
                FtpSettingView ftpSettingView5 = this.owner;
                SwitchCompat switchCompat3 = ftpSettingView5.privateKeySwitch;

                switchCompat3.setChecked(!ftpSettingView5.privateKeySwitch.isChecked());
                return;
            case 4:
                FtpSettingView ftpSettingView6 = this.owner;
                if (ftpSettingView6.pendingChange) {
                    return;
                }
                ftpSettingView6.pendingChange = true;
                TransferItemUpdater FileItemStrings2 = ftpSettingView6.strings;
                if (FileItemStrings2 != null) {
                    UploadDestinationSettingView uploadDestinationSettingView2 = FileItemStrings2.host;
                    uploadDestinationSettingView2.mode = 2;
                    MediaScanner.instance.attach(uploadDestinationSettingView2.activity, 1, new AgreementCallback(5, uploadDestinationSettingView2));
                    MediaScanner.notifyStoragePermissionResult(uploadDestinationSettingView2.getContext().getApplicationContext(), 1);
                }
                ftpSettingView6.pendingChange = false;
                return;
            case 5:
                FtpSettingView ftpSettingView8 = this.owner;
                SwitchCompat switchCompat6 = ftpSettingView8.rootCertSwitch;

                switchCompat6.setChecked(!ftpSettingView8.rootCertSwitch.isChecked());
                return;
            case 6:
                FtpSettingView ftpSettingView9 = this.owner;
                SwitchCompat switchCompat7 = ftpSettingView9.defaultPortSwitch;

                switchCompat7.setChecked(!ftpSettingView9.defaultPortSwitch.isChecked());
                return;
            case 7:
                FtpSettingView ftpSettingView10 = this.owner;
                SwitchCompat switchCompat8 = ftpSettingView10.savePathCreateSwitch;
                switchCompat8.setChecked(!ftpSettingView10.savePathCreateSwitch.isChecked());
                return;
            case 8:
                FtpSettingView ftpSettingView11 = this.owner;
                SwitchCompat switchCompat9 = ftpSettingView11.anonymousSwitch;
                switchCompat9.setChecked(!ftpSettingView11.anonymousSwitch.isChecked());
                return;
            case 9:
                FtpSettingView ftpSettingView12 = this.owner;
                SwitchCompat switchCompat10 = ftpSettingView12.pasvSwitch;
                switchCompat10.setChecked(!ftpSettingView12.pasvSwitch.isChecked());
                return;
            case 10:
                FtpSettingView ftpSettingView13 = this.owner;
                SwitchCompat switchCompat11 = ftpSettingView13.retrySwitch;
                switchCompat11.setChecked(!ftpSettingView13.retrySwitch.isChecked());
                return;
            case 11:
                FtpSettingView ftpSettingView14 = this.owner;


                // Test login checks, in order: the save path, an operation already running, a null
                // form, an FTPS root certificate switched on without a path, and then
                // PresetStore.validate. Every exit after pendingChange is set clears it again.
                if(!ftpSettingView14.isSavePathValid())
                {
                    ftpSettingView14.showMessage(ftpSettingView14.getResources().getString(R.string.str_send_setting_server_path_not_entered_message));
                    ftpSettingView14.savePathCreateSwitch.setChecked(false);
                    break;
                }

                if (ftpSettingView14.pendingChange) {
                    return;
                }
                ftpSettingView14.pendingChange = true;
                SendPreset testSettings = ftpSettingView14.collectSettings();
                if (testSettings == null) {
                    ftpSettingView14.pendingChange = false;
                    return;
                }
                if (testSettings.protocol == Protocol.FTPS && testSettings.rootCertificateEnabled && (testSettings.rootCertificatePath == null || testSettings.rootCertificatePath.isEmpty())) {
                    ftpSettingView14.showMessage(ftpSettingView14.activity.getString(R.string.str_send_setting_error_root_certificate_required));
                    ftpSettingView14.pendingChange = false;
                    return;
                }
                if (testSettings.protocol == Protocol.FTPS) {
                    // For FTPS the test carries useSavedCert, which SettingsCheckListener mode 3
                    // clears when the user touches its switch.
                    testSettings.trustServerForTest = ftpSettingView14.useSavedCert;
                }
                // A result of 0 means the settings passed validation. Any other value is passed to
                // getString as a message resource id.
                int validationError = PresetStore.validate(testSettings, null, true);
                if (validationError == 0) {
                    ftpSettingView14.testLogin(testSettings);
                    ftpSettingView14.pendingChange = false;
                    return;
                }
                ftpSettingView14.showMessage(ftpSettingView14.activity.getString(validationError));
                ftpSettingView14.pendingChange = false;
                return;

            default:
                FtpSettingView ftpSettingView4 = this.owner;
                if (ftpSettingView4.pendingChange) {
                    return;
                }
                ftpSettingView4.pendingChange = true;
                if (ftpSettingView4.activity != null) {
                    ftpSettingView4.activity.runOnUiThread(new ProgressDialogTask(ftpSettingView4, 2));
                }
                SendPreset currentSettings = ftpSettingView4.collectSettings();
                PresetEntry TransferFileEntry = ftpSettingView4.settingsHolder;
                // When there is no stored entry, the form is compared with a default SendPreset,
                // so a new preset left untouched closes without asking.
                SendPreset initialSettings = TransferFileEntry != null ? TransferFileEntry.preset : new SendPreset();
                if (initialSettings.equals(currentSettings)) {
                    // If the form is unchanged, the screen closes at once: the view is detached
                    // when there is no updater, otherwise the updater gets true and a null preset.
                    // The activity reference is then dropped.
                    if (ftpSettingView4.strings == null) {
                        ViewGroup viewGroup = (ViewGroup) ftpSettingView4.getParent();
                        viewGroup.removeView(ftpSettingView4);
                    } else {
                        ftpSettingView4.strings.updateTransferItem(true, null, false);
                    }
                    ftpSettingView4.activity = null;
                    ftpSettingView4.pendingChange = false;
                    return;
                }
                // If the form has changed, an OK/Cancel confirmation is shown. pendingChange is
                // left set while the dialog is open and is not cleared in this method.
                AlertDialogHelper AlertDialogHelper2 = new AlertDialogHelper(new CommandHandler(15, ftpSettingView4));
                Activity activity3 = ftpSettingView4.activity;
                String message = activity3.getString(R.string.str_send_setting_msg_cancel_edit);

                AlertDialogHelper2.show(activity3, 1, null, null, message, R.string.str_common_ok, R.string.str_common_cancel, true, false);
                AlertDialogHelper2.showDialog();
        }
    }
}
