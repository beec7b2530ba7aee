package app.transfer;

import app.share.DispatchConsumer;

import java.util.HashSet;

/**
 * Runnable that forwards an event of the {@link TransferQueue} to its observers.
 *
 * <ul>
 *   <li>kind 0 – every live {@link TransferListener} receives {@code onRefresh()}</li>
 *   <li>kind 1 – the queue's status callback, if set, receives {@code false}</li>
 *   <li>any other kind – every live {@link TransferListener} receives {@code onReset()}</li>
 * </ul>
 */
public final class ListenerNotifier implements Runnable {

    /** Selects which event is dispatched. */
    public final int kind;

    /** The queue whose observers are notified. */
    public final TransferQueue owner;

    /**
     * @param owner the queue whose observers are notified
     * @param kind  the event to dispatch
     */
    public ListenerNotifier(TransferQueue owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Dispatches the event selected by {@link #kind}.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Listeners that have been collected are skipped rather than removed from the set.
                for (WeakListenerRef ref : (HashSet<WeakListenerRef>) owner.observers) {
                    TransferListener listener = ref.getListener();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                return;

            // Only kind 1 reaches the status callback; with none set the event is dropped.
            case 1: {
                DispatchConsumer callback = owner.listener;
                if (callback != null) {
                    // Always reports false; this notifier never reports true.
                    callback.accept(Boolean.FALSE);
                }
                return;
            }

            // Every kind other than 0 and 1 falls here, so an unknown kind still sends onReset.
            default:
                for (WeakListenerRef ref : (HashSet<WeakListenerRef>) owner.observers) {
                    TransferListener listener = ref.getListener();
                    if (listener != null) {
                        listener.onReset();
                    }
                }
                return;
        }
    }

    /**
     * Creates a notifier for the refresh event.
     *
     * @param owner the queue whose observers are notified
     * @param job   the job the event was created for (unused)
     */
    public ListenerNotifier(TransferQueue owner, MediaItem job) {
        // Always the refresh kind; the job argument is not stored.
        this.kind = 0;
        this.owner = owner;
    }
}
