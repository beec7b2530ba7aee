/*
 * Error callback that, whatever the camera result, removes the item's current object id from the
 * manager's completedByPath map, so an error also ends the wait on that item.
 */
package thumbnail;

import app.importer.CameraDownloadManager;
import app.importer.ImportCanceller;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.ErrorCallback;
import com.fenrovex.eos.EosItem;

/**
 * Told when the camera has sent the thumbnail of an item that the download manager asked for
 * (kind 2, CameraDownloadManager.downloadItem): the item is no longer waited for by its object
 * id. The canceller handed over is the one of the download that goes on meanwhile.
 */
public final class ThumbnailCallback implements ErrorCallback {
    public final int kind;
    public final CameraDownloadManager manager;
    public final EosItem item;
    public final ImportCanceller canceller;

    public ThumbnailCallback(CameraDownloadManager manager, EosItem item, ImportCanceller canceller, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.item = item;
        this.canceller = canceller;
    }

    @Override
    public void onResult(CameraResult result) {
        // The key is read when the callback runs, so it must still match the id used when the wait
        // was recorded. An absent key leaves the map unchanged.
        this.manager.completedByPath.remove(this.item.getCurrentObjectId());
    }
}
