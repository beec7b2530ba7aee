/*
 * Holds the empty padding rows placed before and after the item cells.
 */
package app.dialog;

import android.view.View;

import app.recycler.BaseViewHolder;

public final class IptcEditingPaddingHolder extends BaseViewHolder {
    public IptcEditingPaddingHolder(View view) {
        super(view);
    }
}
