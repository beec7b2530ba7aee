package app.gallery;

import android.view.View;

/**
 * Holder for section header rows; it adds nothing to its base.
 */
public final class HeaderViewHolder extends x2.m1_2 {
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
