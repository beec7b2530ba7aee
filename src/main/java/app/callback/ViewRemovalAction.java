/*
 * ActionCallback that removes a child screen from the given parent when onDone fires, then
 * refreshes TransferSettingView. Kind 0 removes the upload destination view, reloads the
 * destination button's list and resyncs the auto-upload switch from AppSettings. Any other kind
 * removes the upload option view and refreshes the IPTC output text.
 */
package app.callback;

import android.view.ViewGroup;

import app.camera.AppSettings;

public final class ViewRemovalAction implements ActionCallback {
    public final int kind;
    public final TransferSettingView owner;
    public final ViewGroup parent;
    public ViewRemovalAction(TransferSettingView owner, ViewGroup view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.parent = view;
    }

    @Override
    public final void onDone() {
        switch (kind) {
            case 0:
                ViewGroup parent = this.parent;
                TransferSettingView owner = this.owner;
                parent.removeView(owner.uploadDestinationSettingView);
                owner.uploadDestinationSettingView = null;
                owner.uploadDestinationButton.updateSettingList();
                // The switch is set from the saved flag rather than left as it was, so it matches
                // AppSettings once the destination screen closes.
                owner.autoUploadSwitch.setChecked(AppSettings.INSTANCE.isAutoUploadEnabled());
                return;
            default:
                ViewGroup parent1 = this.parent;
                TransferSettingView owner1 = this.owner;
                parent1.removeView(owner1.uploadOption);
                // updateIptcOutputText runs while uploadOption still refers to the removed view;
                // the field is nulled only afterwards.
                owner1.updateIptcOutputText();
                owner1.uploadOption = null;
        }

    }
}
