/*
 * Adapts a plain Function into a FutureTransform. For the one supported kind, apply runs the
 * function on the input and wraps the result in a future that is already complete. Any other kind
 * fails only when apply is first called, not at construction.
 */
package app.analytics;

import androidx.arch.core.util.Function;

import app.concurrent.FutureTransform;
import app.concurrent.Futures;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Future step that the obfuscator merged into one class: kind picks the job, target is its
 * object.
 * <ul>
 *   <li>22: a plain function (target) as a future step: the value it gives, as a done future</li>
 * </ul>
 */
public final class FunctionStep implements FutureTransform {
    public final int kind;
    public final Object target;

    public FunctionStep(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final ListenableFuture apply(Object input) {
        switch (kind) {
            case 22:
                // The function runs on the caller's thread, so an exception it throws comes out of
                // apply directly instead of becoming a failed future.
                return Futures.immediateFuture(((Function) target).apply(input));
            default:
                throw new IllegalStateException("FunctionStep kind " + kind + " is no future step");
        }
    }
}
