/*
 * Immutable holder of one long; toValue boxes it as a Long on each call.
 */
package com.fenrovex.eos;

/**
 * A property value that is one long.
 */
public final class LongValue {
    public final long value;

    public LongValue(long value) {
        this.value = value;
    }

    public Long toValue() {
        return Long.valueOf(this.value);
    }
}
