/*
 * Combines a list of futures into one future whose value is a list of their results, with one slot
 * per input in input order. The constructor builds the delegate future through
 * CallbackToFutureAdapter, then gives each input a DispatchTask with its index. An empty input
 * completes at once with an empty list. Cancel, isDone and both get methods go to the delegate,
 * and cancelling the combined future cancels every input first.
 */
package app.concurrent;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.analytics.FunctionStep;

import auth.DispatchTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class CombinedFuture implements n5.d_2 {

    /**
     * Inputs in order; each index matches a slot in results.
     */
    public ArrayList futures;
    public ArrayList results;
    public final boolean allMustSucceed;
    /**
     * Starts at the number of inputs.
     */
    public final AtomicInteger remaining;
    public final c1.l_2 delegate;
    public c1.i completer;

    public CombinedFuture (ArrayList input, boolean allMustSucceed, k0.a_2 callback) {
        this.futures = input;
        this.results = new ArrayList (input.size());
        this.allMustSucceed = allMustSucceed;
        this.remaining = new AtomicInteger (input.size());

        this.delegate = CallbackToFutureAdapter.getFuture (new FunctionStep(23, this));
        a(new androidx.fragment.app.f_2(25, this), j0.d_2.d());

        // With no inputs the combined future completes at once with a copy of the empty results,
        // e.g. 0 inputs give [].
        if (this.futures.isEmpty()) {
            this.completer.a(new ArrayList(this.results));
            return;
        }

        // Pre-fills one null slot per input, e.g. 3 inputs give [null, null, null], so results can
        // be filled by index.
        for (int idx = 0; idx < this.futures.size(); ++idx) {
            this.results.add(null);
        }

        ArrayList futureSnapshot = this.futures;
        for (int i = 0; i < futureSnapshot.size(); ++i) {
            n5.d_2 future = (n5.d_2)futureSnapshot.get(i);
            // Each input gets a DispatchTask holding this, its index and itself, run on the
            // executor passed in as callback.
            future.a(new DispatchTask (this, i, future, 1), callback);
        }
    }

    @Override
    public final void a (Runnable runnable, Executor executor) {
        this.delegate.r.a(runnable, executor);
    }

    @Override
    public final boolean cancel (boolean b) {
        // Every input is cancelled with the same flag before the delegate; only the delegate's
        // answer is returned.
        ArrayList listSnapshot = this.futures;
        if (listSnapshot != null) {
            int count = listSnapshot.size();
            int i = 0;
            while (i < count) {
                ((n5.d_2)listSnapshot.get(i++)).cancel(b);
            }
        }
        return this.delegate.cancel(b);
    }

    @Override
    public final Object get (long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        try {
            Object result = this.delegate.r.get (timeout, unit);
            List list = (List)result;
            return list;
        } catch (ExecutionException e) {
            // The ExecutionException is thrown unchanged through rethrow, not wrapped in another
            // exception.
            throw rethrow(e);
        }
    }

    @Override
    public final boolean isCancelled () {
        return this.delegate.isCancelled();
    }

    @Override
    public final boolean isDone () {
        return this.delegate.r.isDone();
    }

    @Override
    public final Object get () {
        try {
            ArrayList futuresSnapshot = this.futures;

            // Before waiting on the delegate, each unfinished input is awaited in order; input
            // failures are ignored unless allMustSucceed is set, where the first failure stops
            // this waiting.
            if (futuresSnapshot != null && !this.isDone()) {
                int size = futuresSnapshot.size();
                int i = 0;

                outer:
                while (i < size) {
                    n5.d_2 future = (n5.d_2)futuresSnapshot.get(i++);
                    while (true) {
                        if (future.isDone()) break;
                        try {
                            future.get();
                        } catch (Error err) {
                            throw err;
                        } catch (InterruptedException ie) {
                            throw ie;
                        } catch (Throwable ee) {
                            if (this.allMustSucceed) break outer;
                        }
                    }
                }
            }

            return (List)this.delegate.r.get();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow (Throwable t) throws T {
        // The unchecked cast lets a checked exception leave a method that does not declare it.
        throw (T)t;
    }
}
