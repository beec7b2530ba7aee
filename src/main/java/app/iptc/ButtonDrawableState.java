/*
 * Holds the shared drawing state behind CategoryList drawables: shape objects, corner size, tint
 * lists and mode, opacity, scale, translation, minimum size, paint style and insets. The copy
 * constructor lets a second state start from the same values, and newDrawable builds a
 * CategoryList bound to this state.
 */
package app.iptc;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import shadow.ShadowProvider;

public class ButtonDrawableState extends Drawable.ConstantState {
    public CameraScreen shapeModel;
    public ImportSettingActivity shapeAppearance;
    public ShadowProvider shadowState;
    public float cornerSize;
    public ColorStateList iconTintList = null;
    public ColorStateList strokeTintList = null;
    public ColorStateList rippleTintList = null;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public Rect insets = null;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    /**
     * Full opacity on the 0 to 255 scale.
     */
    public int alpha = 255;
    public float translationX = 0.0f;
    public float translationY = 0.0f;
    public int minWidth = 0;
    public int minHeight = 0;
    public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;

    public ButtonDrawableState(CameraScreen shapeModel) {
        this.shapeModel = shapeModel;
        this.shadowState = null;
    }

    /**
     * Copies every field by reference except insets, which gets its own Rect so changing one
     * state's insets leaves the other's alone; insets stays null when the source has none.
     */
    public ButtonDrawableState(ButtonDrawableState orig) {
        shapeModel = orig.shapeModel;
        shapeAppearance = orig.shapeAppearance;
        shadowState = orig.shadowState;
        cornerSize = orig.cornerSize;
        iconTintList = orig.iconTintList;
        strokeTintList = orig.strokeTintList;
        tintMode = orig.tintMode;
        rippleTintList = orig.rippleTintList;
        alpha = orig.alpha;
        scaleX = orig.scaleX;
        minHeight = orig.minHeight;
        scaleY = orig.scaleY;
        translationX = orig.translationX;
        translationY = orig.translationY;
        minWidth = orig.minWidth;
        paintStyle = orig.paintStyle;
        if (orig.insets != null) {
            this.insets = new Rect(orig.insets);
        }
    }

    @Override
    public final int getChangingConfigurations() {
        // Reports no configuration changes for this state.
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        CategoryList drawable = new CategoryList(this);
        drawable.pathDirty = true;
        drawable.shadowPathDirty = true;
        return drawable;
    }

}
