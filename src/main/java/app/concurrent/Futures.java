package app.concurrent;

import com.google.android.gms.internal.measurement.y3_2;

import i0.t0_2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class Futures {
    /**
     * The message calls future.toString on every call, done or not.
     */
    public static Object getDone(Future future) throws ExecutionException {
        boolean done = future.isDone();
        String message = "Future was expected to be done, " + future;
        n5.b_2.h(message, done);

        return getUninterruptibly(future);
    }

    /**
     * Retries get() after each interrupt and sets the interrupt flag again on exit, even when
     * get() throws.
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
        if (inputValue == null) {
            // Null results share one instance. Any other value gets a new future with status 0.
            return ImmediateFuture.NULL_RESULT;
        }

        return new ImmediateFuture (0, inputValue);
    }

    public static n5.d_2 nonCancellationPropagating (final n5.d_2 future) {
        future.getClass();

        // A future that is already done is returned as is, with no wrapper.
        if (future.isDone()) {
            return future;
        }

        n5.d_2 nonCancellationPropagating = y3_2.j(new ActionListenerFactory (future, 0));
        return nonCancellationPropagating;
    }

    public static void addCallback (n5.d_2 future, c1.i callback) {
        addCallbackWithExecutor (true, future, callback, j0.d_2.d());
    }

    public static void addCallbackWithExecutor (final boolean propagateCancellation, final n5.d_2 future, final c1.i callback, k0.a_2 executor) {
        future.getClass();
        callback.getClass();
        executor.getClass();
        t0_2 transferProtocol = new t0_2 (callback, 1);
        // The listener is a kind-0 ActionRunnable that passes the outcome to the callback through
        // t0_2.
        future.a (new ActionRunnable (future, 0, transferProtocol), executor);

        if (propagateCancellation) {
            androidx.fragment.app.f_2 action = new androidx.fragment.app.f_2(24, future);
            k0.a_2 metaExecutor = j0.d_2.d();
            c1.h idRef = callback.c;
            // The cancellation hook is added only when the callback has a c.
            if (idRef != null) {
                idRef.a(action, metaExecutor);
            }
        }
    }

    public static IptcData transform (n5.d_2 future, FutureTransform function, Executor executor) {
        // The returned task is also the input's listener. It runs on the executor when the input
        // completes.
        IptcData output = new IptcData(function, future);
        future.a(output, executor);
        return output;
    }
}
