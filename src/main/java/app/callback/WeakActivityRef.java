/*
 * Wraps a CameraStatusNotifier in a weak reference and compares wrappers by the identity of their
 * current referents.
 */
package app.callback;

import java.lang.ref.WeakReference;

import app.gallery.CameraStatusNotifier;

public final class WeakActivityRef {
    public final WeakReference ref;

    public WeakActivityRef(CameraStatusNotifier notifier) {
        this.ref = new WeakReference<>(notifier);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WeakActivityRef)) {
            return false;
        }
        WeakActivityRef other = (WeakActivityRef) obj;
        // Two wrappers whose referents were both collected compare equal, since both sides are
        // null.
        return ((SessionListener) this.ref.get()) == ((SessionListener) other.ref.get());
    }

    @Override
    public int hashCode() {
        // The identity hash matches the identity comparison in equals; a collected referent hashes
        // to 0, so the hash can change during the wrapper's life.
        SessionListener listener = (SessionListener) this.ref.get();
        if (listener != null) {
            return System.identityHashCode(listener);
        }
        return 0;
    }
}
