/*
 * Gesture listener shared by the scale scroll views, with type picking the target: 0 flings a
 * horizontal view, 1 a vertical one, and 2 consumes double taps. Any other type falls back to the
 * default handling.
 */
package app.gallery;

import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.co.fenrovex.ic.cameraconnect.image.MIXScaleHorizontalScrollView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXScaleVerticalScrollView;

public final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int type;
    public final Object target;

    public ScrollGestureListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public boolean onDoubleTap(MotionEvent e) {
        switch (this.type) {
            case 2:
                e.getX();
                e.getY();
                return true;
            default:
                return super.onDoubleTap(e);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        switch (this.type) {
            case 0:
                MIXScaleHorizontalScrollView mIXScaleHorizontalScrollView = (MIXScaleHorizontalScrollView) this.target;
                // Velocity is negated because scroll offset moves against the finger: a leftward
                // swipe with velocityX -1200 flings the scroll position forward at 1200. X is
                // clamped to 0 through the scale area length, and Y stays 0.
                mIXScaleHorizontalScrollView.scroller.fling(mIXScaleHorizontalScrollView.getScrollX(), mIXScaleHorizontalScrollView.getScrollY(), (int) (-(f * 1.0f)), 0, 0, (int) mIXScaleHorizontalScrollView.getScaleAreaLength(), 0, 0);
                // invalidate requests a redraw so the started fling can show.
                mIXScaleHorizontalScrollView.invalidate();
                return true;
            case 1:
                MIXScaleVerticalScrollView mIXScaleVerticalScrollView = (MIXScaleVerticalScrollView) this.target;
                // Same mapping on the vertical axis, with Y clamped to 0 through the scale area
                // length.
                mIXScaleVerticalScrollView.scroller.fling(mIXScaleVerticalScrollView.getScrollX(), mIXScaleVerticalScrollView.getScrollY(), 0, (int) (-(f2 * 1.0f)), 0, 0, 0, (int) mIXScaleVerticalScrollView.getScaleAreaLength());
                mIXScaleVerticalScrollView.invalidate();
                return true;
            default:
                return super.onFling(motionEvent, motionEvent2, f, f2);
        }
    }
}
