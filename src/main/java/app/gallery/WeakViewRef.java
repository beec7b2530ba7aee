/*
 * Holds a ViewStateListener weakly, comparing and hashing by the listener's identity.
 */
package app.gallery;

import java.lang.ref.WeakReference;

public final class WeakViewRef {
    public final WeakReference<ViewStateListener> ref;

    /**
     * コンストラクタ
     *
     * @param viewStateListener リスナー
     */
    public WeakViewRef(ViewStateListener viewStateListener) {
        ref = new WeakReference<>(viewStateListener);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof WeakViewRef)) {
            return false;
        }

        WeakViewRef weakViewRef = (WeakViewRef) o;
        // Two refs whose listeners were both collected are equal, since both sides are null.
        return ref.get() == weakViewRef.ref.get();
    }

    @Override
    public final int hashCode() {
        ViewStateListener viewStateListener = ref.get();
        if (viewStateListener != null) {
            // Matches the identity test in equals; once the listener is collected the hash becomes
            // 0.
            return System.identityHashCode(viewStateListener);
        }
        return 0;
    }
}
