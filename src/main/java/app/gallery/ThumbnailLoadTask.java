package app.gallery;

import android.graphics.Bitmap;
import android.view.View;

import com.fenrovex.eos.EosItem;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;

import app.camera2.CommandHandler;
import app.dialog.ActionRunnable;
import app.tasks.CallbackTask;

/**
 * Runnable for ImportManager reload work, with the job picked by mode.
 */
public final class ThumbnailLoadTask implements Runnable {
    public final int mode;
    public final ImportManager owner;

    public ThumbnailLoadTask(ImportManager importManager, int i) {
        this.mode = i;
        this.owner = importManager;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // Modes 0 and 1 end the import and flag a refresh, then hand the follow-up to a new
            // thread.
            case 0:
                ImportManager importManager = this.owner;
                importManager.importRunning = false;
                importManager.refreshPending = true;
                new Thread(new CallbackTask(18, this)).start();
                return;
            case 1:
                ImportManager importManager2 = this.owner;
                importManager2.refreshPending = true;
                importManager2.importRunning = false;
                new Thread(new ViewUpdateTask(importManager2, 1)).start();
                return;
            case 2:
                ImportManager importManager3 = this.owner;
                importManager3.refreshPending = true;
                importManager3.tryReload();
                return;
            // Worker loop. Items are taken from the shared list under its lock, but decoding runs
            // outside it so producers are not blocked.
            default:
                // drain the pending items, decoding and caching each bitmap
                boolean z = true;
                while (z) {
                    EosItem eosItem;
                    synchronized (this.owner.pendingItems) {
                        if (!this.owner.pendingItems.isEmpty()) {
                            eosItem = (EosItem) this.owner.pendingItems.remove(0);
                        } else {
                            eosItem = null;
                        }
                    }
                    if (eosItem != null) {
                        ImageUtils.ensureInitialized();
                        ImageUtils instance = ImageUtils.instance;
                        Bitmap decodeItemBitmap = ImageUtils.decodeItemBitmap(eosItem);
                        // Items whose bitmap fails to decode, or with no cache present, are
                        // dropped without retry.
                        if (decodeItemBitmap != null) {
                            CommandHandler commandHandler = this.owner.thumbnailCache;
                            if (commandHandler != null) {
                                ((ThumbnailCache) commandHandler.target).put(eosItem.getCurrentObjectId(), decodeItemBitmap);
                                BrowseCameraActivity browseCameraActivity = this.owner.listView;
                                if (browseCameraActivity != null) {
                                    // The item is marked before the view is told, and only when a
                                    // list view exists.
                                    eosItem.unusedIndex = 1;
                                    MIXImageShowingView mIXImageShowingView = browseCameraActivity.imageShowingView;
                                    mIXImageShowingView.getClass();
                                    // View mode ordinal 0 updates the grid; 1 posts to the single
                                    // image view; other modes skip the view.
                                    int ordinal = ImportManager.INSTANCE.viewMode.ordinal();
                                    if (ordinal != 0) {
                                        if (ordinal == 1) {
                                            View view = mIXImageShowingView.singleImageView;
                                            if (view != null) {
                                                view.post(new ActionRunnable(view, eosItem, decodeItemBitmap, 18));
                                            }
                                        }
                                    } else {
                                        ThumbnailGrid thumbnailGrid = mIXImageShowingView.multiView;
                                        if (thumbnailGrid != null) {
                                            thumbnailGrid.onCameraEvent(eosItem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    ImportManager importManager4 = this.owner;
                    // The loop ends when threadStarted is false, or when the list is empty after
                    // an item has been processed.
                    z = importManager4.threadStarted;
                    if (z) {
                        synchronized (importManager4.pendingItems) {
                            if (this.owner.pendingItems.isEmpty()) {
                                z = false;
                            }
                        }
                    }
                }
                return;
        }
    }
}
