/*
 * Wraps a listener in a WeakReference and defines equality by the identity of the referents, so
 * the holder does not keep the listener reachable.
 */
package storage;

import java.lang.ref.WeakReference;

/**
 * Holds an observer of AppDatabaseHolder weakly; two holders of the same observer are equal, so
 * a new holder removes the one added before.
 */
public final class ImageRefHolder {
    public final WeakReference ref;

    public ImageRefHolder(Object listener) {
        this.ref = new WeakReference(listener);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageRefHolder)) {
            return false;
        }
        // Two holders whose listeners have both been collected compare equal, since both get calls
        // return null.
        return this.ref.get() == ((ImageRefHolder) obj).ref.get();
    }

    @Override
    public final int hashCode() {
        Object listener = this.ref.get();
        // Matches equals: the same listener gives the same identity hash, and a cleared holder
        // hashes to 0.
        return listener != null ? System.identityHashCode(listener) : 0;
    }
}
