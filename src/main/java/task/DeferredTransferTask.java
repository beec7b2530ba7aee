/*
 * Runnable that passes its stored value to callback.complete when run. All three fields are fixed
 * at construction, so each step needs its own instance.
 */
package task;

import completion.CompletionCallback;

/**
 * UI-thread step made as (callback, kind, value): hands the value to the callback (kind 3: the
 * storage the auto transfer watches).
 */
public final class DeferredTransferTask implements Runnable {
    public final CompletionCallback callback;
    public final int kind;
    public final Object value;

    public DeferredTransferTask(CompletionCallback callback, int kind, Object value) {
        this.callback = callback;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        callback.complete(value);
    }
}
