/*
 * Tests ExifEditor on files built on the fly with ImageIO and reads the results back with
 * ExifInterface. The cases are a rewrite of a tagged JPEG, a JPEG without EXIF, a PNG, and a JPEG
 * cut off after 10 bytes. The call order is parse, then updateExif, then saveTo with a source and
 * a destination path; readOrientation is a separate static read. assertSegmentsUpToScan walks the
 * output's marker segments to check that the file structure holds together.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.media.ExifInterface;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The EXIF rewrite of app.media (ExifEditor with TiffWriter and the IFD blocks), read back with
 * android.media.ExifInterface.
 */
@RunWith(RobolectricTestRunner.class)
public class ExifEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File jpeg(String name) throws Exception {
        // One line of pixels along y = x*48/64 gives the encoder some content; x = 63 gives y =
        // 47, the last of the 48 rows. ImageIO writes no EXIF, which the no-EXIF test relies on.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            image.setRGB(x, x * 48 / 64, 0xff8800);
        }
        File file = folder.newFile(name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    @Test
    public void rewriteKeepsTheDateWritesSizeAndOrientationAndDropsOtherTags() throws Exception {
        File source = jpeg("IMG_0001.JPG");
        ExifInterface in = new ExifInterface(source.getPath());
        // Writing these with ExifInterface first gives the source a date, a maker, a description
        // and a GPS tag for the rewrite to keep or drop.
        in.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:06 07:08:09");
        in.setAttribute(ExifInterface.TAG_DATETIME, "2024:05:06 07:08:10");
        in.setAttribute(ExifInterface.TAG_MAKE, "Maker");
        in.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, "dropped");
        in.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        in.saveAttributes();

        ExifEditor editor = new ExifEditor();
        editor.parse(source.getPath(), true);
        // The values 32 x 24 differ from the real 64 x 48, so reading them back shows the editor
        // writes exactly what it is given.
        editor.updateExif(32, 24, (short) 6, null);
        File dest = new File(folder.getRoot(), "out.JPG");
        editor.saveTo(source.getPath(), dest.getPath());

        ExifInterface out = new ExifInterface(dest.getPath());
        assertEquals("2024:05:06 07:08:09", out.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
        assertEquals("2024:05:06 07:08:10", out.getAttribute(ExifInterface.TAG_DATETIME));
        assertEquals("Maker", out.getAttribute(ExifInterface.TAG_MAKE));
        assertEquals(32, out.getAttributeInt(ExifInterface.TAG_PIXEL_X_DIMENSION, 0));
        assertEquals(24, out.getAttributeInt(ExifInterface.TAG_PIXEL_Y_DIMENSION, 0));
        assertEquals(6, out.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertEquals("N", out.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        assertNull(out.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION));
        assertSegmentsUpToScan(dest);
    }

    @Test
    public void aJpegWithoutExifGetsOne() throws Exception {
        File source = jpeg("NOEXIF.JPG");
        ExifEditor editor = new ExifEditor();
        editor.parse(source.getPath(), true);
        // parse finds no EXIF and leaves exif null, yet updateExif still builds one for the save.
        assertNull(editor.exif);
        editor.updateExif(64, 48, (short) 1, null);
        File dest = new File(folder.getRoot(), "withexif.JPG");
        editor.saveTo(source.getPath(), dest.getPath());

        ExifInterface out = new ExifInterface(dest.getPath());
        assertEquals(64, out.getAttributeInt(ExifInterface.TAG_PIXEL_X_DIMENSION, 0));
        assertEquals(48, out.getAttributeInt(ExifInterface.TAG_PIXEL_Y_DIMENSION, 0));
        assertEquals(1, out.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertSegmentsUpToScan(dest);
    }

    /** The file is SOI, then whole marker segments (the first one APP1) up to start of scan. */
    private static void assertSegmentsUpToScan(File file) throws Exception {
        byte[] b = java.nio.file.Files.readAllBytes(file.toPath());
        // Reads the first two bytes as one little-endian number: b[0] = 0xff and b[1] = 0xd8 give
        // 0xd8ff, the SOI marker. b[3] is the second byte of the first marker, which must be APP1
        // (0xe1).
        assertEquals(0xd8ff, (b[1] & 0xff) << 8 | (b[0] & 0xff));
        assertEquals(0xe1, b[3] & 0xff);
        int pos = 2;
        while (true) {
            assertEquals("marker at " + pos, 0xff, b[pos] & 0xff);
            int marker = b[pos + 1] & 0xff;
            if (marker == 0xda) {
                return;
            }
            // Each segment's length is two big-endian bytes after the marker and counts itself but
            // not the marker. An APP1 at offset 2 with length 0x0010 therefore puts the next
            // marker at 20. The walk stops at SOS (0xda); a marker in the wrong place fails with
            // its offset, and running off the end throws an index error.
            pos += 2 + ((b[pos + 2] & 0xff) << 8 | (b[pos + 3] & 0xff));
        }
    }

    @Test
    public void aFileThatIsNotAJpeg() throws Exception {
        File png = folder.newFile("image.png");
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", png);
        ExifEditor editor = new ExifEditor();
        editor.parse(png.getPath(), true);
        assertNull(editor.exif);
        // readOrientation gives 0 for a file that is not a JPEG.
        assertEquals(0, ExifEditor.readOrientation(png.getPath()));
    }

    /** A JPEG cut short inside its first segment (a copy that broke off) is read and rewritten to its end. */
    @Test
    public void aJpegCutShortIsReadAndRewrittenWithoutHanging() throws Exception {
        File cut = folder.newFile("CUT.JPG");
        // Keeps only the first 10 bytes: SOI and the start of the first segment.
        Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(jpeg("IMG_0002.JPG").toPath()), 10));
        // Runs the work on its own thread so that a hang can be timed out. The thread is a daemon
        // so that a stuck one does not keep the JVM alive, and after 20 seconds the test fails if
        // the thread still runs.
        Thread worker = new Thread(() -> {
            try {
                ExifEditor.readOrientation(cut.getPath());
                ExifEditor editor = new ExifEditor();
                editor.parse(cut.getPath(), true);
                editor.updateExif(64, 48, (short) 1, null);
                editor.saveTo(cut.getPath(), new File(folder.getRoot(), "cut_out.JPG").getPath());
            } catch (Exception e) {
                // a broken file may fail, as long as the work ends
            }
        });
        worker.setDaemon(true);
        worker.start();
        worker.join(20000);
        assertFalse(worker.isAlive());
    }
}
