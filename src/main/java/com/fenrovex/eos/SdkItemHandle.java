/*
 * Holder for a named SDK object reference with child entries. On finalization it releases a
 * non-zero handle and zeroes it, so the release happens at most once.
 */
package com.fenrovex.eos;

import java.util.LinkedList;

public final class SdkItemHandle
{
    public String name;
    public LinkedList children;
    public long handle; // SDK object reference, released on finalization
    
    @Override
    public final void finalize() throws Throwable {
        try {
            if (this.handle != 0L) {
                SDK.EdsRelease(this.handle);
                this.handle = 0L;
            }
        }
        finally {
            super.finalize();
        }
    }
}
