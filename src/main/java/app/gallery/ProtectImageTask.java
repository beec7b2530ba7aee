/*
 * Background job that calls the database update for an object with false. When that succeeds, it
 * refreshes the ImageItem's state, then passes success or failure to the callback.
 */
package app.gallery;

import app.camera.ImageItem;
import app.database.AppDatabaseHolder;
import app.share.DispatchConsumer;

public final class ProtectImageTask implements Runnable {
    public final DispatchConsumer callback;
    public final long cellId;
    public final ImageItem owner;

    public ProtectImageTask(ImageItem item, long objectId, DispatchConsumer callback) {
        this.owner = item;
        this.cellId = objectId;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean success;
        ImageItem imageItem = this.owner;
        long objectId = this.cellId;
        try {
            AppDatabaseHolder appDatabaseHolder = AppDatabaseHolder.INSTANCE;
            String storagePath = imageItem.fileId;
            appDatabaseHolder.getClass();
            // A false return or any exception skips updateState and reports false; the callback
            // runs exactly once either way.
            if (AppDatabaseHolder.update(objectId, storagePath, false)) {
                imageItem.updateState();
                success = true;
            } else {
                success = false;
            }
        } catch (Exception e) {
            e.getMessage();
            success = false;
        }
        this.callback.accept(Boolean.valueOf(success));
    }
}
