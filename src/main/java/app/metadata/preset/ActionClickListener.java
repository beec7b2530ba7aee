package app.metadata.preset;

import app.camera.AlertDialogHelper;
import app.camera.DialogResult;
import app.camera.FileNameView;
import app.message.BaseMessage;
import app.message.MessageArgs;

import jp.co.fenrovex.ic.ctp.R;

/**
 * The file name question before the preset editor's data is exported (kind 0): the name starts as
 * the preset's name, and a valid name opens the folder picker for name.xmp.
 */
public final class ActionClickListener extends BaseMessage {
    public final IptcPresetEditView view;
    public final int kind;
    public FileNameView fileNameView;

    public ActionClickListener(IptcPresetEditView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final Object create(MessageArgs args) {
        AlertDialogHelper dialog = new AlertDialogHelper(null);
        this.fileNameView = new FileNameView(this.view.getContext());
        this.fileNameView.setFileName(this.view.presetNameField.getText().toString());
        dialog.show(this.view.getContext(), 1, this.fileNameView, null, null, R.string.str_common_save, R.string.str_common_cancel, true, false);
        return dialog;
    }

    @Override
    public final boolean canCancel(MessageArgs args) {
        if (args.getResult().equals(DialogResult.OK)) {
            if (!this.fileNameView.isValidFileName()) {
                return false;
            }
            this.view.showExportResult(10, this.fileNameView.getFileName());
        }
        return true;
    }
}
