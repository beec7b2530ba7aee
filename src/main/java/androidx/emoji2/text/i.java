/*
 * Runnable that stores one int, a kind and a target; run casts the target to the view type its
 * kind needs and applies the int to it. Every handled branch touches views, so it must run on the
 * main thread, and unhandled kinds return at once.
 */
package androidx.emoji2.text;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.ImageGridView;
import app.gallery.ImageRecyclerView;
import app.gallery.ZoomableImageView;
import browser.ImageBrowser;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;

/**
 * The app's own Runnable that the obfuscator merged into a library package, built as
 * (value, kind, target); kind picks the job:
 * 4: the download progress of the camera browser's single view (target MIXImageShowingView,
 * value the percent): its circle shows it until 100 (completeProgress, the download ended) hides it;
 * 5: the camera browser's grid (target ImageGridView) scrolls to the row at value;
 * 6: the single view's pager (target ImageRecyclerView) settled on the page at value: the page is
 * bound again, which requests its preview now that the list is idle.
 * Other parts add their kinds (2 TransferSelectStateView).
 */
public final class i implements Runnable {
    public final int value;
    public final int kind;
    public final Object target;

    public i(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4: {
                MIXImageShowingView view = (MIXImageShowingView) this.target;
                // Without a progress view the step does nothing.
                if (view.progressView != null) {
                    // Example: 42 shows the circle at 42, while 100 or more hides it; the progress
                    // is set either way.
                    view.progressView.setVisibility(this.value < 100 ? View.VISIBLE : View.GONE);
                    view.progressView.setProgress(this.value);
                }
                return;
            }
            case 5:
                ((ImageGridView) this.target).scrollToPosition(this.value, 0, false);
                return;
            case 6: {
                ImageRecyclerView pager = (ImageRecyclerView) this.target;
                // This is null when the page at value is not laid out, for instance after it has
                // scrolled away, and then nothing is bound.
                RecyclerView.ViewHolder holder = pager.findViewHolderForAdapterPosition(this.value);
                if (holder != null && pager.trayAdapter != null) {
                    // The preview item is fetched from ImageBrowser by the same position, so pager
                    // positions must match the browser's item indexes.
                    pager.trayAdapter.bindImage(ImageBrowser.INSTANCE.getPreviewItem(this.value), null, (ZoomableImageView) holder.itemView);
                }
                return;
            }
            default:
                return;
        }
    }
}
