/*
 * Applies one view state change chosen by kind, taking flag as the state and target as the view,
 * cast to the type that kind expects. As a Runnable, it can be handed to whatever thread or queue
 * runs UI work.
 */
package app.ui;

import android.view.View;

import jp.co.fenrovex.ic.cameraconnect.connection.MIXCameraImportStateView;

/**
 * UI update that the obfuscator merged from small lambdas: kind picks the view and flag is the
 * state it shows.
 * <ul>
 *   <li>1: the camera import state view shows whether an import is running (its running image)
 *   and updates its buttons (their visibility and whether the browse button can be tapped)</li>
 * </ul>
 */
public final class ViewUpdateRunnable implements Runnable {
    public final int kind;
    public final boolean flag;
    public final Object target;

    public ViewUpdateRunnable(int kind, boolean flag, Object target) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                MIXCameraImportStateView view = (MIXCameraImportStateView) this.target;
                // INVISIBLE rather than GONE keeps the image's space in the layout while it is
                // hidden.
                view.importRunningImage.setVisibility(this.flag ? View.VISIBLE : View.INVISIBLE);
                view.updateButtonVisibility();
                view.updateBrowseButton();
                return;
            }
            // Any other kind, including 0, does nothing.
            default:
                return;
        }
    }
}
