/*
 * A future that is complete from construction: status 0 means value is the result, and any other
 * status means value is the failure cause. Listeners run right away and cancelling never succeeds.
 */
package app.concurrent;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ImmediateFuture implements ListenableFuture {
    /**
     * Shared success with a null result.
     */
    public static final ImmediateFuture NULL_RESULT = new ImmediateFuture(0, null);
    // 0 holds a result, any other value a failure cause
    public final int status;
    public final Object value;

    public ImmediateFuture (int status, Object result) {
        this.status = status;
        this.value = result;
    }

    @Override
    public final void addListener (Runnable runnable, Executor executor) {
        // Throws NullPointerException when the executor is null.
        executor.getClass();
        try {
            // The future is already done, so the listener is handed to the executor immediately.
            executor.execute (runnable);
        } catch (RuntimeException e) {
            // a rejected listener is dropped
            runnable.toString();
            executor.toString();
        }
    }

    @Override
    public final boolean cancel (boolean b) {
        return false;
    }

    @Override
    public final Object get () throws ExecutionException {
        switch (this.status) {
            case 0:
                return this.value;
            default:
                // The stored value must be a Throwable here; it becomes the cause of the
                // ExecutionException.
                throw new ExecutionException ((Throwable)this.value);
        }
    }

    @Override
    public final Object get (long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
        // The timeout is ignored because the result is already there; only unit is null-checked.
        unit.getClass();
        return this.get();
    }

    @Override
    public final boolean isCancelled () {
        return false;
    }

    @Override
    public final boolean isDone () {
        return true;
    }

    @Override
    public final String toString() {
        switch (this.status) {
            case 0:
                return super.toString() + "[status=SUCCESS, result=[" + this.value + "]]";

            default:
                return super.toString() + "[status=FAILURE, cause=[" + (Throwable)this.value + "]]";
        }
    }
}
