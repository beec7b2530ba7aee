/*
 * Opens the camera browser on a card holding one JPEG, opens that image large, and reads its file
 * info and shooting info forms before and after a configuration change to landscape.
 * BrowseCameraViewTest supplies the card file, the opened screen and the camera shutdown. tearDown
 * also releases the ImageBrowser singleton and clears the card property, so later tests see no
 * card.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.ShadowSDK;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.gallery.BrowseCameraView;
import app.gallery.BrowseCameraViewTest;
import app.gallery.FileItemView;
import app.gallery.ImageListState;
import browser.ImageBrowser;

/**
 * Job 2 in the camera browser, opened from the images screen: the image opened large shows its
 * file info (name, size, date) and its shooting info, in the multi-line forms upright and in the
 * single-line forms after a turn to landscape.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageInfoViewsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        EOSCore.sharedInstance.setUsbEnabled(false);
        BrowseCameraViewTest.stopCamera();
        ImageBrowser.INSTANCE.release();
        System.clearProperty(ShadowSDK.CARD_PROPERTY);
    }

    /** The name, size and date a file info form shows, and whether it is shown. */
    private static String fileInfo(FileItemView info) {
        // The visibility word comes first, so an assertion on the whole string fails for a hidden
        // form as well as for wrong text.
        return (info.getVisibility() == View.VISIBLE ? "shown " : "hidden ") + info.nameText.getText()
                + " " + info.sizeText.getText() + " " + info.dateText.getText();
    }

    @Test
    public void theOpenedImageShowsItsFileAndShootingInfoInBothForms() throws Exception {
        File shot = BrowseCameraViewTest.shot(folder.newFolder("card"), "IMG_0001.JPG", 0L, 0);
        // Lengthening the file to 2048 bytes fixes the size shown: 2048 / 1024 = 2.0 KB.
        try (RandomAccessFile file = new RandomAccessFile(shot, "rw")) {
            file.setLength(2048);
        }
        shot.setLastModified(1673344800000L);  // 2023-01-10 10:00 UTC
        MIXLocalImageActivity activity = BrowseCameraViewTest.openBrowser(shot.getParentFile());
        BrowseCameraView view = activity.browseCameraView;
        // The first item of the first section, which is the only shot on the card.
        EosItem item = (EosItem) ((ImageListState) ImageBrowser.INSTANCE.sections.get(0)).items.get(0);
        // The main looper must run after the selection before the info views hold their text.
        view.imageShowingView.selectCell(9, item);
        shadowOf(Looper.getMainLooper()).idle();

        // Upright: the multi-line forms.
        assertEquals("shown IMG_0001.JPG 2.0KB 1/10/23 10:00:00", fileInfo(view.fileInfoMultiView));
        // In portrait the single-line file form is GONE, and of the shooting forms only the
        // multi-line one is VISIBLE.
        assertEquals(View.GONE, view.fileInfoSingleView.getVisibility());
        assertEquals(View.VISIBLE, view.shootingInfoMultiView.getVisibility());
        assertEquals(View.GONE, view.shootingInfoSingleView.getVisibility());

        // Turned to landscape (the screen handles its rotation itself): the single-line forms.
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The activity callback and the view tree dispatch are both called, as the system does
        // when the activity handles rotation itself; the same text must then appear in the
        // single-line form.
        activity.onConfigurationChanged(land);
        activity.getWindow().getDecorView().dispatchConfigurationChanged(land);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shown IMG_0001.JPG 2.0KB 1/10/23 10:00:00", fileInfo(view.fileInfoSingleView));
        assertEquals(View.GONE, view.fileInfoMultiView.getVisibility());
        assertEquals(View.VISIBLE, view.shootingInfoSingleView.getVisibility());
        assertEquals(View.GONE, view.shootingInfoMultiView.getVisibility());
    }
}
