/*
 * Fills the view with a linear gradient that is opaque at both ends and transparent in the middle,
 * fading over a fixed 64 dp band at each edge. The constructor reads the orientation from XML,
 * where 0 is horizontal and any other value is vertical. onSizeChanged rebuilds the shader for the
 * new size, and onDraw only paints a rectangle with the paint. The paint therefore has a shader
 * only after the first size change.
 */
package jp.co.fenrovex.ic.cameraconnect.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.attrs.AttrIds;

import jp.co.fenrovex.ic.ctp.R;

public class MIXGradientView extends View {
    // シェーダー描画用Paint
    public final Paint paint;
    
    // 仮想/物理サイズへの変換用
    public final float density;

    // 縦横方向フラグ
    public int orientation;    // 0: 横向き  1: 縦向き

    public MIXGradientView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        Resources resources = context.getResources();
        this.density = resources.getDisplayMetrics().density;

        this.paint = new Paint();
        
        // Without XML attributes, orientation keeps its default of 0, which is horizontal.
        if (attributeSet != null)
        {
            // xmlのattrs.xmlで設定した属性を取得する準備
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.singleAttr);

            // xmlで設定したorientationを展開
            orientation = typedArray.getInt(0, 0);
            
            // 解放
            typedArray.recycle();
        }
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // グラデーション描画
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH)
    {
        super.onSizeChanged(w, h, oldW, oldH);

        // == 定数 ==
        // グラデーション長(px)
        final int gradientLength = (int) (64 * this.density);

        // == 変数 ==
        // グラデーション長(%)
        float gradientPos;

        // グラデーションシェーダーの作成
        LinearGradient linearGradient;

        // グラデーションシェーダーの座標パラメータ
        int startX = 0;
        // Only one of endX or endY is set below, so the gradient runs along a single axis starting
        // from the view's origin.
        int startY = 0;
        int endX   = 0;
        int endY   = 0;

        if (orientation == 0) { // 横向き
            endX = getWidth();
            // gradientPos is the band length as a fraction of the axis length. For example,
            // density 2 gives 128 px, and a width of 1080 gives about 0.1185.
            gradientPos = (float)gradientLength / (float)getWidth();
        }
        else {
            endY = getHeight();
            gradientPos = (float)gradientLength / (float)getHeight();
        }

        // グラデーション色取得
        int opaqueColor = getResources().getColor(R.color.layout_edit_photo_crop_view_slider_gradient_opaque, getContext().getTheme());
        // These colors feed four stops: opaque at 0, transparent from gradientPos to 1 -
        // gradientPos, then opaque again at 1. With 0.1185 the stops are 0, 0.1185, 0.8815 and 1.
        // CLAMP repeats the edge colors past the ends.
        int transparentColor = getResources().getColor(R.color.layout_edit_photo_crop_view_slider_gradient_transparent, getContext().getTheme());
        
        // グラデーションシェーダー作成
        linearGradient = new LinearGradient(startX, startY, endX, endY,
                new int[] { opaqueColor, transparentColor, transparentColor, opaqueColor },
                new float[] { 0, gradientPos, 1 - gradientPos, 1 },
                Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);

        // 再描画
        invalidate();
    }
}
