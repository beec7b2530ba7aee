/*
 * Splits an object handle into eight non-overlapping bit fields covering bits 0 to 47, alternating
 * 8-bit and 4-bit widths, and packs them back. Bits above 47 are not kept.
 */
package com.fenrovex.eos;

public final class ObjectIdFields {
    public final int volumeIndex;

    public final int directoryIndex;

    public final int fileFlags;

    public final int sequenceHigh;

    public final int sequenceLow;

    public final int typeHigh;

    public final int typeLow;

    public final int frameIndex;

    public ObjectIdFields(long objectHandle) {
        super();
        // Example: handle 0x0102_3456_789A gives volumeIndex 0x01, directoryIndex 0x02, fileFlags
        // 0x3, sequenceHigh 0x45, sequenceLow 0x6, typeHigh 0x78, typeLow 0x9 and frameIndex 0xA.
        this.volumeIndex = (int) ((0xFF0000000000L & objectHandle) >> 40);
        this.directoryIndex = (int) ((0xFF00000000L & objectHandle) >> 32);
        this.fileFlags = (int) ((0xF0000000L & objectHandle) >> 28);
        this.sequenceHigh = (int) ((0xFF00000L & objectHandle) >> 20);
        this.sequenceLow = (int) ((0xF0000L & objectHandle) >> 16);
        this.typeHigh = (int) ((0xFF00L & objectHandle) >> 8);
        this.typeLow = (int) ((0xF0L & objectHandle) >> 4);
        this.frameIndex = (int) (objectHandle & 15L);
    }

    /**
     * Each field is shifted back to the offset it was read from. Since the fields do not overlap,
     * OR-ing them rebuilds the low 48 bits exactly, so the example handle comes back as
     * 0x0102_3456_789A.
     */
    public final long toLong() {
        return ((long) this.volumeIndex << 40)
                | ((long) this.directoryIndex << 32)
                | ((long) this.fileFlags << 28)
                | ((long) this.sequenceHigh << 20)
                | ((long) this.sequenceLow << 16)
                | ((long) this.typeHigh << 8)
                | ((long) this.typeLow << 4)
                | this.frameIndex;
    }
}
