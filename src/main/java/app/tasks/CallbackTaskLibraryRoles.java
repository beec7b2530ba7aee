/*
 * Runs one release or callback action on a single target object, chosen by an integer kind: run
 * casts target to the type that kind expects and calls into it. The two fields are the only state.
 * A target whose type does not match its kind fails with a ClassCastException at the cast, and
 * kinds with no case do nothing.
 */
package app.tasks;

import holders.ClosableHolder;
import holders.HolderMap;
import holders.PendingTask;
import holders.ResultHolder;
import update.PendingUpdate;
import futures.ResultListener;
import support.DelayedAction;
import support.FlushBuffer;
import support.Subscriber;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import app.callback.CallbackWrapper;
import app.meltefen.mix.MessageBus;
import java.util.AbstractMap;
import java.util.LinkedHashSet;
import java.util.Collection;

/**
 * Roles of CallbackTask that no app code builds, kept word for word out of the build (R8 merged
 * them into CallbackTask): kinds 3 (a future's listener), 6/7/8/10/11 (release of library holders),
 * 9 (MaterialButton internals), 12 (CarouselLayoutManager's keyline refresh after a resize),
 * 24 (a bottom sheet's delayed expand/collapse), 25 (a buffered flush), 26 (subscriber dispatch)
 * and 27 (CallbackWrapper release; CallbackWrapper has no such role in this tree).
 */
final class CallbackTaskLibraryRoles {
    /**
     * The kind read by run decides how target is cast, so the two fields must be set as a matching
     * pair.
     */
    final int taskType = 0;
    final Object target = null;

    /**
     * Exceptions from the called methods propagate to the caller; only kind 25 does cleanup before
     * they leave.
     */
    final void run() {
        switch (taskType) {
            case 3:
                // The listener always receives null as its result.
                ResultListener user2 = (ResultListener) target;
                user2.onResult(null);
                break;
            case 6:
                ClosableHolder user9 = (ClosableHolder) target;
                user9.close();
                break;
            case 7:
                PendingTask task = (PendingTask) target;
                task.cancelled = true;
                // The flag is set before cancel() so the task already sees itself as cancelled
                // while cancel runs.
                task.cancel();
                break;
            case 8:
                // A null map means nothing is held, so the release loop is skipped; otherwise
                // every held value is released in the map's iteration order.
                AbstractMap map = (HolderMap) ((androidx.camera.lifecycle.e_2) target).Y;
                if (map != null) {
                    for (ResultHolder h : (Collection<ResultHolder>) map.values()) {
                        h.release();
                    }
                }
                break;
            case 9:
                MaterialButton button = (MaterialButton) target;
                MaterialButton.a(button);
                break;
            case 10:
                PendingUpdate pair = (PendingUpdate) target;
                // Marks the update cancelled, then runs it, so run sees the cancelled state.
                pair.cancelled = true;
                pair.run();
                break;
            case 11:
                MessageBus bus = (MessageBus) target;
                // This is the same release pass as kind 8, but the map comes from the bus's
                // holders field.
                AbstractMap holders = (HolderMap) bus.holders;
                if (holders != null) {
                    for (ResultHolder h : (Collection<ResultHolder>) holders.values()) {
                        h.release();
                    }
                }
                break;
            case 12:
                CarouselLayoutManager user5 = (CarouselLayoutManager) target;
                user5.q0();
                break;
            case 24:
                DelayedAction action1 = (DelayedAction) target;
                if (!action1.canceled) {
                    // Nothing runs once the action is cancelled; panel states 7 and 8 are passed
                    // as true.
                    DateFormatter.apply(null, action1.host.panel.state == 8 || action1.host.panel.state == 7);
                    // The panel is moved to match isExpanded, and true is passed whether it
                    // expands or collapses.
                    if (action1.host.isExpanded()) {
                        action1.host.panel.expand(true);
                    } else {
                        action1.host.panel.collapse(true);
                    }
                }
                break;
            case 25:
                FlushBuffer buffer = (FlushBuffer) target;
                // Flushing happens under the buffer lock, and items are cleared even when flush
                // throws, so a failed batch is dropped rather than retried.
                synchronized (buffer.lock) {
                    // An empty buffer skips flush entirely. Flush receives the same list that is
                    // cleared afterwards, so it must not keep that list and expect its items to
                    // remain.
                    if (!buffer.items.isEmpty()) {
                        try {
                            buffer.flush(buffer.items);
                        } finally {
                            buffer.items.clear();
                        }
                    }
                }
                break;
            case 26:
                LinkedHashSet<Subscriber> callbacks = (LinkedHashSet<Subscriber>) target;
                // Subscribers are visited in insertion order, and each is passed itself as the
                // argument. Adding to or removing from the set during dispatch makes the iterator
                // throw ConcurrentModificationException.
                for (Subscriber subscriber : callbacks) {
                    subscriber.dispatch(subscriber);
                }
                break;
            case 27:
                // Release is the only call made on the wrapper for this kind.
                CallbackWrapper wrapper = (CallbackWrapper) target;
                wrapper.release();
                break;
        }
    }
}
