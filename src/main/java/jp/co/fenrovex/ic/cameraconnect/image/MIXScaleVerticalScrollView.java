/*
 * Vertical counterpart of the horizontal scale scroller: it scrolls a ScaleView ruler up and down
 * for an image edit view and sends each vertical offset to it. updateLayout puts the ruler into a
 * vertical LinearLayout at its desired length. Flings run through a Scroller that computeScroll
 * drives, a GestureDetector sees each touch, and on release the position is clamped into the scale
 * area. Each size change sets the ruler's side margin to half the view height.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import app.gallery.ImageEditCallback;
import app.gallery.ImageEditView;
import app.gallery.ScaleView;
import app.gallery.ScrollGestureListener;
import app.gallery.ScrollRunnable;

/**
 * MIXScaleVerticalScrollView
 *
 * ImageEditView で使用する垂直方向のスケールスクロールビュー。
 */
public class MIXScaleVerticalScrollView extends ScrollView {

    /**
     * Pixels per dp, used for the 15 dp vertical overscroll limit.
     */
    public final float density;
    public final LinearLayout contentLayout;
    /**
     * Attached only by updateLayout; its value and label lists are emptied on detach.
     */
    public final ScaleView scaleView;
    public final GestureDetector gestureDetector;
    public final Scroller scroller;

    public ImageEditCallback scrollListener = null;

    public MIXScaleVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        density = context.getResources().getDisplayMetrics().density;

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Wrapping the content's height lets the scroll range follow the ruler's length.
        addView(contentLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        scaleView = new ScaleView(getContext(), attrs);
        // Gesture listener mode 1 with this view; the horizontal scroller passes 0.
        gestureDetector = new GestureDetector(context, new ScrollGestureListener(1, this));
        scroller = new Scroller(context);
    }

    @Override
    public final void onDetachedFromWindow() {
        scaleView.scaleValues.clear();
        scaleView.scaleLabels.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half of h, e.g. 960 for a 1920 px tall view; the scroll runnable is posted so that it
        // runs after layout.
        scaleView.setSideMargin(h / 2.0f);
        post(new ScrollRunnable(this, 0));
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener must be an ImageEditView; it receives the vertical offset t, not l.
        if (scrollListener != null) {
            scaleView.getLineMargin();
            ((ImageEditView) scrollListener).onScaleScrolled(t);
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
        // Caps vertical overscroll at 15 dp, e.g. 45 px at density 3.0; the horizontal limit
        // passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, (int) (density * 15.0f), isTouchEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running fling.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // On release the position is clamped to 0 through the truncated scale area length;
            // e.g. with length 600.5 and scroll 640, the view scrolls to 600.
            int maxY = (int) scaleView.getScaleAreaLength();
            int currentY = getScrollY();
            if (currentY < 0) {
                scrollTo(0, 0);
            } else if (currentY > maxY) {
                scrollTo(0, maxY);
            }
        }
        // The detector receives every event before the normal scroll handling.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public final void updateLayout() {
        float required = scaleView.getDesiredLength();
        if (scaleView.getWidth() == required) {
            scaleView.invalidate();
        } else {
            contentLayout.removeAllViews();
            // The desired length becomes the ruler's height while its width fills the parent;
            // ScrollRunnable 1 is posted in both branches.
            contentLayout.addView(scaleView, new LinearLayout.LayoutParams(-1, (int) required));
            requestLayout();
        }
        post(new ScrollRunnable(this, 1));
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
