/*
 * Holder for a grid item view; it only passes the view to BaseViewHolder.
 */
package app.tasks;

import android.view.View;

import app.recycler.BaseViewHolder;

public final class GridItemHolder extends BaseViewHolder {
    public GridItemHolder(View itemView) {
        super(itemView);
    }
}
