/*
 * Draws a ring of coloured arcs, one per segment, with the stroke kept inside the view's edges.
 * setSegments copies the caller's list and asks for a redraw, onSizeChanged fixes the bounds, and
 * onDraw paints the segments end to end from those bounds.
 */
package jp.co.fenrovex.ic.cameraconnect.transfer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import indicator.ArcSegment;

public class MIXTransferStateIndicationView extends View {
    public RectF arcBounds = new RectF();

    public final Paint strokePaint;
    public float strokeWidth = 0;

    public ArrayList<ArcSegment> segments = new ArrayList<>();

    public MIXTransferStateIndicationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        float density = context.getResources().getDisplayMetrics().density;
        if (density != 1.0f) {
            // The stroke is 12 density-independent pixels, so at density 2.0 it is 24 px.
            strokeWidth = 12.0f * density;
        } else {
            strokeWidth = 12.0f;
        }
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public final void setSegments(ArrayList<ArcSegment> list) {
        // The list is copied, so later edits to the caller's list do not change the drawing.
        segments = new ArrayList<>(list);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segments != null && !segments.isEmpty()) {
            // Segments run clockwise from the top and are clipped to one full turn.
            float accumulatedAngle = -90f;
            for (ArcSegment segment : segments) {
                Paint p = strokePaint;
                p.setColor(segment.color);

                float sweep = segment.sweepAngle;
                // Clips the last visible arc at one full turn: with 270 degrees already drawn
                // (accumulated 180) and a sweep of 120, sweep becomes 90.
                if (accumulatedAngle + sweep > 270f) {
                    sweep = 270f - accumulatedAngle;
                }
                if (sweep > 0) {
                    canvas.drawArc(arcBounds, accumulatedAngle, sweep, false, p);
                }
                // Adds the unclipped sweep, so any segment after a full turn gets a sweep of zero
                // or less and is skipped.
                accumulatedAngle += segment.sweepAngle;
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // A stroke is centred on its path, so insetting by half its width keeps it on screen: with
        // a 24 px stroke, a 200x200 view gives bounds from 12 to 188.
        arcBounds = new RectF(strokeWidth / 2f, strokeWidth / 2f, w - strokeWidth / 2f, h - strokeWidth / 2f);
    }
}
