/*
 * Runs one of three deferred actions chosen by kind: recording one finished input of a list
 * aggregate, applying a typeface and style to a text view, or handing a state to a bottom-sheet
 * behavior for a child view. Each constructor fixes kind and fills the shared target, value and
 * position fields, whose roles change with kind. run only switches on kind. In the aggregate
 * branch every finished input decrements the shared remaining counter, and the input that brings
 * it to zero publishes a copy of the values list.
 */
package auth;

import app.concurrent.Checks;
import app.concurrent.ObservableFuture;
import app.futures.FutureList;
import app.futures.FutureUtils;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The library roles that R8 merged into auth.DispatchTask and that no app code builds: CameraX's
 * list-future completion (kind 1), AppCompat's deferred setTypeface (kind 2) and Material's
 * bottom-sheet settle runnable (kind 3). They read library internals that are not part of this
 * project, so they are kept apart here, word for word, and stay out of the build (README).
 */
final class DispatchTaskLibraryRoles implements Runnable {
    /**
     * kind picks the branch of run. position is the result index for kind 1, the typeface style
     * for kind 2 and the sheet state for kind 3.
     */
    public final int kind, position;
    public final Object target, value;

    public DispatchTaskLibraryRoles(TextView target, Typeface value, int style) {
        this.kind = 2;
        this.target = target;
        this.value = value;
        this.position = style;
    }

    /**
     * Here value holds the behavior and target holds the child, the reverse of the first
     * constructor's roles.
     */
    public DispatchTaskLibraryRoles(BottomSheetBehavior behavior, View child, int state) {
        this.kind = 3;
        this.value = behavior;
        this.target = child;
        this.position = state;
    }

    @Override
    public void run() {
        switch(kind) {
        case 1: {
            final FutureList self = (FutureList) value;
            final Future f = (ObservableFuture) target;
            // When all must succeed, one cancelled or failed input fails or cancels the whole
            // aggregate; otherwise its slot stays as it was.
            final boolean allowInterrupt = self.allMustSucceed;
            AtomicInteger remainingFutures = self.remaining;
            ArrayList values = self.values;
            // An input is recorded only while the aggregate is still open and its values list
            // still exists; otherwise nothing is stored and the counter is not touched.
            if (!self.isDone() && values != null) {
                try {
                    Checks.checkState("Tried to set value from future which is not done", f.isDone());
                    // position is this future's index in the result list, so results keep input
                    // order whatever the completion order.
                    values.set(position, FutureUtils.getDone(f));
                } catch (CancellationException cancellationException) {
                    if (allowInterrupt) {
                        self.cancel(false);
                    }
                } catch (ExecutionException executionException) {
                    if (allowInterrupt) {
                        self.result.setException(executionException.getCause());
                    }
                } catch (RuntimeException e) {
                    if (allowInterrupt) {
                        self.result.setException(e);
                    }
                } catch (Error e) {
                    // Errors are always propagated, regardless of allowInterrupt.
                    self.result.setException(e);
                } finally {
                    // 남은 퓨처 수를 줄이고, 모두 끝났으면 결과 목록을 전달한다.
                    int remaining = remainingFutures.decrementAndGet();
                    Checks.checkState("Less than 0 remaining futures", remaining >= 0);
                    // Only the last input to finish sees zero. For example, with three inputs the
                    // counter goes 3, 2, 1, 0, and only the third completion publishes.
                    if (remaining == 0) {
                        // The field is read again rather than reusing the local, so a list cleared
                        // while this input ran is noticed; a null list then requires the aggregate
                        // to be done already.
                        values = self.values;
                        if (values != null)
                            self.result.set(new ArrayList<>(values));
                        else
                            Checks.checkState(null, self.isDone());
                    }
                }
            } else {
                // An already-done aggregate is expected only when a failure could have completed
                // it early.
                Checks.checkState("Future was done before all dependencies completed", allowInterrupt);
            }
            break;
        }
        case 2: {
            TextView target = (TextView) this.target;
            // position is passed as the style argument, for example Typeface.BOLD.
            target.setTypeface((Typeface) value, position);
            break;
        }
        // Kind 3 and any other kind land here and treat value as the behavior.
        default:
            final BottomSheetBehavior self = (BottomSheetBehavior) value;
            final View child = (View) target;
            final int newState = position;
            self.E(child, newState, false);
        }
    }
}
