/*
 * Exercises word replacement files through the settings screen. Documents, registered under the
 * p08.documents authority, is what the file picker hands back: it serves its static temp file and
 * takes the display name from the uri's last segment. pick writes that file, taps the file row,
 * checks that an ACTION_OPEN_DOCUMENT request was started, and delivers a content uri as the
 * result. The tests then set a delimiter and save, type captions into a new IPTC preset to see
 * words replaced, toggle the file's check, and clear SettingStore to read the list back. Since the
 * file is static, each pick replaces what later queries and reads return.
 */
package welranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.camera.SettingListAdapter;
import app.camera.SettingListItem;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.ctp.R;

/** Job 2: word replacement files added on the settings screen, turned on and off, and applied. */
@RunWith(RobolectricTestRunner.class)
public class WordReplacementTest {
    /** The document the system file picker hands back (a content: uri with a display name). */
    public static final class Documents extends ContentProvider {
        /**
         * Assigned by pick before the result is delivered; query and openFile both read it.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, "_size"});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), file.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only; every uri gets the same file.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports text/plain, photo.jpg included.
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write operations change nothing and report nothing changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** App settings -> Metadata settings -> Word replacement, as the user taps them. */
    private static MIXAppSettingActivity openWordReplacement() {
        // Matches the English label "Metadata settings". getView with a null convertView inflates
        // a fresh row view, and clicking its item area is what opens that section.
        MIXAppSettingActivity activity = Robolectric.buildActivity(MIXAppSettingActivity.class).setup().get();
        SettingListAdapter adapter = (SettingListAdapter) activity.settingView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("Metadata settings".equals(((SettingListItem) adapter.getItem(i)).text)) {
                adapter.getView(i, null, activity.settingView).findViewById(R.id.setting_list_item_area).performClick();
            }
        }
        activity.findViewById(R.id.mix_iptc_word_replace).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The add screen's file row opens the system file picker, which hands back the document. */
    private static void pick(MIXAppSettingActivity activity, String name, String content) throws Exception {
        // Each call creates a new temp file and writes the content as UTF-8.
        Documents.file = File.createTempFile("words", ".tmp");
        Files.write(Documents.file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        activity.findViewById(R.id.word_replace_setting_file).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // receiveResult passes the result to the activity's onActivityResult together with the
        // request it answers.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://p08.documents/" + name)));
        ShadowLooper.idleMainLooper();
    }

    private static void layout(View view) {
        // An exact 1080x1920 measure and layout makes the RecyclerView bind its rows, so that
        // findViewHolderForAdapterPosition can return a holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Types text into the caption of a new IPTC preset (App settings -> IPTC presets -> add), where words are replaced. */
    private static String typeCaption(MIXAppSettingActivity activity, String text) {
        // The value is read straight after setText, so any replacement has to happen during
        // setText itself for the assertions to see it.
        EditText caption = activity.findViewById(R.id.iptc_setting_edited_list_cell_item_description_edit);
        caption.setText(text);
        return caption.getText().toString();
    }

    @Test
    public void aFileIsAddedTurnedOffAndOnAppliedAndKeptOverARestart() throws Exception {
        Robolectric.setupContentProvider(Documents.class, "p08.documents");
        MIXAppSettingActivity activity = openWordReplacement();
        WelraNexListView list = activity.overlayView;

        list.findViewById(R.id.word_replace_file_list_view_add_btn).performClick();
        View save = activity.findViewById(R.id.word_replace_setting_save_btn);
        // Both line endings are present: C1 maps to two replacements and R5 to one, and "Acme EOS
        // R1" coming back without a trailing carriage return shows the CRLF is stripped.
        pick(activity, "cameras.tsv", "C1\tEOS R1\tAcme EOS R1\r\nR5\tEOS R5\n");
        assertFalse("no delimiter yet", save.isEnabled());
        ((EditText) activity.findViewById(R.id.word_replace_setting_delimiter)).setText("/");
        assertTrue(save.isEnabled());
        save.performClick();
        // Saving closes the add screen and leaves one file in the list.
        assertNull(list.settingView);
        assertEquals(1, ((ArrayList) list.items).size());

        // A caption typed in an IPTC preset: each delimited word known to the file is replaced,
        // "#2" picks the second replacement; unknown or unclosed words stay.
        activity.findViewById(R.id.mix_iptc_preset).performClick();
        activity.findViewById(R.id.iptc_preset_view_add_image).performClick();
        ShadowLooper.idleMainLooper();
        // Trace: /C1/ becomes the first replacement, EOS R1, and /C1#2/ becomes the second, Acme
        // EOS R1; the text outside the delimiters is kept.
        assertEquals("Shot with EOS R1 and Acme EOS R1.", typeCaption(activity, "Shot with /C1/ and /C1#2/."));
        assertEquals("/XX/ is unknown, /C1 is not closed", typeCaption(activity, "/XX/ is unknown, /C1 is not closed"));

        // The row's check turns the file off: nothing is replaced; on again: it is.
        RecyclerView recycler = list.findViewById(R.id.word_replace_file_list_view_recyclerView);
        layout(list);
        FileItemViewHolder row = (FileItemViewHolder) recycler.findViewHolderForAdapterPosition(0);
        // One tap turns the file off, and a second tap turns it back on.
        row.checkIcon.performClick();
        assertEquals("Shot with /R5/", typeCaption(activity, "Shot with /R5/"));
        row.checkIcon.performClick();
        assertEquals("Shot with EOS R5", typeCaption(activity, "Shot with /R5/"));

        // A restart reads the list back from the preferences.
        SettingStore.INSTANCE.settings = null;
        MIXAppSettingActivity again = openWordReplacement();
        WelraNexSetting kept = (WelraNexSetting) ((ArrayList) again.overlayView.items).get(0);
        assertEquals("cameras.tsv", kept.fileName);
        assertEquals("/", kept.delimiter);
        assertTrue(kept.enabled);
        assertEquals(1, kept.enabledOrder);
    }

    @Test
    public void aFileThatIsNotTabSeparatedTextIsRefused() throws Exception {
        Robolectric.setupContentProvider(Documents.class, "p08.documents");
        MIXAppSettingActivity activity = openWordReplacement();
        activity.overlayView.findViewById(R.id.word_replace_file_list_view_add_btn).performClick();
        WelraNexListView settingView = (WelraNexListView) activity.overlayView.settingView;
        // The content has a tab but the name is photo.jpg; the second pick has a .txt name but no
        // tab.
        pick(activity, "photo.jpg", "C1\tEOS R1\n");
        pick(activity, "empty.txt", "no tab on this line\n");
        ShadowLooper.idleMainLooper();
        // The add screen's adapter field holds the WelraNexSetting being edited; after both
        // refused picks its file name is still empty.
        assertEquals("", ((WelraNexSetting) settingView.adapter).fileName);
    }
}
