/*
 * Holds process-wide mutable state: a raw HashSet of active tasks, a scheduler that starts null,
 * and a cancelled flag that starts false. The class adds no locking of its own.
 */
package app.transfer;

import java.util.HashSet;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Process-wide singleton; the static block fills every field before INSTANCE is published.
 */
public final class PhoneCopyState {
    public static final PhoneCopyState INSTANCE;

    public ScheduledExecutorService scheduler;

    public HashSet activeTasks;
    public boolean cancelled;

    static {
        PhoneCopyState state = new PhoneCopyState();
        state.activeTasks = new HashSet();
        state.scheduler = null;
        state.cancelled = false;
        INSTANCE = state;
    }
}
