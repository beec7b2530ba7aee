/*
 * Adapts a source object to ImportStateRunnable. Mode 0 builds an IptcData over this wrapper; any
 * other mode casts the source to an Iterator.
 */
package app.util.collect;

import java.util.Iterator;

public final class IterableWrapper implements ImportStateRunnable {
    public final Object source;
    public final int mode;

    public IterableWrapper(int mode, Object obj) {
        this.mode = mode;
        this.source = obj;
    }

    @Override // app.util.collect.ImportStateRunnable
    public final Iterator iterator() {
        switch (this.mode) {
            case 0:
                return new IptcData(this);
            default:
                // Returns the same iterator on every call, so a second pass resumes where the
                // first stopped.
                return (Iterator) this.source;
        }
    }
}
