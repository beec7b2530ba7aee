/*
 * Derives one mode value from a feature bit set and pairs it with a counter that starts at zero.
 */
package com.fenrovex.eos;

import java.util.concurrent.atomic.AtomicInteger;

public final class CameraState {
    public final AtomicInteger counter;
    public final int mode;

    public CameraState(Object featureSet) {
        super();
        int flags = (int) featureSet;
        // Bit 2 takes precedence over bit 4, and bit 4 over bit 8. For example, flags 12 give mode
        // 4, and flags with none of these bits give 0. featureSet must be an Integer, or the cast
        // throws.
        int mode = ((flags & 2) == 2) ? 2 : 0;
        if (mode == 0 && (flags & 4) == 4) mode = 4;
        if (mode == 0 && (flags & 8) == 8) mode = 8;
        this.mode = mode;
        this.counter = new AtomicInteger(0);
    }
}
