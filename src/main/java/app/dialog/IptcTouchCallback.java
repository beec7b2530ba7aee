package app.dialog;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import jp.co.fenrovex.ic.ctp.R;

/**
 * Drag handling for the IPTC editing list: only entry rows (view type 1) move, up or down, and
 * a move reorders the host's items (adapter position i is item i - 1).
 */
public final class IptcTouchCallback extends ItemTouchHelper.Callback {

    public final IptcDisplayEditingView host;

    public IptcTouchCallback(IptcDisplayEditingView iptcDisplayEditingView) {
        this.host = iptcDisplayEditingView;
    }

    // Restores the elevation, translation and alpha of a released row.
    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            float floatValue = ((Float) tag).floatValue();
            ViewCompat.setElevation(itemView, floatValue);
        }
        // The saved elevation tag is cleared even when it is not a Float, so a stale value cannot
        // be restored on a later release.
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        itemView.setTranslationX(0.0f);
        itemView.setTranslationY(0.0f);
        viewHolder.itemView.setAlpha(1.0f);
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getItemViewType() == 1 ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
    }

    /** Drags start from the drag handle's long click (ItemDragStartListener), not from the row. */
    @Override
    public final boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Padding rows are not drop targets.
        if (to.getItemViewType() != 1) {
            return false;
        }
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        Collections.swap(this.host.iptcItems, fromPosition - 1, toPosition - 1);
        IptcItemAdapter adapter = this.host.adapter;
        adapter.notifyItemMoved(fromPosition, toPosition);
        // The numbers and the rounded corners depend on the position, so every row is rebound.
        adapter.notifyItemRangeChanged(1, this.host.iptcItems.size(), "order_changed");
        this.host.updateButtonStates();
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
