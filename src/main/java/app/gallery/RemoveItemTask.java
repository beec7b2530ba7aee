/*
 * Two-step runnable for one local item. Mode 0 loads the item's metadata and thumbnail on the
 * calling thread and removes its file id from the manager's queuedPaths under that set's lock. It
 * then posts a mode 1 copy to the main looper, and mode 1 passes the item to the manager's loaderA
 * consumer there.
 */
package app.gallery;

import android.os.Handler;
import android.os.Looper;

import app.camera.ImageItem;

public final class RemoveItemTask implements Runnable {
    public final int mode;
    public final LocalImageManager owner;
    public final ImageItem item;

    public RemoveItemTask(LocalImageManager localImageManager, ImageItem localImageEntry, int i) {
        this.mode = i;
        this.owner = localImageManager;
        this.item = localImageEntry;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                LocalImageManager localImageManager = this.owner;
                ImageItem localImageEntry = this.item;
                localImageEntry.load();
                synchronized (localImageManager.queuedPaths) {
                    localImageManager.queuedPaths.remove(localImageEntry.fileId);
                }
                // hand the result over on the main thread
                new Handler(Looper.getMainLooper()).post(new RemoveItemTask(localImageManager, localImageEntry, 1));
                return;
            default:
                LocalImageManager localImageManager2 = this.owner;
                ImageItem localImageEntry2 = this.item;
                // Runs on the main thread, so loaderA may touch views.
                localImageManager2.loaderA.accept(localImageEntry2);
                return;
        }
    }
}
