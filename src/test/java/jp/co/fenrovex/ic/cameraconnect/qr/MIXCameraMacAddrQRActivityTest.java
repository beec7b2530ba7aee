/*
 * Tests QR reading of camera MAC addresses without a real camera. pointCameraAt writes a PNG of a
 * QR code and names it in a system property that the camera code reads its frames from, while the
 * third test builds an RGBA frame by hand and passes it straight to MacAddrController.analyze.
 * Frames are handled off the main thread, so waitUntil sleeps and idles the main looper until the
 * controller's shared scanResult holds items. The controller lives in a static field, so tearDown
 * nulls it and clears the property, and results do not carry over between tests.
 */
package jp.co.fenrovex.ic.cameraconnect.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.LifecycleCamera;
import androidx.recyclerview.widget.RecyclerView;

import app.macaddr.MacAddrController;
import app.macaddr.MacAddrItem;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import jp.co.fenrovex.ic.ctp.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The MAC-address QR code screen reads what the phone camera sees: the stand-in camera's frames
 * come from a PNG of a QR code that the test makes with zxing's writer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MIXCameraMacAddrQRActivityTest {
    // What a camera's QR code holds: a mail body of lines product, serial, Wi-Fi MAC, file name,
    // percent-encoded, the MAC's dashes as %2D.
    private static final String CAMERA_QR = "mailto:?subject=MAC&body=Camera A1%0D%0A123456789012"
            + "%0D%0A00%2D1A%2D2B%2D3C%2D4D%2D5E%0D%0ACAMA1_MAC.TXT";

    /**
     * A new folder for each test, removed afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(LifecycleCamera.IMAGE_PROPERTY);
        MacAddrController.instance = null;
    }

    /** Job 1: the camera's address reaches the list of cameras read, and the result screen shows it. */
    @Test
    public void readsCameraMacAddressFromQrCode() throws Exception {
        pointCameraAt(CAMERA_QR);
        MIXCameraMacAddrQRActivity activity = Robolectric.buildActivity(MIXCameraMacAddrQRActivity.class).setup().get();

        // Waits for the first read. values holds the fields split from the mail body: index 2 is
        // the MAC with its dashes removed, index 3 stays null because the body has only four
        // lines, and index 4 is the file name.
        ArrayList items = waitUntil(() -> results().size() > 0);
        String[] values = ((MacAddrItem) items.get(0)).values;
        assertEquals("Camera A1", values[0]);
        assertEquals("123456789012", values[1]);
        assertEquals("001A2B3C4D5E", values[2]);
        assertEquals(null, values[3]);
        assertEquals("CAMA1_MAC.TXT", values[4]);
        // The count text is the string resource followed by ": 1" for one camera read. Finishing
        // becomes enabled once a camera has been read.
        assertEquals(activity.getString(R.string.str_camera_mac_addr_qr_capture_count_text) + ": 1",
                activity.capturedCountText.getText().toString());
        assertTrue(activity.finishButton.isEnabled());

        // The same code seen again adds nothing.
        Thread.sleep(500);
        idle();
        assertEquals(1, results().size());

        activity.finishButton.performClick();
        idle();
        // Finishing switches to the result view inside the same activity rather than opening a new
        // screen.
        assertEquals(View.VISIBLE, activity.resultView.getVisibility());
        RecyclerView list = activity.findViewById(R.id.camera_mac_addr_qr_result_listview);
        // The list gets no layout pass here, so it is measured and laid out by hand at 720x1000 to
        // create its first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        TextView mac = list.getChildAt(0).findViewById(R.id.camera_mac_addr_ar_result_wifi_mac_addr_textview);
        assertEquals("001A2B3C4D5E", mac.getText().toString());
        // The second address row is hidden, not shown empty, because values[3] is null.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.camera_mac_addr_ar_result_lan_mac_addr_view).getVisibility());
    }

    /** A QR code with other text is read but refused: nothing is added and finishing stays off. */
    @Test
    public void refusesQrCodeWithoutCameraData() throws Exception {
        // The code decodes but is not a camera mail body. The wait below watches the controller's
        // timestamp rather than the list, because no item will ever appear.
        pointCameraAt("https://example.com/body=no-line-breaks");
        MIXCameraMacAddrQRActivity activity = Robolectric.buildActivity(MIXCameraMacAddrQRActivity.class).setup().get();

        waitUntil(() -> MacAddrController.getInstance().timestamp != 0L);
        assertEquals(0, results().size());
        assertFalse(activity.finishButton.isEnabled());
        // No message is shown for the refused code either.
        assertNotEquals(View.VISIBLE, activity.toastView.getVisibility());
    }

    /**
     * A phone camera whose frame rows carry padding (row stride wider than the picture): the code
     * is still read.
     */
    @Test
    public void readsCameraMacAddressFromFrameWithRowPadding() throws Exception {
        // The activity is set up so the controller exists; the frame below goes to it without the
        // camera.
        Robolectric.buildActivity(MIXCameraMacAddrQRActivity.class).setup();
        Bitmap picture = qrPicture(CAMERA_QR);
        int width = picture.getWidth();
        int height = picture.getHeight();
        // Each row is 4 bytes per pixel plus 64 bytes of padding; for the 480-wide picture that is
        // 1920 + 64 = 1984 bytes. A reader that took the stride as width * 4 would drift 64 more
        // bytes on every row.
        int rowStride = width * 4 + 64;
        ByteBuffer rows = ByteBuffer.allocateDirect(rowStride * height);
        ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
        // copyPixelsToBuffer writes the rows packed with no gaps, so row y starts at y * width * 4
        // in pixels.
        picture.copyPixelsToBuffer(pixels);
        for (int y = 0; y < height; y++) {
            // Each packed row is copied to the start of its padded row, and the 64 padding bytes
            // are left at zero.
            rows.position(y * rowStride);
            rows.put(pixels.array(), y * width * 4, width * 4);
        }
        // Rewinds so readers see the frame from its start. getBuffer returns a duplicate each
        // time, so one reader's position does not move another's.
        rows.rewind();
        Image.Plane plane = new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return 4; }
            @Override public ByteBuffer getBuffer() { return rows.duplicate(); }
        };
        Image image = new Image() {
            @Override public int getFormat() { return PixelFormat.RGBA_8888; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public long getTimestamp() { return 0L; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Image.Plane[] getPlanes() { return new Image.Plane[]{plane}; }
            @Override public void close() { }
        };
        // analyze is called directly on the test thread, and the item it adds is read back through
        // scanResult by waitUntil.
        MacAddrController.getInstance().analyze(new ImageProxy() {
            @Override public int getFormat() { return PixelFormat.RGBA_8888; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public Image getImage() { return image; }
            @Override public ImageInfo getImageInfo() {
                return new ImageInfo() {
                    @Override public int getRotationDegrees() { return 0; }
                    @Override public long getTimestamp() { return 0L; }
                };
            }
            @Override public void close() { }
        });

        ArrayList items = waitUntil(() -> results().size() > 0);
        assertEquals("001A2B3C4D5E", ((MacAddrItem) items.get(0)).values[2]);
    }

    /**
     * Writes the picture as a PNG, where the quality argument has no effect, and points the camera
     * property at it. This must run before the activity starts the camera.
     */
    private void pointCameraAt(String text) throws Exception {
        Bitmap bitmap = qrPicture(text);
        File file = tmp.newFile("qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(LifecycleCamera.IMAGE_PROPERTY, file.getAbsolutePath());
    }

    /** What the phone camera sees: the QR code of text on white, 480x640. */
    private static Bitmap qrPicture(String text) throws Exception {
        // The 360x360 code is placed at (60, 140) in the 480x640 picture: the side margins are
        // (480 - 360) / 2 = 60 and the top and bottom ones (640 - 360) / 2 = 140, so it sits
        // centred with white around it.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        // The whole picture is made opaque white first, and only the set modules are drawn black.
        bitmap.eraseColor(0xFFFFFFFF);
        for (int y = 0; y < 360; y++) {
            for (int x = 0; x < 360; x++) {
                if (matrix.get(x, y)) {
                    bitmap.setPixel(x + 60, y + 140, 0xFF000000);
                }
            }
        }
        return bitmap;
    }

    private static ArrayList results() {
        MacAddrController controller = MacAddrController.getInstance();
        // scanResult is null until the first result, and its objB field holds the item list. An
        // empty list is returned for null so that callers can always call size.
        return controller.scanResult == null ? new ArrayList() : (ArrayList) controller.scanResult.objB;
    }

    private interface Condition {
        boolean holds();
    }

    private static ArrayList waitUntil(Condition condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds. Each poll idles the main looper so
        // that anything queued for the main thread runs.
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
            idle();
        }
        // A last idle and check mean a timeout fails with the message instead of returning an
        // empty list.
        idle();
        assertTrue("the camera frames were not read in time", condition.holds());
        return results();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
