/*
 * Handles the answer to one of the preset editor's two discard questions, with the question chosen
 * by kind.
 */
package app.metadata.preset;

import android.view.ViewGroup;

import app.camera.DialogCallback;
import app.camera.DialogResult;

import app.versioninfo.ParentPanel;

/**
 * The preset editor's answer to its two questions, made as (view, kind): kind 1 "drop the edits and
 * import?" opens the file picker, kind 2 "drop the edits?" closes the editor.
 */
public final class PresetEditQuestionCallback implements DialogCallback {
    public final IptcPresetEditView view;
    public final int kind;

    public PresetEditQuestionCallback(IptcPresetEditView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public boolean onResult(DialogResult result) {
        // For kind 1, only OK opens the picker, through showExportResult(9, null). The
        // pending-edits flag is left as it was.
        if (this.kind == 1) {
            if (result == DialogResult.OK) {
                this.view.showExportResult(9, null);
            }
            return true;
        }
        // Any kind other than 1 is treated as the close question. On OK the editor is removed from
        // its parent view group when it has no presetCallback; otherwise the callback clears its
        // preset list. In both cases the view's context is dropped.
        if (result == DialogResult.OK) {
            ParentPanel parent = this.view.presetCallback;
            if (parent == null) {
                ((ViewGroup) this.view.getParent()).removeView(this.view);
            } else {
                parent.clearPresetList();
            }
            this.view.context = null;
        }
        // The editor can be closed again or saved after the question is answered.
        this.view.hasPendingEdits = false;
        return true;
    }

    @Override
    public void onShown() {
    }
}
