/*
 * Forwards a future's outcome to a CallbackToFutureAdapter completer when kind is 1. A value is
 * set as the result, a CancellationException becomes a cancellation and any other throwable
 * becomes the failure. Every other kind ignores both callbacks.
 */
package app.concurrent;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.CancellationException;

/**
 * Future callback that the obfuscator merged into one class: kind picks the job, target is its
 * object.
 * <ul>
 *   <li>1: passes the outcome on to a completer (target): the value, a cancellation or the failure</li>
 * </ul>
 */
public final class CompleterCallback implements FutureCallback {
    public final Object target;
    public final int kind;

    public CompleterCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 1:
                ((CallbackToFutureAdapter.Completer) target).set(result);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onFailure(Throwable t) {
        switch (kind) {
            case 1:
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) target;
                // Cancellation is mapped to setCancelled rather than setException, so the
                // completer's future reports itself as cancelled instead of failed.
                if (t instanceof CancellationException) {
                    completer.setCancelled();
                } else {
                    completer.setException(t);
                }
                return;
            default:
                return;
        }
    }
}
