package com.fenrovex.eos;

// Wait/signal flag; waiters synchronize and wait on the lock object.
public final class WaitFlag {
    /**
     * Volatile so a waiter that checks the flag outside the lock still sees the latest value.
     */
    public volatile boolean signaled = false;
    public final Object lock = new Object();

    public WaitFlag() {
        signaled = false;
    }
}
