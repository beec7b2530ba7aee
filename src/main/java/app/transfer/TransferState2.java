package app.transfer;

import java.util.HashSet;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Process-wide singleton; the static block fills every field before INSTANCE is published.
 */
public final class TransferState2 {
    public static final TransferState2 INSTANCE;

    public ScheduledExecutorService scheduler;

    public HashSet activeTasks;
    public boolean cancelled;

    static {
        TransferState2 state = new TransferState2();
        state.activeTasks = new HashSet();
        state.scheduler = null;
        state.cancelled = false;
        INSTANCE = state;
    }
}
