package app.transfer;

import android.os.Handler;
import android.os.Looper;

import app.storage.AppPaths;
import app.util.LayoutModes;

import java.util.ArrayList;

public final class RefreshTask implements Runnable {

    // The UI component to update
    public final TransferSelectStateView owner;

    // Previous status code before the update
    public final int oldState;

    // New status code to apply
    public final int newState;

    // The specific job that triggered the update
    public final MediaItem job;

    // Whether the UI-thread update for the job is posted
    public final boolean notify;

    public RefreshTask(TransferSelectStateView owner, int oldState, int newState, MediaItem job, boolean notify) {
        this.owner = owner;
        this.oldState = oldState;
        this.newState = newState;
        this.job = job;
        this.notify = notify;
    }

    /**
     * Refreshes the view for a state change, then posts the progress update
     * for the job to the main thread.
     */
    @Override
    public final void run() {
        // Made for the main looper, so the posted update runs on the UI thread from any caller
        // thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        // Capture a snapshot of the current active transfers
        ArrayList<MediaItem> currentTransfers = new ArrayList<>(TransferQueue.INSTANCE.getTransfers());

        // Nothing is refreshed if the state is unchanged; the progress update is still posted.
        if (oldState != newState) {
            AppPaths.checkState(newState);
            AppPaths.checkState(oldState);

            // Update the status and refresh the list
            owner.refreshStatus(currentTransfers, true);

            // Some new states update the running state
            switch (LayoutModes.ordinalOf(newState)) {
                case 5:
                case 7:
                case 9:
                case 10:
                case 11:
                case 13:
                case 14:
                    owner.updateRunningState();
                    break;
                default:
                    break;
            }

            // Leaving state 8 or 12 with no job shown also updates the running state
            if (oldState == 8 || oldState == 12) {
                String remoteName = owner.currentProgressView.getCurrentJobId();

                // Calls isEmpty directly, so it fails if the view returns a null id.
                if (remoteName.isEmpty()) {
                    owner.updateRunningState();
                }
            }
        }

        if (notify) {
            // Runs before the progress update is posted, but both only run once the UI thread
            // takes them.
            owner.activity.runOnUiThread(new androidx.emoji2.text.l_2(owner, job, currentTransfers, 11));
        }

        mainHandler.post(new ProgressUpdateTask(owner, job, 1));
    }
}
