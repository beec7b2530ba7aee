/*
 * Applies one tap on the image filter screen to the FilterSettingView's bit flags, then refreshes
 * its check marks or selected states. Each rating tap toggles one bit through toggleFilter and
 * copies the result to that rating's view. A property tap either adds its bit while clearing the
 * all-movies bit, or removes its bit unless it is the last property left while collapsed. The
 * all-movies tap sets the opposite combination. The back tap merges currentFilter's bits into
 * fileTypeFilter before clearing the activity's selected filter.
 */
package app.gallery;

import android.view.View;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterActivity;

/**
 * Click handler for the filter screen. Mode selects the control: 0 back, 3 all movies, 4 to 6
 * property items, and 7, 8, 9, 1 and 2 ratings 1 to 5.
 */
public final class MovieFilterClickListener implements View.OnClickListener {
    /**
     * Any mode not matched by a case, such as 9, falls to the default branch, which toggles the
     * rating 3 bit.
     */
    public final int mode;

    public final FilterSettingView settingView;

    public MovieFilterClickListener(FilterSettingView filterSettingView, int i3) {
        this.mode = i3;
        this.settingView = filterSettingView;
    }

    @Override
    public final void onClick(View view) {
        boolean z2;
        int i3 = this.mode;
        FilterSettingView filterSettingView = this.settingView;
        switch (i3) {
            case 0:
                BitFlags bitFlags = filterSettingView.fileTypeFilter;
                BitFlags bitFlags2 = filterSettingView.currentFilter;
                // Merges the rating bits into the file-type flags before returning to the list.
                bitFlags.add(bitFlags2.bits);
                MIXImageFilterActivity filterActivity = filterSettingView.filterActivity.activity;
                // The merge is done first, so fileTypeFilter already holds the rating bits when
                // clearSelectedFilter runs.
                filterActivity.clearSelectedFilter();
                break;
            case 1:
                // The rating bits are single bits 27 to 31, from 134217728 (2^27) for rating 1 up
                // to 2147483648 (2^31) for rating 5. That value does not fit an int, hence the
                // long literals. toggleFilter's result becomes the view's selected state.
                z2 = filterSettingView.toggleFilter(1073741824L);
                filterSettingView.rating4View.setSelected(z2);
                break;
            case 2:
                z2 = filterSettingView.toggleFilter(2147483648L);
                filterSettingView.rating5View.setSelected(z2);
                break;
            case 3:
                BitFlags bitFlags3 = filterSettingView.fileTypeFilter;
                // All movies replaces the individual property bits; the rating section is
                // collapsed.
                bitFlags3.add(2097152L);
                // Bits 21 and 25 are set. 29360128 is 4194304 + 8388608 + 16777216, that is bits
                // 22, 23 and 24, the three property bits.
                bitFlags3.add(33554432L);
                bitFlags3.remove(29360128L);
                filterSettingView.expanded = false;
                filterSettingView.refreshCheckIcons();
                break;
            case 4:
                // Selecting a property clears the all-movies bit on a copy and stores the copy as
                // the filter.
                if (!filterSettingView.fileTypeFilter.contains(4194304L)) {
                    // The copy returned by removeAndCopy replaces fileTypeFilter, and the new bit
                    // is added to that replacement.
                    BitFlags bitFlags4 = filterSettingView.fileTypeFilter.removeAndCopy(2097152L);
                    filterSettingView.fileTypeFilter = bitFlags4;
                    bitFlags4.add(4194304L);
                } else {
                    // Clearing the last remaining property while collapsed is refused with a
                    // toast, so at least one item stays checked.
                    if (filterSettingView.fileTypeFilter.intersect(25165824L).isEmpty() && !filterSettingView.expanded) {
                        filterSettingView.showCheckToast();
                        break;
                    }
                    filterSettingView.fileTypeFilter.removeAndCopy(4194304L);
                }
                // The property cases all refresh after a change, but a refused clear breaks out
                // before this line.
                filterSettingView.refreshCheckIcons();
                break;
            case 5:
                if (!filterSettingView.fileTypeFilter.contains(8388608L)) {
                    BitFlags bitFlags5 = filterSettingView.fileTypeFilter.removeAndCopy(2097152L);
                    filterSettingView.fileTypeFilter = bitFlags5;
                    bitFlags5.add(8388608L);
                } else {
                    // 20971520 is bits 22 and 24, the two properties other than bit 23.
                    if (filterSettingView.fileTypeFilter.intersect(20971520L).isEmpty() && !filterSettingView.expanded) {
                        filterSettingView.showCheckToast();
                        break;
                    }
                    filterSettingView.fileTypeFilter.removeAndCopy(8388608L);
                }
                filterSettingView.refreshCheckIcons();
                break;
            case 6:
                if (!filterSettingView.fileTypeFilter.contains(16777216L)) {
                    BitFlags bitFlags6 = filterSettingView.fileTypeFilter.removeAndCopy(2097152L);
                    filterSettingView.fileTypeFilter = bitFlags6;
                    bitFlags6.add(16777216L);
                } else {
                    // 12582912 is bits 22 and 23, the two properties other than bit 24.
                    if (filterSettingView.fileTypeFilter.intersect(12582912L).isEmpty() && !filterSettingView.expanded) {
                        filterSettingView.showCheckToast();
                        break;
                    }
                    filterSettingView.fileTypeFilter.removeAndCopy(16777216L);
                }
                filterSettingView.refreshCheckIcons();
                break;
            case 7:
                z2 = filterSettingView.toggleFilter(134217728L);
                filterSettingView.rating1View.setSelected(z2);
                break;
            case 8:
                z2 = filterSettingView.toggleFilter(268435456L);
                filterSettingView.rating2View.setSelected(z2);
                break;
            default:
                z2 = filterSettingView.toggleFilter(536870912L);
                filterSettingView.rating3View.setSelected(z2);
                break;
        }
    }
}
