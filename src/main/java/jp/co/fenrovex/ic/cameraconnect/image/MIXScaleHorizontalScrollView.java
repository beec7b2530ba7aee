/*
 * Scrolls a ScaleView ruler horizontally for an image edit view. updateLayout puts the ruler into
 * a horizontal LinearLayout at its desired width, and every change in scroll offset is sent to the
 * edit view. Flings run through a Scroller that computeScroll drives, a GestureDetector sees each
 * touch, and on release the position snaps back into the ruler's scale area. Each size change sets
 * the ruler's side margin to half the view width.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import app.gallery.ImageEditCallback;
import app.gallery.ImageEditView;
import app.gallery.ScaleView;
import app.gallery.ScrollGestureListener;
import app.gallery.ScrollTask;

/**
 * MIX アプリ用スケール水平スクロールビュー。
 * ImageEditView で使用し、スケールをユーザー操作でスクロールさせる。
 */
public class MIXScaleHorizontalScrollView extends HorizontalScrollView {

    /**
     * Passed as defStyleAttr, so no default style attribute is applied.
     */
    public static final int DEFAULT_INT = 0;

    /**
     * Pixels per dp, used for the 15 dp overscroll limit.
     */
    public final float density;
    public final LinearLayout contentLayout;
    /**
     * Attached to contentLayout only by updateLayout; its value and label lists are emptied when
     * the view leaves the window.
     */
    public final ScaleView scaleView;
    public final GestureDetector gestureDetector;
    public final Scroller scroller;

    public ImageEditCallback scrollListener = null;

    public MIXScaleHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, DEFAULT_INT);
        this.density = context.getResources().getDisplayMetrics().density;

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Wrapping the content's width lets the scroll range follow the ruler's length.
        addView(contentLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        scaleView = new ScaleView(getContext(), attrs);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener(0, this));
        scroller = new Scroller(context);
    }

    // -------------------------------------------------------------------------
    // View lifecycle
    // -------------------------------------------------------------------------

    @Override
    public final void onDetachedFromWindow() {
        scaleView.scaleValues.clear();
        scaleView.scaleLabels.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half of w, e.g. 540 for a 1080 px wide view; the scroll task is posted so that it runs
        // after layout.
        scaleView.setSideMargin(w / 2.0f);
        post(new ScrollTask(this, 0));
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener must be an ImageEditView; it receives the new horizontal offset l.
        if (scrollListener != null) {
            scaleView.getLineMargin();
            ((ImageEditView) scrollListener).onScaleScrolled(l);
        }
    }

    @Override
    public final void computeScroll() {
        // Each frame moves to the scroller's position and schedules another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Caps horizontal overscroll at 15 dp, e.g. 30 px at density 2.0; the vertical limit
        // passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, (int) (density * 15.0f), maxOverScrollY, isTouchEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running fling so that the finger takes over.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // On release the position is clamped to 0 through the truncated scale area length;
            // e.g. with length 800.7 and scroll 812, the view scrolls to 800.
            int maxX = (int) scaleView.getScaleAreaLength();
            int currentX = getScrollX();
            if (currentX < 0) {
                scrollTo(0, 0);
            } else if (currentX > maxX) {
                scrollTo(maxX, 0);
            }
        }
        // The detector receives every event before the normal scroll handling.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public final void updateLayout() {
        // A ruler already at the desired width is only redrawn; otherwise it is added again at
        // that width, truncated, and layout is requested. ScrollTask 1 is posted in both cases.
        float required = scaleView.getDesiredLength();
        if (scaleView.getWidth() == required) {
            scaleView.invalidate();
        } else {
            contentLayout.removeAllViews();
            contentLayout.addView(scaleView, new LinearLayout.LayoutParams((int) required, -1));
            requestLayout();
        }
        post(new ScrollTask(this, 1));
    }

    public float getScaleAreaLength() {
        return scaleView.getScaleAreaLength();
    }

    public void setScrollValue(int scrollValue) {
        scaleView.setScrollValue(scrollValue);
    }

    public void setRotateScrollViewListener(ImageEditCallback callback) {
        scrollListener = callback;
    }
}
