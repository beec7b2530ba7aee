/*
 * Routes a click on the import state view according to a fixed kind: kind 0 forwards to the view's
 * camera button listener, kind 1 flips the automatic import setting, and any other kind forwards
 * to the browse listener. While the toggle is pending, the toggle and camera buttons stay
 * disabled; an ImportStateRefresher of kind 0 goes along with the request, and that refresher
 * re-enables them.
 */
package app.camera2;

import android.view.View;

import browser.ImageBrowser;
import jp.co.fenrovex.ic.cameraconnect.connection.MIXCameraImportStateView;

public final class ImportStateClickListener implements View.OnClickListener {
    public final MIXCameraImportStateView view;
    /**
     * Fixed at construction, so a single instance always takes the same branch of onClick.
     */
    public final int kind;

    public ImportStateClickListener(MIXCameraImportStateView comp, int kind_) {
        kind = kind_;
        view = comp;
    }

    @Override
    public final void onClick(View view_) {
        switch (kind) {
            case 0 -> {
                // Either listener may be unset; the click is then ignored.
                if (view.cameraButtonClickListener != null) {
                    view.cameraButtonClickListener.onClick(view_);
                }
            }
            default -> {
                if (view.cameraBrowseClickListener != null) {
                    view.cameraBrowseClickListener.onClick(view_);
                }
            }
            case 1 -> {
                // toggle import mode
                view.toggleButton.setEnabled(false);
                view.cameraButton.setEnabled(false);
                ImageBrowser im = ImageBrowser.INSTANCE;
                boolean newAuto = !im.autoImportEnabled;
                boolean started = im.setAutoImportEnabled(newAuto,
                        new ImportStateRefresher(view, 0));
                // When the call returns false, the buttons are re-enabled and visibility refreshed
                // right here.
                if (!started) {
                    view.toggleButton.setEnabled(true);
                    view.cameraButton.setEnabled(true);
                    view.updateButtonVisibility();
                }
            }
        }
    }
}
