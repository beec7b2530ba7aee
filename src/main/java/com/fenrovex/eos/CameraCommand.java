/*
 * Each command is a Runnable handed to CommandQueue. run sets the queue's shared current field
 * under the queue's monitor, and afterwards clears it only if it still points at this command, so
 * a command marked current since then keeps its mark. Subclasses override execute, doWork or
 * runSync, whichever level they need. Outcomes are recorded in result rather than thrown, and
 * onComplete runs after every attempt, including a failed one.
 */
package com.fenrovex.eos;

import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of every command that CommandQueue runs. run() carries a command through its life: it marks
 * the command current in the queue, does the work (execute(), whose default is doWork(), whose
 * default is runSync(), whose default runs task), then completes it, which hands the command to
 * callback. A cancelled command is completed without its work.
 */
public class CameraCommand implements Runnable {
    public final EnumSet<CommandType> commandTypes;
    /**
     * Lower values run first; Integer.MAX_VALUE always goes last.
     */
    public int priority = Integer.MAX_VALUE;
    public CommandCallback callback;
    /**
     * Starts as SUCCESS and is overwritten only when the work throws or a subclass records an
     * error.
     */
    public CameraResult result = CameraResult.SUCCESS;
    public boolean queued;
    public int type;
    public Runnable task;
    /**
     * False once the command is cancelled.
     */
    public final AtomicBoolean active = new AtomicBoolean(true);
    /**
     * Set when the work should run on a thread of its own.
     */
    public final AtomicBoolean async = new AtomicBoolean(false);
    public Handler handler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CameraCommand(EnumSet<CommandType> commandTypes) {
        this.commandTypes = commandTypes;
    }

    @Override
    public void run() {
        CommandQueue queue = CommandQueue.INSTANCE;
        synchronized (queue) {
            queue.current = this;
        }
        // executed stays false when the command was cancelled before it started or when its work
        // threw; onComplete receives this flag.
        boolean executed = false;
        try {
            if (this.active.get()) {
                execute();
                executed = true;
            }
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        } finally {
            synchronized (queue) {
                if (queue.current == this) {
                    queue.current = null;
                }
            }
        }
        // Called after the queue monitor is released, so the callback does not run while holding
        // the queue's lock.
        onComplete(executed);
    }

    public void execute() {
        doWork();
    }

    public void doWork() {
        runSync();
    }

    public void runSync() {
        Runnable task = this.task;
        if (task != null) {
            task.run();
        }
    }

    public void setAsync(boolean async) {
        this.async.set(async);
    }

    public void setImmediate(boolean immediate) {
        // Immediate is the opposite of async: setImmediate(true) stores false in async.
        setAsync(!immediate);
    }

    public final synchronized void setQueued(boolean queued) {
        this.queued = queued;
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isActive() {
        return this.active.get();
    }

    public boolean isCancelled() {
        return !this.active.get();
    }

    /**
     * Returns true when the command was still active, so that a waiting command can be dropped.
     */
    public boolean cancel() {
        // getAndSet makes cancellation take effect once. The first call returns true, and every
        // later call returns false.
        return this.active.getAndSet(false);
    }

    public void onComplete(boolean commandExecuted) {
        // queued is cleared before the callback runs, so the callback already sees the command as
        // not queued.
        setQueued(false);
        CommandCallback callback = this.callback;
        if (callback != null) {
            callback.onCommandComplete(this);
        }
    }
}
