/*
 * Restores the import view's buttons after an import-mode toggle, in two hops: kind 0 posts a kind
 * 1 copy to the main looper's handler, and kind 1 (or any non-zero kind) re-enables the toggle and
 * camera buttons and refreshes their visibility.
 */
package app.camera2;

import android.os.Handler;
import android.os.Looper;

import jp.co.fenrovex.ic.cameraconnect.connection.MIXCameraImportStateView;

public final class ImportStateRefresher implements Runnable {
    public final MIXCameraImportStateView view;
    public final int kind;

    public ImportStateRefresher(MIXCameraImportStateView comp, int kind_) {
        kind = kind_;
        view = comp;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                int[] ids = MIXCameraImportStateView.progressViewIds;
                // Android views may only be touched on the main thread, so this hop lets kind 0
                // run on any thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ImportStateRefresher(view, 1));
            }
            default -> {
                view.toggleButton.setEnabled(true);
                view.cameraButton.setEnabled(true);
                view.updateButtonVisibility();
            }
        }
    }
}
