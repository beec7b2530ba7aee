/*
 * Keys the local image activity by identity without keeping it alive. The activity sits in a
 * WeakReference, and equals and hashCode both compare the object it currently points to.
 */
package app.gallery;

import java.lang.ref.WeakReference;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

public final class ActivityWeakRef {

    public final WeakReference reference;

    public ActivityWeakRef(MIXLocalImageActivity mIXLocalImageActivity) {
        this.reference = new WeakReference(mIXLocalImageActivity);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActivityWeakRef)) {
            return false;
        }
        ActivityWeakRef activityWeakRef = (ActivityWeakRef) obj;
        // Compares referents by identity, not with equals. Two wrappers whose activities have both
        // been collected compare equal, because null == null.
        return ((MIXLocalImageActivity) this.reference.get()) == ((MIXLocalImageActivity) activityWeakRef.reference.get());
    }

    @Override
    public final int hashCode() {
        MIXLocalImageActivity localImageCallback = (MIXLocalImageActivity) this.reference.get();
        // Once the referent has been cleared, the hash is 0. This matches equals, since any two
        // cleared wrappers are equal.
        if (localImageCallback != null) {
            return System.identityHashCode(localImageCallback);
        }
        return 0;
    }
}
