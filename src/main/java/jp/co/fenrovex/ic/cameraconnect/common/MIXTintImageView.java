/*
 * ImageView that multiplies its drawable by a tint color list taken from XML. The constructor
 * reads the src and tint attributes, then loads the image through the overridden setImageResource.
 * That override loads the drawable with the current theme and applies the tint list with MULTIPLY
 * mode.
 */
package jp.co.fenrovex.ic.cameraconnect.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import jp.co.fenrovex.ic.ctp.R;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.graphics.drawable.DrawableCompat;

public class MIXTintImageView extends AppCompatImageView {
    /**
     * MULTIPLY multiplies each color channel, so white areas take on the tint color and black
     * areas stay black.
     */
    public static final PorterDuff.Mode tintMode = PorterDuff.Mode.MULTIPLY;
    public ColorStateList tintList = null;

    public MIXTintImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray attributes = context
                .obtainStyledAttributes(attrs, new int[] {android.R.attr.src, R.attr.tint });

        int src = attributes.getResourceId(0, 0);
        // tintList is assigned before setImageResource below so the src gets tinted. With no tint
        // attribute it is null, and images load untinted.
        tintList = attributes.getColorStateList(1);
        attributes.recycle();

        setImageResource(src);
    }

    @Override
    public void setImageResource(int resId) {
        // With no tint list or a resource id of 0, the image is set the normal way.
        if (tintList == null || resId == 0) {
            super.setImageResource(resId);
        } else {
            Context context = getContext();

            Drawable drawable = null;
            try {
                Resources resources = getResources();
                Resources.Theme theme = context.getTheme();
                drawable = ResourcesCompat.getDrawable(resources, resId, theme);
            } catch (Resources.NotFoundException e) {
            }

            // mutate gives this drawable its own state, so the tint does not change other
            // drawables loaded from the same resource. A second mutate call returns the same
            // instance.
            DrawableCompat.setTintList(drawable.mutate(), tintList);
            DrawableCompat.setTintMode(drawable.mutate(), tintMode);

            super.setImageDrawable(drawable);
        }
    }
}
