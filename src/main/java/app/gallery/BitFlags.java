/*
 * Wraps a mutable long bit mask. add and remove change the bits in place, while intersect and
 * removeAndCopy return new instances.
 */
package app.gallery;

public final class BitFlags {
    public long bits;

    public BitFlags(long bits) {
        this.bits = bits;
    }

    public final void add(long flags) {
        if (!contains(flags)) {
            this.bits |= flags;
        }
    }

    public final boolean contains(long flags) {
        // True when any bit of flags is set, not only when all of them are.
        return (this.bits & flags) != 0;
    }

    public final BitFlags intersect(long flags) {
        return new BitFlags(this.bits & flags);
    }

    public final boolean isEmpty() {
        return this.bits == 0;
    }

    public final void remove(long flags) {
        this.bits = (~flags) & this.bits;
    }

    public final BitFlags removeAndCopy(long flags) {
        remove(flags);
        return new BitFlags(this.bits);
    }
}
