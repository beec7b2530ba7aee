/*
 * Refreshes parts of an ImageGridView. Mode 0 updates the section header and then refreshes its
 * view; any other mode updates the selection count shown on the thumbnail cells currently visible.
 */
package app.gallery;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class VisibleItemRefresher implements Runnable {
    public final ImageGridView owner;
    public final int mode;

    public VisibleItemRefresher(ImageGridView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                owner.updateSectionHeader();
                owner.sectionHeader.refresh();
                return;
            default:
                // 表示中のセルの選択数表示を更新する
                ImageThumbCell imageThumbCell;
                RecyclerView.LayoutManager layoutManager = owner.recycler.getLayoutManager();
                // Only a GridLayoutManager is handled; any other layout manager leaves the cells
                // as they are.
                if (layoutManager instanceof GridLayoutManager) {
                    int firstPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    int lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // Walks the visible range inclusively. Positions without a bound holder give
                    // null and are skipped, and only holders of view type 2 are cast to
                    // ImageThumbCell.
                    for (int i = firstPosition; i <= lastPosition; i++) {
                        RecyclerView.ViewHolder holder = owner.recycler.findViewHolderForAdapterPosition(i);
                        if (holder != null && holder.getItemViewType() == 2 && (imageThumbCell = (ImageThumbCell) holder.itemView) != null) {
                            imageThumbCell.updateItemSelectCount();
                        }
                    }
                    return;
                }
                return;
        }
    }
}
