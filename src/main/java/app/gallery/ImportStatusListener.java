/*
 * Passes import queue changes to the camera browser view on the UI thread.
 */
package app.gallery;

import app.importer.ImportListener;

/**
 * Listens to the import queue for the camera browser: each change of the queue shows the number of
 * files still to import and switches the view's importing state (CountUpdateTask, on the UI
 * thread).
 */
public final class ImportStatusListener implements ImportListener {
    public final BrowseCameraView browseView;

    public ImportStatusListener(BrowseCameraView browseView) {
        this.browseView = browseView;
    }

    @Override
    public final void onQueueChanged(int status, int count) {
        // The view is never updated here directly. The update is posted through runOnUiThread with
        // status and count unchanged.
        this.browseView.activity.runOnUiThread(new CountUpdateTask(this, status, count));
    }
}
