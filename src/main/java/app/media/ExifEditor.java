/*
 * Scans the marker segments at the head of a JPEG file, loads the IFDs of its Exif APP1 segment
 * into a TiffWriter, cuts them down to a fixed set of tag numbers, can swap in a new thumbnail,
 * and writes out a new file. parse must run first. It records the path, the parsed IFDs and
 * segmentEnd, which updateExif, putTag and saveTo all read or change. saveTo builds a fresh APP1
 * segment in memory, copies the remaining header segments of the parsed file, and then appends the
 * image data of a second file with that file's leading APPn segments dropped. readOrientation is a
 * separate static scan that uses no instance state.
 */
package app.media;

import com.google.android.gms.internal.measurement.y3_2;
import app.meltefen.mix.ItemList;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

// Reads the EXIF segment of a JPEG file, trims its tags and writes it back
public final class ExifEditor {
    // tag, type, count, IFD, category
    public static final TagDefinition[] tagTable = {
        // IFD0 tags
        new TagDefinition(270, 2, -1, 0, 1),     // ImageDescription
        new TagDefinition(271, 2, -1, 0, 1),     // Make
        new TagDefinition(272, 2, -1, 0, 1),     // Model
        new TagDefinition(274, 3, 1, 0, 1),      // Orientation
        new TagDefinition(282, 5, 1, 0, 0),      // XResolution
        new TagDefinition(283, 5, 1, 0, 0),      // YResolution
        new TagDefinition(296, 3, 1, 0, 0),      // ResolutionUnit
        new TagDefinition(306, 2, 20, 0, 1),     // DateTime
        new TagDefinition(531, 3, 1, 0, 0),      // YCbCrPositioning
        // IFD0 links
        new TagDefinition(34665, 4, 1, 0, 0),    // Exif IFD link
        new TagDefinition(34853, 4, 1, 0, 2),    // GPS IFD link
        new TagDefinition(315, 2, -1, 0, 1),     // Artist
        // Exif IFD tags
        new TagDefinition(36864, 7, 4, 1, 0),    // ExifVersion
        new TagDefinition(40960, 7, 4, 1, 0),    // FlashpixVersion
        new TagDefinition(40961, 3, 1, 1, 0),    // ColorSpace
        new TagDefinition(37121, 7, 4, 1, 0),    // ComponentsConfiguration
        new TagDefinition(40962, 4, 1, 1, 0),    // PixelXDimension
        new TagDefinition(40963, 4, 1, 1, 0),    // PixelYDimension
        new TagDefinition(36867, 2, 20, 1, 2),   // DateTimeOriginal
        // Exif IFD links
        new TagDefinition(40965, 4, 1, 1, 2),    // Interoperability IFD link
        // GPS tags
        new TagDefinition(0x0000, 1, 4, 2, 2),   // GPS Version ID
        new TagDefinition(0x0001, 2, 2, 2, 2),   // GPS Latitude Ref
        new TagDefinition(0x0002, 5, 3, 2, 2),   // GPS Latitude
        new TagDefinition(0x0003, 2, 2, 2, 2),   // GPS Longitude Ref
        new TagDefinition(0x0004, 5, 3, 2, 2),   // GPS Longitude
        new TagDefinition(0x0005, 1, 1, 2, 2),   // GPS Altitude Ref
        new TagDefinition(0x0006, 5, 1, 2, 2),   // GPS Altitude
        new TagDefinition(0x0007, 5, 3, 2, 2),   // GPS Timestamp
        new TagDefinition(0x0008, 2, -1, 2, 2),  // GPS Satellites
        new TagDefinition(0x0009, 2, 2, 2, 2),   // GPS Status
        new TagDefinition(0x000a, 2, 2, 2, 2),   // GPS Measure Mode
        new TagDefinition(0x000b, 5, 1, 2, 2),   // GPS DOP
        new TagDefinition(0x000c, 2, 2, 2, 2),   // GPS Speed Ref
        new TagDefinition(0x000d, 5, 1, 2, 2),   // GPS Speed
        new TagDefinition(0x000e, 2, 2, 2, 2),   // GPS Track Ref
        new TagDefinition(0x000f, 5, 1, 2, 2),   // GPS Track
        new TagDefinition(0x0010, 2, 2, 2, 2),   // GPS Img Direction Ref
        new TagDefinition(0x0011, 5, 1, 2, 2),   // GPS Img Direction
        new TagDefinition(0x0012, 2, -1, 2, 2),  // GPS Map Datum
        new TagDefinition(0x0013, 2, 2, 2, 2),   // GPS Dest. Latitude Ref
        new TagDefinition(0x0014, 5, 3, 2, 2),   // GPS Dest. Latitude
        new TagDefinition(0x0015, 2, 2, 2, 2),   // GPS Dest. Longitude Ref
        new TagDefinition(0x0016, 5, 3, 2, 2),   // GPS Dest. Longitude
        new TagDefinition(0x0017, 2, 2, 2, 2),   // GPS Dest. Bearing Ref
        new TagDefinition(0x0018, 5, 1, 2, 2),   // GPS Dest. Bearing
        new TagDefinition(0x0019, 2, 2, 2, 2),   // GPS Dest. Distance Ref
        new TagDefinition(0x001a, 5, 1, 2, 2),   // GPS Dest. Distance
        new TagDefinition(0x001b, 7, -1, 2, 2),  // GPS Processing Method
        new TagDefinition(0x001c, 7, -1, 2, 2),  // GPS Area Information
        new TagDefinition(0x001d, 2, 11, 2, 2),  // GPS DateStamp
        new TagDefinition(0x001e, 3, 1, 2, 2),   // GPS Differential
        new TagDefinition(0x001f, 5, 1, 2, 2)    // GPS Horizontal Positioning Error
    };

    /**
     * Set by parse to the file offset where its scan stopped, which is the position of the first
     * marker that ends the scan. For example, an APP1 at offset 2 with length 4096, followed
     * directly by such a marker, gives 4100. If the file ends first, it keeps the end of the last
     * APP0 or APP1 segment, or -1 when there was none. While parsing, it briefly holds the end of
     * the current segment.
     */
    public int segmentEnd;
    /**
     * The parsed Exif structure. parse leaves it null when no Exif APP1 was found or when called
     * with actual false, and putTag creates one holding only an empty IFD0 on first use.
     */
    public TiffWriter exif;
    /**
     * The header source for saveTo, set by parse; saveTo returns without writing while it is null.
     */
    public String path = null;

    /**
     * Returns the digit that follows "<xmp:Rating>" in the first non-Exif APP1 segment that
     * contains it, or 0 when none is found. Markers arrive as negative shorts, e.g. -31 for the
     * APP1 marker. Only the first 8192 bytes of each such segment are searched. Any exception is
     * swallowed and the value found so far is returned.
     */
    public static int readOrientation(String path) {
        int orient = 0;

        try {
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(path), 65536);
            byte[] buffer = new byte[8192];
            boolean done = false;
            boolean eof = false;
            orient = 0;

            while (!done && !eof) {
                // Each pass reads one two-byte marker; a read of zero or fewer bytes ends the scan
                // as end of file.
                if (inputStream.read(buffer, 0, 2) <= 0) {
                    eof = true;
                    break;
                }

                switch (y3_2.readShort((short) 0x4d4d, buffer)) {
                    // Markers in this group and the next stop the scan. Only APP0, APP1 and APP13
                    // segments are stepped over by their length, and unlisted values such as the
                    // start marker are taken as bare two-byte markers.
                    case -64:
                    case -60:
                    case -35:
                    case -38:
                    case -37:
                        done = true;
                        break;
                    case -30:
                    case -29:
                    case -28:
                    case -27:
                    case -26:
                    case -25:
                    case -24:
                    case -23:
                    case -22:
                    case -21:
                    case -20:
                    case -18:
                    case -17:
                        done = true;
                        break;
                    case -32: {    // APP0
                        // The length field counts its own two bytes, so 2 is taken off to get the
                        // payload still to be read; the loop drains it in reads no larger than the
                        // buffer.
                        inputStream.read(buffer, 0, 2);
                        int chSize = y3_2.readShort((short) 0x4d4d, buffer) - 2;
                        while (chSize > 0) {
                            int r = inputStream.read(buffer, 0, Math.min(chSize, buffer.length));
                            if (r <= 0) break;
                            chSize -= r;
                        }
                        break;
                    }
                    case -31: {    // APP1: Exif or XMP
                        inputStream.read(buffer, 0, 2);
                        // Masked to 0..65535 so that a length above 32767 does not turn negative.
                        int s = y3_2.readShort((short) 0x4d4d, buffer) & 0xffff;
                        int i = s - 2;

                        // Marking 6 bytes lets the scan rewind when the segment is not Exif, so
                        // the XMP search starts at the first payload byte.
                        inputStream.mark(6);
                        inputStream.read(buffer, 0, 6);

                        if ((new String(buffer, 0, 4)).equals("Exif")) {
                            // For Exif, the 2 length bytes and the 6 header bytes are already
                            // consumed, hence s - 8, and the rest of the segment is skipped
                            // unread.
                            i = s - 8;
                        } else {
                            inputStream.reset();
                            // At most one buffer of the payload is searched, and i is reduced by
                            // what was read so that the skip loop below consumes only the rest.
                            int buflen = inputStream.read(buffer, 0, Math.min(i, buffer.length));
                            if (buflen != 0) {
                                i -= buflen;
                                byte[] ratingTag = "<xmp:Rating>".getBytes();
                                int xmpRatingOffs = -1;
// The outer bound keeps the digit byte inside what was read. With buflen 100 and the 12-byte tag,
// start stops at 86, so the digit index is at most 98.
outer_loop:
                                for (int start = 0; start < buflen - (ratingTag.length + 1); start++) {
                                    // Compares the tag byte by byte at this start. A mismatch
                                    // moves on to the next start, and matching the last byte
                                    // records the offset just past the tag.
                                    for (int k = 0; k < ratingTag.length; k++)
                                        if (buffer[start + k] == ratingTag[k]) {
                                            if (k == ratingTag.length - 1) {
                                                xmpRatingOffs = start + k + 1;
                                                // Subtracting 0x30 turns an ASCII digit into its
                                                // value, so '4' yields 4; any other byte is returned
                                                // as the same subtraction.
                                                orient = buffer[xmpRatingOffs] - 0x30;
                                            }
                                        } else {
                                            break;
                                        }
                                    // A match stops both the XMP search and the marker loop.
                                    if (xmpRatingOffs != -1) {
                                        done = true;
                                        break outer_loop;
                                    }
                                }
                            }
                        }

                        // Skips whatever remains of the segment so that the next pass starts on
                        // the following marker.
                        while (i > 0) {
                            int r = inputStream.read(buffer, 0, Math.min(i, buffer.length));
                            if (r <= 0) break;
                            i -= r;
                        }
                        break;
                    }
                    case -19: {    // APP13
                        inputStream.read(buffer, 0, 2);
                        // Same length handling as APP0, but the length is masked first so that
                        // long segments keep a positive size.
                        int chSize = (y3_2.readShort((short) 0x4d4d, buffer) & 0xffff) - 2;
                        while (chSize > 0) {
                            int r = inputStream.read(buffer, 0, Math.min(chSize, buffer.length));
                            if (r <= 0) break;
                            chSize -= r;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            // When the scan stopped on a marker, the rest of the file is still read through to its
            // end before the stream is closed.
            if (!eof) {
                while (inputStream.read(buffer, 0, buffer.length) > 0) ;
            }
            inputStream.close();
        } catch (Exception e) {
            // an unreadable file reports what was found so far
        }
        return orient;
    }

    /**
     * Walks the segments from the start of the file, tracking the absolute offset in cursor, and
     * when actual is true decodes an Exif APP1 into exif. cursor always sits on the next marker:
     * bare markers advance it by 2, and APP0 and APP1 jump it to their segment end. The stream
     * only moves forward, so every IFD offset is turned into a skip from the current position, and
     * cursor must stay in step with the bytes consumed.
     */
    public final void parse(String path, boolean actual) throws IOException {
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(path), 65536);
        int chSize, cursor = 0;
        boolean eof = false;
        exif = null;
        segmentEnd = -1;
        byte[] buffer = new byte[8192];
        this.path = path;
        while (inputStream.read(buffer, 0, 2) > 0 && !eof) {
            // next is the offset just after this marker. It is the target for bare markers that
            // have no length field, such as the start marker at offset 0.
            int next = cursor + 2;
            long skipSize;

            switch (y3_2.readShort((short) 0x4d4d, buffer)) {
                case -64:
                case -60:
                case -35:
                case -38:
                case -37:
                    // The offset of this marker is what saveTo later copies the header up to.
                    segmentEnd = cursor;
                    eof = true;
                    break;
                case -32: {    // APP0
                    inputStream.read(buffer, 0, 2);
                    // The length includes its own 2 bytes, so segmentEnd is the offset after the
                    // marker plus the length: an APP0 at 2 with length 16 ends at 20.
                    chSize = y3_2.readShort((short) 0x4d4d, buffer);
                    segmentEnd = next + chSize;
                    chSize -= 2;
                    while (chSize > 0) {
                        skipSize = inputStream.skip(chSize);
                        if (skipSize <= 0) break;
                        chSize -= skipSize;
                    }
                    cursor = segmentEnd;
                    // continue bypasses the cursor = next at the end of the loop, which would undo
                    // the jump to the segment end.
                    continue;
                }
                case -31: {    // APP1
                    inputStream.read(buffer, 0, 2);
                    chSize = y3_2.readShort((short) 0x4d4d, buffer) & 0xffff;
                    inputStream.read(buffer, 0, 6);

                    String f4 = new String(buffer, 0, 4);
                    // Moves cursor past the marker, the length field and the six header bytes onto
                    // the TIFF header. With the marker at 2 and length 4096, cursor becomes 12 and
                    // segmentEnd 4100.
                    cursor += 2 + 8;
                    segmentEnd = cursor + chSize - 8;

                    int attSize;
                    // Only an Exif APP1 in a full parse is decoded; any other APP1, and every APP1
                    // when actual is false, is skipped whole below.
                    if (f4.equals("Exif") && actual) {
                        exif = new TiffWriter(this);
                        exif.position = cursor;
                        // Up to this segment's end from the SOI on, so that saveTo skips an APP0 before it too.
                        exif.segmentLength = segmentEnd - 4;
                        exif.tiffStart = cursor;

                        byte[] bytes = exif.buffer;
                        // The first two TIFF bytes give the byte order used for every later value.
                        // The next two are read and ignored, and then come the four bytes of the
                        // IFD0 offset.
                        inputStream.read(bytes, 0, 2);
                        exif.byteOrder = y3_2.readShort((short) 0x4d4d, bytes);
                        inputStream.read(bytes, 0, 2);
                        inputStream.read(bytes, 0, 4);
                        int n = y3_2.readInt(exif.byteOrder, bytes);

                        // IFD0
                        exif.ifd0 = new OffsetIfdBlock(this, 0);
                        exif.ifd0.byteOrder = exif.byteOrder;
                        // TIFF offsets are relative to tiffStart, so each IFD gets both the base
                        // and its absolute start tiffStart + n. Reading an IFD leaves
                        // exif.position at its end, the point from which the next skip is
                        // measured.
                        exif.ifd0.setOffsets(exif.tiffStart, n + exif.tiffStart);
                        exif.ifd0.read(inputStream);
                        exif.position = exif.ifd0.position;

                        // Exif IFD
                        n = exif.ifd0.gpsValue;
                        // The Exif IFD is located through ifd0.gpsValue, and the gap from the
                        // current position to tiffStart + n is skipped before reading. A gap of
                        // zero or less skips nothing.
                        attSize = exif.tiffStart + n - exif.position;
                        while (attSize > 0) {
                            skipSize = inputStream.skip(attSize);
                            if (skipSize <= 0) break;
                            attSize -= skipSize;
                        }

                        exif.exifIfd = new SubIfdBlock(this);
                        exif.exifIfd.byteOrder = exif.byteOrder;
                        exif.exifIfd.setOffsets(exif.tiffStart, n + exif.tiffStart);
                        exif.exifIfd.read(inputStream);
                        exif.position = exif.exifIfd.position;

                        // Interoperability IFD
                        n = exif.exifIfd.subIfdValue;
                        // The interoperability IFD is optional: its offset comes from
                        // exifIfd.subIfdValue, and 0 means there is none.
                        if (n != 0) {
                            attSize = exif.tiffStart + n - exif.position;
                            while (attSize > 0) {
                                skipSize = inputStream.skip(attSize);
                                if (skipSize <= 0) break;
                                attSize -= skipSize;
                            }
                            exif.interopIfd = new IfdBlock(this);
                            exif.interopIfd.byteOrder = exif.byteOrder;
                            exif.interopIfd.setOffsets(exif.tiffStart, n + exif.tiffStart);
                            exif.interopIfd.read(inputStream);
                            exif.position = exif.interopIfd.position;
                        }

                        // GPS IFD
                        n = exif.ifd0.subIfdValue;
                        // The GPS IFD is found through ifd0.subIfdValue, where again 0 means there
                        // is none. The IFDs are read in this fixed order because the stream cannot
                        // move back.
                        if (n != 0) {
                            attSize = exif.tiffStart + n - exif.position;
                            while (attSize > 0) {
                                skipSize = inputStream.skip(attSize);
                                if (skipSize <= 0) break;
                                attSize -= skipSize;
                            }
                            exif.gpsIfd = new InteropIfdBlock(this);
                            exif.gpsIfd.byteOrder = exif.byteOrder;
                            exif.gpsIfd.setOffsets(exif.tiffStart, n + exif.tiffStart);
                            exif.gpsIfd.read(inputStream);
                            exif.position = exif.gpsIfd.position;
                        }

                        // Thumbnail
                        n = exif.ifd0.nextIfdOffset;
                        // The next-IFD offset of IFD0 leads to the thumbnail IFD, whose
                        // subIfdValue and gpsValue serve as the offset and length of the thumbnail
                        // data.
                        if (n != 0) {
                            attSize = exif.tiffStart + n - exif.position;
                            while (attSize > 0) {
                                skipSize = inputStream.skip(attSize);
                                if (skipSize <= 0) break;
                                attSize -= skipSize;
                            }
                            exif.thumbnailIfd = new OffsetIfdBlock(this, 1);
                            exif.thumbnailIfd.byteOrder = exif.byteOrder;
                            exif.thumbnailIfd.setOffsets(exif.tiffStart, n + exif.tiffStart);
                            exif.thumbnailIfd.read(inputStream);
                            exif.position = exif.thumbnailIfd.position;

                            int dataOffset = exif.thumbnailIfd.subIfdValue;
                            exif.thumbnailLength = exif.thumbnailIfd.gpsValue;
                            attSize = exif.tiffStart + dataOffset - exif.position;
                            while (attSize > 0) {
                                skipSize = inputStream.skip(attSize);
                                if (skipSize <= 0) break;
                                attSize -= skipSize;
                            }

                            // position is set to the data offset directly, whether or not the skip
                            // reached it.
                            exif.position = dataOffset + exif.tiffStart;

                            // The thumbnail bytes are read only if the length is positive and fits
                            // before the APP1 end; otherwise only the IFD is kept.
                            if (exif.thumbnailLength > 0 && exif.thumbnailLength <= segmentEnd - exif.position) {
                                exif.thumbnailData = new byte[exif.thumbnailLength];
                                inputStream.read(exif.thumbnailData, 0, exif.thumbnailLength);
                                exif.position += exif.thumbnailLength;
                            }
                        }
                        cursor = exif.position;
                    }

                    // Skips from cursor to the segment end so the next read lands on the next
                    // marker. For a decoded Exif segment, cursor is where the last IFD or the
                    // thumbnail ended.
                    attSize = segmentEnd - cursor;
                    while (attSize > 0) {
                        skipSize = inputStream.skip(attSize);
                        if (skipSize <= 0) break;
                        attSize -= skipSize;
                    }
                    cursor = segmentEnd;
                    continue;
                }
                case -30:
                case -29:
                case -28:
                case -27:
                case -26:
                case -25:
                case -24:
                case -23:
                case -22:
                case -21:
                case -20:
                case -19:
                case -18:
                case -17:
                    // Here every APP marker other than APP0 and APP1 ends the scan, whereas
                    // readOrientation steps over APP13.
                    segmentEnd = cursor;
                    eof = true;
                    break;
                default:
                    break;
            }
            // Reached only for bare markers and stop markers, and advances past the two marker
            // bytes.
            cursor = next;
        }

        inputStream.close();
    }

    /**
     * Writes dotsX, dotsY and orientation as tags, cuts the IFDs down to a fixed set of tag
     * numbers, and replaces the thumbnail with one built from thumbPath, or with none. Values are
     * encoded in the parsed byte order, or 0x4d4d when nothing was parsed, in which case putTag
     * creates exif. It runs between parse and saveTo, and saveTo writes whichever IFDs remain
     * non-null.
     */
    public final void updateExif(int dotsX, int dotsY, short orientation, String thumbPath) {
        byte[] bytes = new byte[4];
        y3_2.writeInt(exif != null ? exif.byteOrder : (short) 0x4d4d, bytes, dotsX);
        // Tag 40962 gets a four-byte value, and 40963 and 274 follow with four and two bytes.
        putTag(40962, bytes);

        bytes = new byte[4];
        y3_2.writeInt(exif != null ? exif.byteOrder : (short) 0x4d4d, bytes, dotsY);
        putTag(40963, bytes);

        bytes = new byte[2];
        y3_2.writeShort(exif != null ? exif.byteOrder : (short) 0x4d4d, bytes, orientation);
        putTag(274, bytes);

        // Tag numbers above 32767 appear as negative shorts; for example, -30683 is 34853, the GPS
        // IFD link in tagTable.
        ItemList ifd0TagList = new ItemList();
        ifd0TagList.add((short) 271);
        ifd0TagList.add((short) 272);
        ifd0TagList.add((short) 274);
        ifd0TagList.add((short) 306);
        ifd0TagList.add((short) 315);
        ifd0TagList.add((short) 318);
        ifd0TagList.add((short) 319);
        ifd0TagList.add((short) 529);
        ifd0TagList.add((short) 531);
        ifd0TagList.add((short) -32104);
        ifd0TagList.add((short) -30871);
        ifd0TagList.add((short) -30683);
        ifd0TagList.add((short) -32102);
        ifd0TagList.add((short) -32099);
        ifd0TagList.add((short) -30686);
        ifd0TagList.add((short) -30681);
        ifd0TagList.add((short) -30672);
        ifd0TagList.add((short) -30670);
        ifd0TagList.add((short) -30669);
        ifd0TagList.add((short) -28669);
        ifd0TagList.add((short) -28668);
        ifd0TagList.add((short) -28656);
        ifd0TagList.add((short) -28655);
        ifd0TagList.add((short) -28654);
        ifd0TagList.add((short) -28415);
        ifd0TagList.add((short) -28159);
        ifd0TagList.add((short) -28158);
        ifd0TagList.add((short) -28156);
        ifd0TagList.add((short) -28153);
        ifd0TagList.add((short) -28151);
        ifd0TagList.add((short) -28150);
        ifd0TagList.add((short) -28026);
        ifd0TagList.add((short) -28016);
        ifd0TagList.add((short) -28015);
        ifd0TagList.add((short) -28014);
        ifd0TagList.add((short) -24575);
        ifd0TagList.add((short) -24574);
        ifd0TagList.add((short) -24573);
        ifd0TagList.add((short) -24571);
        ifd0TagList.add((short) -23551);
        ifd0TagList.add((short) -23550);
        ifd0TagList.add((short) -23549);
        ifd0TagList.add((short) -23546);
        ifd0TagList.add((short) -23504);
        ifd0TagList.add((short) -23503);
        ifd0TagList.add((short) -23502);
        ifd0TagList.add((short) -23500);
        ifd0TagList.add((short) -23499);
        ifd0TagList.add((short) -23296);
        ifd0TagList.add((short) 0);
        ifd0TagList.add((short) 1);
        ifd0TagList.add((short) 2);
        ifd0TagList.add((short) 3);
        ifd0TagList.add((short) 4);
        ifd0TagList.add((short) 5);
        ifd0TagList.add((short) 6);
        ifd0TagList.add((short) 7);
        ifd0TagList.add((short) 8);
        ifd0TagList.add((short) 9);
        ifd0TagList.add((short) 10);
        ifd0TagList.add((short) 11);
        ifd0TagList.add((short) 12);
        ifd0TagList.add((short) 13);
        ifd0TagList.add((short) 14);
        ifd0TagList.add((short) 15);
        ifd0TagList.add((short) 16);
        ifd0TagList.add((short) 17);
        ifd0TagList.add((short) 18);
        ifd0TagList.add((short) 19);
        ifd0TagList.add((short) 20);
        ifd0TagList.add((short) 21);
        ifd0TagList.add((short) 22);
        ifd0TagList.add((short) 23);
        ifd0TagList.add((short) 24);
        ifd0TagList.add((short) 25);
        ifd0TagList.add((short) 26);
        ifd0TagList.add((short) 27);
        ifd0TagList.add((short) 28);
        ifd0TagList.add((short) 29);
        ifd0TagList.add((short) 30);
        ifd0TagList.add((short) 31);

        // tags kept in the interoperability IFD
        ItemList weights = new ItemList();
        // Only tags 1 and 2 can survive in the interoperability IFD.
        weights.add((short) 1);
        weights.add((short) 2);

        /* white list */

        ArrayList<Short> tagList = new ArrayList<>();

        // The allowed list starts with every tagTable tag whose flags field is 0, and then gains
        // each number from ifd0TagList that is not already present.
        for (int i = 0; i < tagTable.length; i++) {
            int owner = tagTable[i].flags, tag = tagTable[i].tag;
            if ((owner == 0) && !tagList.contains(tag))
                tagList.add((short) tag);
        }

        for (Object tagItem: ifd0TagList) {
            if (!tagList.contains(tagItem))
                tagList.add((Short) tagItem);
        }

        if (exif != null) {
            if (exif.ifd0 != null) {
                // The same allowed list is applied to IFD0, the GPS IFD and the Exif IFD.
                exif.ifd0.filterTags(tagList);
            }

            if (exif.interopIfd != null) {
                exif.interopIfd.filterTags(weights);
                // An interoperability IFD left empty is dropped together with its link tag, so
                // saveTo writes neither.
                if (exif.interopIfd.entries.size() == 0) {
                    exif.removeTag((short) -24571);    // interoperability IFD link
                    exif.interopIfd = null;
                }
            }

            if (exif.thumbnailIfd != null) {
                // The parsed thumbnail is always discarded; a new one can only come from thumbPath
                // below.
                exif.thumbnailIfd = null;
            }

            if (exif.gpsIfd != null) {
                exif.gpsIfd.filterTags(tagList);
                // When the GPS IFD empties, its IFD0 entry and offset are cleared and its link tag
                // removed, so saveTo skips both the IFD and its offset.
                if (exif.gpsIfd.entries.size() == 0) {
                    if (exif.ifd0 != null) {
                        exif.ifd0.subIfdEntry = null;
                        exif.ifd0.subIfdValue = 0;
                        exif.gpsIfd = null;
                        exif.removeTag((short) -30683);    // GPS IFD link
                    }
                }
            }

            if (exif.exifIfd != null) {
                exif.exifIfd.filterTags(tagList);
                // An emptied Exif IFD has its IFD0 pointer cleared through gpsEntry and gpsValue,
                // so saveTo writes neither the IFD nor its offset.
                if (exif.exifIfd.entries.size() == 0) {
                    if (exif.ifd0 != null) {
                        exif.ifd0.gpsEntry = null;
                        exif.ifd0.gpsValue = 0;
                        exif.exifIfd = null;
                    }
                }
            }
        }

        TiffEntry entry;
        byte[] thumbData = null;
        FileInputStream fis;

        exif.thumbnailIfd = null;

        // An IOException while reading the thumbnail file leaves thumbData null, so no thumbnail
        // IFD is added.
        if (thumbPath != null)
            try {
                fis = new FileInputStream(thumbPath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                baos.write(0xff);
                baos.write(0xd8);   // SOI segment
                byte[] buf = new byte[1024];
                int read;
                long skipSize;

                // The first two bytes of the thumbnail file are skipped because FF D8 was already
                // written above.
                int attSize = 2;
                while (attSize > 0) {
                    skipSize = fis.skip(attSize);
                    if (skipSize <= 0) break;
                    attSize -= skipSize;
                }

                // drop the APPn segments of the thumbnail
                while (fis.read(buf, 0, 2) > 0) {
                    short marker = y3_2.readShort((short) 0x4d4d, buf);
                    // Values -32 to -17 are the APPn range. Each such segment is skipped by its
                    // length, and the first other marker is kept, with copying going on from
                    // there.
                    if (marker >= -32 && marker <= -17) {
                        fis.read(buf, 0, 2);
                        int s = (y3_2.readShort((short) 0x4d4d, buf) & 0xffff) - 2;
                        while (s > 0) {
                            skipSize = fis.skip(s);
                            if (skipSize <= 0) break;
                            s -= skipSize;
                        }
                    } else {
                        baos.write(buf, 0, 2);     // first marker after the APPn segments
                        break;
                    }
                }

                while ((read = fis.read(buf)) != -1)
                    baos.write(buf, 0, read);

                fis.close();
                thumbData = baos.toByteArray();
                baos.close();
            } catch (IOException e) {
                thumbData = null;
            }

        // Builds a new thumbnail IFD holding tag 259 with value 6, resolutions of 72/1 under 282
        // and 283, unit 2 under 296, and tags 513 and 514 left at zero.
        if (thumbData != null  && exif != null) {
            exif.thumbnailData = thumbData;
            exif.thumbnailLength = thumbData.length;

            OffsetIfdBlock ifd;

            ifd = new OffsetIfdBlock(this, 1);
            ifd.byteOrder = exif != null ? exif.byteOrder : (short) 0x4d4d;
            ifd.filterTags(null);

            entry = new TiffEntry();
            bytes = new byte[4];
            // Value 6 fills the first two of the four bytes, and the other two stay zero.
            y3_2.writeShort(ifd.byteOrder, bytes, (short) 6);
            entry.set((short) 259, (short) 3, 1, ifd.byteOrder, bytes);
            ifd.addEntry(entry);

            entry = new TiffEntry();
            bytes = new byte[8 * 2];

            // Lays out 72/1 as two four-byte numbers. For 0x4949 the low byte comes first, and
            // otherwise the high byte does. Only the first 8 of the 16 bytes are used.
            if (ifd.byteOrder == 0x4949) {
                bytes[0] = 72;
                bytes[1] = 0;
                bytes[2] = 0;
                bytes[3] = 0;
                bytes[4] = 1;
                bytes[5] = 0;
                bytes[6] = 0;
                bytes[7] = 0;
            } else {
                bytes[3] = 72;
                bytes[0] = 0;
                bytes[1] = 0;
                bytes[2] = 0;
                bytes[7] = 1;
                bytes[4] = 0;
                bytes[5] = 0;
                bytes[6] = 0;
            }
            entry.set((short) 282, (short) 5, 1, ifd.byteOrder, bytes);
            ifd.addEntry(entry);

            entry = new TiffEntry();
            // The same array is passed, so 283 also holds 72/1.
            entry.set((short) 283, (short) 5, 1, ifd.byteOrder, bytes);
            ifd.addEntry(entry);

            entry = new TiffEntry();
            bytes = new byte[4];
            y3_2.writeShort(ifd.byteOrder, bytes, (short) 2);  // inches
            entry.set((short) 296, (short) 3, 1, ifd.byteOrder, bytes);
            ifd.addEntry(entry);

            // addr of thumb
            entry = new TiffEntry();
            bytes = new byte[4];
            // Tag 513 starts at zero because the offset is known only once saveTo places the
            // thumbnail data; 514 likewise waits for the length.
            entry.set((short) 513, (short) 4, 1, ifd.byteOrder, bytes);
            ifd.addEntry(entry);

            // size
            entry = new TiffEntry();
            bytes = new byte[4];
            entry.set((short) 514, (short) 4, 1, ifd.byteOrder, bytes);
            ifd.addEntry(entry);

            ifd.loadPointersAlt();
            exif.thumbnailIfd = ifd;  // new thumbnail
        }

    }

    /**
     * Stores a tag through exif.setTag, first creating an exif with an empty IFD0 when parse found
     * none, so updateExif also works on files without Exif data.
     */
    public final void putTag(int key, byte[] bt) {
        if (exif == null) {
            exif = new TiffWriter(this);
            exif.ifd0 = new OffsetIfdBlock(this, 0);
        }

        exif.setTag(key, bt);
    }

    /**
     * Writes dest from two inputs. The header comes from the file in path, with its first APP1 and
     * everything before it replaced by a freshly built APP1. The image data comes from source,
     * after its leading APPn segments.
     */
    public final void saveTo(String source, String dest) throws IOException {
        int attSize = 0;
        long skipSize;

        if (this.path == null)
            return;

        File file = new File(dest);
        file.createNewFile();
        FileOutputStream fosDestDyn = new FileOutputStream(file);
        FileInputStream fisSourceJpeg = new FileInputStream(this.path);
        byte[] buf = new byte[1024];
        byte[] headerBytes = new byte[1024 * 64];
        int base, pos;

        // The two start bytes of the parsed file become the first two bytes of the new header.
        fisSourceJpeg.read(buf, 0, 2);      // FF D8 (SOI)
        System.arraycopy(buf, 0, headerBytes, 0, 2);

        int altTagSize;
        if (exif != null) {
            byte[] bytes;
            // Layout in headerBytes: the marker at 2, the length at 4, "Exif" and two zero bytes
            // at 6 to 11. The TIFF data therefore starts at 12 and IFD0 at 20.
            exif.position = 2;

            bytes = exif.buffer;
            y3_2.writeShort((short) 0x4d4d, bytes, (short) -31);    // APP1 marker
            System.arraycopy(bytes, 0, headerBytes, exif.position, 2);
            exif.position += 2;

            // The segment length is unknown until every IFD and the thumbnail are written, so only
            // its position is kept.
            int lengthPos = exif.position;  // segment length, filled in below
            exif.position += 2;

            headerBytes[exif.position] = 'E';
            exif.position++;

            headerBytes[exif.position] = 'x';
            exif.position++;

            headerBytes[exif.position] = 'i';
            exif.position++;

            headerBytes[exif.position] = 'f';
            exif.position++;

            headerBytes[exif.position] = 0;
            exif.position++;

            headerBytes[exif.position] = 0;
            exif.position++;

            // Every IFD offset written below is relative to this point, so an absolute position of
            // 300 is stored as 288.
            exif.tiffStart = exif.position;

            // The byte-order mark is copied as parsed, then 0x002a and the IFD0 offset 8 follow in
            // that byte order, so IFD0 lands right after them at 20.
            y3_2.writeShort((short) 0x4d4d, bytes, exif.byteOrder);
            System.arraycopy(bytes, 0, headerBytes, exif.position, 2);
            exif.position += 2;

            y3_2.writeShort(exif.byteOrder, bytes, (short) 0x002a);
            System.arraycopy(bytes, 0, headerBytes, exif.position, 2);
            exif.position += 2;

            y3_2.writeInt(exif.byteOrder, bytes, 8); // offset of IFD0

            System.arraycopy(bytes, 0, headerBytes, exif.position, 4);
            exif.position += 4;

            pos = exif.position;
            exif.ifd0.setOffsets(exif.tiffStart, pos);
            // Each IFD write advances position, so the next IFD is placed directly after the
            // previous one.
            exif.ifd0.write(headerBytes);
            exif.position = exif.ifd0.position;

            int sub_words = 0;
            if (exif.exifIfd != null) {
                pos = exif.position;
                base = exif.tiffStart;
                exif.exifIfd.setOffsets(base, pos);
                exif.exifIfd.write(headerBytes);
                exif.position = exif.exifIfd.position;

                // IFD0 and its pointer entry are already in headerBytes, so this offset is kept
                // and patched in after all IFDs are placed.
                sub_words = pos - base;
            }

            int interop_i = 0;
            if (exif.interopIfd != null) {
                pos = exif.position;
                base = exif.tiffStart;
                exif.interopIfd.setOffsets(base, pos);
                exif.interopIfd.write(headerBytes);
                exif.position = exif.interopIfd.position;

                interop_i = pos - base;
            }

            int gps_i = 0;
            if (exif.gpsIfd != null) {
                gps_i = exif.position;
                base = exif.tiffStart;
                exif.gpsIfd.setOffsets(base, gps_i);
                exif.gpsIfd.write(headerBytes);
                exif.position = exif.gpsIfd.position;

                gps_i = gps_i - base;
            }

            if (exif.thumbnailIfd != null) {
                exif.thumbnailIfd.setOffsets(exif.tiffStart, exif.position);
                exif.thumbnailIfd.write(headerBytes);
                exif.position = exif.thumbnailIfd.position;

                if (exif.thumbnailData != null) {
                    // Rejects a thumbnail whose length is negative, longer than its data, or
                    // larger than the space left in the 64 KB buffer, and closes both streams
                    // before throwing.
                    if (exif.thumbnailLength < 0 || exif.thumbnailLength > exif.thumbnailData.length
                            || exif.position < 0 || exif.thumbnailLength > headerBytes.length - exif.position) {
                        fisSourceJpeg.close();
                        fosDestDyn.close();
                        throw new IOException("thumbnail does not fit into the APP1 segment");
                    }
                    // data area
                    System.arraycopy(exif.thumbnailData, 0, headerBytes, exif.position, exif.thumbnailLength);

                    // The offset relative to tiffStart and the length go into the four-byte value
                    // slots whose positions the thumbnail IFD's subIfdEntry and gpsEntry report.
                    y3_2.writeInt(exif.byteOrder, bytes, exif.position - exif.tiffStart);
                    System.arraycopy(bytes, 0, headerBytes, exif.thumbnailIfd.subIfdEntry.dataOffset, 4);

                    y3_2.writeInt(exif.byteOrder, bytes, exif.thumbnailLength);
                    System.arraycopy(bytes, 0, headerBytes, exif.thumbnailIfd.gpsEntry.dataOffset, 4);
                    exif.position += exif.thumbnailLength;
                }

                // link IFD0 to the thumbnail IFD
                y3_2.writeInt(exif.byteOrder, bytes, exif.thumbnailIfd.dataSize);
                System.arraycopy(bytes, 0, headerBytes, exif.ifd0.dataEnd, 4);
            }

            // The length counts from its own field at 4 to the end, so a header ending at 1000
            // stores 996. It can only be written once the thumbnail is placed.
            y3_2.writeShort((short) 0x4d4d, bytes, (short) (this.exif.position - 4));  // APP1 segment length
            System.arraycopy(bytes, 0, headerBytes, lengthPos, 2);

            // Each saved offset is written into the value slot of its pointer entry, at the
            // dataOffset recorded during the IFD writes.
            if (exif.exifIfd != null) {
                y3_2.writeInt(exif.byteOrder, bytes, sub_words); // Exif IFD offset
                System.arraycopy(bytes, 0, headerBytes, exif.ifd0.gpsEntry.dataOffset, 4);
            }

            if (exif.interopIfd != null) {
                y3_2.writeInt(exif.byteOrder, bytes, interop_i);
                System.arraycopy(bytes, 0, headerBytes, exif.exifIfd.subIfdEntry.dataOffset, 4); // interop offset in the Exif IFD
            }
            if (exif.gpsIfd != null) {
                y3_2.writeInt(exif.byteOrder, bytes, gps_i);   // GPS IFD offset
                System.arraycopy(bytes, 0, headerBytes, exif.ifd0.subIfdEntry.dataOffset, 4);
            }

            // segmentLength + 2 is how far to skip in the parsed file after its first two bytes.
            // With segmentLength 4096, the skip ends at offset 4100, the APP1 end.
            altTagSize = exif.segmentLength > 0 ? exif.segmentLength + 2 : 0;   // no APP1 was read: nothing to skip

        } else
            altTagSize = 0;

        // Without exif only the two start bytes are written, and nothing of the old header is
        // skipped.
        fosDestDyn.write(headerBytes, 0, exif != null ? exif.position : 2);

        // skip the original APP1 segment and the segments before it
        attSize = altTagSize;
        while (attSize > 0) {
            skipSize = fisSourceJpeg.skip(attSize);
            if (skipSize <= 0) break;
            attSize -= skipSize;
        }

        // copy the remaining segments up to the end of the scanned header
        attSize = altTagSize + 2;
        int read;
        int pathNch;

        while (attSize < this.segmentEnd) {
            pathNch = this.segmentEnd - attSize;
            read = fisSourceJpeg.read(buf, 0, Math.min(pathNch, buf.length));
            if (read != -1) {
                attSize += read;
                fosDestDyn.write(buf, 0, read);
            } else {
                break;
            }
        }

        fisSourceJpeg.close();

        // copy the image data of the source file
        ExifEditor newJpeg = new ExifEditor();
        newJpeg.parse(source, false);

        fisSourceJpeg = new FileInputStream(source);
        // Skipping by that offset lands on the marker that stopped the scan of source.
        attSize = newJpeg.segmentEnd;

        while (attSize > 0) {
            skipSize = fisSourceJpeg.skip(attSize);
            if (skipSize <= 0) break;
            attSize -= skipSize;
        }

        // drop APPn segments, keep everything from the first other marker on
        while (fisSourceJpeg.read(buf, 0, 2) > 0) {
            short marker = y3_2.readShort((short) 0x4d4d, buf);
            // The first marker outside -32..-17 is written together with everything after it,
            // while APPn segments before it are skipped by their length.
            if (marker < -32 || marker > -17) {
                fosDestDyn.write(buf, 0, 2);
                break;
            }
            fisSourceJpeg.read(buf, 0, 2);
            int chSize = (y3_2.readShort((short) 0x4d4d, buf) & 0xffff) - 2;
            while (chSize > 0) {
                skipSize = fisSourceJpeg.skip(chSize);
                if (skipSize <= 0) break;
                chSize -= skipSize;
            }
        }

        while ((read = fisSourceJpeg.read(buf)) != -1)
            fosDestDyn.write(buf, 0, read);     // whatever is left in the file

        fisSourceJpeg.close();

        fosDestDyn.close();
    }
}
