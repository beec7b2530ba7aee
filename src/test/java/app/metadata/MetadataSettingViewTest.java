package app.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.camera.AppSettings;
import app.camera.ImageItem;
import app.dialog.EditorViewHolder;
import app.dialog.IptcData;
import app.dialog.IptcWriter;
import app.gallery.LocalImageManager;
import app.iptc.IptcField;
import app.model.FileRecord;
import jp.co.fenrovex.ic.cameraconnect.metadata.base.MIXMetaPresetListActivity;
import jp.co.fenrovex.ic.metadataadder.ShadowMetaDataAdder;

/** Job 1: the IPTC editor of one local image (mode 2, as the image screen opens it). */
@RunWith(RobolectricTestRunner.class)
public class MetadataSettingViewTest {
    private Activity activity;
    private ImageItem item;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MIXMetaPresetListActivity.class).setup().get();
        // Output mode 2 (XMP and IIM), and no "overwrite the metadata?" question before saving.
        AppSettings.INSTANCE.editor.putInt("IPTC_OUTPUT_MODE", 1).putBoolean("DISP_META_OVER_WRITE_DIALOG_MESSAGE", false).commit();
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        IptcData old = new IptcData();
        old.credit = "Old credit";
        File file = new File(activity.getFilesDir(), "IMG_0001.JPG");
        Files.write(file.toPath(), ShadowMetaDataAdder.withXmp(jpeg.toByteArray(), old.serialize()));
        item = new ImageItem(new FileRecord("f1", "IMG_0001.JPG", 0L, file.length(), null, 0L, 0, 0, 0, 0L, null, 2, "", 0L, null));
        item.filePath = file.getPath();
        LocalImageManager.INSTANCE.currentImage = item;
        LocalImageManager.INSTANCE.allImages.add(item);
    }

    /** Opens the editor the way the image screen does: its data is the image's IPTC data. */
    private MetadataSettingView open() {
        MetadataSettingView view = new MetadataSettingView(activity, MetadataType.IPTC, 2, null, () -> { }, () -> activity, null, false);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        IptcData data = IptcWriter.loadIptc(item);
        view.setOriginalIptcData(data);
        view.setIptcData(data);
        return view;
    }

    private static EditText editor(MetadataSettingView view, IptcField field) {
        EditorViewHolder holder = (EditorViewHolder) view.iptcView.cellHolders.get(view.iptcView.getIndex(field));
        return field == IptcField.dc_description ? holder.primaryEditText : holder.secondaryEditText;
    }

    @Test
    public void editedFieldsAreWrittenIntoTheJpegAndShownWhenItIsOpenedAgain() throws Exception {
        MetadataSettingView view = open();
        // Every field of the default list has a row, filled from the image.
        assertEquals(39, view.iptcView.cellHolders.size());
        assertEquals("Old credit", editor(view, IptcField.photoshop_Credit).getText().toString());

        editor(view, IptcField.dc_description).setText("Harbour at dawn");
        editor(view, IptcField.dc_subject).setText("boat, sea");
        editor(view, IptcField.photoshop_Credit).setText("New credit");
        // A headline longer than its 256-byte dataset is cut while it is typed, on a whole character.
        editor(view, IptcField.photoshop_Headline).setText(new String(new char[200]).replace('\0', 'é'));
        assertEquals(128, editor(view, IptcField.photoshop_Headline).getText().length());

        view.saveButton.performClick();
        for (int i = 0; i < 1000 && view.saving; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(view.saving);

        IptcData saved = IptcWriter.loadIptc(item);
        assertEquals("Harbour at dawn", saved.description);
        assertEquals("boat, sea", saved.subject);
        assertEquals("New credit", saved.credit);
        String file = new String(Files.readAllBytes(new File(item.filePath).toPath()), StandardCharsets.ISO_8859_1);
        // The IIM block (Photoshop 3.0) is written as well.
        assertEquals(true, file.contains("Photoshop 3.0"));

        MetadataSettingView again = open();
        assertEquals("Harbour at dawn", editor(again, IptcField.dc_description).getText().toString());
        assertEquals("New credit", editor(again, IptcField.photoshop_Credit).getText().toString());
        assertFalse(again.isChanged());
    }
}
