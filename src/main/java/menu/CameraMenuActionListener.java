/*
 * Routes a click in the camera menu to a top-screen action, chosen by the kind fixed at
 * construction.
 */
package menu;

import android.view.View;

import app.metadata.MetadataType;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;

/**
 * Click listener of the camera menu's buttons that act on the top screen: kind picks the button.
 * <ul>
 *   <li>0: the camera's IPTC metadata editor</li>
 *   <li>1: the camera's news metadata editor</li>
 *   <li>2: disconnects the camera after confirmation</li>
 * </ul>
 */
public final class CameraMenuActionListener implements View.OnClickListener {
    public final CameraMenuView view;
    public final MIXTopActivity activity;
    public final int kind;

    public CameraMenuActionListener(CameraMenuView view, MIXTopActivity activity, int kind) {
        this.view = view;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View clicked) {
        // Only kinds 0 and 1 open editors; every other kind, not just 2, asks to disconnect.
        switch (this.kind) {
            case 0:
                // Both editor cases pass the same activity and differ only in the metadata type.
                MIXTopActivity.showMetadataEditor(this.activity, MetadataType.IPTC);
                return;
            case 1:
                MIXTopActivity.showMetadataEditor(this.activity, MetadataType.MELTEFEN);
                return;
            default:
                MIXTopActivity.confirmDisconnect(this.activity);
                return;
        }
    }
}
