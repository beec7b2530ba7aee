/*
 * Computes each child's offsets while the RecyclerView lays it out. The constructor fixes every
 * size in pixels; owner and kind are only stored. Side offsets are set only under a
 * GridLayoutManager whose child has grid layout params, and otherwise only the last-item bottom
 * rule applies.
 */
package app.gallery;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a sectioned image grid (kind 0 MediaGridView, 1 ImageGridView): the cells of a row
 * share the gap between columns, section headers span the whole width over the list's side
 * padding, and the last row keeps room below it.
 */
public final class SectionSpacingDecoration extends RecyclerView.ItemDecoration {
    public final FrameLayout owner;
    public final int bottom;
    public final int left;
    public final int space;
    public final int right;
    public final int kind;

    public SectionSpacingDecoration(FrameLayout owner, int bottom, int left, int space, int right, int kind) {
        this.owner = owner;
        this.bottom = bottom;
        this.left = left;
        this.space = space;
        this.right = right;
        this.kind = kind;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // A full-width item counts as a header only when there is more than one column. Its
            // negative side offsets pull it out over the list's padding. With one column every
            // item takes the per-column path, and both of its sides get 0.
            if (params.getSpanSize() == spanCount && spanCount > 1) {
                rect.left = -this.left;
                rect.right = -this.right;
            } else {
                int column = params.getSpanIndex();
                // Example with space 12 and 3 columns: column 0 gets 0 and 8, column 1 gets 4 and
                // 4, column 2 gets 8 and 0. Each inner gap is exactly space, because the same
                // floored term cancels, and the outer edges stay flush.
                rect.left = column * this.space / spanCount;
                rect.right = this.space - (column + 1) * this.space / spanCount;
            }
        }
        int position = recyclerView.getChildAdapterPosition(view);
        // NO_POSITION is excluded. Only the adapter's last item gets the bottom offset.
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            rect.bottom = this.bottom;
        }
    }
}
