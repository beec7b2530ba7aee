/*
 * Asks for a name and saves the view's edited IPTC data as a preset under it. create fills a
 * FileNameView with the view's presetName, or an empty string when there is none, and shows it
 * with Save and Cancel buttons. canCancel then runs on the answer. The fileNameView field links
 * the two calls, so canCancel needs create to have run first.
 */
package app.metadata;

import app.camera.AlertDialogHelper;
import app.camera.DialogResult;
import app.camera.FileNameView;
import app.dialog.IptcData;
import app.iptc.IptcPresetStore;
import app.message.BaseMessage;
import app.message.MessageArgs;

import jp.co.fenrovex.ic.ctp.R;

/**
 * The name question of the metadata editor's "save as preset" (kind 1, from its sub menu): the name
 * starts as the preset the data came from, and a valid name saves the edited IPTC data as the IPTC
 * preset of that name (IptcPresetStore.savePreset).
 */
public final class PresetSaveDialog extends BaseMessage {
    public final MetadataSettingView view;
    public final int kind;
    public FileNameView fileNameView;

    public PresetSaveDialog(MetadataSettingView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final Object create(MessageArgs args) {
        AlertDialogHelper dialog = new AlertDialogHelper(null);
        this.fileNameView = new FileNameView(this.view.getContext());
        this.fileNameView.setFileName(this.view.presetName != null ? this.view.presetName : "");
        dialog.show(this.view.getContext(), 1, this.fileNameView, null, null, R.string.str_common_save, R.string.str_common_cancel, true, false);
        return dialog;
    }

    @Override
    public final boolean canCancel(MessageArgs args) {
        if (DialogResult.OK.equals(args.getResult())) {
            // Returning false keeps the dialog open, so an invalid name can be corrected instead
            // of being lost.
            if (!this.fileNameView.isValidFileName()) {
                return false;
            }
            String name = this.fileNameView.getFileName();
            IptcData data = this.view.getIptcData();
            // No data counts as a failed save. On success presetName follows the new name, so the
            // next save dialog starts with it.
            if (data != null && IptcPresetStore.savePreset(data, name)) {
                this.view.presetName = name;
                this.view.showToast(this.view.getResources().getString(R.string.str_mix_metadata_setting_view_save_data));
            } else {
                this.view.showMessage(this.view.getResources().getString(R.string.str_mix_metadata_setting_view_fail_save_metadata), null);
            }
        }
        return true;
    }
}
