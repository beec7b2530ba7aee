/*
 * Runnable that, for any mode other than 0, finishes the head of the manager's current download
 * queue: it removes the first queued item, clears the busy flag and starts the next item if any
 * remain. Mode 0 returns at once, and a missing queue is ignored.
 */
package app.importer;

public final class ImportCleanupTask implements Runnable {
    public final int mode;
    public final CameraDownloadManager manager;

    public ImportCleanupTask(CameraDownloadManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                return;
            default:
                DownloadQueue queue = this.manager.currentQueue;
                if (queue != null) {
                    if (queue.queue.size() > 0) {
                        synchronized (queue) {
                            queue.queue.remove(0);
                        }
                    }
                    queue.busy = false;
                    if (queue.queue.size() > 0) {
                        queue.processNext();
                    }
                }
                return;
        }
    }
}
