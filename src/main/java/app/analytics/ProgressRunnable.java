/*
 * Carries an activity and a flag to a later run. When it runs, it asks the activity's current list
 * view to refresh and passes updateAll through unchanged.
 */
package app.analytics;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

/**
 * Posted to the UI thread of the local image screen when an import or transfer made progress: the
 * image list is drawn again (all cells when updateAll).
 */
public final class ProgressRunnable implements Runnable {
    public final MIXLocalImageActivity activity;
    public final boolean updateAll;

    public ProgressRunnable(MIXLocalImageActivity activity, boolean updateAll) {
        this.activity = activity;
        this.updateAll = updateAll;
    }

    @Override
    public final void run() {
        // The null check covers the case where no list view is shown by the time the runnable
        // runs.
        if (this.activity.showingView != null) {
            this.activity.showingView.updateViewState(this.updateAll);
        }
    }
}
