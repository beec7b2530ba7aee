/*
 * Takes an IPTC preset through its whole life using the real activity and views. A mode 1
 * IptcPresetView adds a preset and saves it to a file. A mode 0 MIXMetaPresetListActivity lists it
 * from disk and returns the picked name as its result. A MetadataSettingView then loads that
 * preset through an ActionHandler placed in ImageCache.INSTANCE.listener. That same slot is then
 * swapped to apply a caption template written with ParentPanel, and finally the manager's row
 * action deletes the preset. Each step uses the file or IptcData left by the one before, so the
 * order matters.
 */
package app.metadata.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.fenrovex.eos.EOSCore;

import app.dialog.EditorViewHolder;
import app.dialog.IptcEditedView;
import app.iptc.IptcField;
import app.iptc.IptcPresetStore;
import app.metadata.ActionHandler;
import app.metadata.ImageCache;
import app.metadata.MetadataSettingView;
import app.metadata.MetadataType;
import app.selvivel.SelviVel;
import app.storage.AppPaths;
import app.selvivel.SelviVelListView;
import app.versioninfo.ParentPanel;
import jp.co.fenrovex.ic.cameraconnect.metadata.base.MIXMetaPresetListActivity;
import jp.co.fenrovex.ic.cameraconnect.metadata.base.PresetSelectionCallback;
import jp.co.fenrovex.ic.ctp.R;

/** Job 2: IPTC presets, made in the preset list, picked in MIXMetaPresetListActivity, loaded and deleted. */
@RunWith(RobolectricTestRunner.class)
public class IptcPresetViewTest {

    /**
     * The description cell holds its text in the primary field; all other fields use the secondary
     * field.
     */
    private static EditText editor(IptcEditedView view, IptcField field) {
        EditorViewHolder holder = (EditorViewHolder) view.cellHolders.get(view.getIndex(field));
        return field == IptcField.dc_description ? holder.primaryEditText : holder.secondaryEditText;
    }

    /**
     * Expects the IptcPresetView to be the first child of the activity's preset list container.
     */
    private static IptcPresetView presetList(Activity activity) {
        ViewGroup list = activity.findViewById(R.id.meta_preset_list_view);
        return (IptcPresetView) list.getChildAt(0);
    }

    /**
     * EOSCore is a shared singleton, so it is terminated after each test rather than left running
     * into the next.
     */
    @After
    public void tearDown() {
        // MIXApp starts the camera SDK layer (its initiator GUID keys the caption templates).
        EOSCore.sharedInstance.terminate();
    }

    @Test
    public void aPresetIsSavedThenPickedFromTheListLoadedIntoTheEditorAndDeleted() {
        Activity settings = Robolectric.buildActivity(MIXMetaPresetListActivity.class).setup().get();
        // The preset list as the settings open it (mode 1: add, edit, delete).
        IptcPresetView manager = new IptcPresetView(settings, 1, new PresetSelectionCallback(settings, 0));
        ((ViewGroup) settings.findViewById(android.R.id.content)).addView(manager);
        // Tapping the add image opens an empty preset editor, reachable through detailView.
        manager.findViewById(R.id.iptc_preset_view_add_image).performClick();
        IptcPresetEditView edit = manager.detailView;
        edit.presetNameField.setText("Harbour/Dawn");
        // A file name cannot hold "/", so it is taken out as it is typed.
        assertEquals("HarbourDawn", edit.presetNameField.getText().toString());
        editor(edit.iptcEditor, IptcField.dc_description).setText("Harbour at dawn");
        editor(edit.iptcEditor, IptcField.photoshop_Credit).setText("Agency");
        edit.findViewById(R.id.iptc_preset_edit_view_save_btn).performClick();
        // Idling the main looper lets work posted by the save run before the file is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(IptcPresetStore.pathFor("HarbourDawn").isFile());

        // The picker (MIXMetaPresetListActivity, mode 0) lists the presets from their files, as
        // after a restart, and returns the picked name.
        MIXMetaPresetListActivity picker = Robolectric.buildActivity(MIXMetaPresetListActivity.class,
                new Intent().putExtra("MetaPresetList_ModeType", 0)).setup().get();
        IptcPresetView list = presetList(picker);
        // The new picker reads presets from their files, so exactly the one saved above is listed.
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("HarbourDawn", ((PresetItem) list.presets.get(0)).name);
        // Calls the list's listener directly instead of tapping a row; this sets the activity
        // result read below.
        list.listener.onPresetSelected("HarbourDawn");
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        String picked = result.getStringExtra("INTENT_RESULT_KEY_IPTC_PRESET_NAME");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());

        // The metadata editor's "load preset" listener gets the name and fills the fields.
        MetadataSettingView view = new MetadataSettingView(settings, MetadataType.IPTC, 3, null, () -> { }, () -> settings, null, false);
        // With kind 8 the handler loads the named preset into the view, as the asserts below show.
        ImageCache.INSTANCE.listener = new ActionHandler(view, 8);
        ImageCache.INSTANCE.listener.onSelected(picked);
        assertEquals("Harbour at dawn", view.getIptcData().description);
        assertEquals("Agency", view.getIptcData().credit);
        // Loading also records the preset's name on the view.
        assertEquals("HarbourDawn", view.presetName);

        // The picker's other mode lists the caption templates; the picked one becomes the caption.
        File templates = new File(AppPaths.getCacheDir(), "selviVelCache");
        templates.mkdirs();
        // The template is written as file "1" inside the selviVelCache folder, which the mode 1
        // picker then lists.
        new ParentPanel(17).writeSelviVel(new SelviVel("Dawn", "Boats leave the harbour"), new File(templates, "1"));
        MIXMetaPresetListActivity captions = Robolectric.buildActivity(MIXMetaPresetListActivity.class,
                new Intent().putExtra("MetaPresetList_ModeType", 1)).setup().get();
        assertEquals(1, ((SelviVelListView) ((ViewGroup) captions.findViewById(R.id.meta_preset_list_view)).getChildAt(0)).templates.size());
        // Kind 11 applies a template by name and replaces only the description; the credit loaded
        // from the preset stays.
        ImageCache.INSTANCE.listener = new ActionHandler(view, 11);
        ImageCache.INSTANCE.listener.onSelected("Dawn");
        assertEquals("Boats leave the harbour", view.getIptcData().description);
        assertEquals("Agency", view.getIptcData().credit);

        // Deleting it from the list's menu removes the file and the row.
        ShadowLooper.idleMainLooper();
        // The view holder for row 0 is handed to the row action below.
        RecyclerView rows = manager.findViewById(R.id.iptc_preset_view_recyclerView);
        // Runs the row action with value 1 on the manager's first preset. It must delete the file,
        // remove the row, clear detailView and show the empty text.
        new androidx.emoji2.text.l_2(manager.adapter, manager.presets.get(0), rows.findViewHolderForAdapterPosition(0), 1).run();
        assertFalse(new File(IptcPresetStore.pathFor("HarbourDawn").getPath()).exists());
        assertEquals(0, manager.adapter.getItemCount());
        assertNull(manager.detailView);
        assertEquals(View.VISIBLE, manager.emptyText.getVisibility());
    }
}
