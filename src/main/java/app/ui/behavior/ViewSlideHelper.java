/*
 * Supplies per-edge slide values for ResourceUtils. Mode 0 slides along y by the view's height
 * plus its bottom margin, mode 1 along negative x by its width plus its left margin, and any other
 * mode along positive x by its width plus its right margin.
 */
package app.ui.behavior;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import slide.ResourceUtils;

public final class ViewSlideHelper extends ResourceUtils {
    public final int mode;

    public ViewSlideHelper(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final int getSizeWithMargin(View view, ViewGroup.MarginLayoutParams layoutParams) {
        return switch (this.mode) {
            case 0 -> view.getMeasuredHeight() + layoutParams.bottomMargin;
            case 1 -> view.getMeasuredWidth() + layoutParams.leftMargin;
            default -> view.getMeasuredWidth() + layoutParams.rightMargin;
        };
    }

    /**
     * Each mode reports its own direction code, 1, 2 and 0, in the same mode order as the other
     * two switches.
     */
    @Override
    public final int getSlideDirection() {
        return switch (this.mode) {
            case 0 -> 1;
            case 1 -> 2;
            default -> 0;
        };
    }

    @Override
    public final ViewPropertyAnimator animateSlide(View view, int amount) {
        return switch (this.mode) {
            case 0 -> view.animate().translationY(amount);
            case 1 -> view.animate().translationX(-amount);
            default -> view.animate().translationX(amount);
        };
    }
}
