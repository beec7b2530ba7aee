/*
 * Draws debug lines over a RecyclerView whose layout manager is a CarouselLayoutManager. drawOver
 * sets the paint's stroke width from a dimension resource. Then, for each entry in keylines, it
 * sets the paint colour and draws one line across the layout manager's q edges. The line is
 * vertical at x = 0 from topEdge to bottomEdge when G0() is true, and otherwise horizontal at y =
 * 0 from leftEdge to rightEdge.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.co.fenrovex.ic.ctp.R;

import app.graphics.ColorUtils;
import app.recycler.AppPreferences;

public final class CarouselDebugDecoration extends AppPreferences
{
    public final Paint debugPaint = new Paint();
    /**
     * A read-only view, so calling add or remove on it throws UnsupportedOperationException.
     */
    public final List keylines = Collections.unmodifiableList(new ArrayList());

    public CarouselDebugDecoration()
    {
        // This width of 5 holds only until drawOver replaces it with the resource value.
        debugPaint.setStrokeWidth(5.0F);
        debugPaint.setColor(-65281);
    }

    @Override
    public final void drawOver(Canvas c, RecyclerView parent)
    {
        float strokeWidth = parent.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width);
        Paint paint = debugPaint;
        paint.setStrokeWidth(strokeWidth);
        Iterator iter = keylines.iterator();
        while (iter.hasNext()) {
            ActionListenerFactory factory = (ActionListenerFactory) iter.next();
            // The blend below uses a weight of 0, so every channel is 0 × the first colour plus 1
            // × the second. The paint therefore ends up as -65281, the colour the constructor
            // already set.
            ThreadLocal threadLocal = ColorUtils.TEMP_ARRAY;
            // Line colour blended between magenta and blue
            paint.setColor(Color.argb((int) (Color.alpha(-16776961)*0f + (1f-0f)*Color.alpha(-65281)),
                 (int) (Color.red(-16776961)*0f + (1f-0f)*Color.red(-65281)),
                 (int) (Color.green(-16776961)*0f + (1f-0f)*Color.green(-65281)),
                 (int) (Color.blue(-16776961)*0f + (1f-0f)*Color.blue(-65281))));
            // Each cast requires the parent's layout manager to be a CarouselLayoutManager; any
            // other type throws ClassCastException.
            if (((CarouselLayoutManager) parent.getLayoutManager()).G0()) {
                float top = ((CarouselLayoutManager) parent.getLayoutManager()).q.topEdge();
                float bottom = ((CarouselLayoutManager) parent.getLayoutManager()).q.bottomEdge();
                c.drawLine(0.0F, top, 0.0F, bottom, paint);
            } else {
                float left = ((CarouselLayoutManager) parent.getLayoutManager()).q.leftEdge();
                float right = ((CarouselLayoutManager) parent.getLayoutManager()).q.rightEdge();
                c.drawLine(left, 0.0F, right, 0.0F, paint);
            }
        }
    }
}
