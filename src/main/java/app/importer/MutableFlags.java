/*
 * Mutable long bit set used for the camera target type.
 */
package app.importer;

public final class MutableFlags {
    public long flags;

    public MutableFlags(long j) {
        this.flags = j;
    }

    /**
     * Does nothing when any requested bit is already set: flags 1 with addFlags(3) stays 1.
     */
    public final void addFlags(long j) {
        if (!hasFlags(j)) {
            this.flags = j | this.flags;
        }
    }

    public final boolean hasFlags(long j) {
        return (this.flags & j) != 0;
    }

    public final MutableFlags masked(long j) {
        return new MutableFlags(this.flags & j);
    }

    public final void removeFlags(long j) {
        this.flags = (~j) & this.flags;
    }
}
