/*
 * Converts between byte arrays and 16- or 32-bit numbers in either TIFF byte order, sizes TIFF
 * field values by type, deletes file trees and checks for null. The order argument is the two-byte
 * mark from a TIFF header; only the little-endian mark is tested, so every other value, not just
 * the big-endian one, reads and writes big-endian.
 */
package com.google.android.gms.internal.measurement;

import java.io.File;

/**
 * Static helpers of the app that the obfuscator gathered under this name: the TIFF/EXIF byte
 * readers and writers of app.media, the removal of the transfer copies, and a
 * null check.
 */
public final class y3_2 {

    /** The byte order mark of little-endian TIFF data ("II"); any other mark reads big-endian ("MM"). */
    private static final short LITTLE_ENDIAN = (short) 0x4949;

    /** Reads a 16-bit value from the first two bytes of buf in the given byte order. */
    public static short readShort(short byteOrder, byte[] buf) {
        if (byteOrder == LITTLE_ENDIAN) {
            // Example: bytes 0x34 0x12 give 0x1234 here and 0x3412 in big-endian order; masking
            // with 0xff stops bytes above 0x7f from sign-extending.
            return (short) ((buf[0] & 0xff) | (buf[1] & 0xff) << 8);
        }
        return (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
    }

    /** Reads a 32-bit value from the first four bytes of buf in the given byte order. */
    public static int readInt(short byteOrder, byte[] buf) {
        if (byteOrder == LITTLE_ENDIAN) {
            // The top byte lands in the sign bit, so bytes FF FF FF FF read as -1; an unsigned
            // value needs widening with & 0xffffffffL.
            return (buf[0] & 0xff) | (buf[1] & 0xff) << 8 | (buf[2] & 0xff) << 16 | (buf[3] & 0xff) << 24;
        }
        return (buf[0] & 0xff) << 24 | (buf[1] & 0xff) << 16 | (buf[2] & 0xff) << 8 | (buf[3] & 0xff);
    }

    /** Writes a 16-bit value into the first two bytes of buf in the given byte order. */
    public static void writeShort(short byteOrder, byte[] buf, short value) {
        if (byteOrder == LITTLE_ENDIAN) {
            // The byte cast keeps the low eight bits, so the sign extension of >> on a short does
            // not reach the stored bytes.
            buf[0] = (byte) value;
            buf[1] = (byte) (value >> 8);
        } else {
            buf[0] = (byte) (value >> 8);
            buf[1] = (byte) value;
        }
    }

    /** Writes a 32-bit value into the first four bytes of buf in the given byte order. */
    public static void writeInt(short byteOrder, byte[] buf, int value) {
        // buf must hold at least four bytes, or ArrayIndexOutOfBoundsException is thrown after the
        // earlier bytes were already written.
        if (byteOrder == LITTLE_ENDIAN) {
            buf[0] = (byte) value;
            buf[1] = (byte) (value >> 8);
            buf[2] = (byte) (value >> 16);
            buf[3] = (byte) (value >> 24);
        } else {
            buf[0] = (byte) (value >> 24);
            buf[1] = (byte) (value >> 16);
            buf[2] = (byte) (value >> 8);
            buf[3] = (byte) value;
        }
    }

    /**
     * Byte length of a TIFF field value: count times the size of the type (1 BYTE, 2 ASCII,
     * 6 SBYTE, 7 UNDEFINED: 1; 3 SHORT, 8 SSHORT: 2; 4 LONG, 9 SLONG, 11 FLOAT: 4; 5 RATIONAL,
     * 10 SRATIONAL, 12 DOUBLE: 8). An unknown type has length 0.
     */
    public static int valueByteCount(short type, int count) {
        // Example: type 5 with count 3 gives 24 bytes; a very large count overflows int without
        // notice.
        switch (type) {
            case 1:
            case 2:
            case 6:
            case 7:
                return count;
            case 3:
            case 8:
                return count * 2;
            case 4:
            case 9:
            case 11:
                return count * 4;
            case 5:
            case 10:
            case 12:
                return count * 8;
            default:
                // An unknown type takes no bytes at all.
                return 0;
        }
    }

    /** Removes a file, or a folder with everything in it. */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // For a plain file listFiles returns null and only the file itself is deleted; a folder's
        // children go first because a folder that is not empty cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // The result of delete is ignored, so a file that cannot be removed stays and no error is
        // raised.
        file.delete();
    }

    /** Throws a NullPointerException with the message when obj is null; returns obj. */
    public static Object checkNotNull(Object obj, String message) {
        // Returns the same reference, so the check can wrap an expression inline.
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
