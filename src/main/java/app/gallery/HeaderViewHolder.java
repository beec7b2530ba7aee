/*
 * Wraps a section header view in a view holder, adding no state.
 */
package app.gallery;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
