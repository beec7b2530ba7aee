/*
 * Toggles one bit of a filter bitmask on the filter activity when a check item is clicked, and
 * refuses to clear the last checked bit. Mode 0 works on fileTypeFilter, where bits 1, 2 and 4 are
 * counted. Any other mode works on transferStateFilter, where bits 1, 2, 4 and 8 are counted.
 * After a change it hides the toast and redraws the matching checks.
 */
package app.gallery;

import android.view.View;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageFilterActivity;

public final class FlagToggleListener implements View.OnClickListener {
    public final int mode;
    public final MIXLocalImageFilterActivity activity;
    public final long mask;

    public FlagToggleListener(MIXLocalImageFilterActivity activity, long mask, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.mask = mask;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MIXLocalImageFilterActivity filterActivity = this.activity;
                long flag = this.mask;
                if (MIXLocalImageFilterActivity.hasFlag(filterActivity.fileTypeFilter, flag)) {
                    // Example: with fileTypeFilter 3 (bits 1 and 2), a click on mask 2 counts 2
                    // and clears that bit, leaving 1. A second click on mask 1 counts 1, shows the
                    // toast and leaves the mask unchanged.
                    int count = MIXLocalImageFilterActivity.hasFlag(filterActivity.fileTypeFilter, 1L) ? 1 : 0;
                    if (MIXLocalImageFilterActivity.hasFlag(filterActivity.fileTypeFilter, 2L)) {
                        count++;
                    }
                    if (MIXLocalImageFilterActivity.hasFlag(filterActivity.fileTypeFilter, 4L)) {
                        count++;
                    }
                    // at least one item must stay checked
                    if (count <= 1) {
                        filterActivity.showCheckAnyItemToast();
                        return;
                    }
                    // Clearing with ~flag removes only this item's bits, and setting with |=
                    // leaves the other bits as they were.
                    filterActivity.fileTypeFilter &= ~flag;
                } else {
                    filterActivity.fileTypeFilter |= flag;
                }
                filterActivity.hideToast();
                filterActivity.updateFileTypeChecks();
                return;
            default:
                MIXLocalImageFilterActivity filterActivity2 = this.activity;
                long flag2 = this.mask;
                if (MIXLocalImageFilterActivity.hasFlag(filterActivity2.transferStateFilter, flag2)) {
                    int count2 = MIXLocalImageFilterActivity.hasFlag(filterActivity2.transferStateFilter, 1L) ? 1 : 0;
                    if (MIXLocalImageFilterActivity.hasFlag(filterActivity2.transferStateFilter, 2L)) {
                        count2++;
                    }
                    if (MIXLocalImageFilterActivity.hasFlag(filterActivity2.transferStateFilter, 4L)) {
                        count2++;
                    }
                    if (MIXLocalImageFilterActivity.hasFlag(filterActivity2.transferStateFilter, 8L)) {
                        count2++;
                    }
                    // The same rule over four bits: clearing is refused when this is the only one
                    // of bits 1, 2, 4 and 8 that is set.
                    if (count2 <= 1) {
                        filterActivity2.showCheckAnyItemToast();
                        return;
                    }
                    filterActivity2.transferStateFilter &= ~flag2;
                } else {
                    filterActivity2.transferStateFilter |= flag2;
                }
                filterActivity2.hideToast();
                filterActivity2.updateTransferStateChecks();
                return;
        }
    }
}
