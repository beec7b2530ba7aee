/*
 * Extends IfdBlock with two cached pointer entries whose tags depend on kind: kind 0 looks up tags
 * -30683 and -30871, and any other kind looks up 513 and 514. After each read, the matching
 * entries are stored in the fields along with their first four bytes, read as an int in each
 * entry's own byte order. Callers can then use these without searching the list.
 */
package app.media;

import com.google.android.gms.internal.measurement.y3_2;

import java.io.BufferedInputStream;
import java.io.IOException;

public final class OffsetIfdBlock extends IfdBlock {
    /**
     * Fixed at construction; zero and non-zero values choose different tag pairs and different
     * write behaviour.
     */
    public final int kind;
    public TiffEntry subIfdEntry;
    public int subIfdValue;
    public TiffEntry gpsEntry;
    public int gpsValue;

    public OffsetIfdBlock(ExifEditor handle, int kind) {
        super(handle);
        this.kind = kind;
        if (kind == 1) {
            this.subIfdValue = 0;
            this.gpsValue = 0;
        }
    }

    @Override
    public final void read(BufferedInputStream inputStream) throws IOException {
        switch (this.kind) {
            case 0:
                super.read(inputStream);
                loadPointers();
                break;
            default:
                super.read(inputStream);
                loadPointersAlt();
        }
    }

    /**
     * Only kind 0 refreshes the cached entries after writing; other kinds keep whatever the last
     * read stored.
     */
    @Override
    public boolean write(byte[] output) {
        switch (this.kind) {
            case 0:
                boolean written = super.write(output);
                loadPointers();
                return written;
            default:
                return super.write(output);
        }
    }

    /**
     * A missing tag sets its entry field to null but leaves the matching int value unchanged;
     * loadPointersAlt behaves the same for its two tags.
     */
    public void loadPointers() {
        this.subIfdEntry = getEntry((short) -30683);
        if (this.subIfdEntry != null) {
            this.subIfdValue = y3_2.readInt(this.subIfdEntry.order, this.subIfdEntry.bytes);
        }
        this.gpsEntry = getEntry((short) -30871);
        if (this.gpsEntry != null) {
            this.gpsValue = y3_2.readInt(this.gpsEntry.order, this.gpsEntry.bytes);
        }
    }

    public void loadPointersAlt() {
        this.subIfdEntry = getEntry((short) 513);
        if (this.subIfdEntry != null) {
            this.subIfdValue = y3_2.readInt(this.subIfdEntry.order, this.subIfdEntry.bytes);
        }
        this.gpsEntry = getEntry((short) 514);
        if (this.gpsEntry != null) {
            this.gpsValue = y3_2.readInt(this.gpsEntry.order, this.gpsEntry.bytes);
        }
    }
}
