/*
 * Acts as a BiConsumer that reads a Boolean flag and an Integer. When the flag is true, it posts a
 * ScrollToPositionTask to the activity's UI thread, built from the stored code and the fixed value
 * 2.
 */
package app.gallery;

import android.app.Activity;

import java.util.function.BiConsumer;

import app.ui.ScrollToPositionTask;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

public final class ActivityConsumer implements BiConsumer {
    public final int code;

    public final MIXLocalImageActivity activity;

    public ActivityConsumer(MIXLocalImageActivity mIXLocalImageActivity, int i3) {
        this.activity = mIXLocalImageActivity;
        this.code = i3;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Both casts throw ClassCastException if accept receives any other types, and a null flag
        // throws at booleanValue.
        Boolean bool = (Boolean) obj;
        Integer num = (Integer) obj2;
        int[] iArr = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
        // A false flag does nothing. Because the task goes through runOnUiThread, the scroll runs
        // on the UI thread whichever thread calls accept.
        if (bool.booleanValue()) {
            int i3 = this.code;
            Activity activity = this.activity;
            activity.runOnUiThread(new ScrollToPositionTask(i3, 2, activity));
        }
    }
}
