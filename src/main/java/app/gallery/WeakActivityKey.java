/*
 * Holds a CameraStatusNotifier weakly and compares keys by the identity of their current referents
 * rather than by the key objects.
 */
package app.gallery;

import java.lang.ref.WeakReference;

public final class WeakActivityKey {
    public final WeakReference<?> ref;

    public WeakActivityKey(CameraStatusNotifier cameraStatusNotifier) {
        this.ref = new WeakReference<>(cameraStatusNotifier);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WeakActivityKey)) {
            return false;
        }
        WeakActivityKey weakActivityKey = (WeakActivityKey) obj;
        // Two keys whose referents have both been collected compare equal, since both get() calls
        // return null.
        return ((ImageChangeListener) this.ref.get()) == ((ImageChangeListener) weakActivityKey.ref.get());
    }

    @Override
    public final int hashCode() {
        // Identity hash while the referent lives and 0 after it is collected, consistent with
        // equals.
        ImageChangeListener imageChangeListener = (ImageChangeListener) this.ref.get();
        if (imageChangeListener != null) {
            return System.identityHashCode(imageChangeListener);
        }
        return 0;
    }
}
