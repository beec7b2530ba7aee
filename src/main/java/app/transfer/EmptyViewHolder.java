/*
 * A view holder that only wraps its view and adds no fields.
 */
package app.transfer;

import android.view.View;

import app.recycler.BaseViewHolder;

public final class EmptyViewHolder extends BaseViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
