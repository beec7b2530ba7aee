/*
 * Gives a HandlerWrapper around a Handler on the main looper, so anything posted through it runs
 * on the UI thread.
 */
package app.camera.size;

import android.os.Handler;
import android.os.Looper;

import threading.HandlerWrapper;

/**
 * Handler wrappers for well-known loopers.
 */
public final class HandlerWrappers {
    private HandlerWrappers() {
    }

    /** A wrapper of a handler on the main thread's looper. */
    public static HandlerWrapper forMainLooper() {
        return new HandlerWrapper(new Handler(Looper.getMainLooper()));
    }
}
