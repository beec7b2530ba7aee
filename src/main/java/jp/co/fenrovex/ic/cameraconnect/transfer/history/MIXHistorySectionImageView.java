/*
 * Hosts a RecyclerView of transfer-history rows and a floating SectionHeaderView that stays pinned
 * at the top of the list and shows the section being scrolled through. The hosting activity
 * creates and assigns recyclerView, adapter and sectionHeaderView. Until they are set,
 * updateStickyHeader returns early, and the count and selection helpers return zero or an empty
 * list. On each update the first and last visible rows are read from the LinearLayoutManager, the
 * nearest section is pushed into the header, and the header is shifted upward while the next
 * section row's top overlaps it.
 */
package jp.co.fenrovex.ic.cameraconnect.transfer.history;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.FilterPredicate;

import app.transfer.FieldExtractor;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.tasks.GridItemHolder;
import app.tasks.KeyValueGroup;
import app.tasks.HistoryAdapter;
import app.tasks.SectionHeaderCallback;
import app.tasks.SectionHeaderView;
import app.tasks.TransferHistoryItem;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public class MIXHistorySectionImageView extends FrameLayout implements SectionHeaderCallback {

    /**
     * Assigned by the hosting activity and set back to null when it releases the list, so every
     * reader here checks for null first.
     */
    public HistoryAdapter adapter;
    public RecyclerView recyclerView;
    public SectionHeaderView sectionHeaderView;

    public MIXHistorySectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Works only on a laid-out LinearLayoutManager list with a visible header. Any missing piece
     * (no manager, no laid-out rows, a detached view holder) ends the update without touching the
     * header.
     */
    public final void updateStickyHeader() {
        if (this.recyclerView == null || this.sectionHeaderView == null || this.sectionHeaderView.getVisibility() != VISIBLE) {
            return;
        }
        if (this.recyclerView.getLayoutManager() == null || !(this.recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        // -1 means no row is laid out yet, for example on an empty list or before the first layout
        // pass.
        if (firstVisibleItemPosition == -1) {
            return;
        }

        // Can be null when the position is known but its view holder is not attached, so the
        // header is left as it was.
        ViewHolder firstVisibleItemViewHolder = this.recyclerView.findViewHolderForLayoutPosition(firstVisibleItemPosition);
        if (firstVisibleItemViewHolder == null) {
            return;
        }

        SectionHeaderView firstVisibleItemView = null;
        // Only GridItemHolder rows are treated as section rows and read through getSectionRef;
        // other row types leave this null.
        if(firstVisibleItemViewHolder instanceof GridItemHolder) {
            firstVisibleItemView = (SectionHeaderView) firstVisibleItemViewHolder.itemView;
        }

        SectionHeaderView lastVisibleItemView = null;
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (lastVisibleItemPosition == -1) {
            return;
        }
        ViewHolder lastVisibleItemViewHolder = this.recyclerView.findViewHolderForLayoutPosition(lastVisibleItemPosition);
        if (lastVisibleItemViewHolder == null) {
            return;
        }
        if(lastVisibleItemViewHolder instanceof GridItemHolder) {
            lastVisibleItemView = (SectionHeaderView) lastVisibleItemViewHolder.itemView;

        }

        // A section row at either edge, or any scroll state other than a user drag, lets the
        // header be refreshed.
        if (firstVisibleItemView != null || lastVisibleItemView != null || this.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
            // Get the nearest previous section
            KeyValueGroup section = null;
            if (firstVisibleItemView != null) {
                // The section is held through a Reference, so get() can return null and leave
                // section unset.
                Reference<KeyValueGroup> firstVisibleItemSection = firstVisibleItemView.getSectionRef();
                if (firstVisibleItemSection != null) {
                    section = firstVisibleItemSection.get();
                }

            } else if (this.adapter.visibleIndices.size() > firstVisibleItemPosition) {
                for (int p = firstVisibleItemPosition - 1; p >=0; p--) {
                    int pos = this.adapter.visibleIndices.get(p);
                    Object header = this.adapter.items.get(pos);
                    if (!(header instanceof KeyValueGroup)) {
                        continue;
                    }
                    section = (KeyValueGroup) header;
                    break;
                }
            }

            // Update the sticky header
            if (section != null) {
                // With no section found, the header keeps the data it showed before.
                this.sectionHeaderView.setData(section);
            }

            // Check if need to quickly push up from beneath the latest section header
            int moveUp = 0;
            if (lastVisibleItemView != null) {
                int height = this.sectionHeaderView.getHeight();
                // Example: header height 120 and the last section row's top at 80 gives moveUp =
                // 80 - 120 = -40, so the header slides 40 px up as the next section arrives.
                if (lastVisibleItemView.getTop() < height) {
                    moveUp = lastVisibleItemView.getTop() - height;
                }
            }
            // Always applied, so once the next section row's top reaches or passes the header
            // height, moveUp stays 0 and the header snaps back to the top.
            this.sectionHeaderView.setY(moveUp);
        }
    }

    /**
     * Returns 0 when no adapter is attached, including after the activity has released it.
     */
    public int getFilteredItemCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    /**
     * Builds a fresh list from the adapter's items through the chained predicates and field
     * extractor configured by their numeric codes. With no adapter the result is an empty list,
     * never null.
     */
    public List<TransferHistoryItem> getSelectedItems() {
        List<TransferHistoryItem> selectedItems = new ArrayList<>();
        if (adapter != null) {
            selectedItems = (List) adapter.items.stream()
                    .filter(new FilterPredicate(19))
                    .flatMap(new FieldExtractor(1))
                    .filter(new FilterPredicate(20))
                    .collect(Collectors.toList());
        }
        return selectedItems;
    }
}
