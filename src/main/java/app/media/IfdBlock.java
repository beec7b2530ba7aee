/*
 * Holds one TIFF-style image file directory as a list of entries kept sorted by unsigned tag, and
 * moves it between a byte stream and a byte array. setOffsets must run before read or write, since
 * read turns stored value offsets into stream distances through baseOffset and position, and write
 * lays the directory out starting at position. read walks the entry count, the 12-byte entries and
 * the next-directory pointer, and fetches any value longer than four bytes from where its offset
 * points before rewinding. write emits the same layout and places the long values after it. The
 * shared buffer is scratch space for every field, so its contents never outlive one step.
 */
package app.media;

import com.google.android.gms.internal.measurement.y3_2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class IfdBlock {
    public ArrayList entries;
    /**
     * Entry count as last read from the stream; write uses entries.size() instead, so this is not
     * kept in step with later additions or removals.
     */
    public int count;
    /**
     * Absolute position that stored value offsets are measured from: read adds it to each offset
     * and write subtracts it, e.g. data written at 50 with base 8 is recorded as 42.
     */
    public int baseOffset;
    public int nextIfdOffset;
    /**
     * Running absolute position: read advances it by 2 for the count, 12 per entry and 4 for the
     * pointer, and write leaves it just past the last out-of-line value.
     */
    public int position;
    /**
     * Set by write to the offset just after the last 12-byte entry, where the 4-byte
     * next-directory pointer goes.
     */
    public int dataEnd;
    public int dataSize;
    /**
     * Scratch space for encoding and decoding fields; read replaces it with a larger array when an
     * out-of-line value is longer than the current buffer.
     */
    public byte[] buffer;
    /**
     * Defaults to the big-endian mark that TiffWriter documents as "MM"; TiffWriter copies its own
     * order into every block it creates.
     */
    public short byteOrder;

    public IfdBlock(ExifEditor handle) {
        this.buffer = new byte[1024];
        this.byteOrder = (short) 19789;
        this.count = 0;
        this.baseOffset = 0;
        this.position = 0;
        this.nextIfdOffset = 0;
        this.dataSize = 0;
        this.dataEnd = 0;
    }

    /**
     * Inserts before the first entry whose tag is larger when both are read as unsigned 16-bit
     * values, so a tag of -1 counts as 65535 and sorts last. Equal tags go after the existing
     * ones, so duplicates are kept rather than replaced; the method always returns true.
     */
    public final boolean addEntry(TiffEntry entry) {
        if (this.entries == null) {
            this.entries = new ArrayList();
        }
        for (int i = 0; i < this.entries.size(); i++) {
            if ((65535 & entry.tag) < (65535 & ((TiffEntry) this.entries.get(i)).tag)) {
                this.entries.add(i, entry);
                return true;
            }
        }
        return this.entries.add(entry);
    }

    /**
     * Keeps only the entries whose tag appears in the given list and drops the rest; a null list
     * drops every entry. The list must hold Short objects, because an Integer with the same number
     * never matches.
     */
    public final void filterTags(ArrayList entriesToRemove) {
        if (this.entries != null && !this.entries.isEmpty()) {
            Iterator it = this.entries.iterator();
            while (it.hasNext()) {
                TiffEntry entry = (TiffEntry) it.next();
                if (entriesToRemove == null || !entriesToRemove.contains(Short.valueOf(entry.tag))) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Removes only the first entry with this tag and reports whether one was found; the loop
     * returns right after removing through the list, so the iterator is never used again.
     */
    public final boolean removeEntry(short tag) {
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            TiffEntry next = (TiffEntry) it.next();
            if (next.tag == tag) {
                this.entries.remove(next);
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search that returns the first entry whose signed tag matches, or null when there are
     * no entries or none match.
     */
    public final TiffEntry getEntry(short tag) {
        if (this.entries != null) {
            Iterator it = this.entries.iterator();
            while (it.hasNext()) {
                TiffEntry next = (TiffEntry) it.next();
                if (next.tag == tag) {
                    return next;
                }
            }
            return null;
        }
        return null;
    }

    public void read(BufferedInputStream inputStream) throws IOException {
        inputStream.read(this.buffer, 0, 2);
        this.count = y3_2.readShort(this.byteOrder, this.buffer);
        this.position += 2;
        for (int i = 0; i < this.count; i++) {
            TiffEntry entry = new TiffEntry();
            inputStream.read(this.buffer, 0, 2);
            short tag = y3_2.readShort(this.byteOrder, this.buffer);
            inputStream.read(this.buffer, 0, 2);
            short type = y3_2.readShort(this.byteOrder, this.buffer);
            inputStream.read(this.buffer, 0, 4);
            int count = y3_2.readInt(this.byteOrder, this.buffer);
            inputStream.read(this.buffer, 0, 4);
            // Counts the whole 12-byte entry now; its last 4 bytes stay in buffer, either as the
            // value itself or as the value's offset.
            this.position += 12;
            // Entries with this tag are read past but never added.
            if (tag != -28036) {
                int length = y3_2.valueByteCount(type, count);
                if (length > 4) {
                    // the value is stored elsewhere: skip to it, read it, then return to the entry list
                    int offset = y3_2.readInt(this.byteOrder, this.buffer) + this.baseOffset;
                    // Distance from here to the value; e.g. an offset field of 100 with baseOffset
                    // 8 and position 26 gives 108, so 82 bytes are skipped.
                    int bytesLeft = offset - this.position;
                    // The mark must cover the skip plus the value so that reset can rewind past
                    // both; the sum is done in long and capped at Integer.MAX_VALUE so it cannot
                    // overflow.
                    inputStream.mark((int) Math.min(Integer.MAX_VALUE, (long) Math.max(bytesLeft, 0) + length));
                    while (bytesLeft > 0) {
                        long skipped = inputStream.skip(bytesLeft);
                        // skip may return 0 before the end of the stream, so a single read tells a
                        // stall from a true end and moves forward one byte.
                        if (skipped <= 0) {
                            if (inputStream.read() == -1) {
                                throw new EOFException();
                            }
                            skipped = 1;
                        }
                        bytesLeft -= (int) skipped;
                    }
                    byte[] value = readValue(inputStream, length);
                    // Larger values replace the scratch buffer and smaller ones are copied into
                    // its front, so entry.set below always finds the value starting at index 0.
                    if (this.buffer.length < length) {
                        this.buffer = value;
                    } else {
                        System.arraycopy(value, 0, this.buffer, 0, length);
                    }
                    // Rewinds to just after the 12-byte entry, which is why position is not
                    // advanced for the out-of-line bytes.
                    inputStream.reset();
                }
                entry.set(tag, type, count, this.byteOrder, this.buffer);
                addEntry(entry);
            }
        }
        // After the entries comes the 4-byte offset of the next directory, stored as read without
        // adding baseOffset.
        inputStream.read(this.buffer, 0, 4);
        this.nextIfdOffset = y3_2.readInt(this.byteOrder, this.buffer);
        this.position += 4;
    }

    /**
     * Reads exactly length bytes in chunks of at most 1024 and throws EOFException if the stream
     * ends first; a length of zero gives an empty array.
     */
    private static byte[] readValue(BufferedInputStream inputStream, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 1024));
        byte[] chunk = new byte[1024];
        int remaining = length;
        while (remaining > 0) {
            int n = inputStream.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n == -1) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Must be called before read or write; dataSize is this directory's distance from the base,
     * e.g. base 8 and position 20 give 12.
     */
    public final void setOffsets(int baseOffset, int position) {
        this.baseOffset = baseOffset;
        this.position = position;
        this.dataSize = this.position - this.baseOffset;
    }

    /**
     * Writes into output starting at position, and returns false without writing anything when no
     * entry was ever added. Output must be large enough for the directory and all long values, or
     * arraycopy throws IndexOutOfBoundsException.
     */
    public boolean write(byte[] output) {
        int currentOffset = this.position;
        ArrayList largeEntries = new ArrayList();
        if (this.entries == null) {
            return false;
        }
        // Layout example: at position 8 with three entries, the count takes 8–9, the entries
        // 10–45, dataEnd is 46, the zero pointer takes 46–49 and long values start at 50.
        y3_2.writeShort(this.byteOrder, this.buffer, (short) this.entries.size());
        System.arraycopy(this.buffer, 0, output, currentOffset, 2);
        currentOffset += 2;
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            TiffEntry entry = (TiffEntry) it.next();
            short tag = entry.tag;
            short type = entry.type;
            int count = entry.count;
            y3_2.writeShort(this.byteOrder, this.buffer, tag);
            System.arraycopy(this.buffer, 0, output, currentOffset, 2);
            currentOffset += 2;
            y3_2.writeShort(this.byteOrder, this.buffer, type);
            System.arraycopy(this.buffer, 0, output, currentOffset, 2);
            currentOffset += 2;
            y3_2.writeInt(this.byteOrder, this.buffer, count);
            System.arraycopy(this.buffer, 0, output, currentOffset, 4);
            // dataOffset records where this entry's 4-byte value field lies, so the loop below can
            // patch in a long value's offset once the value is placed.
            int dataOffset = currentOffset + 4;
            entry.dataOffset = dataOffset;
            if (y3_2.valueByteCount(type, count) > 4) {
                largeEntries.add(entry);
            } else {
                System.arraycopy(entry.bytes, 0, output, dataOffset, entry.bytes.length);
            }
            currentOffset = dataOffset + 4;
        }
        this.dataEnd = currentOffset;
        // The next-directory pointer is always written as zero here.
        System.arraycopy(new byte[]{0, 0, 0, 0}, 0, output, currentOffset, 4);
        int currentOffset2 = currentOffset + 4;
        byte[] padding = {0};
        Iterator it2 = largeEntries.iterator();
        while (it2.hasNext()) {
            TiffEntry entry2 = (TiffEntry) it2.next();
            System.arraycopy(entry2.bytes, 0, output, currentOffset2, entry2.bytes.length);
            // The stored offset is relative to baseOffset, which matches read adding baseOffset
            // back.
            y3_2.writeInt(this.byteOrder, this.buffer, currentOffset2 - this.baseOffset);
            System.arraycopy(this.buffer, 0, output, entry2.dataOffset, 4);
            currentOffset2 += entry2.bytes.length;
            // An odd-length value gets one zero byte so the next value starts on an even offset,
            // e.g. a 5-byte value at 50 ends at 55 and the next one begins at 56.
            if (currentOffset2 % 2 != 0) {
                System.arraycopy(padding, 0, output, currentOffset2, 1);
                currentOffset2++;
            }
        }
        this.position = currentOffset2;
        return true;
    }
}
