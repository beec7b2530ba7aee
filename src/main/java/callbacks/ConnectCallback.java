/*
 * On completion it posts itself to the activity's UI thread, where run dismisses the processing
 * dialog and passes the action and item to the image view's selectCell.
 */
package callbacks;

import com.fenrovex.eos.EosItem;

import app.gallery.ActivityHandle;
import app.gallery.BrowseCameraView;
import app.importer.DoneCallback;

/**
 * Told when the camera has stopped the transfer that ran when a cell of the camera browser was
 * tapped (CameraTask mode 0): on the UI thread the processing dialog goes and the tap is handled
 * (the cell at position with action 9 opens the single view, 19 toggles its selection).
 */
public final class ConnectCallback implements DoneCallback, Runnable {
    public final ActivityHandle handle;
    public final EosItem item;
    public final int position;
    public final int action;

    public ConnectCallback(ActivityHandle handle, EosItem item, int position, int action) {
        this.handle = handle;
        this.item = item;
        this.position = position;
        this.action = action;
    }

    @Override
    public final void onDone() {
        // Posting this object to the UI thread keeps the view work in run off the thread that
        // reports completion.
        this.handle.activity.activity.runOnUiThread(this);
    }

    @Override
    public final void run() {
        BrowseCameraView view = this.handle.activity;
        view.cancelProcessing();
        view.imageShowingView.selectCell(this.action, this.item);
    }
}
