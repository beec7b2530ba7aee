/*
 * Exercises SelviVelListView in mode 1 on a MIXMetaPresetListActivity. The add image opens an
 * editor, and save checks the name and text. When both pass, save stores the template and closes
 * the editor. Row clicks, the copy runnable and the row menu action then edit, duplicate and
 * delete entries. Stored templates are read back with ParentPanel(17).loadCaptionTemplates, and an
 * ActionHandler of kind 11 copies a template's text into an IPTC editor's description. list.editor
 * is non-null while an editor is open and null after a successful save.
 */
package app.selvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.dialog.IptcData;
import app.metadata.ActionHandler;
import app.metadata.MetadataSettingView;
import app.metadata.MetadataType;
import app.metadata.preset.PresetClickListener;
import app.versioninfo.ParentPanel;
import jp.co.fenrovex.ic.cameraconnect.metadata.base.MIXMetaPresetListActivity;
import jp.co.fenrovex.ic.ctp.R;

/** Job 1: caption templates (the settings' template list, mode 1) and applying one to a caption. */
@RunWith(RobolectricTestRunner.class)
public class CaptionTemplateTest {
    private Activity activity;
    private SelviVelListView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MIXMetaPresetListActivity.class).setup().get();
        // The selection callbacks do nothing, because these tests look only at the list and its
        // editor.
        list = new SelviVelListView(activity, 1, new SelviVelCallback() {
            @Override
            public void onPresetSelected(String text) {
            }

            @Override
            public void onPresetListClosed() {
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list);
    }

    /** Types into the open editor and presses save. */
    private void save(String name, String text) {
        // Works on whichever editor is open; a refused save leaves it open, so the next call
        // retries in the same editor.
        list.editor.nameEdit.setText(name);
        list.editor.descriptionEdit.setText(text);
        list.editor.findViewById(R.id.caption_template_edit_view_save_btn).performClick();
        // Lets work posted by the save run before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the message_text view of a dialog, where refusal messages appear.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message_text)).getText().toString();
    }

    @Test
    public void aTemplateIsAddedEditedCopiedPastedDeletedAndFillsTheCaption() {
        list.findViewById(R.id.caption_template_view_add_image).performClick();
        save("Harbour", "Boats at dawn");
        // A successful save closes the editor, leaving list.editor null.
        assertNull(list.editor);
        assertEquals(1, list.templates.size());

        // A row tap opens the template for editing.
        SelviVel harbour = (SelviVel) list.templates.get(0);
        // A row click with value 1 reopens the template for editing.
        new PresetClickListener(list.adapter, 1, harbour).onClick(null);
        assertEquals("Harbour", list.editor.nameEdit.getText().toString());
        save("Harbour", "Boats at noon");
        // Saving under the same name updates the existing template instead of adding one, so the
        // count stays 1.
        assertEquals("Boats at noon", ((SelviVel) list.templates.get(0)).data);

        // Copy: the copy gets the next free "(n)" name; its text is pasted from the clipboard.
        new TemplateListRunnable(list.adapter, (SelviVel) list.templates.get(0), 0).run();
        assertEquals("Harbour(1)", list.editor.nameEdit.getText().toString());
        // Copy puts the description on the clipboard; the field is then cleared, so paste has to
        // restore it from there.
        list.editor.findViewById(R.id.caption_template_edit_view_copy_btn).performClick();
        list.editor.descriptionEdit.setText("");
        list.editor.findViewById(R.id.caption_template_edit_view_paste_btn).performClick();
        assertEquals("Boats at noon", list.editor.descriptionEdit.getText().toString());
        save("Harbour(1)", list.editor.descriptionEdit.getText().toString());
        // The copy is stored as a second template beside the original.
        assertEquals(2, list.templates.size());

        // Delete (the row's sub menu action) removes the template's folder and row.
        SelviVel first = (SelviVel) list.templates.get(0);
        SelviVelViewHolder holder = new SelviVelViewHolder(LayoutInflater.from(activity).inflate(R.layout.caption_template_list_cell, null));
        // Action value 3 deletes the row's template, using a freshly inflated holder that is not
        // attached to any list.
        new androidx.emoji2.text.l_2(list.adapter, first, holder, 3).run();
        assertFalse(new File(first.filePath).exists());
        // Reloading from disk shows one template left, so the deletion reached storage and not
        // only the list.
        assertEquals(1, new ParentPanel(17).loadCaptionTemplates().size());

        // Applying the kept template fills the caption of the IPTC editor.
        String kept = new ParentPanel(17).loadCaptionTemplates().get(0).name;
        MetadataSettingView editor = new MetadataSettingView(activity, MetadataType.IPTC, 3, null, () -> { }, () -> activity, null, false);
        editor.setOriginalIptcData(new IptcData());
        editor.setIptcData(new IptcData());
        // Kind 11 looks the template up by name and writes its text into the description.
        new ActionHandler(editor, 11).onSelected(kept);
        assertEquals("Boats at noon", editor.getIptcData().description);
    }

    @Test
    public void anEmptyNameADuplicateNameOrAnEmptyTextIsRefused() {
        list.findViewById(R.id.caption_template_view_add_image).performClick();
        // An empty name is refused with a dialog, and the editor stays open.
        save("", "Some text");
        assertNotNull("the editor stays open", list.editor);
        assertEquals(activity.getString(R.string.str_caption_template_no_template_name), message(ShadowDialog.getLatestDialog()));

        // This valid save closes the editor, so the add image is tapped again before the next
        // attempt.
        save("News", "Some text");
        list.findViewById(R.id.caption_template_view_add_image).performClick();
        // Names are compared without case.
        save("news", "Other text");
        // "news" clashes with the stored "News" and is refused.
        assertEquals(activity.getString(R.string.str_caption_template_error_duplicated_name), message(ShadowDialog.getLatestDialog()));
        // Still in the same open editor, a new name with empty text is refused with its own
        // message.
        save("Sports", "");
        assertEquals(activity.getString(R.string.mix_caption_template_no_template_data), message(ShadowDialog.getLatestDialog()));
        // Only "News" reached storage; none of the refused saves left anything behind.
        assertEquals(1, new ParentPanel(17).loadCaptionTemplates().size());
        assertTrue(list.editor != null);
    }
}
