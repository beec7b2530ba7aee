/*
 * Each instance is bound to one control by type. On click it edits the shared ImageFilterView,
 * either its fileTypeFilter bit set or one rating toggle, and then usually asks the view to redraw
 * its filter state. Choosing protect or record clears bit 2, which choosing all sets. The two
 * refusals below keep the filter from being left with none of protect, record or all chosen.
 */
package app.gallery;

import android.view.View;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterActivity;

/**
 * Click handler for the filter screen; type picks the control. 0 is back, 1 is all, 2 is protect,
 * 3 is record, 4 to 8 are rating stars 1 to 5.
 */
public final class StillFilterClickListener implements View.OnClickListener {
    public final int type;
    public final ImageFilterView view;

    public StillFilterClickListener(ImageFilterView imageFilterView, int i) {
        this.type = i;
        this.view = imageFilterView;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        ImageFilterView imageFilterView = this.view;
        switch (i) {
            case 0:
                // Before the activity clears its selected filter, the pending rating bits are
                // merged into the file type filter.
                imageFilterView.fileTypeFilter.add(imageFilterView.pendingFilter.bits);
                MIXImageFilterActivity mIXImageFilterActivity = imageFilterView.host.activity;
                mIXImageFilterActivity.clearSelectedFilter();
                return;
            case 1:
                // Choosing all sets bits 2 and 16, clears bits 4 and 8 (mask 12) and turns the
                // rating section off.
                imageFilterView.fileTypeFilter.add(2L);
                imageFilterView.fileTypeFilter.add(16L);
                imageFilterView.fileTypeFilter.remove(12L);
                imageFilterView.showingAll = false;
                imageFilterView.refreshFilterState();
                return;
            case 2:
                if (!imageFilterView.fileTypeFilter.contains(4L)) {
                    // removeAndCopy's result is assigned here, so it is taken as returning the new
                    // set. The bare calls on the else branches drop that result.
                    imageFilterView.fileTypeFilter = imageFilterView.fileTypeFilter.removeAndCopy(2L);
                    imageFilterView.fileTypeFilter.add(4L);
                } else if (imageFilterView.fileTypeFilter.intersect(8L).isEmpty() && !imageFilterView.showingAll) {
                    imageFilterView.showCheckAnyItemToast();
                    return;
                } else {
                    imageFilterView.fileTypeFilter.removeAndCopy(4L);
                }
                imageFilterView.refreshFilterState();
                return;
            case 3:
                // Mirrors protect with the bits swapped. Record is bit 8, and its partner check is
                // bit 4.
                if (!imageFilterView.fileTypeFilter.contains(8L)) {
                    imageFilterView.fileTypeFilter = imageFilterView.fileTypeFilter.removeAndCopy(2L);
                    imageFilterView.fileTypeFilter.add(8L);
                } else if (imageFilterView.fileTypeFilter.intersect(4L).isEmpty() && !imageFilterView.showingAll) {
                    imageFilterView.showCheckAnyItemToast();
                    return;
                } else {
                    imageFilterView.fileTypeFilter.removeAndCopy(8L);
                }
                imageFilterView.refreshFilterState();
                return;
            case 4:
                // The star's selected state follows toggleFilter's result.
                imageFilterView.rating1.setSelected(imageFilterView.toggleFilter(64L));
                return;
            case 5:
                imageFilterView.rating2.setSelected(imageFilterView.toggleFilter(128L));
                return;
            case 6:
                imageFilterView.rating3.setSelected(imageFilterView.toggleFilter(256L));
                return;
            case 7:
                imageFilterView.rating4.setSelected(imageFilterView.toggleFilter(512L));
                return;
            // Type 8 and any value outside 0 to 7 land here and toggle the fifth star's bit 1024.
            // The five stars use bits 64 to 1024, each double the one before.
            default:
                imageFilterView.rating5.setSelected(imageFilterView.toggleFilter(1024L));
                return;
        }
    }
}
