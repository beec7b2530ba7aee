/*
 * One directory entry: tag, type, count, byte order and its own copy of the value bytes, plus the
 * output offset that IfdBlock.write records for the entry's value field.
 */
package app.media;

import com.google.android.gms.internal.measurement.y3_2;

public final class TiffEntry {
    public short tag;
    public short type;
    public int count;
    public short order;
    public byte[] bytes;
    public int dataOffset;

    public TiffEntry() {
        this.tag = 0;
        this.type = 0;
        this.count = 0;
        this.order = (short) 0;
        this.dataOffset = 0;
    }

    /**
     * When the counted length exceeds four, copies exactly that many bytes, so data must be at
     * least that long. Otherwise copies the whole of data, so bytes ends up as long as data rather
     * than four bytes.
     */
    public final void set(short tag, short type, int count, short order, byte[] data) {
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.order = order;
        int dataLen = y3_2.valueByteCount(type, count);
        if (dataLen > 4) {
            this.bytes = new byte[dataLen];
            System.arraycopy(data, 0, this.bytes, 0, dataLen);
            return;
        }
        this.bytes = new byte[data.length];
        System.arraycopy(data, 0, this.bytes, 0, data.length);
    }

}
