/*
 * Holds a mutable long bit mask; hasFlag reports true when any bit of its argument is also set in
 * the mask.
 */
package app.tasks;

public final class BitFlags {
    public long flags;

    public BitFlags(long flags) {
        this.flags = flags;
    }

    public boolean hasFlag(long flag) {
        return (flags & flag) != 0;
    }
}
