/*
 * A two-step job sharing one DialogHandler: the first step rebuilds the ImageBrowser sections, and
 * the second, run on the activity's UI thread, shows the mask and turns the progress view off.
 */
package app.gallery;

import app.dialog.DialogHandler;
import browser.ImageBrowser;

/**
 * Runnable whose behaviour is picked by mode; mode 0 rebuilds groups off the UI thread, any other
 * mode updates the browse screen.
 */
public final class BrowseUpdateTask implements Runnable {
    public final int mode;
    public final DialogHandler holder;

    public BrowseUpdateTask(DialogHandler dialogHandler, int i) {
        this.mode = i;
        this.holder = dialogHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 must not touch views, so it reposts itself as mode 1 through runOnUiThread once
        // the rebuild is done.
        switch (this.mode) {
            case 0:
                // The repost follows this call, so the UI step never runs before the rebuild has
                // returned.
                ImageBrowser.INSTANCE.rebuildSections(true);
                DialogHandler dialogHandler = this.holder;
                // continue with mode 1 on the UI thread
                ((BrowseCameraView) dialogHandler.host).activity.runOnUiThread(new BrowseUpdateTask(dialogHandler, 1));
                return;
            default:
                // Assumes the holder's host is a BrowseCameraActivity; any other host throws
                // ClassCastException.
                BrowseCameraView browseCameraActivity = (BrowseCameraView) this.holder.host;
                browseCameraActivity.setMaskVisible(true);
                // Both calls sit in one UI-thread run, so no frame is drawn between showing the
                // mask and hiding the progress view.
                browseCameraActivity.updateProgressView(false);
                return;
        }
    }
}
