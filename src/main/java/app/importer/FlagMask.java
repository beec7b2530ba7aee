/*
 * Bit test over a long flag set; it is true when any argument bit is set.
 */
package app.importer;

public final class FlagMask {
    public long flags;

    public FlagMask(long j) {
        this.flags = j;
    }

    public final boolean intersects(long j) {
        return (this.flags & j) != 0;
    }
}
