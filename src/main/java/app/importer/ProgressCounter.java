/*
 * Tallies the outcomes of one import against an expected count. Each method is synchronized on the
 * counter.
 */
package app.importer;

public final class ProgressCounter {
    public final CameraDownloadManager owner;
    /**
     * 0 means not started; isComplete stays false while it is 0.
     */
    public int expected;
    /**
     * Errors are not part of the completion sum.
     */
    public int errorCount;
    public int skipCount;
    public int doneCount;
    public int cancelCount;

    public ProgressCounter(CameraDownloadManager owner) {
        this.owner = owner;
        this.expected = 0;
        this.errorCount = 0;
        this.skipCount = 0;
        this.doneCount = 0;
        this.cancelCount = 0;
        reset();
    }

    public final synchronized void reset() {
        this.expected = 0;
        this.errorCount = 0;
        this.skipCount = 0;
        this.doneCount = 0;
        this.cancelCount = 0;
    }

    public final synchronized void recordSkip() {
        this.skipCount++;
    }

    public final synchronized void recordCancel() {
        this.cancelCount++;
    }

    /** An item that failed (CommandHandler kind 12). */
    public final synchronized void countError() {
        this.errorCount++;
    }

    public final synchronized void recordDone() {
        this.doneCount++;
    }

    // Complete once every expected item was done, skipped or cancelled.
    public final synchronized boolean isComplete() {
        int expected = this.expected;
        if (expected == 0) {
            return false;
        }
        // Example: expected 5 with 3 done, 1 skipped and 1 cancelled is complete, whatever the
        // error count.
        return expected == this.doneCount + this.skipCount + this.cancelCount;
    }
}
