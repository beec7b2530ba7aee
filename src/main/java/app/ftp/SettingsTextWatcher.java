/*
 * Watches text fields and, after each edit, re-collects the form and runs the owner's known-host
 * check when the protocol is SFTP. Both modes do exactly the same work.
 */
package app.ftp;

import android.text.Editable;
import android.text.TextWatcher;

public final class SettingsTextWatcher implements TextWatcher {
    public final FtpSettingView owner;
    public final int mode;

    public SettingsTextWatcher(FtpSettingView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                FtpSettingView ftpSettingView = this.owner;
                // Skipped while the owner's loading flag is set, so fields filled in by code do
                // not trigger a check.
                if (!ftpSettingView.loading) {
                    SendPreset preset = ftpSettingView.collectSettings();
                    // collectSettings may return null. FTP and FTPS presets are passed over here.
                    if (preset != null && preset.protocol == Protocol.SFTP) {
                        ftpSettingView.checkKnownHost(preset);
                    }
                }
                return;
            default:
                FtpSettingView ftpSettingView2 = this.owner;
                if (!ftpSettingView2.loading) {
                    SendPreset preset2 = ftpSettingView2.collectSettings();
                    if (preset2 != null && preset2.protocol == Protocol.SFTP) {
                        ftpSettingView2.checkKnownHost(preset2);
                    }
                }
                return;
        }
    }

    /**
     * Only afterTextChanged does any work; these two interface callbacks are left empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
