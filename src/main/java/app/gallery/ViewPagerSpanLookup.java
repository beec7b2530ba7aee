package app.gallery;

import android.widget.FrameLayout;

public final class ViewPagerSpanLookup extends androidx.fragment.app.i {
    public final int kind;

    public final FrameLayout layout;

    public ViewPagerSpanLookup(FrameLayout frameLayout, int kind) {
        this.kind = kind;
        this.layout = frameLayout;
    }

    @Override
    public final int j(int position, int spanCount) {
        int offset;
        switch (this.kind) {
            case 0:
                SectionGridAdapter sectionGridAdapter = ((MediaGridView) this.layout).adapter;
                if (sectionGridAdapter != null) {
                    i0.r1_2 sectionCache = sectionGridAdapter.sectionCache;
                    synchronized (sectionCache.a) {
                        int section = 0;
                        // Entry k's header sits at its sortMode + k, since each earlier section
                        // adds one header row; this finds the last section whose header is at or
                        // before position.
                        for (int index = 1; index < sectionCache.a.size() && position >= ((ImageFilterState) sectionCache.a.get(index)).sortMode + index; index++) {
                            section = index;
                        }
                        offset = position - (((ImageFilterState) sectionCache.a.get(section)).sortMode + section);
                    }
                } else {
                    offset = 0;
                }
                // Offset 0 is the header itself, placed in span 0; items after it are laid out
                // across spanCount columns starting from 0.
                if (offset == 0) {
                    return 0;
                }
                // Example: spanCount 3 and offset 4 gives (4 - 1) % 3 = 0, the first column of the
                // second row.
                return (offset - 1) % spanCount;
            default:
                ImportManager importManager = ImportManager.INSTANCE;
                synchronized (importManager.groups) {
                    int group = 0;
                    for (int index = 1; index < importManager.groups.size() && position >= ((ImageListState) importManager.groups.get(index)).position + index; index++) {
                        group = index;
                    }
                    offset = position - (((ImageListState) importManager.groups.get(group)).position + group);
                }
                if (offset == 0) {
                    return 0;
                }
                return (offset - 1) % spanCount;
        }
    }

    @Override
    public final int k(int position) {
        switch (this.kind) {
            case 0:
                MediaGridView mediaGridView = (MediaGridView) this.layout;
                SectionGridAdapter sectionGridAdapter = mediaGridView.adapter;
                if (sectionGridAdapter != null) {
                    i0.r1_2 sectionCache = sectionGridAdapter.sectionCache;
                    if (mediaGridView.viewMode == ViewMode.VIEW_MODE_MULTI) {
                        if (sectionCache.f(position, ViewMode.VIEW_MODE_MULTI, true).c == -1) {
                            // Section headers in multi mode take the whole row; every other item
                            // takes one span.
                            return mediaGridView.layoutManager.F;
                        }
                        return 1;
                    }
                    sectionCache.getClass();
                }
                return 1;
            default:
                ImportManager importManager = ImportManager.INSTANCE;
                ImageGridView imageGridView = (ImageGridView) this.layout;
                if (importManager.isSectionHeader(imageGridView.viewMode, position)) {
                    return imageGridView.layoutManager.F;
                }
                return 1;
        }
    }
}
