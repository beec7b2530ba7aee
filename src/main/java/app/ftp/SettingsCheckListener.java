/*
 * Reacts to the settings screen's switches by re-reading the whole form with collectSettings and
 * passing it back through applySettings with false, so dependent fields refresh after each toggle.
 * The mode adds extra work for some switches: mode 3 drops the saved-certificate flag when the
 * user touches it, mode 4 refuses to turn on while the save path is invalid, and mode 5 empties
 * the user field when turned off.
 */
package app.ftp;

import android.widget.CompoundButton;

import jp.co.fenrovex.ic.ctp.R;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final FtpSettingView owner;
    public final int mode;

    public SettingsCheckListener(FtpSettingView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean z) {
        switch (this.mode) {
            case 0:
                FtpSettingView ftpSettingView = this.owner;
                ftpSettingView.applySettings(ftpSettingView.collectSettings(), false);
                return;
            case 1:
                FtpSettingView ftpSettingView2 = this.owner;
                ftpSettingView2.applySettings(ftpSettingView2.collectSettings(), false);
                return;
            case 2:
                FtpSettingView ftpSettingView3 = this.owner;
                ftpSettingView3.applySettings(ftpSettingView3.collectSettings(), false);
                return;
            case 3:
                FtpSettingView ftpSettingView4 = this.owner;
                // User manually toggled cert switch -> not using saved cert anymore
                if (buttonView.isPressed()) {
                    ftpSettingView4.useSavedCert = false;
                }
                ftpSettingView4.applySettings(ftpSettingView4.collectSettings(), false);
                return;
            case 4:

                if (z) {


                    // Unchecking below re-enters this listener with z false, which does nothing,
                    // so there is no loop. This mode does not call applySettings.
                    if(!this.owner.isSavePathValid())
                    {
                        FtpSettingView owner = this.owner;
                        owner.showMessage(owner.getResources().getString(R.string.str_send_setting_server_path_not_entered_message));
                        this.owner.savePathCreateSwitch.setChecked(false);
                    }

                }
                return;
            case 5:
                FtpSettingView ftpSettingView5 = this.owner;
                if (!z) {
                    // The text is cleared before collectSettings runs, so the preset applied
                    // afterwards already has an empty user.
                    ftpSettingView5.userEdit.setText("");
                }
                ftpSettingView5.applySettings(ftpSettingView5.collectSettings(), false);
                return;
            case 6:
                FtpSettingView ftpSettingView6 = this.owner;
                ftpSettingView6.applySettings(ftpSettingView6.collectSettings(), false);
                return;
            default:
                FtpSettingView ftpSettingView7 = this.owner;
                ftpSettingView7.applySettings(ftpSettingView7.collectSettings(), false);
                return;
        }
    }
}
