package app.callback;

import android.view.View;

import app.recycler.BaseViewHolder;

/**
 * A concrete ViewHolder implementation without fields or behaviour of its own.
 */
public final class ItemHolder extends BaseViewHolder {

    /**
     * Constructs an ItemHolder for a given item view, delegating to the superclass.
     * @param itemView The View for the item.
     */
    public ItemHolder(View itemView) {
        // Exists only so BaseViewHolder can be instantiated for a plain item view.
        super(itemView);
    }
}
