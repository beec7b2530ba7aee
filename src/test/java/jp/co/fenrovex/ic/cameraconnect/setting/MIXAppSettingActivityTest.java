/*
 * Robolectric tests that open the app settings activity, drive its settings list the way a user
 * taps it, and check that the choices land in the AppSettings singleton and come back on a freshly
 * built screen. open builds and sets up a new activity each time and hands back only its settings
 * view. tapRow finds a row by its item value rather than by position, clicks it and drains the
 * main looper, so the page or dialog it opens exists before the test reads it. texts takes a
 * snapshot of the row labels. AppSettings.INSTANCE is shared, so a second open in the same test
 * sees what the first one wrote.
 */
package jp.co.fenrovex.ic.cameraconnect.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.callback.CameraImportSettingView;
import app.callback.TransferSettingView;
import app.camera.AppSettings;
import app.camera.ImportMode;
import app.camera.SettingListAdapter;
import app.camera.SettingListItem;
import jp.co.fenrovex.ic.ctp.R;

/** The app settings screen as the top screen's settings button opens it (request 100). */
@RunWith(RobolectricTestRunner.class)
public class MIXAppSettingActivityTest {

    private static MIXAppSettingView open() {
        // setup() runs the activity through create, start and resume, so settingView is built by
        // the time it is read. The activity itself is not kept, and nothing here destroys it.
        MIXAppSettingActivity activity = Robolectric.buildActivity(MIXAppSettingActivity.class).setup().get();
        return activity.settingView;
    }

    /** Taps the row of the settings list whose value is the given one, as the user does. */
    private static void tapRow(MIXAppSettingView list, int value) {
        // The cast assumes the list's adapter is a SettingListAdapter; any other adapter fails the
        // test with a ClassCastException.
        SettingListAdapter adapter = (SettingListAdapter) list.getAdapter();
        // Searching by value keeps the helper independent of where a row sits, since section
        // header rows share the same adapter positions.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((SettingListItem) adapter.getItem(i)).value == value) {
                // getView with a null convertView inflates a new row bound to the list. Clicking
                // its item area runs the same click handling that a tap on the screen would run.
                adapter.getView(i, null, list).findViewById(R.id.setting_list_item_area).performClick();
                // Idling runs the work the click posted to the main thread, such as adding a page
                // or showing a dialog.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // When no row carries the value, the test fails and the message names the value.
        throw new AssertionError("no row " + value);
    }

    /**
     * Labels are collected in adapter order, so comparing two snapshots with equals checks both
     * which rows there are and their order.
     */
    private static List<String> texts(MIXAppSettingView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((SettingListItem) list.getAdapter().getItem(i)).text);
        }
        return texts;
    }

    /** Job 1: the sections show; import and transfer settings change, stay after a restart and are what the app reads. */
    @Test
    public void settingsChangeAndAreKept() {
        MIXAppSettingView list = open();
        List<String> texts = texts(list);
        assertTrue(texts.contains("Function settings"));
        assertTrue(texts.contains("Import / camera settings"));
        assertTrue(texts.contains("Upload / history settings"));
        assertTrue(texts.contains("Metadata settings"));
        assertTrue(texts.contains("Reset"));

        // Import: automatic import of the files shot from now on.
        tapRow(list, 4);
        CameraImportSettingView importPage = list.cameraImportSettingView;
        assertNotNull(importPage.getParent());
        importPage.importBulk.performClick();
        importPage.importBulkPeriodSinceNow.performClick();
        // The stored mode is checked only after back and idling, so the test holds whether the
        // page writes its choice on the click or on leaving.
        importPage.findViewById(R.id.camera_import_setting_back_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ImportMode.BULK_IMPORT, AppSettings.INSTANCE.getImportFileMode());
        assertTrue(AppSettings.INSTANCE.isImportPeriodSinceNow());
        // Returning from the import page must leave the list's rows as they were before.
        assertEquals(texts, texts(list));

        // Upload: IPTC written as XMP and IIM.
        tapRow(list, 5);
        TransferSettingView uploadPage = list.settingsPanelView;
        uploadPage.iptcInformationItem.performClick();
        uploadPage.uploadOption.xmpIimButton.performClick();
        // Tapping the XMP + IIM option stores mode 2. The label check at the end of the test reads
        // this same value back as "XMP + IIM".
        assertEquals(2, AppSettings.INSTANCE.getIptcOutputMode());

        // A new settings screen shows what was chosen.
        MIXAppSettingView again = open();
        tapRow(again, 4);
        assertTrue(again.cameraImportSettingView.importBulk.checkIcon.isSelected());
        assertFalse(again.cameraImportSettingView.importSelection.checkIcon.isSelected());
        // The import page covers the list (left empty under it): back to the list first.
        again.cameraImportSettingView.findViewById(R.id.camera_import_setting_back_btn).performClick();
        ShadowLooper.idleMainLooper();
        tapRow(again, 5);
        // The item's content text is built from the stored mode, so it proves the upload choice
        // was kept as well as the import choice.
        assertEquals("XMP + IIM", again.settingsPanelView.iptcInformationItem.contentView.getText().toString());
    }

    /** Job 2: an empty device name and automatic upload without a server are refused. */
    @Test
    public void invalidValuesAreRefused() {
        MIXAppSettingView list = open();
        // The saved name is kept so the test can show that a refused entry leaves it unchanged.
        String before = AppSettings.INSTANCE.getSmartDeviceName();

        // The row with value 3 opens the device name dialog, which is read back as the latest
        // dialog.
        tapRow(list, 3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.setting_dev_name_edit);
        name.setText("");
        // With an empty name the positive button must neither close the dialog nor write the name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertEquals(before, AppSettings.INSTANCE.getSmartDeviceName());

        // The same dialog is reused, so this shows that a valid name is accepted after a refusal.
        name.setText("Studio-1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("Studio-1", AppSettings.INSTANCE.getSmartDeviceName());

        // No upload server is set: turning automatic upload on is taken back.
        tapRow(list, 5);
        SwitchCompat autoUpload = list.settingsPanelView.autoUploadSwitch;
        // setChecked fires the switch's change listener, as a tap would. With no server set, the
        // listener turns the switch back off after idling.
        autoUpload.setChecked(true);
        ShadowLooper.idleMainLooper();
        assertFalse(autoUpload.isChecked());
        assertFalse(AppSettings.INSTANCE.isAutoUploadEnabled());
        // The refusal must leave the upload panel open rather than close it.
        assertEquals(View.VISIBLE, list.settingsPanelView.getVisibility());
    }
}
