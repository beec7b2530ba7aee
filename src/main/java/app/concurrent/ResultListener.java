/*
 * Callback told a completed future's value, or the throwable it failed with.
 */
package app.concurrent;

/**
 * The callback of a future (CameraX's FutureCallback as R8 left it): told the value when the
 * future succeeds, or the failure.
 */
public interface ResultListener {
    void onSuccess(Object result);

    void onError(Throwable t);
}
