package app.transfer;

import android.content.SharedPreferences;

import app.callback.FilterPredicate;
import app.camera.AppSettings;
import app.camera.ImageItem;
import app.gallery.LocalImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A Runnable task that notifies all registered observers of a job's result and,
 * when the "delete after upload" setting is on, starts a background task for the job's source item.
 */
public final class UploadCompletionTask implements Runnable {

    // The transfer manager instance containing listeners and the queue
    public final TransferQueue manager;

    // The specific media item associated with this upload
    public final MediaItem job;

    /**
     * Passed to the listeners as the first status code.
     */
    public final int code;

    /**
     * The specific status code associated with the completion
     */
    public final int state;

    /**
     * The sub-code or secondary status identifier
     */
    public final int subCode;

    /**
     * Flag passed on to the listeners
     */
    public final boolean success;

    /**
     * Constructor
     */
    public UploadCompletionTask(TransferQueue manager, MediaItem job, TransferTask task, int code, int state, int subCode, boolean success) {
        this.manager = manager;
        this.job = job;
        this.code = code;
        this.state = state;
        this.subCode = subCode;
        this.success = success;
    }

    /**
     * Executes the task: notifies listeners and handles the source item depending on preferences.
     */
    @Override
    public final void run() {
        // Notify all registered listeners of the result
        for (WeakListenerRef weakRef : (HashSet<WeakListenerRef>) manager.observers) {
            TransferListener listener = weakRef.getListener();
            if (listener != null) {
                // Every live listener is told of every result, whatever the state.
                listener.onUpdate(job, code, state, subCode, success);
            }
        }

        // Only state 6 can lead to the source item being handled.
        if (state == 6) {
            boolean deleteAfterUpload = false;
            AppSettings instance = AppSettings.INSTANCE;

            SharedPreferences prefs = instance.preferences;
            if (prefs != null) {
                // Without loaded preferences the setting counts as off.
                deleteAfterUpload = prefs.getBoolean("DELETE_FILE_AFTER_UPLOAD", deleteAfterUpload);
            }

            // Jobs that carry a thumbnail source are never taken further.
            if (deleteAfterUpload && job.thumbnailSource == null) {
                // Snapshot of the queued jobs
                Collection<MediaItem> snapshot;
                synchronized (manager.transfers) {
                    // Copied under the jobs lock so the stream below cannot see the list change.
                    snapshot = new ArrayList<>(manager.transfers);
                }

                // Jobs related to this one
                List<MediaItem> allJobsForItem = (List) snapshot
                        .stream()
                        .filter(new JobFilter(manager, job, 1))
                        .collect(Collectors.toList());

                // Mode 1 of JobFilter matches this job and the jobs tied to it through pair, group
                // or companion links.
                long finishedOrInProgressCount = allJobsForItem.stream()
                        .filter(new FilterPredicate(12)).count();

                // Only when every related job passes the filter
                if (allJobsForItem.size() == finishedOrInProgressCount) {
                    // Runs only when all related jobs pass, e.g. 3 related with 3 passing; 3
                    // related with 2 passing does nothing.
                    ImageItem sourceItem = manager.resolveSource(job);
                    if (sourceItem != null) {
                        LocalImageManager localImageManager = LocalImageManager.INSTANCE;
                        // Runs on a new thread so the caller's thread does not wait for the local
                        // image work.
                        new Thread(new androidx.emoji2.text.l_2(localImageManager, sourceItem, manager.session, 23)).start();
                        return;
                    }
                }
            }
        }
    }
}
