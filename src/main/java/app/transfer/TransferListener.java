package app.transfer;

/**
 * Observer interface for events of the {@link TransferQueue}.
 *
 * <p>Implementors are held through {@link WeakListenerRef}.</p>
 */
public interface TransferListener {

    /**
     * Called when the status of a specific job has changed.
     *
     * @param job      the job whose status changed
     * @param status   the status code
     * @param stage    the status detail code
     * @param progress the detail code
     * @param changed  additional flag of the update
     */
    void onUpdate(MediaItem job, int status, int stage, int progress, boolean changed);

    /**
     * Called when observers should refresh.
     */
    void onRefresh();

    /**
     * Called for a single job.
     *
     * @param job the job concerned
     */
    void onJobChanged(MediaItem job);

    /**
     * Called when in-memory state should be reset.
     */
    void onReset();
}
