/*
 * Single-method step that maps one future's value to the next future and may throw.
 */
package app.concurrent;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Turns the value of one future into a future of the next step (CameraX's AsyncFunction).
 */
public interface FutureTransform {
    ListenableFuture apply(Object input) throws Exception;
}
