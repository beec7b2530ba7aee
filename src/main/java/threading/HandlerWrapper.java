/*
 * Immutable wrapper that keeps one Handler reference as passed.
 */
package threading;

import android.os.Handler;

/**
 * A handler of one thread's looper, kept per thread by KindedThreadLocal kind 1.
 */
public final class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }
}
