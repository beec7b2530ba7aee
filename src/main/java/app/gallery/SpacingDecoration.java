/*
 * Gives every item left and right offsets of spacing pixels and leaves top and bottom untouched.
 * Mode 0 and every other mode produce the same offsets.
 */
package app.gallery;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int mode;
    public final int spacing;

    public SpacingDecoration(int spacing, int mode) {
        this.mode = mode;
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        switch (this.mode) {
            case 0:
                // Neighbouring items end up twice spacing apart; for example, spacing 8 gives a 16
                // pixel gap.
                rect.right = this.spacing;
                rect.left = this.spacing;
                return;
            default:
                rect.right = this.spacing;
                rect.left = this.spacing;
                return;
        }
    }
}
