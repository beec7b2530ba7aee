/*
 * Exercises the IPTC caption editor in the single view of the local image screen and checks the
 * JPEG bytes on disk. Both tests start from a fresh database with one 320×240 image, open it, and
 * reach the description field through the caption helper. The first test saves through the
 * confirmation dialog, leaves with the back button and reads the caption again in a new activity.
 * The second pastes from the clipboard and checks that nothing is written before Save.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.fenrovex.ic.ctp.R;

/**
 * The IPTC editor of an image on the phone (shown when a thumbnail is tapped): Save asks whether
 * to overwrite the image's metadata, Yes writes the typed caption into the JPEG, the editor's back
 * button returns to the list, and the image opened again shows the caption.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalImageIptcTest {
    private static EditText caption(MIXLocalImageActivity activity) {
        // The description field belongs to the metadata view of the activity's current showing
        // view, so it is looked up again for each activity.
        return (EditText) activity.showingView.metadataView.findViewById(R.id.iptc_setting_edited_list_cell_item_description_edit);
    }

    @Test
    public void saveAsksThenWritesTheCaptionIntoTheJpeg() throws Exception {
        LocalImageTestSupport.resetDatabase();
        File file = LocalImageTestSupport.addJpeg("IMG_0001.JPG", 320, 240, 1_700_000_000_000L, 1_710_000_000_000L);
        MIXLocalImageActivity activity = LocalImageTestSupport.start();
        LocalImageTestSupport.openFirst(activity);
        caption(activity).setText("Harbour at dawn");
        // Save does not write right away: it shows a question dialog, and only that dialog's
        // positive button starts the write.
        activity.findViewById(R.id.metadata_setting_view_save_btn).performClick();
        LocalImageTestSupport.idle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 200 idles until the file, decoded loosely as UTF-8, contains the caption;
        // the ASCII text survives even though the bytes around it in the binary JPEG are replaced.
        for (int i = 0; i < 200 && !new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Harbour at dawn"); i++) {
            LocalImageTestSupport.idle();
        }
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Harbour at dawn"));
        LocalImageTestSupport.idle();
        // Once the caption is written nothing is pending, so Save is disabled.
        assertTrue(activity.findViewById(R.id.metadata_setting_view_save_btn).isEnabled() == false);
        // the editor's back button leaves the image: the list shows again, with no editor left
        activity.findViewById(R.id.metadata_setting_view_back_btn).performClick();
        LocalImageTestSupport.idle();
        assertNotNull(LocalImageTestSupport.firstCell(activity.showingView));
        // A null lookup shows that the metadata editor's views were removed from the hierarchy.
        assertNull(activity.findViewById(R.id.metadata_setting_view_back_btn));

        // A new activity loads the list again, so the caption it shows must come from what was
        // saved rather than from the first screen's views.
        MIXLocalImageActivity again = LocalImageTestSupport.start();
        LocalImageTestSupport.openFirst(again);
        assertEquals("Harbour at dawn", caption(again).getText().toString());
        assertFalse(again.findViewById(R.id.metadata_setting_view_save_btn).isEnabled());
    }

    @Test
    public void aPastedCaptionWaitsForSave() throws Exception {
        LocalImageTestSupport.resetDatabase();
        // The clipboard is filled before the screen starts, so the paste button has text to
        // insert.
        File file = LocalImageTestSupport.addJpeg("IMG_0001.JPG", 320, 240, 1_700_000_000_000L, 1_710_000_000_000L);
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("caption", "Harbour at dawn"));
        MIXLocalImageActivity activity = LocalImageTestSupport.start();
        LocalImageTestSupport.openFirst(activity);
        activity.showingView.metadataView.findViewById(R.id.iptc_setting_edited_list_cell_item_paste_btn).performClick();
        // Twenty idles give the paste time to reach the field.
        for (int i = 0; i < 20; i++) {
            LocalImageTestSupport.idle();
        }
        assertEquals("Harbour at dawn", caption(activity).getText().toString());
        // The paste is an edit like typing: nothing is written until Save.
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Harbour at dawn"));
        // Save stays enabled because the pasted caption is an unsaved change.
        assertTrue(activity.findViewById(R.id.metadata_setting_view_save_btn).isEnabled());
    }
}
