/*
 * Static helpers for futures: reading a result that is already there, waiting without giving up on
 * interrupts, making already-complete futures, shielding a future from cancellation and chaining a
 * transform. addCallbackWithExecutor forwards a future's outcome into a CallbackToFutureAdapter
 * completer through a kind-0 ActionRunnable and a CompleterCallback.
 */
package app.concurrent;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Preconditions;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class Futures {
    public static Object getDone(Future future) throws ExecutionException {
        boolean done = future.isDone();
        // The message is built even when the check passes.
        String message = "Future was expected to be done, " + future;
        // Throws IllegalStateException naming the future when it is not done yet.
        Preconditions.checkState(done, message);

        return getUninterruptibly(future);
    }

    /**
     * Blocks until the future finishes, retrying get after each interrupt; e.g. two interrupts
     * while waiting mean three get calls, and the interrupt flag is set again once on return or
     * throw.
     */
    public static Object getUninterruptibly (Future future) throws ExecutionException {
        boolean wasInterrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    wasInterrupted = true;
                }
            }
        } finally {
            if (wasInterrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static ImmediateFuture immediateFuture (Object inputValue) {
        // A null value always gets the shared NULL_RESULT instance; any other value gets a new
        // success-status future.
        if (inputValue == null) {
            return ImmediateFuture.NULL_RESULT;
        }

        return new ImmediateFuture (0, inputValue);
    }

    public static ListenableFuture nonCancellationPropagating (final ListenableFuture future) {
        future.getClass();

        // A done future cannot be cancelled any more, so it is returned as it is; otherwise it is
        // wrapped in a new adapter future built from NonCancellationResolver.
        if (future.isDone()) {
            return future;
        }

        return CallbackToFutureAdapter.getFuture(new NonCancellationResolver (future, 0));
    }

    public static void addCallback (ListenableFuture future, CallbackToFutureAdapter.Completer callback) {
        // Uses the direct executor and propagates cancellation.
        addCallbackWithExecutor (true, future, callback, CameraXExecutors.directExecutor());
    }

    public static void addCallbackWithExecutor (final boolean propagateCancellation, final ListenableFuture future, final CallbackToFutureAdapter.Completer callback, Executor executor) {
        // The getClass() calls throw NullPointerException early when any argument is null.
        future.getClass();
        callback.getClass();
        executor.getClass();
        CompleterCallback completerCallback = new CompleterCallback (callback, 1);
        // The listener is a kind-0 ActionRunnable that passes the outcome to the callback through
        // CompleterCallback.
        future.addListener (new ActionRunnable (future, 0, completerCallback), executor);

        if (propagateCancellation) {
            androidx.fragment.app.f_2 action = new androidx.fragment.app.f_2(24, future);
            Executor metaExecutor = CameraXExecutors.directExecutor();
            // The cancellation hook is added only while the callback's future exists.
            {
                callback.addCancellationListener(action, metaExecutor);
            }
        }
    }

    public static ChainingListenableFuture transform (ListenableFuture future, FutureTransform function, Executor executor) {
        // The output is itself the listener on the input future, run on the given executor when
        // the input completes.
        ChainingListenableFuture output = new ChainingListenableFuture(function, future);
        future.addListener(output, executor);
        return output;
    }
}
