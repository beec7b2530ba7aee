/*
 * Replacement for the native library MetaDataAdder (jp.co.fenrovex.ic.metadataadder.MetaDataAdder),
 * which no registry serves. A Robolectric shadow registered in src/test/resources/robolectric.properties:
 * it skips System.loadLibrary, and addIptc(file, xmp) writes the IPTC data (an XMP packet) into the
 * JPEG file as its XMP APP1 segment, replacing an XMP segment that is there and keeping every other
 * segment; the segment goes after the leading JFIF/Exif segments. It returns 0, or a negative code
 * when the file is no JPEG (-1), cannot be read or written (-2) or the packet is too large (-3).
 */
package jp.co.fenrovex.ic.metadataadder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@Implements(MetaDataAdder.class)
public class ShadowMetaDataAdder {
    public static final String XMP_HEADER = "http://ns.adobe.com/xap/1.0/\0";

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int addIptc(String imagefile, String sTemplate) {
        byte[] jpeg;
        try {
            jpeg = Files.readAllBytes(new File(imagefile).toPath());
        } catch (IOException | RuntimeException e) {
            return -2;
        }
        byte[] result = withXmp(jpeg, sTemplate == null ? "" : sTemplate);
        if (result == null) {
            return jpeg.length < 2 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8 ? -1 : -3;
        }
        try {
            Files.write(new File(imagefile).toPath(), result);
        } catch (IOException e) {
            return -2;
        }
        return 0;
    }

    /** The JPEG with xmp as its XMP segment, or null when it is no JPEG or xmp does not fit. */
    public static byte[] withXmp(byte[] jpeg, String xmp) {
        if (jpeg.length < 4 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
            return null;
        }
        byte[] header = XMP_HEADER.getBytes(StandardCharsets.ISO_8859_1);
        byte[] packet = xmp.getBytes(StandardCharsets.UTF_8);
        int length = 2 + header.length + packet.length;
        if (length > 0xffff) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(jpeg.length + length + 2);
        out.write(0xff);
        out.write(0xd8);
        int pos = 2;
        boolean inserted = false;
        while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xff) == 0xff) {
            int marker = jpeg[pos + 1] & 0xff;
            if (marker == 0xda || marker == 0xd9) {
                break;
            }
            int size = ((jpeg[pos + 2] & 0xff) << 8) | (jpeg[pos + 3] & 0xff);
            if (pos + 2 + size > jpeg.length) {
                return null;
            }
            boolean leading = marker == 0xe0 || (marker == 0xe1 && !isXmp(jpeg, pos, header));
            if (!inserted && !leading) {
                writeSegment(out, header, packet);
                inserted = true;
            }
            if (!(marker == 0xe1 && isXmp(jpeg, pos, header))) {
                out.write(jpeg, pos, 2 + size);
            }
            pos += 2 + size;
        }
        if (!inserted) {
            writeSegment(out, header, packet);
        }
        out.write(jpeg, pos, jpeg.length - pos);
        return out.toByteArray();
    }

    private static boolean isXmp(byte[] jpeg, int pos, byte[] header) {
        if (pos + 4 + header.length > jpeg.length) {
            return false;
        }
        for (int i = 0; i < header.length; i++) {
            if (jpeg[pos + 4 + i] != header[i]) {
                return false;
            }
        }
        return true;
    }

    private static void writeSegment(ByteArrayOutputStream out, byte[] header, byte[] packet) {
        int size = 2 + header.length + packet.length;
        out.write(0xff);
        out.write(0xe1);
        out.write(size >> 8);
        out.write(size & 0xff);
        out.write(header, 0, header.length);
        out.write(packet, 0, packet.length);
    }

    /** The XMP packet of a JPEG, or null when it has none. */
    public static String xmpOf(byte[] jpeg) {
        byte[] header = XMP_HEADER.getBytes(StandardCharsets.ISO_8859_1);
        int pos = 2;
        while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xff) == 0xff) {
            int marker = jpeg[pos + 1] & 0xff;
            if (marker == 0xda || marker == 0xd9) {
                break;
            }
            int size = ((jpeg[pos + 2] & 0xff) << 8) | (jpeg[pos + 3] & 0xff);
            if (marker == 0xe1 && isXmp(jpeg, pos, header)) {
                int start = pos + 4 + header.length;
                return new String(jpeg, start, pos + 2 + size - start, StandardCharsets.UTF_8);
            }
            pos += 2 + size;
        }
        return null;
    }
}
