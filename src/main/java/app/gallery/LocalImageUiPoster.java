/*
 * Consumer that takes an ImageItem and hands it, wrapped in a ResetDialogView, to the activity's
 * UI thread; type 0 passes mode 0 and any other type passes mode 1.
 */
package app.gallery;

import java.util.function.Consumer;

import app.camera.ImageItem;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

public final class LocalImageUiPoster implements Consumer {
    public final int type;
    public final MIXLocalImageActivity activity;

    public LocalImageUiPoster(MIXLocalImageActivity mIXLocalImageActivity, int i) {
        this.type = i;
        this.activity = mIXLocalImageActivity;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.type;
        MIXLocalImageActivity mIXLocalImageActivity = this.activity;
        // The argument is cast without a check, so anything other than an ImageItem or null throws
        // ClassCastException.
        ImageItem imageItem = (ImageItem) obj;
        switch (i) {
            case 0:
                int[] iArr = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                // runOnUiThread lets accept be called from any thread.
                mIXLocalImageActivity.runOnUiThread(new ResetDialogView(mIXLocalImageActivity, imageItem, 0));
                return;
            default:
                int[] iArr2 = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                mIXLocalImageActivity.runOnUiThread(new ResetDialogView(mIXLocalImageActivity, imageItem, 1));
                return;
        }
    }
}
