/*
 * Two-method callback that receives either a future's result or its failure.
 */
package app.concurrent;

/**
 * Told the outcome of a future: its value, or the failure (CameraX's FutureCallback).
 */
public interface FutureCallback {
    void onSuccess(Object result);

    void onFailure(Throwable t);
}
