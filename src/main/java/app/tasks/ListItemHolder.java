/*
 * Holder for a list item view; it only passes the view to BaseViewHolder.
 */
package app.tasks;

import android.view.View;

import app.recycler.BaseViewHolder;

public final class ListItemHolder extends BaseViewHolder {
    public ListItemHolder(View itemView) {
        super(itemView);
    }
}
