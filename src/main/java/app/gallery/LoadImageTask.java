/*
 * Background job that records an object's image in the database. On success, it points the
 * ImageItem at the local file and loads its bitmap. The outcome goes to the callback as a Boolean.
 */
package app.gallery;

import app.camera.ImageItem;
import app.database.AppDatabaseHolder;
import app.transfer.TaskConsumer;

public final class LoadImageTask implements Runnable {
    public final TaskConsumer callback;
    public final long cellId;
    public final ImageItem owner;
    public final String path;

    public LoadImageTask(ImageItem item, long objectId, String path, TaskConsumer callback) {
        this.owner = item;
        this.cellId = objectId;
        this.path = path;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean success;
        ImageItem imageItem = this.owner;
        long objectId = this.cellId;
        String path = this.path;
        try {
            AppDatabaseHolder appDatabaseHolder = AppDatabaseHolder.INSTANCE;
            String storagePath = imageItem.fileId;
            appDatabaseHolder.getClass();
            // update is called with true here; a false return leaves the item untouched and
            // reports failure.
            if (AppDatabaseHolder.update(objectId, storagePath, true)) {
                imageItem.loaded = false;
                imageItem.path = path;
                imageItem.hasLocalImage = true;
                imageItem.resetState();
                // If loadBitmap returns null, the file at path is decoded directly at targetSize
                // instead.
                imageItem.localBitmap = imageItem.loadBitmap(imageItem.targetSize);
                if (imageItem.localBitmap == null) {
                    ImageUtils.initialize();
                    imageItem.localBitmap = ImageUtils.decodeScaledBitmap(imageItem.targetSize, path);
                }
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
