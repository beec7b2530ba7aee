/*
 * Refreshes the local image screen after its metadata was written; only kind 0 acts, with target
 * cast to ImageViewCallback.
 */
package app.gallery;

import app.camera.ImageItem;

/**
 * (kind, target) Runnable that the metadata editor of the local image screen runs after it wrote
 * the metadata of the shown image. Kind 0 (target ImageViewCallback): the image's list cell and the
 * single view's info are refreshed, so the metadata-edited mark shows.
 */
public final class MetaEditedCallback implements Runnable {
    public final int kind;
    public final Object target;

    public MetaEditedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ImageViewCallback callback = (ImageViewCallback) target;
            ImageItem item = LocalImageManager.INSTANCE.currentImage;
            // Without a current image or a showing view, the cell refresh is skipped, but
            // updateInfo still runs.
            if (item != null && callback.activity.showingView != null) {
                callback.activity.showingView.updateItemView(item);
            }
            callback.updateInfo();
        }
    }
}
