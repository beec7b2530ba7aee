/*
 * Click handler for the crop aspect list, with type picking the action. Aspect codes form
 * orientation pairs 1/2, 4/5 and 100/101, where the second member is used when portrait is set;
 * codes 0, 6 and 3 have no orientation. Type 0 flips the orientation and moves the saved mode to
 * its partner; types 1 to 3 apply a fixed code, and the others apply the pair member for the
 * current orientation.
 */
package app.gallery;

import android.view.View;

import app.camera.AppSettings;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageEditAspectListView;

public final class AspectClickListener implements View.OnClickListener {
    public final int type;
    public final MIXImageEditAspectListView aspectList;

    public AspectClickListener(MIXImageEditAspectListView mIXImageEditAspectListView, int i) {
        this.type = i;
        this.aspectList = mIXImageEditAspectListView;
    }

    @Override
    public final void onClick(View view) {
        // Start values are the portrait members of the pairs (101, 5, 2); the landscape branches
        // overwrite them.
        int i = 101;
        int i2 = 5;
        int i3 = 2;
        int i4 = this.type;
        MIXImageEditAspectListView mIXImageEditAspectListView = this.aspectList;
        switch (i4) {
            case 0:
                // Orientation flips before the saved mode is mapped, so the calls below see the
                // new flag.
                mIXImageEditAspectListView.portrait = !mIXImageEditAspectListView.portrait;
                AppSettings appSettings = AppSettings.INSTANCE;
                int imageCropAspectMode = appSettings.getImageCropAspectMode();
                // Mode 1 keeps the start value 2; every other known mode goes to its partner, e.g.
                // saved 4 becomes 5 and saved 101 becomes 100.
                if (imageCropAspectMode != 1) {
                    if (imageCropAspectMode == 2) {
                        i3 = 1;
                    } else if (imageCropAspectMode == 4) {
                        i3 = 5;
                    } else if (imageCropAspectMode == 5) {
                        i3 = 4;
                    } else if (imageCropAspectMode == 100) {
                        i3 = 101;
                    } else if (imageCropAspectMode != 101) {
                        // Any unpaired mode, such as 0, 3 or 6, maps to -1, and then only the
                        // label is updated.
                        i3 = -1;
                    } else {
                        i3 = 100;
                    }
                }
                if (i3 != -1) {
                    mIXImageEditAspectListView.applySelection(i3);
                    return;
                } else {
                    mIXImageEditAspectListView.updateLabel();
                    return;
                }
            case 1:
                mIXImageEditAspectListView.getClass();
                AppSettings appSettings2 = AppSettings.INSTANCE;
                mIXImageEditAspectListView.applySelection(0);
                return;
            case 2:
                mIXImageEditAspectListView.getClass();
                AppSettings appSettings3 = AppSettings.INSTANCE;
                mIXImageEditAspectListView.applySelection(6);
                return;
            case 3:
                mIXImageEditAspectListView.getClass();
                AppSettings appSettings4 = AppSettings.INSTANCE;
                mIXImageEditAspectListView.applySelection(3);
                return;
            case 4:
                boolean z = mIXImageEditAspectListView.portrait;
                AppSettings appSettings5 = AppSettings.INSTANCE;
                // Example: with portrait false this applies 1; with portrait true it applies 2.
                if (!z) {
                    i3 = 1;
                }
                mIXImageEditAspectListView.applySelection(i3);
                return;
            case 5:
                boolean z2 = mIXImageEditAspectListView.portrait;
                AppSettings appSettings6 = AppSettings.INSTANCE;
                if (!z2) {
                    i2 = 4;
                }
                mIXImageEditAspectListView.applySelection(i2);
                return;
            default:
                boolean z3 = mIXImageEditAspectListView.portrait;
                AppSettings appSettings7 = AppSettings.INSTANCE;
                if (!z3) {
                    i = 100;
                }
                mIXImageEditAspectListView.applySelection(i);
                return;
        }
    }
}
