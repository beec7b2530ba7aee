/*
 * Keeps one in-order list of PendingState entries, made on first use; current looks at the front,
 * poll takes it off, and prune drops entries that are finished.
 */
package core;

import java.util.ArrayList;
import java.util.Iterator;

import app.message.PendingState;

/**
 * The queue of the message registry (app.meltefen.mix.MessageBus): the PendingState entries in the
 * order they are shown. The entry at the front is the one on screen; the others wait with their
 * pendingArgs until dismissMessage shows them.
 */
public final class BatchList {
    /**
     * Public and not final, so it can be set directly; getInstance makes it only while it is null.
     */
    public static BatchList instance;
    /**
     * A raw list: every element must be a PendingState, or the casts in current, poll and prune
     * throw.
     */
    public final ArrayList items = new ArrayList();

    public static BatchList getInstance() {
        if (instance == null) {
            instance = new BatchList();
        }
        return instance;
    }

    /** The entry at the front, or null when the queue is empty. */
    public PendingState current() {
        // Only looks at the front; the entry stays queued.
        return items.isEmpty() ? null : (PendingState) items.get(0);
    }

    /** Removes and returns the entry at the front, or null when the queue is empty. */
    public PendingState poll() {
        // remove(0) shifts the other entries down, so the next waiting one becomes current.
        return items.isEmpty() ? null : (PendingState) items.remove(0);
    }

    public int size() {
        return items.size();
    }

    /**
     * Drops the entries whose message was shown and is gone (no longer active, nothing waiting to
     * be shown), so that a message queued behind them is not left waiting for them.
     */
    public void prune() {
        // An explicit Iterator lets entries be removed during the walk without
        // ConcurrentModificationException.
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            PendingState state = (PendingState) iterator.next();
            // An entry stays while it still has args waiting or is still active; e.g. one that was
            // shown and dismissed with no args left is removed, while one with pendingArgs set
            // stays even when inactive.
            if (state.pendingArgs == null && !state.isActive()) {
                iterator.remove();
            }
        }
    }
}
