/*
 * Carries out the second half of a save. Mode 0 validates the preset built from the form, writes
 * it to a file, carries a name change over to the account settings list and closes the screen. Any
 * other mode shows a yes/no FTPS warning dialog for the preset. Mode 0 is started by
 * SettingsClickListener after it has set the owner's pendingChange, and it clears that flag on
 * each of its exits.
 */
package app.ftp;

import android.app.Activity;
import android.view.ViewGroup;

import app.callback.FileEntry;

import app.camera.AlertDialogHelper;

import app.database.AccountManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import jp.co.fenrovex.ic.ctp.R;

public final class SettingsSaveTask implements Runnable {
    public final FtpSettingView owner;
    public final int mode;
    public final SendPreset preset;

    public SettingsSaveTask(FtpSettingView owner, SendPreset preset, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.preset = preset;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                FtpSettingView ftpSettingView = this.owner;
                PresetStore PresetStore2 = ftpSettingView.settingsUtil;
                boolean z = ftpSettingView.editable;
                ArrayList allEntries = ftpSettingView.hostList;
                PresetEntry TransferFileEntry = ftpSettingView.settingsHolder;
                SendPreset toSave = this.preset;
                // z copies the editable flag, which decides below between writing a new file and
                // overwriting the entry's file. z2 is true when an existing entry keeps its preset
                // name.
                boolean z2 = TransferFileEntry != null && TransferFileEntry.preset.presetName.equals(toSave.presetName);

                // The host list is passed to validate except when an existing entry is saved under
                // its old name; in that case null is passed.
                if (z || !z2) {
                }
                else
                {
                    allEntries = null;
                }

                int validationResult = PresetStore.validate(toSave, allEntries, false);
                // A non-zero result is a message resource id. The view stays open, so the form can
                // be corrected and saved again.
                if (validationResult != 0) {
                    ftpSettingView.showMessage(ftpSettingView.activity.getString(validationResult));
                    ftpSettingView.pendingChange = false;
                    return;
                }
                else
                {
                    if (!z && TransferFileEntry != null) {
                        // The open session for an existing entry is closed before its file is
                        // overwritten, looked up by the old preset.
                        TransferManager sharedManager = TransferManager.INSTANCE;
                        sharedManager.closeSession(TransferFileEntry.preset);
                    }
                    if (z) {
                        // A new preset gets its own file in the cache directory, named after the
                        // current time in milliseconds.
                        PresetStore2.savePreset(toSave, new File(PresetStore.getPresetCacheDirectory(), String.valueOf(System.currentTimeMillis())));
                    } else if (TransferFileEntry != null) {
                        SendPreset oldPreset = TransferFileEntry.preset;
                        // The rename step runs only when the write returns true and the preset
                        // name has changed.
                        if (PresetStore2.savePreset(toSave, new File(TransferFileEntry.path)) && !Objects.equals(oldPreset.presetName, toSave.presetName)) {
                            AccountManager accountManager = AccountManager.getInstance();

                            String oldName = oldPreset.subFolderName;
                            String newName = toSave.presetName;

                            List fileEntries = accountManager.getSettingsList(false);

                            Iterator iterator = fileEntries.iterator();
                            while (iterator.hasNext()) {
                                FileEntry fileEntry = (FileEntry) iterator.next();
                                // Entries are matched by the old preset's subFolderName, not its
                                // presetName, and their path is set to the new presetName. The
                                // whole list is then written back.
                                if (Objects.equals(fileEntry.name, oldName)) {
                                    fileEntry.path = newName;
                                }
                            }
                            accountManager.saveSettings(fileEntries);
                        }
                    }
                }

                if (ftpSettingView.strings == null) {
                    ViewGroup viewGroup = (ViewGroup) ftpSettingView.getParent();
                    viewGroup.removeView(ftpSettingView);
                } else {
                    // The updater gets false, the saved preset and the editable flag; the cancel
                    // path sends true and null instead.
                    ftpSettingView.strings.updateTransferItem(false, toSave, z);
                }
                ftpSettingView.activity = null;

                ftpSettingView.pendingChange = false;
                return;
            default:
                FtpSettingView ftpSettingView2 = this.owner;
                AccountManager accountManager2 = new AccountManager(ftpSettingView2, 13, this.preset);
                AlertDialogHelper AlertDialogHelper = new AlertDialogHelper(accountManager2);
                String string = ftpSettingView2.getResources().getString(R.string.str_send_setting_fail_server_safety);
                // The two strings are joined with a full-width stop and a line break into one
                // message shown under the FTPS warning title.
                String format = String.format("%s。\n%s", string, ftpSettingView2.getResources().getString(R.string.str_appset_ftp_trust_server));
                Activity activity = ftpSettingView2.activity;
                String string2 = ftpSettingView2.getResources().getString(R.string.str_ftps_warning);
                AlertDialogHelper.show(activity, 1, null, string2, format, R.string.str_common_yes, R.string.str_common_no, true, false);
                AlertDialogHelper.showDialog();
                return;
        }
    }
}
