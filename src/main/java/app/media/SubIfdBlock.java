/*
 * Reads a directory as IfdBlock does, then caches the entry with tag -24571 and its first four
 * bytes as an int; when that tag is absent, the entry becomes null and the int keeps its earlier
 * value.
 */
package app.media;

import com.google.android.gms.internal.measurement.y3_2;

import java.io.BufferedInputStream;
import java.io.IOException;

public final class SubIfdBlock extends IfdBlock {
    public TiffEntry subIfdEntry;
    public int subIfdValue;

    public SubIfdBlock(ExifEditor handle) {
        super(handle);
    }

    @Override
    public final void read(BufferedInputStream inputStream) throws IOException {
        super.read(inputStream);
        this.subIfdEntry = getEntry((short) -24571);
        if (this.subIfdEntry != null) {
            this.subIfdValue = y3_2.readInt(this.subIfdEntry.order, this.subIfdEntry.bytes);
        }
    }
}
