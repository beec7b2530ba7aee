/*
 * Feeds a RecyclerView grid of image cells grouped into sections with headers, reading everything
 * from a BatchList cache. The cache maps each position to a PagePosition, where an itemIndex of -1
 * marks a section header. Headers get view type 2 and a SectionHeaderView; every other position is
 * an image cell of type 1. Only VIEW_MODE_MULTI shows items, and in any other mode the count is
 * zero. getItemCount and onBindViewHolder lock the cache's details list while reading it, and tap
 * and header callbacks are held weakly and attached to cells as they are created.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.camera.ImageItem;
import app.dialog.IptcEditingPaddingHolder;
import app.common.PagePosition;
import sections.BatchList;

public final class SectionGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean mHasSel = false;
    /**
     * Weak references keep the adapter from holding the callback objects alive;
     * setItemTappedCallback and setHeaderCallback replace them.
     */
    public WeakReference mItemTappedCallbackRef = null;
    public WeakReference mHeaderCallbackRef = null;
    public final ViewMode mViewMode;
    /**
     * Always true: it is final and set only by the constructor.
     */
    public final boolean mSectionMode;
    public BatchList mSectionCache;

    public SectionGridAdapter(Context context, ViewMode viewMode) {
        LayoutInflater.from(context);
        this.mViewMode = viewMode;
        this.mSectionMode = true;
        BatchList batchList = new BatchList();
        (batchList.details = new ArrayList()).clear();
        this.mSectionCache = batchList;
    }

    // item count
    @Override
    public final int getItemCount() {
        int i;
        ViewMode viewMode = this.mViewMode;
        boolean z = this.mSectionMode;
        if (viewMode == ViewMode.VIEW_MODE_MULTI) {
            BatchList batchList = this.mSectionCache;
            int i2 = 0;
            // Locks details, the same lock onBindViewHolder takes, so the size and the last entry
            // are read together.
            synchronized (batchList.details) {
                i = 0;
                int size = batchList.details.size();
                if (size > 0) {
                    // The count comes from the last entry alone: in section mode one row per
                    // entry, plus its file count when ascending is set, plus its sortMode.
                    // Example: 3 entries whose last has ascending true, 10 files and sortMode 2
                    // give 3 + 10 + 2 = 15; with ascending false the count is 5.
                    ImageFilterState imageFilterState = (ImageFilterState) batchList.details.get(size - 1);
                    if (imageFilterState.ascending) {
                        i2 = imageFilterState.files.size() + 0;
                    }
                    if (z) {
                        i = size;
                    }
                    i += i2 + imageFilterState.sortMode;
                }
            }
            return i;
        }
        return 0;
    }

    // item id; section headers are marked with bit 32
    @Override
    public final long getItemId(int position) {
        PagePosition imageIndex = this.mSectionCache.getImageIndex(position, this.mViewMode, this.mSectionMode);
        if (imageIndex.itemIndex == -1) {
            // Example: section 3 gives 4294967299, which keeps header ids apart from image ids
            // below 2^32. A position with no image gives -1.
            return imageIndex.sectionIndex | 4294967296L;
        }
        ImageItem image = this.mSectionCache.getImage(imageIndex);
        if (image != null) {
            return image.imageId;
        }
        return -1L;
    }

    // view type: 2 for section headers, 1 for image cells
    @Override
    public final int getItemViewType(int position) {
        BatchList batchList = this.mSectionCache;
        ViewMode viewMode = this.mViewMode;
        if (viewMode != ViewMode.VIEW_MODE_MULTI) {
            return 1;
        }
        // The lookup passes section mode true directly, which matches mSectionMode.
        return batchList.getImageIndex(position, ViewMode.VIEW_MODE_MULTI, true).itemIndex == -1 ? 2 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 2) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            PagePosition imageIndex = this.mSectionCache.getImageIndex(position, this.mViewMode, this.mSectionMode);
            SectionHeaderView sectionHeaderView = (SectionHeaderView) headerViewHolder.itemView;
            // A header position whose lookup is not a header leaves the view unchanged.
            if (imageIndex.itemIndex == -1) {
                sectionHeaderView.setSectionNo(imageIndex.sectionIndex);
                sectionHeaderView.refresh();
                return;
            }
            return;
        }
        ImageThumbCell imageThumbCell = (ImageThumbCell) holder.itemView;
        imageThumbCell.setPosition(position);
        BatchList batchList = this.mSectionCache;
        ViewMode viewMode = this.mViewMode;
        boolean z = this.mSectionMode;
        ImageItem image;
        synchronized (batchList.details) {
            // The lookup runs under the details lock; image may be null and is passed on as it is.
            image = batchList.getImage(batchList.getImageIndex(position, viewMode, z));
        }
        imageThumbCell.setCellInfo(image);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 2) {
            SectionHeaderView sectionHeaderView = new SectionHeaderView(viewGroup.getContext(), true);
            WeakReference weakReference = this.mHeaderCallbackRef;
            // Callbacks are attached only if they are still alive when the cell is created, and
            // cells made before a setter call keep what they had.
            if (weakReference != null) {
                SectionHeaderCallback sectionHeaderCallback = (SectionHeaderCallback) weakReference.get();
                if (sectionHeaderCallback != null) {
                    sectionHeaderView.setHeaderActionCallbackRef(sectionHeaderCallback);
                }
            }
            return new HeaderViewHolder(sectionHeaderView);
        }
        ImageThumbCell imageThumbCell = new ImageThumbCell(viewGroup.getContext(), 0);
        WeakReference weakReference2 = this.mItemTappedCallbackRef;
        if (weakReference2 != null) {
            ViewCallback viewCallback = (ViewCallback) weakReference2.get();
            if (viewCallback != null) {
                imageThumbCell.setLocalItemTappedCallbackRef(viewCallback);
            }
        }
        return new IptcEditingPaddingHolder(imageThumbCell);
    }

    // releases the recycled cell's image data
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() == 1) {
            View view = holder.itemView;
            if (view != null) {
                ImageThumbCell imageThumbCell = (ImageThumbCell) view;
                imageThumbCell.item = null;
                imageThumbCell.localItem = null;
                imageThumbCell.position = -1;
                // Clearing the tag and both bitmaps keeps a reused cell from showing the old
                // thumbnail before setCellInfo runs.
                imageThumbCell.thumbnailImage.setTag(null);
                imageThumbCell.thumbnailImage.setImageBitmap(null);
                imageThumbCell.movieThumbnailImage.setImageBitmap(null);
            }
        }
    }

    public final void setHeaderCallback(SectionHeaderCallback callback) {
        this.mHeaderCallbackRef = new WeakReference(callback);
    }

    public final void setItemTappedCallback(ViewCallback callback) {
        this.mItemTappedCallbackRef = new WeakReference(callback);
    }
}
