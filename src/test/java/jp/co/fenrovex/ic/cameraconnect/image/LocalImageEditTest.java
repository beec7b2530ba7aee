/*
 * Drives the local image screen under Robolectric through the editor and delete flows, and checks
 * the files left on disk. setUp makes two JPEGs through LocalImageTestSupport. It then rewrites
 * the first so that an APP0 segment comes before its EXIF APP1, which means the saved edit must
 * carry the EXIF over from that layout. Each test starts the activity and opens the first grid
 * cell in the single view, and editOneToOne takes it to the save step. waitFor then runs the main
 * looper until the edit's background work has written the file or closed the editor.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.camera.ImageItem;
import app.gallery.ImageEditView;
import app.gallery.LocalImageManager;
import app.gallery.ResizeSizeView;
import app.gallery.ViewMode;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Job 2 of the local image screen: the editor crops an image to the 1:1 aspect and resizes it to a
 * typed width, which writes a new JPEG of that size beside the original ("edited" folder) and the
 * editor opened again offers reset; delete
 * then removes the shown image from the folder and the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalImageEditTest {
    /**
     * The image that the edit and delete steps act on; setUp rewrites its segment order.
     */
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        // Clears the database singletons before any file is added, so the grid holds only this
        // test's images.
        LocalImageTestSupport.resetDatabase();
        // IMG_0001 is the newer shot, so it is the first of the grid (newest first)
        first = LocalImageTestSupport.addJpeg("IMG_0001.JPG", 1200, 800, 1_700_100_000_000L, 1_710_000_000_000L);
        second = LocalImageTestSupport.addJpeg("IMG_0002.JPG", 640, 480, 1_700_000_000_000L, 1_710_000_000_000L);
        // As a camera or a JFIF writer leaves it: an APP0 segment, then the EXIF APP1 with the date.
        android.media.ExifInterface exif = new android.media.ExifInterface(first.getPath());
        // The swap below assumes that the first segment after SOI is the EXIF APP1 that
        // saveAttributes writes; the assertion further down checks that the segment after it is
        // APP0.
        exif.setAttribute(android.media.ExifInterface.TAG_DATETIME_ORIGINAL, "2024:04:25 13:00:00");
        exif.saveAttributes();
        byte[] b = java.nio.file.Files.readAllBytes(first.toPath());
        // Offset just past the first segment: its marker sits at 2..3 and its big-endian length at
        // 4..5 counts itself and the payload, so a length of 0x0100 gives 4 + 256 = 260, where the
        // next segment's marker starts.
        int app1 = 4 + ((b[4] & 0xff) << 8 | (b[5] & 0xff));
        // Whole size of that next segment: its two marker bytes plus the value of its own length
        // field.
        int app0 = 2 + ((b[app1 + 2] & 0xff) << 8 | (b[app1 + 3] & 0xff));
        // The segment at that offset must be APP0 (0xFFE0), or the copies below would move the
        // wrong block.
        assertEquals(0xe0, b[app1 + 1] & 0xff);
        java.io.ByteArrayOutputStream swapped = new java.io.ByteArrayOutputStream();
        // Rebuilt as SOI, then the APP0 segment, then the EXIF segment that came before it, then
        // all remaining bytes unchanged.
        swapped.write(b, 0, 2);
        swapped.write(b, app1, app0);
        swapped.write(b, 2, app1 - 2);
        swapped.write(b, app1 + app0, b.length - app1 - app0);
        java.nio.file.Files.write(first.toPath(), swapped.toByteArray());
    }

    /** Whole marker segments from the SOI up to the start of scan: no stray bytes between them. */
    private static void assertSegmentsUpToScan(File file) throws Exception {
        byte[] b = java.nio.file.Files.readAllBytes(file.toPath());
        // Starts past SOI and each time jumps over the two marker bytes plus the big-endian
        // length, stopping at the start-of-scan marker 0xDA; a stray byte would put pos on a byte
        // other than 0xFF and fail the assert.
        for (int pos = 2; (b[pos + 1] & 0xff) != 0xda; pos += 2 + ((b[pos + 2] & 0xff) << 8 | (b[pos + 3] & 0xff))) {
            assertEquals("marker at " + pos, 0xff, b[pos] & 0xff);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Up to 250 rounds of LocalImageTestSupport.idle, each of which runs the main looper five
        // times with short sleeps, so background work has time to post its result.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            LocalImageTestSupport.idle();
        }
        // Fails the test if the condition never became true within the rounds.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void cropResizeAndDelete() throws Exception {
        MIXLocalImageActivity activity = LocalImageTestSupport.start();
        LocalImageManager manager = LocalImageManager.INSTANCE;
        // The grouped list is newest first, so index 0 is IMG_0001, the image that openFirst
        // shows.
        ImageItem item = (ImageItem) manager.getGroupedImages().get(0);
        assertEquals("IMG_0001.JPG", item.fileName);
        LocalImageTestSupport.openFirst(activity);
        assertEquals(item, manager.currentImage);
        assertEquals(ViewMode.VIEW_MODE_SINGLE, manager.viewMode);

        // the editor opens on the shown image and loads it; 1:1 from the aspect list, then save: the
        // resize dialog asks for the size
        ImageEditView editor = editOneToOne(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The resize dialog is the latest dialog, and its ResizeSizeView is the parent of the
        // scroll view found by id.
        ResizeSizeView resize = (ResizeSizeView) dialog.findViewById(R.id.image_edit_resize_scroll_view).getParent();
        // Chooses the custom size, whose width field is filled below.
        resize.customRadio.performClick();
        resize.widthEdit.requestFocus();
        // too small a size keeps the dialog open with the lower limit's whole message
        resize.widthEdit.setText("300");
        // 300 is below the 400 limit, so the positive button shows the error and the same dialog
        // stays open for the next try.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("The size must be at least 400 \u00d7 400", resize.errorText.getText().toString());
        resize.widthEdit.setText("600");
        // With the 1:1 crop the height follows the typed width, so both are 600.
        assertEquals(resize.width, resize.height);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The edit goes to an "edited" folder beside the original under the same name, and the
        // original is kept.
        File edited = new File(new File(first.getParentFile(), "edited"), "IMG_0001.JPG");
        waitFor(edited::exists);
        // The results are read only after the editor has finished closing, not just once the file
        // appears.
        waitFor(() -> !editor.isClosing);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode reads the size without decoding pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edited.getPath(), bounds);
        assertEquals(600, bounds.outWidth);
        assertEquals(600, bounds.outHeight);
        assertTrue(first.exists());
        // its EXIF keeps the shooting date in a whole APP1 segment
        assertSegmentsUpToScan(edited);
        assertEquals("2024:04:25 13:00:00", new android.media.ExifInterface(edited.getPath()).getAttribute(android.media.ExifInterface.TAG_DATETIME_ORIGINAL));

        // the editor opened again on the edited image offers reset (back to the original)
        editor.closeEditor();
        LocalImageTestSupport.idle();
        // Closing and tapping Edit again builds a new ImageEditView for the edited image, so the
        // wait needs a different instance with its preview loaded.
        activity.findViewById(R.id.local_image_edit_btn).performClick();
        waitFor(() -> activity.imageEditView != editor && activity.imageEditView.previewBitmap != null);
        ImageEditView again = activity.imageEditView;
        assertEquals(View.VISIBLE, again.resetButton.getVisibility());

        // delete the shown image (confirmed): its folder entry and list entry go, the other stays
        again.closeEditor();
        LocalImageTestSupport.idle();
        activity.findViewById(R.id.local_image_delete_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete button asks first, and only the positive button removes the image; the list
        // then goes from two entries to one.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> manager.getGroupedImages().size() == 1);
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals("IMG_0002.JPG", ((ImageItem) manager.getGroupedImages().get(0)).fileName);
        // With one image left, the showing view stays and the no-image text stays hidden.
        assertNotNull(activity.findViewById(R.id.local_image_showing_view));
        assertEquals(View.GONE, activity.findViewById(R.id.local_no_image_txt).getVisibility());
    }

    /** An image whose name has no extension: the edit is saved as the editor shows it (1:1). */
    @Test
    public void imageWithoutExtensionIsSavedEdited() throws Exception {
        // Its shot time is later than both setUp images, so it is the newest and is the cell that
        // openFirst opens.
        File plain = LocalImageTestSupport.addJpeg("IMG_0003", 1200, 800, 1_700_200_000_000L, 1_710_000_000_000L);
        MIXLocalImageActivity activity = LocalImageTestSupport.start();
        LocalImageTestSupport.openFirst(activity);
        ImageEditView editor = editOneToOne(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The resize dialog was accepted without choosing a custom size, so the default size is
        // saved, and the edited file keeps the name without an extension.
        File edited = new File(new File(plain.getParentFile(), "edited"), "IMG_0003");
        waitFor(() -> edited.exists() && !editor.isClosing);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edited.getPath(), bounds);
        // Only the shape is checked: a nonzero width equal to the height shows that the 1:1 crop
        // was applied.
        assertTrue(bounds.outWidth > 0);
        assertEquals(bounds.outWidth, bounds.outHeight);
    }

    /** An image file that cannot be read: the editor closes again instead of staying on its progress. */
    @Test
    public void unreadableImageClosesTheEditor() throws Exception {
        // Newest image, so it opens first while it is still a valid JPEG; it is overwritten with
        // three bytes only after the single view shows it.
        File broken = LocalImageTestSupport.addJpeg("IMG_0003.JPG", 1200, 800, 1_700_200_000_000L, 1_710_000_000_000L);
        MIXLocalImageActivity activity = LocalImageTestSupport.start();
        LocalImageTestSupport.openFirst(activity);
        java.nio.file.Files.write(broken.toPath(), new byte[] {1, 2, 3});
        activity.findViewById(R.id.local_image_edit_btn).performClick();
        // The editor is kept before the activity drops it, so its progress dialog can still be
        // checked after it closes.
        ImageEditView editor = activity.imageEditView;
        assertNotNull(editor);
        waitFor(() -> activity.imageEditView == null);
        // Moves the main looper clock on by 300 ms, so any delayed post that shows a progress
        // dialog would run before the check.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(null, editor.progressDialog);
        assertTrue(activity.findViewById(R.id.local_image_edit_btn).isShown());
    }

    /** Opens the editor on the shown image, picks 1:1 from the aspect list and taps Save. */
    private static ImageEditView editOneToOne(MIXLocalImageActivity activity) throws Exception {
        activity.findViewById(R.id.local_image_edit_btn).performClick();
        // Waits until the editor exists, its preview bitmap is decoded and it is not closing, so
        // the aspect and save taps act on a loaded image.
        waitFor(() -> activity.imageEditView != null && activity.imageEditView.previewBitmap != null
                && !activity.imageEditView.isClosing);
        ImageEditView editor = activity.imageEditView;
        // The portrait aspect button opens aspectListPortrait, where the 1:1 button is picked;
        // idle lets the crop update before Save.
        editor.findViewById(R.id.image_edit_aspect_button_portrait).performClick();
        editor.aspectListPortrait.findViewById(R.id.image_edit_aspect_1_1_button).performClick();
        LocalImageTestSupport.idle();
        editor.saveButton.performClick();
        LocalImageTestSupport.idle();
        return editor;
    }
}
