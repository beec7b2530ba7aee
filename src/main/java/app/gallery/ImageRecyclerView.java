/*
 * Single-image pager over camera items that keeps ImageBrowser's current item in step with the
 * visible page. Scroll callbacks read the first visible page, update the current item and, when
 * settled, post a task for the tray. After a real swipe, they either hide the spinner or stop a
 * camera download for another item. onEvent hides the spinner and posts a thumbnail that has
 * arrived. swipeEnabled gates all touch handling. singleImageCallback is cast to
 * MIXImageShowingView, so it must be one.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.ItemThumbnail;

import app.dialog.ActionRunnable;
import browser.ImageBrowser;
import app.util.LayoutModes;
import app.importer.CameraDownloadManager;
import app.importer.DownloadQueue;
import app.importer.ImportItem;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;

public final class ImageRecyclerView extends androidx.recyclerview.widget.RecyclerView implements CameraEventListener {
    public ImageTrayAdapter trayAdapter;
    public Marker singleImageCallback;
    public boolean swipeEnabled;
    /**
     * Set by any horizontal move in onScrolled and cleared after the settled page is handled, so
     * that handling runs once per swipe.
     */
    public boolean scrolled;
    // Set up by MIXImageShowingView when it builds the single view.
    public EosItem pendingItem;
    public boolean isFirstLayout;
    public boolean isScrolling;

    @Override // androidx.recyclerview.widget.RecyclerView
    public final void onScrollStateChanged(int scrollState) {
        // The first visible position is taken as the shown page; if that position has no holder
        // yet, nothing happens.
        int position = ((LinearLayoutManager) this.getLayoutManager()).findFirstVisibleItemPosition();
        PageViewHolder pageViewHolder = (PageViewHolder) findViewHolderForLayoutPosition(position);
        if (pageViewHolder != null) {
            ZoomableImageView imageView = pageViewHolder.imageView;
            if (imageView != null) {
                // Each page's tag holds its EosItem.
                EosItem item = (EosItem) imageView.getTag();
                this.updateCurrentItem(item);
                if (imageView.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null) {
                    ImageBrowser.INSTANCE.getClass();
                }
                // 0 is SCROLL_STATE_IDLE, so the tray task is posted only once scrolling has
                // settled.
                if (scrollState == 0 && this.trayAdapter != null) {
                    this.post(new androidx.emoji2.text.i(position, 6, this));
                }
                // For example, when a swipe settles on page 3 with a preview item there, state 0
                // and scrolled true run this block. A later idle call with no new movement skips
                // it.
                if (ImageBrowser.INSTANCE.getPreviewItem(position) != null && scrollState == 0 && this.scrolled) {
                    MIXImageShowingView view = (MIXImageShowingView) this.singleImageCallback;
                    view.getClass();
                    // With the item's image already downloaded (getName) the spinner is hidden and
                    // the camera download keeps running.
                    if (item.getName() != null) {
                        view.progressView.setVisibility(View.GONE);
                    } else {
                        // stop the camera download when it fetches another item
                        DownloadQueue session = CameraDownloadManager.getInstance().pendingQueue;
                        ImportItem request;
                        if (session != null) {
                            request = session.currentItem;
                        } else {
                            request = null;
                        }
                        EosItem shownItem;
                        if (request != null) {
                            shownItem = request.file;
                        } else {
                            shownItem = null;
                        }
                        // The download is stopped only for a different object id; a fetch of this
                        // same item keeps running so its image can arrive.
                        if (shownItem != null && shownItem.currentObjectId != item.currentObjectId) {
                            CameraDownloadManager.getInstance().stopTransfer(true, null);
                        }
                    }
                    this.scrolled = false;
                }
            }
        }
    }

    @Override
    public final void onScrolled(int dx, int dy) {
        if (Math.abs(dx) > 0) {
            this.scrolled = true;
        }
        // An idle state with nonzero dx means the list moved without a drag. Position 0 gets no
        // tray task, but its current item is still updated.
        if (this.getScrollState() == 0 && dx != 0) {
            int index = ((LinearLayoutManager) this.getLayoutManager()).findFirstVisibleItemPosition();
            if (index > 0 && this.trayAdapter != null) {
                this.post(new androidx.emoji2.text.i(index, 6, this));
            }
            EosItem item = ImageBrowser.INSTANCE.getPreviewItem(index);
            if (item != null) {
                this.updateCurrentItem(item);
            }
        }
    }

    @Override
    public void onEvent(CameraEventAction event) {
        // Only events whose param maps to ordinal 59 are handled, and only while a callback is set
        // to show the result.
        if (LayoutModes.ordinalOf(event.param) == 59) {
            Marker marker = this.singleImageCallback;
            if (marker != null) {
                ItemThumbnail thumbnail = (ItemThumbnail) event.target;
                if (thumbnail != null) {
                    Bitmap bitmap = thumbnail.thumbnail;
                    EosItem item = thumbnail.item;
                    if (item != null && bitmap != null) {
                        MIXImageShowingView view = (MIXImageShowingView) marker;
                        view.progressView.setVisibility(View.GONE);
                        // Posting hands the item and bitmap to the UI thread after this event
                        // returns.
                        this.post(new ActionRunnable(this, item, bitmap, 18));
                    }
                }
            }
        }
    }

    public void setMetaSingleImageCallback(ImageTrayAdapter callback) {
    }

    public void setSingleImageCallback(Marker callback) {
        this.singleImageCallback = callback;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    /**
     * The current item changes only when it differs and a callback is set; without a callback,
     * ImageBrowser keeps its old item. After the change, all views are refreshed.
     */
    public final void updateCurrentItem(EosItem item) {
        ImageBrowser imageManager = ImageBrowser.INSTANCE;
        if (imageManager.currentItem != item) {
            Marker callback = this.singleImageCallback;
            if (callback != null) {
                MIXImageShowingView view = (MIXImageShowingView) callback;
                String.format("onSingleCellIdChanged(cellId = 0x%x)", Integer.valueOf(item.getCurrentObjectId()));
                imageManager.currentItem = item;
                view.controller.refreshAllViews();
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Drops the callback, adapter and layout manager, so this view no longer holds the screen
        // or its pages.
        super.onDetachedFromWindow();
        this.singleImageCallback = null;
        this.setAdapter(null);
        this.setLayoutManager(null);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swipes off, the list neither intercepts nor handles touches, so it stays on its
        // page and children get the events.
        if (!this.swipeEnabled) {
            return false;
        }
        // On ACTION_DOWN over a fully visible page, super still sees the down so it can follow a
        // later drag. Returning false lets the page view receive the touch first.
        if (ev.getActionMasked() == 0) {
            ev.getX();
            ev.getPointerId(0);
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.getLayoutManager();
            if (layoutManager != null) {
                int i2 = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (i2 != -1) {
                    ZoomableImageView imageView = (ZoomableImageView) layoutManager.findViewByPosition(i2);
                    super.onInterceptTouchEvent(ev);
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public ImageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (!this.swipeEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
