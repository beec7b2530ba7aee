/*
 * Exercises the local image screen against a database that setUp empties and then fills with three
 * JPEGs. Their shooting dates rise month by month while their imported dates fall, so each sort
 * key gives a different order. One long test walks the grid, the single view, the sort dialog and
 * the filter screen in turn, because each step leaves LocalImageManager's shared view mode and
 * list for the next; names reads that shared list. Dates are built at noon UTC by utc, and pickDay
 * takes months as people write them. The time-zone test switches the default zone and restores it
 * afterwards.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.camera.ImageItem;
import app.gallery.LocalImageManager;
import app.gallery.ViewMode;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Job 1 of the local image screen, on JPEGs made in the app's image folder: the grid shows them and
 * one opens in the viewer (its editor, or with META the large image), which back (button or key)
 * leaves for the grid; sorting by imported date and order reorders them; the filter screen's
 * period narrows them and its reset restores them; the back key on the grid leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MIXLocalImageActivityTest {
    /**
     * Returns epoch milliseconds for noon UTC on a day given with a 1-based month; utc(y, 2, 10)
     * sets Calendar month 1, the second month. Noon keeps that instant on the same calendar day in
     * any zone less than twelve hours from UTC.
     */
    private static long utc(int year, int month, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear drops the current time, so the milliseconds and the other fields are zero instead
        // of carrying the moment of the call.
        c.clear();
        c.set(year, month - 1, day, 12, 0, 0);
        return c.getTimeInMillis();
    }

    @Before
    public void setUp() throws Exception {
        // The database outlives a test, so it is reset before the three images are added;
        // otherwise the fourth image of the time-zone test would stay in it.
        LocalImageTestSupport.resetDatabase();
        // shot in January, February, March; imported in the opposite order
        LocalImageTestSupport.addJpeg("IMG_0001.JPG", 640, 480, utc(2024, 1, 10), utc(2024, 5, 3));
        LocalImageTestSupport.addJpeg("IMG_0002.JPG", 640, 480, utc(2024, 2, 10), utc(2024, 5, 2));
        LocalImageTestSupport.addJpeg("IMG_0003.JPG", 640, 480, utc(2024, 3, 10), utc(2024, 5, 1));
    }

    /**
     * Reads file names from the manager's grouped list, the same list the grid shows. Every entry
     * is cast to ImageItem, so any other kind of entry would fail the cast.
     */
    private static ArrayList<String> names() {
        ArrayList<String> names = new ArrayList<>();
        for (Object item : LocalImageManager.INSTANCE.getGroupedImages()) {
            names.add(((ImageItem) item).fileName);
        }
        return names;
    }

    @Test
    public void gridViewerSortAndFilter() throws Exception {
        MIXLocalImageActivity activity = LocalImageTestSupport.start();
        assertEquals(3, names().size());
        // All three images are listed, so the no-image text stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.local_no_image_txt).getVisibility());
        LocalImageTestSupport.screenshot(activity, "grid");

        // a tap on a thumbnail opens the single view of that image
        assertNotNull(LocalImageTestSupport.firstCell(activity.showingView.multiView));
        // openFirst taps the first cell; the manager then switches to single mode and sets
        // currentImage.
        LocalImageTestSupport.openFirst(activity);
        assertEquals(ViewMode.VIEW_MODE_SINGLE, LocalImageManager.INSTANCE.viewMode);
        assertNotNull(LocalImageManager.INSTANCE.currentImage);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.local_image_file_info_base_area).getVisibility());
        LocalImageTestSupport.screenshot(activity, "single");
        // the top bar's back button, and the back key, leave the single view for the grid
        activity.findViewById(R.id.local_image_operation_bar_back_btn).performClick();
        // Idle runs whatever the back click queued before the grid is checked.
        LocalImageTestSupport.idle();
        assertGrid(activity);
        LocalImageTestSupport.openFirst(activity);
        assertNotNull(LocalImageManager.INSTANCE.currentImage);
        // the single view holds its one IPTC editor; META switches to the large image and back
        assertEquals(1, activity.showingView.getChildCount());
        // Each click toggles the view, so the two clicks must come back to the state with one
        // child; the second click is the one that proves the return.
        activity.findViewById(R.id.local_image_switch_meta_edit_btn).performClick();
        LocalImageTestSupport.idle();
        // After the first click the only child is an ImageStripView, the large image.
        assertTrue(activity.showingView.getChildAt(0) instanceof app.gallery.ImageStripView);
        activity.findViewById(R.id.local_image_switch_meta_edit_btn).performClick();
        LocalImageTestSupport.idle();
        assertEquals(1, activity.showingView.getChildCount());
        LocalImageTestSupport.pressBack(activity);
        assertGrid(activity);

        // sort: by shooting date newest first (the stored default), then by imported date newest
        // first, then oldest first
        assertEquals("[IMG_0003.JPG, IMG_0002.JPG, IMG_0001.JPG]", names().toString());
        // Imported dates fall from IMG_0001 to IMG_0003, so imported date, high to low, gives
        // 0001, 0002, 0003.
        activity.findViewById(R.id.local_image_operation_bar_sort_btn).performClick();
        LocalImageTestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.local_image_sort_type_imported_date_radio).performClick();
        dialog.findViewById(R.id.local_image_sort_high_to_low).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LocalImageTestSupport.idle();
        assertEquals("[IMG_0001.JPG, IMG_0002.JPG, IMG_0003.JPG]", names().toString());
        activity.findViewById(R.id.local_image_operation_bar_sort_btn).performClick();
        LocalImageTestSupport.idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The imported-date type is not clicked again, so this order shows that the dialog reopens
        // with the type chosen before. Oldest imported first is 0003, 0002, 0001.
        dialog.findViewById(R.id.local_image_sort_low_to_high).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LocalImageTestSupport.idle();
        assertEquals("[IMG_0003.JPG, IMG_0002.JPG, IMG_0001.JPG]", names().toString());

        // filter: February by shooting date narrows to one image, reset brings back all three
        activity.findViewById(R.id.local_image_operation_bar_sort_btn).performClick();
        LocalImageTestSupport.idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Switching back to shooting date makes the period below apply to shooting dates. The
        // order stays low to high.
        dialog.findViewById(R.id.local_image_sort_type_create_date_radio).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LocalImageTestSupport.idle();
        activity.findViewById(R.id.local_image_operation_bar_filter_btn).performClick();
        // Unlike the camera browser, this screen starts its filter without asking for a result.
        // The filter screen applies its choice itself when it finishes, which is why the list is
        // read right after.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MIXLocalImageFilterActivity.class.getName(), started.getComponent().getClassName());
        MIXLocalImageFilterActivity filter = Robolectric.buildActivity(MIXLocalImageFilterActivity.class, started).setup().get();
        filter.specifyPeriodSwitch.setChecked(true);
        // The period covers the whole second month. Only IMG_0002, shot on day 10 of it, falls
        // inside.
        pickDay(filter, R.id.local_image_filter_start_date, 2024, 2, 1);
        pickDay(filter, R.id.local_image_filter_end_date, 2024, 2, 28);
        filter.findViewById(R.id.local_image_filter_finish_btn).performClick();
        LocalImageTestSupport.idle();
        assertEquals("[IMG_0002.JPG]", names().toString());

        // A fresh filter screen is built from the same intent; reset and then finish clear the
        // period.
        filter = Robolectric.buildActivity(MIXLocalImageFilterActivity.class, started).setup().get();
        filter.findViewById(R.id.local_image_filter_reset_btn).performClick();
        filter.findViewById(R.id.local_image_filter_finish_btn).performClick();
        LocalImageTestSupport.idle();
        assertEquals(3, names().size());

        // the back key on the grid leaves the screen
        LocalImageTestSupport.pressBack(activity);
        // Leaving from the grid finishes the activity instead of switching views.
        assertTrue(activity.isFinishing());
    }

    /** The grid alone is shown again (no editor left under it), with its bar (the select button). */
    private static void assertGrid(MIXLocalImageActivity activity) {
        assertEquals(ViewMode.VIEW_MODE_MULTI, LocalImageManager.INSTANCE.viewMode);
        assertEquals(1, activity.showingView.getChildCount());
        // The cell is looked up on showingView itself here, not on a multiView child as it was in
        // the single-view check.
        assertNotNull(LocalImageTestSupport.firstCell(activity.showingView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.local_image_select_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.local_image_file_info_base_area).getVisibility());
    }

    private static void pickDay(MIXLocalImageFilterActivity filter, int viewId, int year, int month, int day) {
        filter.findViewById(viewId).performClick();
        // datePickerDialog is the dialog opened by the click just before, so the click must come
        // first.
        DatePickerDialog picker = filter.datePickerDialog;
        // Turns the 1-based month into DatePicker's zero-based one, so callers write months the
        // usual way.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle runs the confirm click's queued work, so the date is set before the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A period on imported dates keeps an image imported in the evening of its last day (New York). */
    @Test
    public void importedDatePeriodKeepsTheLastDaysEvening() throws Exception {
        // The default zone is shared by the whole process. It is saved here and restored in
        // finally so that other tests keep theirs.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // imported on 2 May at 21:00 in New York, which is 3 May 01:00 UTC
            LocalImageTestSupport.addJpeg("IMG_0004.JPG", 640, 480, utc(2024, 4, 10), utc(2024, 5, 2) + 13 * 3600_000L);
            MIXLocalImageActivity activity = LocalImageTestSupport.start();
            activity.findViewById(R.id.local_image_operation_bar_sort_btn).performClick();
            LocalImageTestSupport.idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.local_image_sort_type_imported_date_radio).performClick();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            LocalImageTestSupport.idle();
            activity.findViewById(R.id.local_image_operation_bar_filter_btn).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            MIXLocalImageFilterActivity filter = Robolectric.buildActivity(MIXLocalImageFilterActivity.class, started).setup().get();
            filter.specifyPeriodSwitch.setChecked(true);
            // Start and end on the same day make a one-day period. The end must reach the close of
            // that day in local time to keep the evening import. IMG_0002 is also kept: its noon
            // UTC import is 08:00 that day in New York.
            pickDay(filter, R.id.local_image_filter_start_date, 2024, 5, 2);
            pickDay(filter, R.id.local_image_filter_end_date, 2024, 5, 2);
            filter.findViewById(R.id.local_image_filter_finish_btn).performClick();
            LocalImageTestSupport.idle();
            ArrayList<String> names = names();
            // Sorted because only which images are kept matters here, not the order they are shown
            // in.
            java.util.Collections.sort(names);
            assertEquals("[IMG_0002.JPG, IMG_0004.JPG]", names.toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Filter rule: the last checked file type cannot be unchecked, and other checks come and go. */
    @Test
    public void filterKeepsOneFileType() throws Exception {
        LocalImageTestSupport.start();
        // The filter screen is built without the intent the grid would send.
        MIXLocalImageFilterActivity filter = Robolectric.buildActivity(MIXLocalImageFilterActivity.class).setup().get();
        // Unchecking movies and then audio leaves stills as the only type; 1 is the value
        // fileTypeFilter holds in that state.
        filter.movieCheck.performClick();
        filter.audioCheck.performClick();
        assertEquals(1L, filter.fileTypeFilter);
        // Trying to uncheck the last type is refused. The value stays the same, the box stays
        // checked and toastView shows a message.
        filter.stillImageCheck.performClick();
        assertEquals(1L, filter.fileTypeFilter);
        assertTrue(filter.stillImageCheck.isChecked());
        assertEquals(View.VISIBLE, filter.toastView.getVisibility());
    }
}
