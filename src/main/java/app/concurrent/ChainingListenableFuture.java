/*
 * Chains an asynchronous step. run() takes the input future's value, applies the function to it,
 * and the outcome reaches outputFuture through the completer captured at construction. A cancelled
 * input cancels this future, and an input failure, a function that throws, or a null result fails
 * it. Listeners, status and get() all go to outputFuture, while cancel() also cancels the input.
 */
package app.concurrent;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The future that Futures.transform returns: when the input future is done, run() hands its value
 * to the function and then completes with the value of the future the function gave back
 * (ActionRunnable kind 17 does that last step).
 */
public final class ChainingListenableFuture implements ListenableFuture, Runnable {
    public FutureTransform function;
    public ListenableFuture inputFuture;
    public CallbackToFutureAdapter.Completer completer;
    private final ListenableFuture outputFuture;

    public ChainingListenableFuture(FutureTransform function, ListenableFuture inputFuture) {
        this.function = function;
        this.inputFuture = inputFuture;
        // getFuture runs this lambda at once, so completer is set before the constructor returns.
        this.outputFuture = CallbackToFutureAdapter.getFuture(c -> {
            completer = c;
            return "ChainingListenableFuture";
        });
    }

    @Override
    public final void run() {
        Object input;
        try {
            input = Futures.getUninterruptibly(inputFuture);
        } catch (CancellationException e) {
            // Goes through cancel(false), which cancels both the input and outputFuture.
            cancel(false);
            return;
        } catch (ExecutionException e) {
            // The cause is unwrapped, so this future fails with the input's own exception rather
            // than with an ExecutionException.
            completer.setException(e.getCause());
            return;
        }
        ListenableFuture output;
        try {
            output = function.apply(input);
        } catch (Throwable t) {
            completer.setException(t);
            return;
        } finally {
            // The function is cleared whether apply returns or throws, so it is not held after
            // use.
            function = null;
        }
        if (output == null) {
            completer.setException(new NullPointerException("the transform gave no future"));
            return;
        }
        // When output finishes, kind 17 runs with this future as its owner, on the thread that
        // completed output.
        output.addListener(new ActionRunnable(output, 17, this), CameraXExecutors.directExecutor());
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        outputFuture.addListener(listener, executor);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The input is cancelled first, and the value returned is the result of cancelling
        // outputFuture.
        ListenableFuture input = inputFuture;
        if (input != null) {
            input.cancel(mayInterruptIfRunning);
        }
        return outputFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public final boolean isCancelled() {
        return outputFuture.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return outputFuture.isDone();
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return outputFuture.get();
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return outputFuture.get(timeout, unit);
    }
}
