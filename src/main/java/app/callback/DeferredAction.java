/*
 * A Runnable whose actionType picks one deferred step on the upload destination view. Type 0 stops
 * a camera transfer, 1 clears the calculated string on uploadView, and any other value redraws the
 * server list.
 */
package app.callback;

import app.importer.CameraDownloadManager;

public final class DeferredAction implements Runnable {
    public final int actionType;
    public final UploadDestinationSettingView owner;

    public DeferredAction(UploadDestinationSettingView view, int type) {
        this.actionType = type;
        this.owner = view;
    }

    @Override
    public final void run() {
        switch (actionType) {
            case 0:
                // A new ImportCallback bound to the owner is handed to stopTransfer along with
                // true.
                CameraDownloadManager.getInstance().stopTransfer(true, new ImportCallback(owner));
                break;
            case 1:
                owner.uploadView.setupCalculatedString(null);
                break;
            default:
                // Every row is redrawn.
                owner.serverAdapter.notifyItemRangeChanged(0, owner.serverAdapter.getItemCount());
                break;
        }
    }
}
