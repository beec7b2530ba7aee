/*
 * Packs and unpacks a 16-bit value as two big-endian bytes; writeShort does nothing when the array
 * holds fewer than two bytes.
 */
package app.dialog;

public abstract class ByteUtils {
    public static final Object lock = new Object();

    public static short readShort(byte[] data) {
        return (short)((data[0] << 8) & 0xFF00 | (0xFF & data[1]));
    }

    public static void writeShort(short value, byte[] data) {
        if (data.length < 2) {
            return;
        }
        data[0] = (byte)((value & 0xFF00) >> 8);
        data[1] = (byte)(value & 0xFF);
    }
}
