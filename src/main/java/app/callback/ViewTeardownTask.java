/*
 * Closes one of two child views of a CameraImportSettingView. Kind 0 copies owner.backHandler's
 * period mode into importSettings, removes that view and refreshes the period text; any other kind
 * removes and releases browseCameraView. Both first re-enable USB connection and auto-suspend
 * through ConnectionManager unless the connected camera has an open session.
 */
package app.callback;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera2.ConnectionManager;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

public final class ViewTeardownTask implements Runnable
{
    public final int kind;

    public final CameraImportSettingView owner;
    public final ConstraintLayout container;

    public ViewTeardownTask(CameraImportSettingView owner, ConstraintLayout container, int kind)
    {
        this.kind = kind;
        this.owner = owner;
        this.container = container;
    }

    @Override
    public final void run()
    {
        final int kind = this.kind;
        switch(kind) {
            case 0 -> {
                final CameraImportSettingView owner = this.owner;
                final ViewGroup container = this.container;

                // The labeled block's break skips re-enabling USB and auto-suspend while a camera
                // session is open; otherwise all four calls run in order.
                connectionManager: {
                    EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                    if(camera != null && camera.sessionOpen) {
                        break connectionManager;
                    }
                    ConnectionManager manager = ConnectionManager.instance;
                    manager.resumeUsb();
                    manager.enableUsbConnection();
                    manager.resumeAutoSuspend();
                    manager.enableAutoSuspend();
                }
                // The chosen period is saved from backHandler before the view is removed and the
                // field cleared.
                owner.importSettings.periodMode = owner.backHandler.getImportPeriodMode();

                container.removeView(owner.backHandler);
                owner.updateImportPeriodText();
                owner.backHandler = null;
            }
            default -> {
                final CameraImportSettingView owner = this.owner;
                final ViewGroup container = this.container;

                connectionManager: {
                    EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                    if(camera != null && camera.sessionOpen) {
                        break connectionManager;
                    }
                    ConnectionManager manager = ConnectionManager.instance;
                    manager.resumeUsb();
                    manager.enableUsbConnection();
                    manager.resumeAutoSuspend();
                    manager.enableAutoSuspend();
                }
                // This branch expects browseCameraView to be non-null; the view is released after
                // removal, and the field is cleared last.
                container.removeView(owner.browseCameraView);
                owner.browseCameraView.release();
                owner.browseCameraView = null;

            }
        }
    }
}
