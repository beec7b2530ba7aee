/*
 * An already-complete future that can also be used as a ScheduledFuture with no delay.
 */
package app.concurrent;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ImmediateScheduledFuture extends ImmediateFuture implements ScheduledFuture {

    public ImmediateScheduledFuture (int status, Object result) {
        super(status, result);
    }

    // has no delay, so it always sorts first
    @Override
    public final int compareTo (Object other) {
        return -1;
    }

    @Override
    public final long getDelay(TimeUnit unit) {
        // Zero in every unit, since the result is already there.
        return 0;
    }
}
