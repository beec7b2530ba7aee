/*
 * Recycler view holder adding nothing to BaseViewHolder beyond its constructor.
 */
package app.gallery;

import android.view.View;

import app.recycler.BaseViewHolder;

public final class PreviewViewHolder extends BaseViewHolder{
    public PreviewViewHolder(View view) {
        super(view);
    }
}
