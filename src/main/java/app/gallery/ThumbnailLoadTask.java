/*
 * Runnable with four behaviours on the image browser, chosen by mode. Modes 0 and 1 clear
 * itemsChanged, set reloadPending and start a background thread, with a CallbackTask and a
 * ViewUpdateTask respectively. Mode 2 sets reloadPending and reloads at once through
 * reloadIfPending. Any other mode drains the browser's thumbnailQueue: it decodes each camera
 * item's bitmap, caches it by object id, and tells the current view to show it.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.view.View;

import com.fenrovex.eos.EosItem;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;

import app.camera2.CommandHandler;
import app.dialog.ActionRunnable;
import app.tasks.CallbackTask;
import browser.ImageBrowser;

public final class ThumbnailLoadTask implements Runnable {
    public final int mode;
    public final ImageBrowser owner;

    public ThumbnailLoadTask(ImageBrowser importManager, int i) {
        this.mode = i;
        this.owner = importManager;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ImageBrowser importManager = this.owner;
                importManager.itemsChanged = false;
                importManager.reloadPending = true;
                new Thread(new CallbackTask(18, this)).start();
                return;
            case 1:
                ImageBrowser importManager2 = this.owner;
                importManager2.reloadPending = true;
                importManager2.itemsChanged = false;
                new Thread(new ViewUpdateTask(importManager2, 1)).start();
                return;
            case 2:
                ImageBrowser importManager3 = this.owner;
                importManager3.reloadPending = true;
                importManager3.reloadIfPending();
                return;
            default:
                // drain the pending items, decoding and caching each bitmap
                boolean z = true;
                while (z) {
                    EosItem eosItem;
                    // Only the removal is locked, so decoding runs outside the lock and other
                    // threads can keep adding items meanwhile.
                    synchronized (this.owner.thumbnailQueue) {
                        if (!this.owner.thumbnailQueue.isEmpty()) {
                            eosItem = (EosItem) this.owner.thumbnailQueue.remove(0);
                        } else {
                            eosItem = null;
                        }
                    }
                    if (eosItem != null) {
                        ImageUtils.initialize();
                        ImageUtils instance = ImageUtils.instance;
                        // A null bitmap skips caching and the view update, and the item is not put
                        // back in the queue.
                        Bitmap decodeItemBitmap = ImageUtils.decodeItemBitmap(eosItem);
                        if (decodeItemBitmap != null) {
                            CommandHandler commandHandler = this.owner.thumbnailCacheHolder;
                            if (commandHandler != null) {
                                ((BitmapLruCache) commandHandler.target).put(eosItem.getCurrentObjectId(), decodeItemBitmap);
                                BrowseCameraView browseCameraActivity = this.owner.listView;
                                if (browseCameraActivity != null) {
                                    // The item is marked 1 before the view is told, and only when
                                    // a list view is present.
                                    eosItem.unusedIndex = 1;
                                    MIXImageShowingView mIXImageShowingView = browseCameraActivity.imageShowingView;
                                    mIXImageShowingView.getClass();
                                    // Ordinal 0 is the grid, which is told of the item directly.
                                    // Ordinal 1 posts the bitmap to the single-image view's own
                                    // thread, and any other mode only caches.
                                    int ordinal = ImageBrowser.INSTANCE.viewMode.ordinal();
                                    if (ordinal != 0) {
                                        if (ordinal == 1) {
                                            View view = mIXImageShowingView.singleImageView;
                                            if (view != null) {
                                                view.post(new ActionRunnable(view, eosItem, decodeItemBitmap, 18));
                                            }
                                        }
                                    } else {
                                        ImageGridView thumbnailGrid = mIXImageShowingView.multiView;
                                        if (thumbnailGrid != null) {
                                            thumbnailGrid.onCameraEvent(eosItem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    ImageBrowser importManager4 = this.owner;
                    // The loop ends when the running flag is cleared or the queue is found empty,
                    // so the thread exits rather than waiting for new items.
                    z = importManager4.thumbnailThreadRunning;
                    if (z) {
                        synchronized (importManager4.thumbnailQueue) {
                            if (this.owner.thumbnailQueue.isEmpty()) {
                                z = false;
                            }
                        }
                    }
                }
                return;
        }
    }
}
