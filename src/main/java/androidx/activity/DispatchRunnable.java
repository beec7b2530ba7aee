/*
 * Runs one of three actions chosen by kind, casting owner and argument to the types that action
 * expects; a wrong pairing fails with ClassCastException. Kind 12 builds an o_2 with the same
 * three values and runs it at once. Kind 23 walks the queue's set of weak observer references.
 * Kind 24 assembles a text block in memory and appends it to a per-day log file under a lock
 * shared by all instances.
 */
package androidx.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import app.transfer.MediaItem;
import app.transfer.TransferHelper;
import app.transfer.TransferListener;
import app.transfer.TransferQueue;
import app.transfer.TransferTask;
import app.transfer.WeakListenerRef;

/**
 * Runnable made as (owner, kind, argument).
 * kind 12: (CameraImportSettingView, Runnable) - an import is running while changed import settings
 * are to be applied: asks whether to stop it and apply them (the dialog of o_2 kind 12), then runs
 * the Runnable.
 * kind 23: (TransferQueue, MediaItem) - tells every live observer of the queue that the item was
 * added.
 * kind 24: (MediaItem, TransferTask) - appends the finished task of the item to the day's transfer
 * log, one "key=value" line per field under a line naming the item.
 */
public final class DispatchRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object argument;

    public DispatchRunnable(Object owner, int kind, Object argument) {
        this.owner = owner;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12:
                // The o_2 is run on the current thread, so its dialog logic runs wherever this
                // runnable was posted.
                new o_2(owner, 12, argument).run();
                return;
            case 23: {
                TransferQueue queue = (TransferQueue) owner;
                MediaItem item = (MediaItem) argument;
                // The observer set is read directly from the queue and cast to HashSet. Listeners
                // are called in the set's iteration order, which is not the order they were added.
                for (WeakListenerRef ref : (HashSet<WeakListenerRef>) queue.observers) {
                    TransferListener listener = ref.getListener();
                    // A weak reference whose listener has been collected returns null and is
                    // skipped, so stale entries in the set do no harm.
                    if (listener != null) {
                        listener.onJobChanged(item);
                    }
                }
                return;
            }
            case 24: {
                MediaItem item = (MediaItem) owner;
                TransferTask task = (TransferTask) argument;
                // The file name comes from the task's createdAt, formatted in the default time
                // zone, not from the time of writing. Locale.US keeps the digits ASCII. A task
                // created on the third day of the fifth month gets a name ending in 0503.log.
                File log = new File(TransferHelper.getTransferLogDir(),
                        new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(task.createdAt)) + ".log");
                // The first line of the block is the item's path, and each following line is one
                // labelled field.
                StringBuilder text = new StringBuilder(item.path).append('\n');
                text.append(TransferHelper.formatLine(TransferHelper.INSTANCE, "fileName", task.displayName)).append('\n');
                text.append(TransferHelper.formatLine(TransferHelper.INSTANCE, "localPath", task.localPath)).append('\n');
                // The labels are written as they stand: remoteName carries task.hash, detail the
                // flags, size bytesDone, and time bytesTotal.
                text.append(TransferHelper.formatLine(TransferHelper.INSTANCE, "remoteName", task.hash)).append('\n');
                text.append(TransferHelper.formatLine(TransferHelper.INSTANCE, "state", String.valueOf(item.state))).append('\n');
                text.append(TransferHelper.formatLine(TransferHelper.INSTANCE, "result", String.valueOf(task.resultCode))).append('\n');
                text.append(TransferHelper.formatLine(TransferHelper.INSTANCE, "detail", String.valueOf(task.flags))).append('\n');
                text.append(TransferHelper.formatLine(TransferHelper.INSTANCE, "size", String.valueOf(task.bytesDone))).append('\n');
                text.append(TransferHelper.formatLine(TransferHelper.INSTANCE, "time", String.valueOf(task.bytesTotal))).append('\n');
                // Locking on the class serialises appends from every instance in this process, so
                // the blocks of two tasks never interleave in one file.
                synchronized (DispatchRunnable.class) {
                    // FileOutputStream with append true creates the file if it is missing and
                    // writes at its end. Try-with-resources closes the writer even when the write
                    // throws.
                    try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(log, true), StandardCharsets.UTF_8)) {
                        out.write(text.toString());
                    } catch (IOException e) {
                        e.toString();
                    }
                }
                return;
            }
            default:
                // Kinds other than 12, 23 and 24 do nothing.
                return;
        }
    }
}
