/*
 * Resolver that links a new completer to an existing future. The outcome of future is delivered to
 * the completer on the direct executor, and the returned string only labels the adapter's future.
 */
package app.concurrent;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Attaches a new future to the outcome of another one, as Futures.nonCancellationPropagating
 * needs it (kind 0): the new future takes the value or failure of future, and cancelling the new
 * one leaves future running.
 */
public final class NonCancellationResolver implements CallbackToFutureAdapter.Resolver {
    public final ListenableFuture future;
    public final int kind;

    public NonCancellationResolver(ListenableFuture future, int kind) {
        this.future = future;
        this.kind = kind;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The direct executor runs the callback on whichever thread completes future; kind is not
        // consulted here.
        Futures.addCallbackWithExecutor(false, future, completer, androidx.camera.core.impl.utils.executor.CameraXExecutors.directExecutor());
        return "nonCancellationPropagating[" + future + "]";
    }
}
