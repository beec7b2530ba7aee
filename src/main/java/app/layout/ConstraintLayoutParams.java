package app.layout;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout.LayoutParams under the name the history views use (width, height).
 */
public class ConstraintLayoutParams extends ConstraintLayout.LayoutParams {

    public ConstraintLayoutParams(int width, int height) {
        super(width, height);
    }
}
