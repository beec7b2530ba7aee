/*
 * Draws a crop overlay in three passes over four fields that must be assigned first. It fills
 * dimRect with a translucent color, strokes cropPath with a dashed line, then erases clearRect to
 * fully transparent.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import jp.co.fenrovex.ic.ctp.R;

public final class CropOverlayView extends View {
    /**
     * None of these fields is set in the constructor, and onDraw uses them without null checks, so
     * callers must assign all four before the view draws.
     */
    public Rect clearRect;
    public Rect dimRect;

    public Rect frameRect;
    public Path cropPath;

    public CropOverlayView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = this.dimRect;
        Paint paint = new Paint();
        // Layer type 2 is a hardware layer. It gives the view its own buffer, so the CLEAR pass
        // below erases only this view's pixels.
        setLayerType(2, null);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.base_background_color_bg_20, getContext().getTheme()));
        // An alpha of 77 out of 255 is about 30 percent opacity for the dimmed area. The 128 used
        // below is about 50 percent for the dashes.
        paint.setAlpha(77);
        canvas.drawRect(rect, paint);
        Path path = this.cropPath;
        Paint paint2 = new Paint();
        setLayerType(2, null);
        paint2.setAntiAlias(true);
        paint2.setColor(getResources().getColor(R.color.base_background_color_ng_100, getContext().getTheme()));
        paint2.setAlpha(128);
        paint2.setStyle(Paint.Style.STROKE);
        // The stroke is 1dp: at a density of 3.0 it is 3 pixels wide.
        paint2.setStrokeWidth(getContext().getResources().getDisplayMetrics().density * 1.0f);
        float dimensionPixelSize = (float) getResources().getDimensionPixelSize(R.dimen.image_edit_crop_range_rect_dash_path_interval);
        // The dash and the gap both use the same dimension resource, and the phase is 0, so the
        // pattern starts with a dash at the path's start.
        paint2.setPathEffect(new DashPathEffect(new float[]{dimensionPixelSize, dimensionPixelSize}, 0.0f));
        canvas.drawPath(path, paint2);
        Rect rect2 = this.clearRect;
        Paint paint3 = new Paint();
        // CLEAR writes transparent pixels. This rectangle is drawn last, so it cuts through both
        // the dim fill and the dashes beneath it.
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(rect2, paint3);
    }
}
