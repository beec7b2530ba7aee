/*
 * Writes IIM datasets into real JPEG files in a temporary folder and reads the raw bytes back. The
 * setup stores an output mode before each test. Plain JPEGs come from an encoded 16 by 16 bitmap,
 * and the test helper adds XMP to them. dataset and count search the written bytes directly, so
 * the checks do not depend on the editor's own reader.
 */
package app.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.camera.AppSettings;
import jp.co.fenrovex.ic.metadataadder.ShadowMetaDataAdder;

/** The IIM block that JpegIptcEditor writes in output mode 2 (XMP and IIM). */
@RunWith(RobolectricTestRunner.class)
public class JpegIptcEditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void iimMode() {
        // The setting is committed at once, so the editor reads it when it runs.
        AppSettings.INSTANCE.editor.putInt("IPTC_OUTPUT_MODE", 1).commit();
    }

    private static byte[] plainJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The payload of IIM dataset 2:tag, or null. */
    private static String dataset(byte[] file, int tag) {
        // Looks for marker 0x1c, record 2 and the tag, then reads a two-byte big-endian length.
        // For example, bytes 0 and 15 after the tag give a 15-byte payload. The bound keeps the
        // five header bytes inside the array.
        for (int i = 0; i + 5 < file.length; i++) {
            if (file[i] == 0x1c && file[i + 1] == 2 && (file[i + 2] & 0xff) == tag) {
                int length = ((file[i + 3] & 0xff) << 8) | (file[i + 4] & 0xff);
                return new String(file, i + 5, length, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static int count(byte[] file, String text) {
        // ISO-8859-1 maps each byte to one character, so positions in the string are byte
        // positions. The search resumes one position later, so overlapping matches count too.
        String all = new String(file, StandardCharsets.ISO_8859_1);
        int n = 0;
        for (int at = all.indexOf(text); at >= 0; at = all.indexOf(text, at + 1)) {
            n++;
        }
        return n;
    }

    @Test
    public void writesTheFieldsBeforeTheXmpCutToTheirDatasetLimitsAndReplacesAnOldBlock() throws Exception {
        IptcData data = new IptcData();
        data.description = "Harbour at dawn";
        data.credit = "Credit line";
        // Each é is two bytes in UTF-8, so 40 of them take 80 bytes, more than the title dataset's
        // 64.
        data.title = "éééééééééééééééééééééééééééééééééééééééé"; // 40 characters, 80 bytes
        File file = folder.newFile("a.jpg");
        String xmp = data.serialize();
        Files.write(file.toPath(), ShadowMetaDataAdder.withXmp(plainJpeg(), xmp));

        new JpegIptcEditor().writeMetadata(data, file.getPath());
        data.credit = "Second credit";
        // The second write with a new credit must replace the first block, not add another.
        new JpegIptcEditor().writeMetadata(data, file.getPath());

        byte[] written = Files.readAllBytes(file.toPath());
        // The identifier appears once, so there is exactly one IIM block after two writes.
        assertEquals(1, count(written, "Photoshop 3.0"));
        assertEquals("Harbour at dawn", dataset(written, 120));
        assertEquals("Second credit", dataset(written, 110));
        // The 64-byte title dataset keeps 32 whole characters.
        assertEquals(32, dataset(written, 5).length());
        String all = new String(written, StandardCharsets.ISO_8859_1);
        // The IIM block must come before the XMP namespace in the file.
        assertTrue(all.indexOf("Photoshop 3.0") < all.indexOf("http://ns.adobe.com/xap/1.0/"));
        // The XMP read back is the whole packet, without the identifier's terminator.
        JpegIptcEditor reader = new JpegIptcEditor();
        assertTrue(reader.readSegments(file.getPath()));
        // The XMP read back must equal the serialized packet exactly.
        assertEquals(xmp, reader.xmpContent);
    }

    @Test
    public void aFileWithoutXmpIsLeftAsItWas() throws Exception {
        byte[] jpeg = plainJpeg();
        File file = folder.newFile("b.jpg");
        Files.write(file.toPath(), jpeg);
        IptcData data = new IptcData();
        data.description = "caption";
        new JpegIptcEditor().writeMetadata(data, file.getPath());
        // Without an XMP segment the editor leaves the file byte for byte as it was.
        assertArrayEquals(jpeg, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void anApp1SegmentWithoutNulIsReadOverWithItsXmp() throws Exception {
        String xmp = new IptcData().serialize();
        byte[] jpeg = ShadowMetaDataAdder.withXmp(plainJpeg(), xmp);
        // A maker's APP1 segment whose payload ("MAKER") holds no NUL byte, before the others.
        byte[] app1 = {(byte) 0xff, (byte) 0xe1, 0, 7, 'M', 'A', 'K', 'E', 'R'};
        byte[] bytes = new byte[jpeg.length + app1.length];
        // The extra segment goes right after the first two bytes, the start-of-image marker, so
        // the reader meets it before any other segment.
        System.arraycopy(jpeg, 0, bytes, 0, 2);
        System.arraycopy(app1, 0, bytes, 2, app1.length);
        System.arraycopy(jpeg, 2, bytes, 2 + app1.length, jpeg.length - 2);
        File file = folder.newFile("c.jpg");
        Files.write(file.toPath(), bytes);

        JpegIptcEditor reader = new JpegIptcEditor();
        assertTrue(reader.readSegments(file.getPath()));
        assertEquals(xmp, reader.xmpContent);
        // The XMP segment is still found and measured after the segment without a NUL.
        assertTrue(reader.getXmpSegmentLength(file.getPath()) > 0);
    }
}
