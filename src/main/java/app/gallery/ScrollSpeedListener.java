/*
 * Estimates vertical scroll speed on a grid RecyclerView and tells the grid's adapter whether
 * scrolling is fast. Mode 0 casts the view to MediaGridView and drives adapter.mHasSel. Any other
 * mode casts it to ImageGridView and drives adapter.fadeIn, so a view of the wrong type for its
 * mode fails with ClassCastException.
 */
package app.gallery;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.RecyclerView.OnScrollListener;

import browser.ImageBrowser;

public final class ScrollSpeedListener extends OnScrollListener {
    public final int mode;
    public final FrameLayout view;
    /**
     * Holds the nanosecond time of the previous onScrolled call, or -1 when there is none, so the
     * first event after a stop only records the time.
     */
    public long lastScrollTime;

    public ScrollSpeedListener(FrameLayout view, int mode) {
        super();
        this.mode = mode;
        this.view = view;
        this.lastScrollTime = -1;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.mode) {
            case 0:
                if (newState ==  RecyclerView.SCROLL_STATE_IDLE) {
                    this.lastScrollTime = -1;
                    MediaGridView mgv = (MediaGridView) this.view;
                    mgv.adapter.mHasSel = false;
                }
                break;
            default:
                if (newState ==  RecyclerView.SCROLL_STATE_IDLE) {
                    this.lastScrollTime = -1;
                    ViewModeAdapter adapter = ((ImageGridView) this.view).adapter;
                    adapter.fadeIn = false;
                    // On idle the adapter is redrawn unless ImageBrowser reports that its items
                    // changed.
                    if (!ImageBrowser.INSTANCE.itemsChanged) {
                        adapter.notifyDataSetChanged();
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
                    // Speeds below the grid's minimum fling velocity count as slow and clear the
                    // flag; the header section is updated after every event.
                    if (Math.abs(px) < mgv.minFlingVelocity) {
                        mgv.adapter.mHasSel = false;
                    } else {
                        mgv.adapter.mHasSel = true;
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
                        igv.adapter.fadeIn = false;
                    } else {
                        igv.adapter.fadeIn = true;
                    }
                }

                this.lastScrollTime = now;
                igv.updateSectionHeader();
                break;
            }
        }
    }
}
