/*
 * Runs the selectable check over every local image, then rebuilds the views and refreshes the
 * image list if the activity is still reachable.
 */
package app.gallery;

import java.lang.ref.WeakReference;

import app.task.AsyncTaskBase;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

public final class LocalImageLoadTask extends AsyncTaskBase {
    /**
     * Must be assigned before onPostExecute runs, which dereferences it without a check. A
     * collected activity makes the result be dropped.
     */
    public WeakReference activityRef;

    public boolean loaded;

    @Override
    public final Object doInBackground(Object params) {
        MIXLocalImageActivity.checkSelectable(LocalImageManager.INSTANCE.getAllImages());
        this.loaded = true;
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        MIXLocalImageActivity activity = (MIXLocalImageActivity) this.activityRef.get();
        if (activity != null) {
            if (this.loaded) {
                activity.prepareViews();
                activity.updateViewState(false);
            }

            activity.refreshImageList();
        }

    }
}
