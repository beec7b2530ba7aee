/*
 * A boxed int whose value can be changed in place, which Integer does not allow.
 */
package app.util;

/**
 * A mutable int, kept as a map value (JpegIptcEditor records each segment it meets with one).
 */
public final class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
