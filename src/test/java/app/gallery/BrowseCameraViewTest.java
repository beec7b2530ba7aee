/*
 * Drives the camera browser end to end under Robolectric. Each test writes JPEG files into a
 * temporary card folder and points ShadowSDK at it through system properties. It then builds the
 * images screen, broadcasts a USB attach and clicks the browse button, and polls the process-wide
 * singletons (ImageBrowser.INSTANCE, ImportManager.instance, AppSettings.INSTANCE) until the
 * expected state appears. ImageGridViewTest reuses the static helpers, so shot, openBrowser,
 * waitFor and stopCamera are the setup every browser test follows. The SDK core, the browser and
 * the import queue outlive a test, so tearDown has to reset each of them and clear the card
 * properties before the next test runs.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.LiveViewController;
import com.fenrovex.eos.ShadowSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.camera.AppSettings;
import app.importer.ImportEntry;
import app.importer.ImportManager;
import browser.ImageBrowser;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * The camera browser as the app opens it: the images screen with the stand-in camera connected
 * (its card is a folder made here), then the camera-browse button of its import panel.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseCameraViewTest {
    /**
     * A fresh folder per test holds the card contents; TemporaryFolder deletes it after each test,
     * so no files carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by the tests that open the browser; tearDown resets the shared singletons, not this
     * field.
     */
    private MIXLocalImageActivity activity;

    /** A small JPEG; with a rating its XMP packet follows the image data, where the card reads it. */
    public static byte[] jpeg(int color, int rating) throws Exception {
        // A 64x48 bitmap filled with one colour, so every shot made with the same colour has the
        // same image bytes.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // A rating of 0 or below writes no packet, so the file carries no rating; a positive
        // rating is appended as plain ASCII after the compressed JPEG ends, outside any JPEG
        // segment.
        if (rating > 0) {
            out.write(("<x:xmpmeta><rdf:Description xmp:Rating=\"" + rating + "\"/></x:xmpmeta>").getBytes(StandardCharsets.US_ASCII));
        }
        return out.toByteArray();
    }

    /**
     * Writes the JPEG into the card folder and sets its modification time in epoch milliseconds.
     * The order asserts depend on these values: 1678017600000 for IMG_0003 is larger than
     * 1678006800000 for IMG_0002, so IMG_0003 lists first. The assertTrue fails the test at once
     * if the file system refuses the time.
     */
    public static File shot(File card, String name, long time, int rating) throws Exception {
        File file = new File(card, name);
        Files.write(file.toPath(), jpeg(0xff336699, rating));
        assertTrue(file.setLastModified(time));
        return file;
    }

    /**
     * Polls up to 1000 rounds, each advancing the paused main looper's clock by 20 ms and then
     * sleeping 20 ms of real time. Main-thread posts and background threads both get to run. After
     * about 20 s of looper clock and 20 s of wall time, the AssertionError names what never came.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            // The clock moves on, so delayed posts (the SDK's 100 ms event poll) come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives SDK and loader threads time to progress, because idling the
            // looper only runs main-thread work.
            Thread.sleep(20);
        }
        throw new AssertionError("no " + what);
    }

    /** Starts the images screen, connects the stand-in camera and opens the camera browser. */
    public static MIXLocalImageActivity openBrowser(File card) throws Exception {
        return openBrowser(card, null);
    }

    /** The same with a second card slot when card2 is given. */
    public static MIXLocalImageActivity openBrowser(File card, File card2) throws Exception {
        // The card folders reach ShadowSDK through system properties, set before the screen is
        // built or the device plugged in. Without card2 the second property stays as tearDown last
        // cleared it, so only one slot exists.
        System.setProperty(ShadowSDK.CARD_PROPERTY, card.getPath());
        if (card2 != null) {
            System.setProperty(ShadowSDK.CARD2_PROPERTY, card2.getPath());
        }
        MIXLocalImageActivity activity = Robolectric.buildActivity(MIXLocalImageActivity.class).setup().get();
        // USB is enabled on the SDK core before the attach broadcast arrives; tearDown turns it
        // off again.
        EOSCore.sharedInstance.setUsbEnabled(true);
        // The camera is plugged in: Android announces the device to the app's USB receiver.
        UsbDevice device = ShadowSDK.plugIn(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        // Once the card has loaded, the import panel's browse button can be tapped.
        View browse = activity.findViewById(R.id.camera_import_state_browse_in_camera_btn);
        waitFor("browse button", browse::isEnabled);
        browse.performClick();
        // The browser counts as open only once the view exists and ImageBrowser holds at least one
        // section, which is what callers read next.
        waitFor("camera browser", () -> activity.browseCameraView != null && !ImageBrowser.INSTANCE.sections.isEmpty());
        return activity;
    }

    /** The shown cell of the camera image named so (null while it is not shown). */
    static ImageThumbCell cell(BrowseCameraView view, String name) {
        // Breadth-first walk over every view under imageShowingView: pop takes from the head and
        // add appends to the tail. Cells with no bound item are skipped, and the first cell whose
        // item's fileName matches is returned. A cell that is not currently in the view tree gives
        // null.
        ArrayDeque<View> views = new ArrayDeque<>(List.of(view.imageShowingView));
        while (!views.isEmpty()) {
            View v = views.pop();
            if (v instanceof ImageThumbCell && ((ImageThumbCell) v).getItem() != null
                    && name.equals(((ImageThumbCell) v).getItem().fileName)) {
                return (ImageThumbCell) v;
            }
            // The loop condition doubles as the type check, so a view that is not a ViewGroup adds
            // no children.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    /** Taps the select marks of the camera images named so, as the user does. */
    public static void tapSelect(BrowseCameraView view, String... names) throws Exception {
        for (String name : names) {
            // The count from before the tap lets the wait below confirm this tap took effect; a
            // tap that does not raise the count fails that wait.
            int selected = ImageBrowser.INSTANCE.getSelectedCount();
            waitFor("cell " + name, () -> cell(view, name) != null);
            // The cell is looked up again because the wait's lambda does not keep the cell it
            // found.
            cell(view, name).selectBaseView.performClick();
            waitFor("selected " + name, () -> ImageBrowser.INSTANCE.getSelectedCount() > selected);
        }
    }

    /** The back key, pressed and released on the screen. */
    public static void pressBack(MIXLocalImageActivity activity) {
        // Both down and up are sent, then the main looper is idled, so work posted by the back
        // handling finishes before the caller asserts.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stops the camera SDK as the app does when it ends. Its live view thread is stopped first: a
     * USB connect attempt the app started twice can still be closing its session on the command
     * thread, and that close pauses live view after terminate() told the thread to end, which
     * then waits for ever (terminate() joins it).
     */
    public static void stopCamera() {
        LiveViewController.instance.shutdown();
        EOSCore.sharedInstance.terminate();
    }

    /**
     * Flattens the sections into file names in display order, sections in list order and items
     * within each. Every section is cast to ImageListState and every item to EosItem, so any other
     * type throws ClassCastException.
     */
    public static List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (Object section : ImageBrowser.INSTANCE.sections) {
            for (Object item : ((ImageListState) section).items) {
                names.add(((EosItem) item).fileName);
            }
        }
        return names;
    }

    static List<String> queuedNames() {
        List<String> names = new ArrayList<>();
        // The queue is read under ImportManager's own lock because entries may change while the
        // import runs.
        synchronized (ImportManager.instance.lock) {
            for (Object entry : ImportManager.instance.items) {
                names.add(((ImportEntry) entry).file.fileName);
            }
        }
        return names;
    }

    private File card;

    @Before
    public void setUp() throws Exception {
        // Three shots per test. IMG_0001 is alone on an earlier day with rating 3. IMG_0002 and
        // IMG_0003 share a later day, with 0002 earlier in it.
        card = folder.newFolder("card");
        shot(card, "IMG_0001.JPG", 1673344800000L, 3);  // 2023-01-10 10:00
        File locked = shot(card, "IMG_0002.JPG", 1678006800000L, 0);  // 2023-03-05 09:00
        // setWritable returns false when permissions can't be changed; the test stops here instead
        // of later at a missing protect mark on IMG_0002.
        assertTrue(locked.setWritable(false));
        shot(card, "IMG_0003.JPG", 1678017600000L, 0);  // 2023-03-05 12:00
    }

    @After
    public void tearDown() {
        EOSCore.sharedInstance.setUsbEnabled(false);
        stopCamera();
        ImageBrowser.INSTANCE.release();
        System.clearProperty(ShadowSDK.CARD_PROPERTY);
        // CARD2_PROPERTY is cleared even when a test didn't set it, because openBrowser only sets
        // it when card2 is given, and a leftover path would give the next test a second slot.
        System.clearProperty(ShadowSDK.CARD2_PROPERTY);
    }

    /**
     * Job 1: the first card's images show by shooting day, newest first, with the slot named; the
     * slot list switches to the second card's images; the view button switches the grid between
     * its two layouts; tapping an image opens it large with its rating and protect marks; the back
     * key returns to the list, then closes the browser. "No images" shows on neither.
     */
    @Test
    public void cameraImagesShowNewestFirstAndOneOpensLarge() throws Exception {
        // A second card with one later shot gives the storage list two entries.
        File card2 = folder.newFolder("card2");
        shot(card2, "IMG_9001.JPG", 1690000000000L, 0);
        activity = openBrowser(card, card2);
        BrowseCameraView view = activity.browseCameraView;
        // Newest first across days: the two later-day shots, IMG_0003 ahead of IMG_0002, then
        // IMG_0001, split into two sections, one per shooting day.
        assertEquals(List.of("IMG_0003.JPG", "IMG_0002.JPG", "IMG_0001.JPG"), shownNames());
        assertEquals(2, ImageBrowser.INSTANCE.sections.size());
        assertEquals("SD 1", view.storageText.getText().toString());
        View noImages = view.findViewById(R.id.browse_camera_no_image_text);
        assertEquals(View.GONE, noImages.getVisibility());
        // Each toolbar button's art fits its button, so no word runs into the next button's.
        for (int id : new int[] {R.id.browse_camera_view_change_btn, R.id.browse_camera_sort_btn, R.id.browse_camera_filter_btn}) {
            android.widget.ImageView button = view.findViewById(id);
            assertTrue(button.getDrawable().getIntrinsicWidth() <= button.getWidth());
        }
        // The card's catalog gives each image the rating of its file's XMP (IMG_0001: 3 stars).
        EosItem rated = (EosItem) ((ImageListState) ImageBrowser.INSTANCE.sections.get(1)).items.get(0);
        waitFor("rating", () -> rated.getRating() == com.fenrovex.eos.RatingValue.EOS_RATING_VALUE_3);

        view.findViewById(R.id.browse_camera_select_storage_clickable_area).performClick();
        // Item 1 of the storage popup is the second card; item 0 further down switches back to the
        // first.
        view.popupWindow.performItemClick(1);
        waitFor("second card", () -> shownNames().equals(List.of("IMG_9001.JPG")));
        assertEquals("SD 2", view.storageText.getText().toString());
        // The switch stopped the first card's downloads; the second card's thumbnail still loads.
        EosItem other = (EosItem) ((ImageListState) ImageBrowser.INSTANCE.sections.get(0)).items.get(0);
        // A non-null getExtraInfo is taken as the sign that this item's thumbnail arrived.
        waitFor("second card's thumbnail", () -> other.getExtraInfo() != null);
        view.findViewById(R.id.browse_camera_select_storage_clickable_area).performClick();
        view.popupWindow.performItemClick(0);
        waitFor("first card again", () -> shownNames().size() == 3);

        // The layout setting is global in AppSettings, so the test compares values before and
        // after one press rather than checking a fixed value.
        int layout = AppSettings.INSTANCE.getImageSetMultiViewType();
        view.viewChangeButton.performClick();
        // Idling lets work posted by the click finish before the setting is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(layout, AppSettings.INSTANCE.getImageSetMultiViewType());

        waitFor("cell", () -> cell(view, "IMG_0002.JPG") != null);
        // Tapping the cell body, not its select mark, opens the image large.
        cell(view, "IMG_0002.JPG").baseLayout.performClick();
        waitFor("large image", () -> ImageBrowser.INSTANCE.viewMode == ViewMode2.VIEW_MODE_PREVIEW);
        assertEquals("IMG_0002.JPG", ImageBrowser.INSTANCE.currentItem.fileName);
        assertNotNull(view.imageShowingView.singleImageView);
        // Portrait: the shooting info shows in its multi-line form, with the protect mark.
        assertEquals(View.VISIBLE, view.shootingInfoMultiView.getVisibility());
        assertEquals(View.VISIBLE, view.shootingInfoMultiView.lockIcon.getVisibility());
        assertEquals(View.GONE, noImages.getVisibility());
        // Once downloaded the image shows large, and the download ring is hidden.
        ZoomableImageView page = (ZoomableImageView) view.imageShowingView.singleImageView.getChildAt(0);
        waitFor("large preview", () -> page.getPreviewKind() == PreviewKind.PREVIEW);
        assertNotEquals(View.VISIBLE, view.imageShowingView.progressView.getVisibility());

        // The first back leaves the large view for the grid; the second closes the browser and
        // detaches its view.
        pressBack(activity);
        assertEquals(ViewMode2.VIEW_MODE_MULTI, ImageBrowser.INSTANCE.viewMode);
        pressBack(activity);
        assertNull(activity.browseCameraView);
        assertNull(view.getParent());
    }

    /**
     * Job 3: the selected images go to the import queue with the import button; the selection
     * is cleared.
     */
    @Test
    public void selectedImagesAreHandedToTheImport() throws Exception {
        activity = openBrowser(card);
        BrowseCameraView view = activity.browseCameraView;
        tapSelect(view, "IMG_0003.JPG", "IMG_0001.JPG");
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets any posted update of the button state run before the check.
        assertTrue(view.importButton.isEnabled());

        view.importButton.performClick();
        // Checked straight after the click with no idling, so the selection is cleared within the
        // click itself.
        assertEquals(0, ImageBrowser.INSTANCE.getSelectedCount());
        // The import queue takes both, in the order they were selected.
        waitFor("import queue", () -> queuedNames().size() == 2);
        assertEquals(List.of("IMG_0003.JPG", "IMG_0001.JPG"), queuedNames());
        // The import ends (its queue empties, then the browser may download again), so the next test
        // starts from a quiet camera; canImport alone still holds before the import first reports.
        waitFor("import done", () -> queuedNames().isEmpty() && ImageBrowser.INSTANCE.canImport);
    }

    /**
     * Job 1: the middle and end parts of a split movie whose start part was deleted show as they
     * are, beside the images.
     */
    @Test
    public void splitMoviePartsWithoutTheirStartShow() throws Exception {
        // These files hold JPEG bytes under MP4 names, timed after IMG_0003; the test checks only
        // that the names are listed.
        shot(card, "MVID0004.MP4", 1678018000000L, 0);  // 2023-03-05, after IMG_0003
        shot(card, "MVIE0005.MP4", 1678018100000L, 0);
        activity = openBrowser(card);
        // containsAll rather than equals, because the test does not fix where the movie parts sit
        // among the images.
        waitFor("movie parts", () -> shownNames().containsAll(List.of("MVID0004.MP4", "MVIE0005.MP4")));
        assertTrue(shownNames().containsAll(List.of("IMG_0003.JPG", "IMG_0002.JPG", "IMG_0001.JPG")));
    }

    /** Job 3, no camera: the images screen offers no camera browsing. */
    @Test
    public void withoutACameraTheBrowseButtonIsOff() throws Exception {
        // No openBrowser call: nothing is plugged in and no card property is set, so the button
        // has to stay disabled once the looper settles.
        MIXLocalImageActivity screen = Robolectric.buildActivity(MIXLocalImageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View browse = screen.findViewById(R.id.camera_import_state_browse_in_camera_btn);
        assertFalse(browse.isEnabled());
    }
}
