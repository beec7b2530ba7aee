/*
 * Opens the share options for the single image and checks that the label for the largest image
 * reaches its megabyte form. A default uncaught-exception handler collects any throwable that ends
 * a thread while the size is being worked out, so a crash off the main thread fails the test
 * instead of going unseen.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.fenrovex.ic.ctp.R;

/** Share of an image on the phone: the share options show the size of the largest image once it is worked out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalImageShareTest {
    @Test
    public void theShareOptionsShowTheLargestImageSize() throws Exception {
        // On a device an exception that ends a thread ends the app.
        java.util.List<Throwable> died = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        LocalImageTestSupport.resetDatabase();
        LocalImageTestSupport.addJpeg("IMG_0001.JPG", 640, 480, 1_700_000_000_000L, 1_710_000_000_000L);
        MIXLocalImageActivity activity = LocalImageTestSupport.start();
        LocalImageTestSupport.openFirst(activity);
        activity.findViewById(R.id.local_image_share_btn).performClick();
        LocalImageTestSupport.idle();
        TextView largest = ShadowDialog.getLatestDialog().findViewById(R.id.share_setting_maximum_selected_image_capacity_value);
        // Polls up to 100 idles until the label ends in " MB"; the assertion then requires only
        // digits and dots before it, such as "0.1 MB".
        for (int i = 0; i < 100 && !largest.getText().toString().endsWith(" MB"); i++) {
            LocalImageTestSupport.idle();
        }
        assertTrue(largest.getText().toString(), largest.getText().toString().matches("[0-9.]+ MB"));
        // Checked last, after the size has appeared, so exceptions from the work that produced it
        // are included.
        assertTrue(died.toString(), died.isEmpty());
    }
}
