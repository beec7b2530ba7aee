/*
 * Handles the answer to an overwrite prompt for an export into a folder. A non-OK answer changes
 * nothing. OK deletes the existing document and writes the export again under the same name,
 * through the display-editing view when kind is 0 and through the preset editor's saveTo
 * otherwise.
 */
package app.dialog;

import androidx.documentfile.provider.DocumentFile;

import app.camera.DialogResult;
import app.camera.ExtendedDialogCallback;
import app.metadata.preset.IptcPresetEditView;

import jp.co.fenrovex.ic.ctp.R;

/**
 * The answer to "overwrite the existing file?" when a file is exported into a folder: on OK the
 * existing file is deleted and the export is written under the same name. kind 0 exports the IPTC
 * display-editing list (owner IptcDisplayEditingView), kind 5 the preset editor's IPTC data as XMP
 * (owner IptcPresetEditView).
 */
public final class CameraScreen implements ExtendedDialogCallback {
    public final Object owner;
    public final DocumentFile existingFile;
    public final DocumentFile folder;
    public final String fileName;
    /**
     * Any value other than 0 takes the preset-editor branch, so owner must then be an
     * IptcPresetEditView or the cast throws a ClassCastException.
     */
    public final int kind;

    public CameraScreen(Object owner, DocumentFile existingFile, DocumentFile folder, String fileName, int kind) {
        this.owner = owner;
        this.existingFile = existingFile;
        this.folder = folder;
        this.fileName = fileName;
        this.kind = kind;
    }

    @Override
    public boolean onConfirm(DialogResult dialogResult) {
        if (dialogResult != DialogResult.OK) {
            return true;
        }
        // The delete runs before the export so the name is free again; its result is not checked.
        this.existingFile.delete();
        if (this.kind == 0) {
            ((IptcDisplayEditingView) this.owner).exportToFile(this.folder, this.fileName);
            return true;
        }
        IptcPresetEditView editView = (IptcPresetEditView) this.owner;
        // The boolean from saveTo picks the success or the failure toast text.
        if (editView.iptcEditor.getIptcData().saveTo(this.folder, this.fileName)) {
            editView.showToast(editView.getResources().getString(R.string.str_mix_metadata_setting_view_save_data));
        } else {
            editView.showToast(editView.getResources().getString(R.string.str_iptc_setting_fail_save));
        }
        return true;
    }

    @Override
    public boolean onResult(DialogResult dialogResult) {
        return false;
    }

    @Override
    public void onShown() {
    }
}
