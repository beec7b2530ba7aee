/*
 * Updates the colour of one text field each time its focus changes; the mode picks the field
 * (preset name, server, port, save path, user, and password by default). Two modes add checks when
 * focus leaves. For the server field, a typed password is cleared if the host text was edited. For
 * the save-path field, an invalid path triggers a warning and turns savePathCreateSwitch off.
 */
package app.ftp;

import android.view.View;

import java.util.Objects;

import jp.co.fenrovex.ic.ctp.R;

public final class SettingsFocusListener implements View.OnFocusChangeListener {
    public final FtpSettingView owner;
    public final int mode;

    public SettingsFocusListener(FtpSettingView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.mode) {
            case 0:
                FtpSettingView ftpSettingView = this.owner;
                ftpSettingView.updateEditTextColor(ftpSettingView.presetNameEdit, z);
                return;
            case 1:
                FtpSettingView ftpSettingView2 = this.owner;
                if (z) {
                    // The text at focus gain is kept in baseText, so a change can be detected when
                    // focus leaves.
                    ftpSettingView2.baseText = ftpSettingView2.serverEdit.getText().toString();
                } else {
                    String newText = this.owner.serverEdit.getText().toString();
                    // Objects.equals tolerates a null baseText. Example: base "a", new text "b",
                    // password length 3; the strings differ and the length is above 0, so the
                    // password is emptied. Restoring "a" before leaving keeps it.
                    if (!Objects.equals(this.owner.baseText, newText) && this.owner.passwordEdit.length() > 0) {
                        this.owner.passwordEdit.setText("");
                    }
                }
                FtpSettingView ftpSettingView3 = this.owner;
                ftpSettingView3.updateEditTextColor(ftpSettingView3.serverEdit, z);
                return;
            case 2:
                FtpSettingView ftpSettingView4 = this.owner;
                ftpSettingView4.updateEditTextColor(ftpSettingView4.portEdit, z);
                return;
            case 3:


                if (!z) {


                    // The path is checked only when focus leaves, not on each keystroke.
                    if (!this.owner.isSavePathValid()) {
                        FtpSettingView owner = this.owner;
                        owner.showMessage(owner.getResources().getString(R.string.str_send_setting_server_path_not_entered_message));
                        this.owner.savePathCreateSwitch.setChecked(false);
                    }
                }


                FtpSettingView ftpSettingView5 = this.owner;
                ftpSettingView5.updateEditTextColor(ftpSettingView5.savePathEdit, z);
                return;
            case 4:
                FtpSettingView ftpSettingView6 = this.owner;
                ftpSettingView6.updateEditTextColor(ftpSettingView6.userEdit, z);
                return;
            default:
                FtpSettingView ftpSettingView7 = this.owner;
                ftpSettingView7.updateEditTextColor(ftpSettingView7.passwordEdit, z);
                return;
        }
    }
}
