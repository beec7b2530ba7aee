/*
 * Immutable value that stores seven counts exactly as given. The constructor does not check that
 * the per-state counts add up to total, or that any count is non-negative.
 */
package app.transfer;

/**
 * Numbers of queued items by state, for one destination or for all of them: the total, the items
 * still to send (active), and the sent, cancelled, failed, paused and skipped ones.
 */
public final class StateCounts {
    public final int total;
    public final int active;
    public final int success;
    public final int canceled;
    public final int failed;
    public final int paused;
    public final int skipped;

    public StateCounts(int total, int active, int success, int canceled, int failed, int paused, int skipped) {
        this.total = total;
        this.active = active;
        this.success = success;
        this.canceled = canceled;
        this.failed = failed;
        this.paused = paused;
        this.skipped = skipped;
    }
}
