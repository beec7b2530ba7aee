/*
 * Defers a position-based move of a local image view to a Runnable. run casts target according to
 * kind, so the constructor's kind and target must agree. Every kind other than 2, including 3,
 * takes the grid scroll branch.
 */
package app.ui;

import app.camera.ImageItem;
import app.gallery.LocalImageManager;
import app.gallery.MediaGridView;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

/**
 * Moves a local image view to a position on the UI thread. Kind 2: the single view of the
 * MIXLocalImageActivity target shows the image at that index of the list (after the current one
 * was deleted), or goes back to the grid when none is left. Kind 3: the MediaGridView target
 * scrolls to that row.
 */
public final class ScrollToPositionTask implements Runnable {
    public final int position;
    public final int kind;
    public final Object target;

    public ScrollToPositionTask(int position, int kind, Object target) {
        this.position = position;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2: {
                MIXLocalImageActivity activity = (MIXLocalImageActivity) this.target;
                LocalImageManager manager = LocalImageManager.INSTANCE;
                ImageItem item = manager.getGroupedImageAt(this.position);
                // When no image exists at position, the activity goes back. Otherwise the
                // manager's currentImage is updated before the view shows the item, so the two
                // stay in step.
                if (item == null) {
                    activity.handleBackAction();
                } else {
                    manager.currentImage = item;
                    activity.showingView.showItemView(item);
                }
                // postRefresh runs in both cases, after going back as well as after showing an
                // item.
                activity.postRefresh();
                return;
            }
            // The two extra arguments are always 0 and false.
            default:
                ((MediaGridView) this.target).scrollToPosition(this.position, 0, false);
                return;
        }
    }
}
