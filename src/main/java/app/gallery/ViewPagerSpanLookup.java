/*
 * Grid span lookup that makes section headers fill a whole row and starts the items after each
 * header in column 0. Kind 0 reads its sections from the MediaGridView adapter's section cache.
 * Any other kind reads them from the shared ImageBrowser instance and treats the layout as an
 * ImageGridView. Both paths apply the same position arithmetic to their own section list.
 */
package app.gallery;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import browser.ImageBrowser;
import sections.BatchList;

public final class ViewPagerSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final int kind;

    public final FrameLayout layout;

    public ViewPagerSpanLookup(FrameLayout frameLayout, int kind) {
        this.kind = kind;
        this.layout = frameLayout;
    }

    /**
     * Section i's header sits at adapter position start + i, where start is the section's stored
     * field, because one header precedes each earlier section. offset is the distance from that
     * header; the header is column 0 and items wrap by spanCount. For example, with spanCount 3
     * and section 1 starting at 5, the header is at 6 and position 10 gives offset 4, column (4 -
     * 1) % 3 = 0.
     */
    @Override
    public final int getSpanIndex(int position, int spanCount) {
        int offset;
        switch (this.kind) {
            case 0:
                SectionGridAdapter sectionGridAdapter = ((MediaGridView) this.layout).adapter;
                if (sectionGridAdapter != null) {
                    BatchList sectionCache = sectionGridAdapter.mSectionCache;
                    // The list is locked so the scan and the final lookup see the same sections.
                    synchronized (sectionCache.details) {
                        int section = 0;
                        // Stops at the first section whose header lies beyond position, leaving
                        // the last section that starts at or before it.
                        for (int index = 1; index < sectionCache.details.size() && position >= ((ImageFilterState) sectionCache.details.get(index)).sortMode + index; index++) {
                            section = index;
                        }
                        offset = position - (((ImageFilterState) sectionCache.details.get(section)).sortMode + section);
                    }
                } else {
                    // Without an adapter, every position is placed in column 0.
                    offset = 0;
                }
                if (offset == 0) {
                    return 0;
                }
                return (offset - 1) % spanCount;
            default:
                ImageBrowser importManager = ImageBrowser.INSTANCE;
                synchronized (importManager.sections) {
                    int group = 0;
                    for (int index = 1; index < importManager.sections.size() && position >= ((ImageListState) importManager.sections.get(index)).position + index; index++) {
                        group = index;
                    }
                    offset = position - (((ImageListState) importManager.sections.get(group)).position + group);
                }
                if (offset == 0) {
                    return 0;
                }
                return (offset - 1) % spanCount;
        }
    }

    /**
     * Headers take the full row and items take one cell. Kind 0 distinguishes headers only in
     * multi view mode, where an itemIndex of -1 marks a non-item position; in other modes, or with
     * no adapter, every position takes one cell.
     */
    @Override
    public final int getSpanSize(int position) {
        switch (this.kind) {
            case 0:
                MediaGridView mediaGridView = (MediaGridView) this.layout;
                SectionGridAdapter sectionGridAdapter = mediaGridView.adapter;
                if (sectionGridAdapter != null) {
                    BatchList sectionCache = sectionGridAdapter.mSectionCache;
                    if (mediaGridView.viewMode == ViewMode.VIEW_MODE_MULTI) {
                        if (sectionCache.getImageIndex(position, ViewMode.VIEW_MODE_MULTI, true).itemIndex == -1) {
                            return mediaGridView.layoutManager.getSpanCount();
                        }
                        return 1;
                    }
                    sectionCache.getClass();
                }
                return 1;
            default:
                ImageBrowser importManager = ImageBrowser.INSTANCE;
                ImageGridView imageGridView = (ImageGridView) this.layout;
                // The browser decides header positions from its own sections in the view's current
                // mode.
                if (importManager.isSectionHeader(imageGridView.viewMode, position)) {
                    return imageGridView.layoutManager.getSpanCount();
                }
                return 1;
        }
    }
}
