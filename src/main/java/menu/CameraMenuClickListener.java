/*
 * Handles the camera menu's back, register and help buttons. Back and register run callbacks
 * stored on CameraMenuView. Help opens a dialog with the chosen text and the common OK label.
 */
package menu;

import android.view.View;

import app.camera.AlertDialogHelper;

import jp.co.fenrovex.ic.ctp.R;

/**
 * Click listener of the camera menu's own buttons: kind picks the button.
 * <ul>
 *   <li>0: back: the menu is closed</li>
 *   <li>1: register a camera</li>
 *   <li>2, 3, 4: the help of the camera registration, the IPTC metadata and the news metadata</li>
 * </ul>
 */
public final class CameraMenuClickListener implements View.OnClickListener {
    public final CameraMenuView view;
    public final int kind;

    public CameraMenuClickListener(CameraMenuView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onClick(View clicked) {
        CameraMenuView view = this.view;
        switch (this.kind) {
            case 0:
                // Both callbacks stay null until the activity wires them, and a click before then
                // does nothing.
                if (view.closeCallback != null) {
                    view.closeCallback.invoke();
                }
                return;
            case 1:
                if (view.registerListener != null) {
                    view.registerListener.invoke();
                }
                return;
            default: {
                // Kind 2 picks the registration text and 3 the IPTC text. Any other kind falls
                // through to the news metadata text, so kind 7, for example, shows the news help.
                int text = this.kind == 2 ? R.string.str_camera_setting_camera_mac_addr_qr_explanation
                        : this.kind == 3 ? R.string.str_register_metadata_setting_iptc_help : R.string.str_register_metadata_setting_newsmeta_help;
                // A new helper is made for each click, and the text is resolved from the menu
                // view's own resources.
                AlertDialogHelper helper = new AlertDialogHelper(null);
                helper.show(view.getContext(), 1, null, null, view.getResources().getString(text), R.string.str_common_ok, 0, true, false);
                helper.showDialog();
                return;
            }
        }
    }
}
