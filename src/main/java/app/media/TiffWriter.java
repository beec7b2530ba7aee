/*
 * Keeps the directories of one image's metadata and edits tags across them. removeTag searches
 * ifd0, exifIfd, thumbnailIfd and gpsIfd in that order and stops at the first removal. setTag
 * updates the first existing entry it finds, or builds a new entry from ExifEditor.tagTable and
 * adds it to the directory the table names. When that directory does not exist yet, setTag creates
 * it along with its link entry in ifd0. Every new block takes this writer's byteOrder.
 */
package app.media;

import com.google.android.gms.internal.measurement.y3_2;

public final class TiffWriter {
    /**
     * Defaults to the big-endian mark and is copied into each block this class creates.
     */
    public short byteOrder;
    public SubIfdBlock exifIfd;
    public final byte[] buffer;
    public IfdBlock interopIfd;
    public final ExifEditor handle;
    public OffsetIfdBlock ifd0;
    public InteropIfdBlock gpsIfd;
    public int thumbnailLength;
    public byte[] thumbnailData;
    public OffsetIfdBlock thumbnailIfd;
    public int position;
    public int segmentLength;
    public int tiffStart;

    public TiffWriter(ExifEditor handle) {
        this.handle = handle;
        // 0x4D4D, "MM" (big-endian)
        this.byteOrder = (short) 19789;
        this.thumbnailLength = 0;
        this.tiffStart = 0;
        this.segmentLength = 0;
        this.buffer = new byte[1024];
    }

    public final void removeTag(short tag) {
        boolean removed = false;
        if (this.ifd0 != null) {
            removed = this.ifd0.removeEntry(tag);
        }
        if (this.exifIfd != null && !removed) {
            removed = this.exifIfd.removeEntry(tag);
            // This emptiness check runs whether or not the removal happened here; an empty Exif
            // block is dropped and ifd0's cached fields are cleared.
            if (this.exifIfd.entries.size() == 0) {
                this.ifd0.gpsEntry = null;
                this.ifd0.gpsValue = 0;
                this.exifIfd = null;
            }
        }
        if (this.thumbnailIfd != null && !removed) {
            removed = this.thumbnailIfd.removeEntry(tag);
        }
        if (this.gpsIfd != null && !removed) {
            this.gpsIfd.removeEntry(tag);
            // An emptied GPS block is dropped, ifd0's cached fields are cleared, and tag 37 is
            // removed through a recursive call.
            if (this.gpsIfd.entries.size() == 0) {
                this.ifd0.subIfdEntry = null;
                this.ifd0.subIfdValue = 0;
                this.gpsIfd = null;
                removeTag((short) 37);
            }
        }
    }

    /**
     * Returns false when the tag is not in the table, when the table names no directory from 0 to
     * 3, or when an existing entry needs more bytes than data holds.
     */
    public final boolean setTag(int tag, byte[] data) {
        TiffEntry entry = null;
        if (this.ifd0 != null) {
            entry = this.ifd0.getEntry((short) tag);
        }
        if (this.exifIfd != null && entry == null) {
            entry = this.exifIfd.getEntry((short) tag);
        }
        if (this.thumbnailIfd != null && entry == null) {
            entry = this.thumbnailIfd.getEntry((short) tag);
        }
        if (this.gpsIfd != null && entry == null) {
            entry = this.gpsIfd.getEntry((short) tag);
        }
        if (this.interopIfd != null && entry == null) {
            entry = this.interopIfd.getEntry((short) tag);
        }
        if (entry == null) {
            // Only a tag found in no directory is created; the lookup covers the first 52 rows of
            // the table.
            for (int i = 0; i < 52; i++) {
                if (ExifEditor.tagTable[i].tag == tag) {
                    TiffEntry newEntry = new TiffEntry();
                    int type = ExifEditor.tagTable[i].mask;
                    int count = ExifEditor.tagTable[i].expected;
                    // A table count of -1 means the count is derived from the data length by
                    // element size: 2 bytes for type 3, 4 for type 4, 8 for type 5, otherwise one
                    // per byte. E.g. 16 bytes of type 5 give a count of 2.
                    int length = count == -1 ? type == 3 ? data.length / 2 : type == 5 ? data.length / 8 : type == 4 ? data.length / 4 : data.length : count;
                    newEntry.set((short) tag, (short) type, length, this.byteOrder, data);
                    int location = ExifEditor.tagTable[i].actual;
                    // The table's actual field picks the directory: 0 for ifd0, 1 for exifIfd, 2
                    // for gpsIfd and 3 for thumbnailIfd.
                    switch (location) {
                        case 0: // ifd0
                            if (this.ifd0 == null) {
                                this.ifd0 = new OffsetIfdBlock(handle, 0);
                                this.ifd0.byteOrder = this.byteOrder;
                            }
                            return this.ifd0.addEntry(newEntry);
                        case 1:
                            if (this.exifIfd == null) {
                                this.exifIfd = new SubIfdBlock(handle);
                                this.exifIfd.byteOrder = this.byteOrder;
                                setTag(34665, new byte[4]);    // Exif IFD link in IFD0, as case 2 adds the GPS link
                            }
                            return this.exifIfd.addEntry(newEntry);
                        case 2:
                            if (this.gpsIfd == null) {
                                this.gpsIfd = new InteropIfdBlock(handle);
                                this.gpsIfd.byteOrder = this.byteOrder;
                                // Adds a zero-filled entry of at least four bytes to ifd0 for
                                // table tag 34853; ifd0 must already exist here, because addEntry
                                // is called on it directly.
                                for (int j = 0; j < 52; j++) {
                                    int tagNum = ExifEditor.tagTable[j].tag;
                                    type = ExifEditor.tagTable[j].mask;
                                    if (tagNum == 34853) {
                                        TiffEntry gpsTag = new TiffEntry();
                                        gpsTag.set((short) ExifEditor.tagTable[j].tag, (short) type, ExifEditor.tagTable[j].expected, this.byteOrder, new byte[Math.max(y3_2.valueByteCount((short) type, ExifEditor.tagTable[j].expected), 4)]);
                                        this.ifd0.addEntry(gpsTag);
                                    }
                                }
                                byte[] offset = new byte[4];
                                // The same four bytes are written in reverse order when this
                                // writer is not big-endian.
                                if (this.byteOrder == 19789) {
                                    offset[0] = 2;
                                    offset[1] = 3;
                                    offset[2] = 0;
                                    offset[3] = 0;
                                } else {
                                    offset[0] = 0;
                                    offset[1] = 0;
                                    offset[2] = 3;
                                    offset[3] = 2;
                                }
                                this.handle.exif.setTag(0, offset);
                            }
                            return this.gpsIfd.addEntry(newEntry);
                        case 3:
                            if (this.thumbnailIfd == null) {
                                this.thumbnailIfd = new OffsetIfdBlock(handle, 1);
                                this.thumbnailIfd.byteOrder = this.byteOrder;
                            }
                            return this.thumbnailIfd.addEntry(newEntry);
                        default:
                            return false;
                    }
                }
            }
            return false;
        } else if (y3_2.valueByteCount(entry.type, entry.count) > data.length) {
            return false;
        } else {
            // An existing entry keeps its tag, type, count and order; only its bytes are replaced,
            // and only when data is at least as long as that type and count require.
            entry.set(entry.tag, entry.type, entry.count, entry.order, data);
            return true;
        }
    }
}
