package welranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowLooper;

import app.util.ValueParser;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.ctp.R;

/** Job 2: word replacement files added on the settings screen, turned on and off, and applied. */
@RunWith(RobolectricTestRunner.class)
public class WordReplacementTest {
    /** The document the system file picker hands back (a content: uri with a display name). */
    public static final class Documents extends ContentProvider {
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
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /** Picks a file in the add screen, as the file picker's result reaches FileSelectCallback. */
    private static void pick(WelraNexListView settingView, String name, String content) throws Exception {
        Documents.file = File.createTempFile("words", ".tmp");
        Files.write(Documents.file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        new FileSelectCallback(settingView).onIntentReceived(new Intent().setData(Uri.parse("content://p08.documents/" + name)));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aFileIsAddedTurnedOffAndOnAppliedAndKeptOverARestart() throws Exception {
        Robolectric.setupContentProvider(Documents.class, "p08.documents");
        MIXAppSettingActivity activity = Robolectric.buildActivity(MIXAppSettingActivity.class).setup().get();
        activity.addOverlayView();
        WelraNexListView list = activity.overlayView;

        list.findViewById(R.id.word_replace_file_list_view_add_btn).performClick();
        WelraNexListView settingView = (WelraNexListView) list.settingView;
        View save = settingView.settingView;
        pick(settingView, "cameras.tsv", "C1\tEOS R1\tAcme EOS R1\r\nR5\tEOS R5\n");
        assertFalse("no delimiter yet", save.isEnabled());
        ((EditText) settingView.items).setText("/");
        assertTrue(save.isEnabled());
        save.performClick();
        assertNull(list.settingView);
        assertEquals(1, ((ArrayList) list.items).size());
        // The first delimited word known to a file is replaced at each edit; "#2" picks the second.
        ValueParser.Result first = ValueParser.parse("Shot with /C1/ and /C1#2/.");
        assertEquals("Shot with EOS R1 and /C1#2/.", first.replacement);
        assertEquals(Integer.valueOf("Shot with EOS R1".length()), first.cursor);
        assertEquals("Shot with EOS R1 and Acme EOS R1.", ValueParser.parse(first.replacement).replacement);
        assertNull(ValueParser.parse("/XX/ is unknown, /C1 is not closed"));

        // The row's check turns the file off: nothing is replaced; on again: it is.
        RecyclerView recycler = list.findViewById(R.id.word_replace_file_list_view_recyclerView);
        layout(list);
        FileItemViewHolder row = (FileItemViewHolder) recycler.findViewHolderForAdapterPosition(0);
        row.checkIcon.performClick();
        assertFalse(((WelraNexSetting) SettingStore.INSTANCE.copySettings().get(0)).enabled);
        assertNull(ValueParser.parse("Shot with /C1/"));
        row.checkIcon.performClick();
        assertEquals("Shot with EOS R5", ValueParser.parse("Shot with /R5/").replacement);

        // A restart reads the list back from the preferences.
        SettingStore.INSTANCE.settings = null;
        MIXAppSettingActivity again = Robolectric.buildActivity(MIXAppSettingActivity.class).setup().get();
        again.addOverlayView();
        WelraNexSetting kept = (WelraNexSetting) ((ArrayList) again.overlayView.items).get(0);
        assertEquals("cameras.tsv", kept.fileName);
        assertEquals("/", kept.delimiter);
        assertTrue(kept.enabled);
        assertEquals(1, kept.enabledOrder);
    }

    @Test
    public void aFileThatIsNotTabSeparatedTextIsRefused() throws Exception {
        Robolectric.setupContentProvider(Documents.class, "p08.documents");
        MIXAppSettingActivity activity = Robolectric.buildActivity(MIXAppSettingActivity.class).setup().get();
        activity.addOverlayView();
        activity.overlayView.findViewById(R.id.word_replace_file_list_view_add_btn).performClick();
        WelraNexListView settingView = (WelraNexListView) activity.overlayView.settingView;
        pick(settingView, "photo.jpg", "C1\tEOS R1\n");
        pick(settingView, "empty.txt", "no tab on this line\n");
        ShadowLooper.idleMainLooper();
        assertEquals("", ((WelraNexSetting) settingView.adapter).fileName);
    }
}
