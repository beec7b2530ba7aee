/*
 * Turns the edit panel one step through ImageEditView.rotateStep, in the direction chosen by the
 * action code.
 */
package app.gallery;

import android.view.View;

public final class EditPanelToggleListener implements View.OnClickListener {
    public final int action;
    public final ImageEditView panel;

    public EditPanelToggleListener(ImageEditView panel, int action) {
        super();
        this.action = action;
        this.panel = panel;
    }


    @Override
    public final void onClick(View view) {
        // Codes 0 and 2 pass false, while code 1 and every other code pass true, so pairs of codes
        // share a direction.
        switch(this.action) {
            case 0:
                ImageEditView.rotateStep(this.panel, false);
                break;
            case 1:
                ImageEditView.rotateStep(this.panel, true);
                break;
            case 2:
                ImageEditView.rotateStep(this.panel, false);
                break;
            default:
                ImageEditView.rotateStep(this.panel, true);
                break;
        }

    }
}
