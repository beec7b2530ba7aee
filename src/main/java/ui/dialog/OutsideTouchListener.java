/*
 * A touch listener that passes touches landing outside a view's content area on to a dialog. The
 * content rectangle is the bounds of the android.R.id.content child, shifted by the left and top
 * of the rectangle given at construction.
 */
package ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class OutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int left;
    public final int top;

    public OutsideTouchListener(Dialog dialog, Rect initialBounds) {
        this.dialog = dialog;
        this.left = initialBounds.left;
        this.top = initialBounds.top;
        ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View content = view.findViewById(android.R.id.content);
        // E.g. content at (0,0) sized 200×100, with left 10 and top 20, covers 10–210 horizontally
        // and 20–120 vertically.
        RectF bounds = new RectF(content.getLeft() + this.left, content.getTop() + this.top, (content.getWidth()) + content.getLeft() + this.left, (content.getHeight()) + content.getTop() + this.top);
        if (!bounds.contains(motionEvent.getX(), motionEvent.getY())) {
            // touches outside the content go to the dialog, a release as ACTION_OUTSIDE
            MotionEvent copy = MotionEvent.obtain(motionEvent);
            if (motionEvent.getAction() == 1) {
                copy.setAction(4);
            }
            view.performClick();
            return this.dialog.onTouchEvent(copy);
        }
        // Touches inside return false, so the view handles them as usual.
        return false;
    }
}
