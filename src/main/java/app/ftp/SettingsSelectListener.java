/*
 * Handles clicks on the overwrite-mode rows and other selection views, then re-reads the form with
 * collectSettings and passes it back through applySettings. Mode 0 passes false as the second
 * argument, and all other modes pass true.
 */
package app.ftp;

import android.view.View;

public final class SettingsSelectListener implements View.OnClickListener {
    public final FtpSettingView owner;
    public final int mode;

    public SettingsSelectListener(FtpSettingView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FtpSettingView ftpSettingView = this.owner;
                // The three overwrite checks act as a radio group: the clicked row's base view
                // selects its own check and clears the other two. A view that matches none of the
                // three bases leaves the selection unchanged, but the form is still re-applied.
                if (view == ftpSettingView.overwriteSkipBase) {
                    ftpSettingView.overwriteSkipCheck.setSelected(true);
                    ftpSettingView.overwriteOverwriteCheck.setSelected(false);
                    ftpSettingView.overwriteOtherNameCheck.setSelected(false);
                } else if (view == ftpSettingView.overwriteOverwriteBase) {
                    ftpSettingView.overwriteSkipCheck.setSelected(false);
                    ftpSettingView.overwriteOverwriteCheck.setSelected(true);
                    ftpSettingView.overwriteOtherNameCheck.setSelected(false);
                } else if (view == ftpSettingView.overwriteOtherNameBase) {
                    ftpSettingView.overwriteSkipCheck.setSelected(false);
                    ftpSettingView.overwriteOverwriteCheck.setSelected(false);
                    ftpSettingView.overwriteOtherNameCheck.setSelected(true);
                }
                ftpSettingView.applySettings(ftpSettingView.collectSettings(), false);
                return;
            case 1:
                FtpSettingView ftpSettingView2 = this.owner;
                ftpSettingView2.applySettings(ftpSettingView2.collectSettings(), true);
                return;
            case 2:
                FtpSettingView ftpSettingView3 = this.owner;
                ftpSettingView3.applySettings(ftpSettingView3.collectSettings(), true);
                return;
            default:
                FtpSettingView ftpSettingView4 = this.owner;
                ftpSettingView4.applySettings(ftpSettingView4.collectSettings(), true);
                return;
        }
    }
}
