/*
 * Replaces the preset editor's caption with the text of a caption template picked by name.
 */
package app.metadata.preset;

import app.dialog.IptcData;
import app.metadata.ActionListener;
import app.selvivel.SelviVel;

import app.versioninfo.ParentPanel;

/**
 * The caption template picked for the preset editor (kind 0) becomes its caption.
 */
public final class DialogResultHandler implements ActionListener {
    public final IptcPresetEditView view;
    public final int kind;

    public DialogResultHandler(IptcPresetEditView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onSelected(String name) {
        // A null name, or an editor view without its IPTC editor, leaves the caption untouched.
        if (name == null || this.view.iptcEditor == null) {
            return;
        }
        // Templates are reloaded on every pick. The first template whose name equals the picked
        // name wins; no match changes nothing.
        for (Object o : new ParentPanel(17).loadCaptionTemplates()) {
            SelviVel template = (SelviVel) o;
            if (name.equals(template.name)) {
                // A clone with the new description is set back, instead of changing the editor's
                // object in place.
                IptcData data = this.view.iptcEditor.getIptcData().clone();
                data.description = template.data;
                this.view.iptcEditor.setIptcData(data);
                return;
            }
        }
    }
}
