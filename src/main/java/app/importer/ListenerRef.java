/*
 * Wraps an ImportListener in a weak reference so ImportManager's listener set does not keep
 * listeners alive. Equality and hash use the wrapped listener's identity, so a new wrapper around
 * the same listener finds the existing one in a HashSet.
 */
package app.importer;

import java.lang.ref.WeakReference;

public final class ListenerRef {
    public final WeakReference listenerRef;

    public ListenerRef(ImportListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public final ImportListener getListener() {
        return (ImportListener) this.listenerRef.get();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ListenerRef)) {
            return false;
        }
        ListenerRef other = (ListenerRef) o;
        return (ImportListener) this.listenerRef.get() == (ImportListener) other.listenerRef.get();
    }

    @Override
    public final int hashCode() {
        ImportListener listener = (ImportListener) this.listenerRef.get();
        if (listener != null) {
            return System.identityHashCode(listener);
        }
        // Once the listener is collected the hash becomes 0, and two cleared refs compare equal.
        return 0;
    }
}
