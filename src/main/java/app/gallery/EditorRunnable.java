/*
 * Runs one of two UI actions on a BrowseCameraView, chosen by mode. Mode 0 dismisses the view's
 * dialog. When flag is true it first leaves the dialog open if the browser has no active database,
 * has changed items, has a pending reload or outstanding wav info requests, or if the view has a
 * pending load. Any other mode refreshes the current image view with flag.
 */
package app.gallery;

import android.app.Dialog;
import browser.ImageBrowser;

public final class EditorRunnable implements Runnable {
    public final int mode;
    public final BrowseCameraView owner;
    public final boolean flag;

    public EditorRunnable(BrowseCameraView browseCameraView, boolean z, int i) {
        this.mode = i;
        this.owner = browseCameraView;
        this.flag = z;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                if (this.flag) {
                    ImageBrowser importManager = ImageBrowser.INSTANCE;
                    // keep the dialog while an import is still in progress
                    if (!ImageBrowser.hasActiveDatabase() || importManager.itemsChanged || importManager.reloadPending || !importManager.wavInfoRequests.isEmpty() || this.owner.pendingLoad) {
                        return;
                    }
                }
                BrowseCameraView browseCameraView = this.owner;
                Dialog dialog = browseCameraView.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    // The field is cleared so a later run finds no dialog and does nothing.
                    browseCameraView.dialog = null;
                    return;
                }
                return;
            default:
                this.owner.imageShowingView.updateCurrentView(this.flag);
                return;
        }
    }
}
