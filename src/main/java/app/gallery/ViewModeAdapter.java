/*
 * Recycler adapter for the image browser. It reads the shared ImageBrowser sections and mixes
 * section header rows (view type 1) with thumbnail rows (view type 2). Only multi mode reports any
 * rows. Row positions are mapped to a section and item through ImageBrowser.getPosition with the
 * same mode and showAll flag. Callbacks are held weakly and attached to new cells in
 * onCreateViewHolder, so they must be set before cells are created.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import app.common.PagePosition;
import app.dialog.IptcEditingPaddingHolder;
import app.recycler.AdapterRefresher;
import app.recycler.BaseViewHolder;
import browser.ImageBrowser;
import com.fenrovex.eos.EosItem;

public final class ViewModeAdapter extends AdapterRefresher {

    /**
     * Passed inverted to bindItem, so false makes cells bind without fade.
     */
    public boolean fadeIn = false;
    public WeakReference headerCallbackRef;
    public WeakReference itemCallbackRef;

    /**
     * When true, header rows are counted among the positions.
     */
    public final boolean showAll;
    public final ViewMode2 viewMode;

    public ViewModeAdapter(Context context, ViewMode2 viewMode2, boolean z) {
        super();
        this.headerCallbackRef = null;
        this.itemCallbackRef = null;
        LayoutInflater.from(context);
        this.viewMode = viewMode2;
        this.showAll = z;
    }

    @Override // app.recycler.AdapterRefresher
    public final int getItemCount() {
        ImageBrowser importManager = ImageBrowser.INSTANCE;
        int itemCount = 0;
        if (viewMode == ViewMode2.VIEW_MODE_MULTI) {
            // Locks on the shared sections list so its size and last element are read
            // consistently.
            synchronized (importManager.sections) {
                int size = importManager.sections.size();
                if (size > 0) {
                    ImageListState listState = (ImageListState) importManager.sections.get(size - 1);
                    if (listState.enabled) {
                        itemCount = listState.items.size();
                    }
                    if (showAll) {
                        itemCount = listState.position + itemCount + size;
                    } else {
                        itemCount += listState.position;
                    }
                }
            }
            return itemCount;
        }
        return 0;
    }

    @Override // app.recycler.AdapterRefresher
    public final long getItemId(int index) {
        ImageBrowser importManager = ImageBrowser.INSTANCE;
        PagePosition pagePosition = importManager.getPosition(index, viewMode, showAll);
        // Header rows get the section index with bit 32 set, so section 2 gives 0x100000002.
        if (pagePosition.itemIndex == -1) return pagePosition.sectionIndex | 0x100000000L;

        EosItem currentItem = null;
        // Reads the browser's current mode, not this adapter's, so item IDs are looked up only
        // while the browser is in multi mode.
        ViewMode2 activeMode = importManager.viewMode;
        if (activeMode == ViewMode2.VIEW_MODE_MULTI) {
            synchronized (importManager.sections) {
                if (importManager.sections.size() > pagePosition.sectionIndex) {
                    ImageListState listState = (ImageListState) importManager.sections.get(pagePosition.sectionIndex);
                    if (listState.items != null && listState.items.size() > pagePosition.itemIndex) {
                        currentItem = (EosItem) listState.items.get(pagePosition.itemIndex);
                    }
                }
            }
        }

        if (currentItem != null) {
            return currentItem.getCurrentObjectId();
        }
        // Out-of-range positions and non-multi mode yield -1.
        return -1L;
    }

    @Override
    public final int getItemViewType(int index) {
        // View type 1 for section headers, 2 for thumbnails; onCreateViewHolder and onViewRecycled
        // rely on these values.
        boolean isSingle = ImageBrowser.INSTANCE.isSectionHeader(viewMode, index);
        return isSingle ? 1 : 2;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        if (baseViewHolder.getItemViewType() == 1) {
            PreviewViewHolder sectionCell = (PreviewViewHolder) baseViewHolder;
            ImageBrowser importManager = ImageBrowser.INSTANCE;
            ViewMode2 mode = viewMode;
            PagePosition pagePosition = importManager.getPosition(i, mode, showAll);
            SectionHeaderView sectionHeaderView = (SectionHeaderView) sectionCell.itemView;
            // The header is rebound only when the position maps to a section header (item index
            // -1).
            if (pagePosition.itemIndex == -1) {
                sectionHeaderView.setSectionNo(pagePosition.sectionIndex);
                sectionHeaderView.refresh();
            }
            return;
        }
        ImageThumbCell baseImageView = (ImageThumbCell) baseViewHolder.itemView;
        baseImageView.setPosition(i);
        ImageBrowser importManager = ImageBrowser.INSTANCE;
        ViewMode2 mode = viewMode;
        baseImageView.bindItem(importManager.getItemAt(i, mode, showAll), !fadeIn);
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 1 builds a header; every other type builds a thumbnail cell.
        if (i == 1) {
            SectionHeaderView sectionHeaderView = new SectionHeaderView(viewGroup.getContext(), false);
            if (headerCallbackRef != null) {
                // The callback may already be collected; the view is then created without it.
                SectionHeaderCallback sectionHeaderCallback = (SectionHeaderCallback) headerCallbackRef.get();
                if (sectionHeaderCallback != null) {
                    sectionHeaderView.setHeaderActionCallbackRef(sectionHeaderCallback);
                }
            }
            return new PreviewViewHolder(sectionHeaderView);
        }
        ImageThumbCell baseImageView = new ImageThumbCell(viewGroup.getContext(), 0);
        if (itemCallbackRef != null) {
            ItemTapCallback itemTapCallback = (ItemTapCallback) itemCallbackRef.get();
            if (itemTapCallback != null) {
                baseImageView.setItemTappedCallbackRef(itemTapCallback);
            }
        }
        return new IptcEditingPaddingHolder(baseImageView);
    }

    @Override // app.recycler.AdapterRefresher
    public final void onViewRecycled(BaseViewHolder baseViewHolder) {
        // Only thumbnail cells hold images, so only they are reset. Clearing the tag and bitmaps
        // drops the old item before the cell is reused.
        if (baseViewHolder.getItemViewType() == 2) {
            View imageView = baseViewHolder.itemView;
            if (imageView != null) {
                ImageThumbCell baseImageView = (ImageThumbCell) imageView;
                baseImageView.item = null;
                baseImageView.localItem = null;
                baseImageView.position = -1;
                baseImageView.thumbnailImage.setTag(null);
                baseImageView.thumbnailImage.setImageBitmap(null);
                baseImageView.movieThumbnailImage.setImageBitmap(null);
            }
        }
    }

    public final void setHeaderCallback(WeakReference callbackRef) {
        this.headerCallbackRef = callbackRef;
    }

    public final void setItemCallback(WeakReference callbackRef) {
        this.itemCallbackRef = callbackRef;
    }
}
