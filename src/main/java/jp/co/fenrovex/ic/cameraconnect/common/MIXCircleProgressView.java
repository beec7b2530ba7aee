/*
 * Draws a progress ring that starts at the 12 o'clock position and runs clockwise. setProgress
 * turns a 0–100 percentage into a sweep angle and asks for a redraw. onSizeChanged fits the arc's
 * bounding box inside the view, and onDraw paints the arc using that sweep and box.
 */
package jp.co.fenrovex.ic.cameraconnect.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import jp.co.fenrovex.ic.ctp.R;

public class MIXCircleProgressView extends View {

    public final Paint paint = new Paint();
    public float sweepAngle;
    public float strokeWidth = 0f;
    public RectF arcBounds = new RectF();
    public final int progressColor;
    public float progress;

    public MIXCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressColor = getContext().getColor(R.color.layout_transfer_state_processing);
        progress = 0;

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // Stroke width is 3 dp converted to pixels; the density-1 branch gives the same 3 px, so
        // both branches agree. For example, density 2.75 gives 8.25 px.
        final float density = context.getResources().getDisplayMetrics().density;
        if (density != 1.0f) {
            strokeWidth = 3f * density;
        }
        else {
            strokeWidth = 3f;
        }
        paint.setStrokeWidth(strokeWidth);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int startAngle = -90;

        paint.setColor(progressColor);
        // A sweep that would pass the starting point is clamped to a full circle. For example,
        // progress 120 gives a sweep of 432, and -90 + 432 = 342 > 270, so the angle becomes 360.
        // A zero or negative sweep draws nothing.
        float angle = (startAngle + sweepAngle) > 270 ? 360 : sweepAngle;
        if (angle > 0.00f) {
            canvas.drawArc(arcBounds, startAngle, angle, false, paint);
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The box is inset by half the stroke so the stroke's outer edge is not clipped. For
        // example, a 100 px view with a 6 px stroke gets bounds from 3 to 97.
        arcBounds = new RectF(strokeWidth / 2f, strokeWidth / 2f, width - strokeWidth / 2f, height - strokeWidth / 2f);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The percentage maps linearly onto degrees; for example, 25 becomes 90°, a quarter ring.
        this.sweepAngle = progress / 100f * 360;
        invalidate();
    }
}
