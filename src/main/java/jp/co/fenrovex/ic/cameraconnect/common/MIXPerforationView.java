/*
 * Compound view that inflates a perforated frame around a thumbnail ImageView and can render
 * itself into a Bitmap. The XML constructor lets a boolean attribute make the frame's base fill
 * its parent. The size-taking constructor measures and lays the view out at exact pixel sizes
 * right away. That lets getBitmapFromView draw it without the view being attached to a window.
 */
package jp.co.fenrovex.ic.cameraconnect.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.attrs.AttrIds;


import jp.co.fenrovex.ic.ctp.R;

public class MIXPerforationView extends ConstraintLayout {
    public ImageView thumnail = null;

    public MIXPerforationView(Context context, int width, int height) {
        super(context);
        init(context, null);
        // EXACTLY specs force the given pixel sizes. The layout call then assigns bounds, which
        // getWidth and getHeight in getBitmapFromView depend on.
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY); 
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY); 
        measure(widthSpec, heightSpec); 
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public MIXPerforationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The bitmap takes the view's current width and height, so the view must already be laid out.
     * Bitmap.createBitmap throws IllegalArgumentException when either size is zero.
     */
    public Bitmap getBitmapFromView() {
        // ビューのサイズを取得
        int width = getWidth();
        int height = getHeight();
        // Bitmapを作成
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Canvasを作成
        Canvas canvas = new Canvas(bitmap);
        // ViewをCanvasに描画
        draw(canvas);
        return bitmap;
    }
    public final void init(Context context, AttributeSet attr) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_perforation_view, this);

        thumnail = findViewById(R.id.movie_thumbnail_imageview);

        boolean enable_heightfull = false;

        // When there is no AttributeSet, as in the size-taking constructor, the base keeps the
        // layout params from the layout file.
        if (attr != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attr, AttrIds.singleAttrB);

            enable_heightfull = typedArray.getBoolean(0, false);

            typedArray.recycle();
        }

        if (enable_heightfull) {
            ConstraintLayout perforation_base = findViewById(R.id.movie_perforation_base);
            // Fresh match-parent params replace the base's layout-file params entirely, including
            // any constraints those params carried.
            ViewGroup.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            perforation_base.setLayoutParams(params);
        }
    }

    /**
     * thumnail is assigned in init, which both constructors call first, so it is set before this
     * can be reached.
     */
    public void setImage (Bitmap bitmap) {
        thumnail.setImageBitmap(bitmap);
    }
}
