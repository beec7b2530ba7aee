/*
 * Carries one image and a kind from a loader or editor to the UI thread, where run() takes a
 * single action and ends. The object keeps no state beyond its three final fields. Both redraw
 * kinds do nothing when the activity has no showing view, so a run that arrives after that view is
 * gone has no effect.
 */
package app.gallery;

import java.util.List;

import app.camera.CaptureMode;
import app.camera.ImageItem;
import app.camera.preview.ResultRunnable;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

/**
 * Runs on the UI thread for one image of the local image screen. Kinds 0 and 1 (the loaders of
 * LocalImageManager): the image was read, so its grid cell (0) or its single view (1) is drawn
 * again. Kind 2 (after the metadata editor saved): the as-is transfer of the image starts.
 */
public final class ResetDialogView implements Runnable {
    public final MIXLocalImageActivity activity;
    public final ImageItem item;
    public final int kind;

    public ResetDialogView(MIXLocalImageActivity activity, ImageItem item, int kind) {
        this.activity = activity;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The grid is reached through showingView.multiView, and either link being null
                // skips the cell redraw. ResultRunnable kind 19 is run directly on this thread
                // rather than posted.
                MediaGridView gridView = this.activity.showingView != null ? this.activity.showingView.multiView : null;
                if (gridView != null) {
                    new ResultRunnable(gridView, 19, this.item).run();
                }
                return;
            }
            case 1:
                if (this.activity.showingView != null) {
                    this.activity.showingView.notifyItemChanged(this.item);
                }
                return;
            default:
                // Kind 2 and every other value besides 0 and 1 land here. The image goes into an
                // immutable one-element list, and List.of throws NullPointerException for a null
                // item.
                new androidx.emoji2.text.l_2(this.activity, List.of(this.item), CaptureMode.ASIS, 22).run();
                return;
        }
    }
}
