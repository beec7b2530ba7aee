/*
 * Passes the closing of a preset list on to the owner metadata setting view; the other callbacks
 * do nothing.
 */
package app.callback;

import app.selvivel.SelviVelCallback;
import app.metadata.preset.PresetSelectionListener;

public final class TransferCallbacks implements SelviVelCallback, PresetSelectionListener {
    public final int kind;

    public final MetadataSettingView owner;

    public TransferCallbacks(MetadataSettingView view, int n) {
        this.kind = n;
        this.owner = view;
    }

    private void handleInfo(String msg) {

    }

    private void handleError(String msg) {
    }

    @Override
    public void onPresetSelected(String presetName) {
    }

    @Override
    public final void onPresetListClosed() {
        // Kind 0 hides the registration guide view and every other kind hides the progress view.
        switch (this.kind) {
            case 0:
                MetadataSettingView.hideRegisterGuideView(owner);
                return;
            default:
                MetadataSettingView.hideProgressView(owner);
                return;
        }
    }
}
