/*
 * Drives the camera browser's filter screen from end to end under Robolectric. A card folder gets
 * two shots and the browser opens on it. Its filter button starts the filter screen for a result,
 * and date dialogs set a period. The filter's answer is then handed back to the browser by hand.
 * Each pass calls openFilter, pickDate and apply in that order, and the browser reloads off the
 * main thread, so apply waits for its dialog field to clear before the list is read.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.ShadowSDK;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.gallery.BrowseCameraView;
import app.gallery.BrowseCameraViewTest;
import browser.ImageBrowser;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Job 2 of the camera browser: its filter screen, opened from the browser's filter button, with
 * the stand-in camera's card a folder made here.
 */
@RunWith(RobolectricTestRunner.class)
public class MIXImageFilterActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs after every test, even a failing one. The USB flag, the camera, the browser singleton
     * and the card system property all outlive a single test, so leaving any of them set would
     * carry this card and connection into later tests.
     */
    @After
    public void tearDown() {
        EOSCore.sharedInstance.setUsbEnabled(false);
        BrowseCameraViewTest.stopCamera();
        ImageBrowser.INSTANCE.release();
        System.clearProperty(ShadowSDK.CARD_PROPERTY);
    }

    /** Opens the filter screen from the browser's filter button. */
    private static MIXImageFilterActivity openFilter(MIXLocalImageActivity images) {
        // The browser starts the filter screen for a result rather than directly. Request code 102
        // is checked so that the answer forwarded in apply belongs to that request.
        images.browseCameraView.filterButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(images).getNextStartedActivityForResult();
        assertEquals(102, started.requestCode);
        // Builds the filter screen from the exact intent the browser sent, so whatever the browser
        // put in it reaches the screen. setup takes the screen through create, start and resume.
        return Robolectric.buildActivity(MIXImageFilterActivity.class, started.intent).setup().get();
    }

    /** Picks a day in the open date dialog (option 1 start, 2 end) and confirms it. */
    private static void pickDate(MIXImageFilterActivity filter, View link, int year, int month, int day) {
        // The click opens the dialog, and datePicker and filterDialog then refer to that dialog,
        // so the click must come first. Months are zero-based as in DatePicker, so index 2 is the
        // third month.
        link.performClick();
        filter.datePicker.updateDate(year, month, day);
        filter.filterDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the confirm click queued, so the chosen date and
        // the error area are settled before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The filter's answer goes back to the images screen as the app's result handling does. */
    private static void apply(MIXLocalImageActivity images, MIXImageFilterActivity filter) throws Exception {
        ShadowActivity shadow = shadowOf(filter);
        // The finish button must have finished the screen with RESULT_OK; without that there is no
        // answer to forward.
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // receiveResult finds the pending request by this intent, so the browser's result handling
        // sees the filter's own result code and data.
        shadowOf(images).receiveResult(new Intent(images, MIXImageFilterActivity.class), shadow.getResultCode(), shadow.getResultIntent());
        // The list is rebuilt off the main thread. waitFor polls until the browser's dialog field
        // is null, which marks the rebuilt list.
        BrowseCameraViewTest.waitFor("filtered list", () -> images.browseCameraView.dialog == null);
    }

    /**
     * A period narrows the list to the images shot in it; an end before the start shows the error
     * and keeps the screen open; resetting the filter brings every image back.
     */
    @Test
    public void periodNarrowsTheListAndResetRestoresIt() throws Exception {
        File card = folder.newFolder("card");
        BrowseCameraViewTest.shot(card, "IMG_0001.JPG", 1673344800000L, 0);  // 2023-01-10
        BrowseCameraViewTest.shot(card, "IMG_0002.JPG", 1678006800000L, 0);  // 2023-03-05
        MIXLocalImageActivity images = BrowseCameraViewTest.openBrowser(card);
        BrowseCameraView browser = images.browseCameraView;

        MIXImageFilterActivity filter = openFilter(images);
        filter.specifyPeriodItem.switchView.setChecked(true);
        // The start is day 5 of month index 2. The end picked next, day 31 of month index 0, lies
        // before it and must raise the error.
        pickDate(filter, filter.startDateView, 2023, 2, 5);
        pickDate(filter, filter.endDateView, 2023, 0, 31);
        assertEquals(View.VISIBLE, filter.errorDateMessageArea.getVisibility());
        // While the error shows, finishing is refused, so the screen stays open.
        filter.findViewById(R.id.image_filter_finish_btn).performClick();
        assertFalse(filter.isFinishing());

        // An end one day after the start clears the error and lets the filter finish.
        pickDate(filter, filter.endDateView, 2023, 2, 6);
        assertEquals(View.GONE, filter.errorDateMessageArea.getVisibility());
        filter.findViewById(R.id.image_filter_finish_btn).performClick();
        apply(images, filter);
        // Only the shot inside the period remains, and the browser shows its filter message.
        assertEquals(List.of("IMG_0002.JPG"), BrowseCameraViewTest.shownNames());
        assertEquals(View.VISIBLE, browser.filterMessageLayout.getVisibility());

        filter = openFilter(images);
        // Reset clears the period, so finishing applies no filter. Both shots return, newest
        // first.
        filter.findViewById(R.id.image_filter_reset_btn).performClick();
        filter.findViewById(R.id.image_filter_finish_btn).performClick();
        apply(images, filter);
        assertEquals(List.of("IMG_0002.JPG", "IMG_0001.JPG"), BrowseCameraViewTest.shownNames());
        assertEquals(View.GONE, browser.filterMessageLayout.getVisibility());
    }
}
