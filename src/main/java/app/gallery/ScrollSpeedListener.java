package app.gallery;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.ScrollCallback;

/**
 * Estimates scroll speed so the adapter can tell whether it is flinging. Mode 0 serves a
 * MediaGridView and any other mode an ImageGridView.
 */
public final class ScrollSpeedListener extends ScrollCallback {
    public final int mode;
    public final FrameLayout view;
    public long lastScrollTime;

    public ScrollSpeedListener(FrameLayout view, int mode) {
        super();
        this.mode = mode;
        this.view = view;
        // -1 means there is no previous sample, so the first onScrolled only records the time.
        this.lastScrollTime = -1;
    }

    @Override
    public final void onScrollStateChanged(int newState) {
        switch (this.mode) {
            case 0:
                if (newState ==  RecyclerView.SCROLL_STATE_IDLE) {
                    this.lastScrollTime = -1;
                    MediaGridView mgv = (MediaGridView) this.view;
                    mgv.adapter.isFlinging = false;
                }
                break;
            default:
                if (newState ==  RecyclerView.SCROLL_STATE_IDLE) {
                    this.lastScrollTime = -1;
                    ImageGridAdapter adapter = ((ImageGridView) this.view).adapter;
                    adapter.isFlinging = false;
                    // While an import is running, the refresh on idle is skipped.
                    if (!ImportManager.INSTANCE.importRunning) {
                        adapter.refresh();
                    }
                }
                break;
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.mode) {
            case 0: {
                MediaGridView mgv = (MediaGridView) this.view;
                long now = System.nanoTime();
                long lastTime = this.lastScrollTime;
                if (lastTime > 0L) {
                    // pixels per second, elapsed time in whole milliseconds
                    double px = dy * 1000.0 / ((now - lastTime) / 1000000L);
                    if (Math.abs(px) < mgv.minFlingVelocity) {
                        mgv.adapter.isFlinging = false;
                    } else {
                        mgv.adapter.isFlinging = true;
                    }
                }

                this.lastScrollTime = now;
                mgv.updateHeaderSection();
                break;
            }
            default: {
                ImageGridView igv = (ImageGridView) this.view;
                long now = System.nanoTime();
                long lastTime = this.lastScrollTime;
                if (lastTime > 0L) {
                    double px = dy * 1000.0 / ((now - lastTime) / 1000000L);
                    if (Math.abs(px) < igv.flingThreshold) {
                        igv.adapter.isFlinging = false;
                    } else {
                        igv.adapter.isFlinging = true;
                    }
                }

                this.lastScrollTime = now;
                igv.updateSectionHeader();
                break;
            }
        }
    }
}
