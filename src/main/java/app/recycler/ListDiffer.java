/*
 * diffInBackground runs on a worker thread, such as the executor in config. It compares the two
 * lists by identity and posts the result to the main looper. There, list, currentList and the
 * adapter change together only if generation still equals the generation the diff was started for.
 * This class never changes generation itself, so dropping stale diffs depends on it being raised
 * for every submission.
 */
package app.recycler;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The list shown by an adapter, replaced by diffing the new list against the old one off the main
 * thread (like androidx AsyncListDiffer): list is the last list submitted, currentList the
 * read-only list the adapter shows, generation counts submissions so a diff that finishes after
 * a newer submission is dropped. Rows are the same when they are the same object.
 */
public final class ListDiffer {
    /**
     * Turns the diff result into insert, remove, move and change calls on the adapter given at
     * construction.
     */
    public final ListUpdateCallback callback;
    public final Config config = new Config();
    /**
     * Compared in the posted runnable with the generation the diff was started for.
     */
    public int generation = 0;
    public List list = null;
    /**
     * Starts as the empty immutable list, so the adapter can read a size before anything is
     * submitted.
     */
    public List currentList = Collections.EMPTY_LIST;
    /**
     * Results are posted to the main looper because adapter updates must happen on the main
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ListDiffer(RecyclerView.Adapter adapter) {
        this.callback = new AdapterListUpdateCallback(adapter);
    }

    /**
     * Called when currentList was replaced; nothing listens to it here.
     */
    public final void notifyListChanged() {
    }

    /**
     * Diffs oldList against newList on the calling (background) thread, then on the main thread
     * shows newList and dispatches the changes, unless another list was submitted meanwhile.
     */
    public final void diffInBackground(final List oldList, final List newList, final int runGeneration) {
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                // Identity, not equals: two equal but distinct objects count as one removal and
                // one insertion.
                return oldList.get(oldPosition) == newList.get(newPosition);
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                // The rows are live objects whose state changes in place, so a kept row is always
                // bound again.
                return false;
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A stale diff is dropped whole: neither the lists nor the adapter are touched.
                if (generation == runGeneration) {
                    list = newList;
                    // A read-only view over newList, so later changes made through newList itself
                    // still show here.
                    currentList = Collections.unmodifiableList(newList);
                    // Dispatched after currentList is set, so adapter callbacks that read it see
                    // the new rows.
                    result.dispatchUpdatesTo(callback);
                    notifyListChanged();
                }
            }
        });
    }

    /**
     * Where the diffs run.
     */
    public static final class Config {
        /**
         * Two worker threads; each ListDiffer builds its own pool through its Config.
         */
        public final Executor backgroundExecutor = Executors.newFixedThreadPool(2);
    }
}
