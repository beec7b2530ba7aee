/*
 * Routes taps on the filter panel's back button and its three check items to
 * ImageFilterSettingView. The action code given at construction picks the behavior: 0 is back, 1
 * is all, 2 is main, and 3 or any other value is proxy, matching how ImageFilterSettingView wires
 * them. The check actions edit the view's fileTypeFilter and then call refreshChecks so the icons
 * follow the flags. When the other property flag is absent, showToast runs instead and the flags
 * are left untouched.
 */
package app.gallery;

import android.view.View;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterActivity;

public final class ImageFilterClickListener implements View.OnClickListener {
    public final int action;
    public final ImageFilterSettingView owner;

    public ImageFilterClickListener(ImageFilterSettingView imageFilterSettingView, int i10) {
        this.action = i10;
        this.owner = imageFilterSettingView;
    }

    @Override
    public final void onClick(View view) {
        int i10 = this.action;
        ImageFilterSettingView imageFilterSettingView = this.owner;
        switch (i10) {
            // Back only asks the parent's activity to clearSelectedFilter; fileTypeFilter is not
            // read or changed.
            case 0:
                MIXImageFilterActivity mIXImageFilterActivity = imageFilterSettingView.parent.activity;
                mIXImageFilterActivity.clearSelectedFilter();
                return;
            case 1:
                // 13194139533312L equals the main value 4398046511104L plus the proxy value
                // 8796093022208L.
                imageFilterSettingView.fileTypeFilter.add(2199023255552L);
                imageFilterSettingView.fileTypeFilter.remove(13194139533312L);
                imageFilterSettingView.refreshChecks();
                return;
            case 2:
                BitFlags bitFlags = imageFilterSettingView.fileTypeFilter;
                if (!bitFlags.contains(4398046511104L)) {
                    // removeAndCopy's result replaces fileTypeFilter before the main flag is added
                    // to it, so the view and getFileTypeFilter hold the object that carries the
                    // new flag.
                    BitFlags removeAndCopy = bitFlags.removeAndCopy(2199023255552L);
                    imageFilterSettingView.fileTypeFilter = removeAndCopy;
                    removeAndCopy.add(4398046511104L);
                } else {
                    // At least one item has to stay checked.
                    if (imageFilterSettingView.fileTypeFilter.intersect(8796093022208L).isEmpty()) {
                        // Returning here skips refreshChecks, so the icons and flags stay as they
                        // were.
                        imageFilterSettingView.showToast();
                        return;
                    }
                    imageFilterSettingView.fileTypeFilter.removeAndCopy(4398046511104L);
                }
                imageFilterSettingView.refreshChecks();
                return;
            // Proxy mirrors case 2 with the main and proxy values swapped.
            default:
                BitFlags bitFlags2 = imageFilterSettingView.fileTypeFilter;
                if (!bitFlags2.contains(8796093022208L)) {
                    BitFlags removeAndCopy2 = bitFlags2.removeAndCopy(2199023255552L);
                    imageFilterSettingView.fileTypeFilter = removeAndCopy2;
                    removeAndCopy2.add(8796093022208L);
                } else {
                    if (imageFilterSettingView.fileTypeFilter.intersect(4398046511104L).isEmpty()) {
                        imageFilterSettingView.showToast();
                        return;
                    }
                    imageFilterSettingView.fileTypeFilter.removeAndCopy(8796093022208L);
                }
                imageFilterSettingView.refreshChecks();
                return;
        }
    }
}
