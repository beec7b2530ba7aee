package app.transfer;

import java.lang.ref.WeakReference;

/**
 * A weak-reference wrapper around a {@link TransferListener}, so that a
 * registered listener can still be garbage-collected.
 *
 * <h3>Identity semantics</h3>
 * <ul>
 *   <li>{@link #hashCode()} delegates to {@link System#identityHashCode} of the
 *       referent, so two wrappers around the same object have the same hash.</li>
 *   <li>{@link #equals} unwraps both sides and compares the referent objects by
 *       reference (==), meaning a dead reference (both sides null) compares
 *       equal.</li>
 * </ul>
 */
public final class WeakListenerRef {

    /** The weakly-held listener reference. */
    public final WeakReference ref;

    /**
     * Constructs a weak reference wrapper around the given listener.
     *
     * @param listener the listener to hold weakly
     */
    public WeakListenerRef(TransferListener listener) {
        this.ref = new WeakReference(listener);
    }

    /**
     * Returns the listener if it has not been garbage-collected,
     * or {@code null} if the referent has been cleared.
     *
     * @return the live listener, or {@code null}
     */
    public final TransferListener getListener() {
        return (TransferListener) ref.get();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (!(object instanceof WeakListenerRef)) {
                return false;
            }
            // Two cleared references compare equal, so two dead entries count as one in a HashSet.
            return getListener() == ((WeakListenerRef) object).getListener();
        }
        return true;
    }

    /**
     * Returns the identity hash code of the referent, or {@code 0} if the
     * weak reference has been cleared.
     */
    @Override
    public final int hashCode() {
        TransferListener obj = getListener();
        // A cleared wrapper hashes to 0, so its bucket in a HashSet differs from the one it had
        // while alive.
        return obj != null ? System.identityHashCode(obj) : 0;
    }
}
