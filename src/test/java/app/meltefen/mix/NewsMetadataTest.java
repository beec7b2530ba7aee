/*
 * Checks that planning news metadata written to an XML file by MixNewsData is read back, shown in
 * the metadata editor, edited there and kept through another write and read. Each test builds the
 * preset list activity only to get a context and a window. MetadataSettingView is given an
 * original and a working copy of the data and reports isChanged. Its MelteFenSettingView maps the
 * subject and genre qcodes onto catalog spinners in setData and maps the picked entries back in
 * getData.
 */
package app.meltefen.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.metadata.MetadataSettingView;
import app.metadata.MetadataType;
import jp.co.fenrovex.ic.cameraconnect.metadata.base.MIXMetaPresetListActivity;

/** Job 3: news (planning) metadata of a file shows in the metadata editor, is edited and kept. */
@RunWith(RobolectricTestRunner.class)
public class NewsMetadataTest {

    @Test
    public void aNewsFileShowsInTheEditorAndTheEditsAreKept() throws Exception {
        Activity activity = Robolectric.buildActivity(MIXMetaPresetListActivity.class).setup().get();
        // The news metadata file as the camera writes it next to a clip (an imported XML item).
        MixNewsData camera = new MixNewsData();
        camera.planningItem.headline = "Harbour opening";
        // An ampersand and angle brackets in the text must survive the write and the read
        // unchanged, as the editor's description field shows.
        camera.planningItem.description = "Ships & boats <live>";
        // This subject qcode is shown as the category medtop:01000000 with the subcategory
        // labelled culture, as the asserts on the spinners check.
        camera.planningItem.attrSubjectQcode = "medtop:20000038";
        camera.planningItem.attrGenreQcode = "prodgenre:news";
        camera.planningItem.contributors.get(0).role = "cpprole:cameraOperator";
        camera.planningItem.contributors.get(0).names[0] = "Aiko";
        camera.packageItem.copyrightName = "Harbour TV";
        File file = new File(activity.getFilesDir(), "CLIP0001.XML");
        assertTrue(camera.saveToFile(file.getPath(), false));

        // Opened as the transfer history and the image screens open it.
        MixNewsData read = new MixNewsData();
        assertTrue(read.parseXml(file.getPath()));
        // The editor is added to the activity's content view before any data is set on it.
        MetadataSettingView editor = new MetadataSettingView(activity, MetadataType.MELTEFEN, 2, null, () -> { }, () -> activity, null, false);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(editor);
        // The original and the working data are the same object, so isChanged stays false until a
        // field is edited.
        editor.setOriginalMelteFenData(read);
        editor.setMelteFenData(read);
        // Idling the main looper runs what the set calls posted, so the fields are filled before
        // they are read.
        ShadowLooper.idleMainLooper();
        MelteFenSettingView fields = editor.melteFenView;
        assertEquals("Harbour opening", fields.headlineEdit.getText().toString());
        assertEquals("Ships & boats <live>", fields.descriptionEdit.getText().toString());
        assertEquals("medtop:01000000", ((CatalogEntry) fields.categorySpinner.getSelectedItem()).key);
        assertEquals("culture", ((CatalogEntry) fields.subCategorySpinner.getSelectedItem()).label);
        assertEquals("prodgenre:news", ((CatalogEntry) fields.genreSpinner.getSelectedItem()).key);
        assertEquals("Aiko", fields.contributorNameEdits[0].getText().toString());
        assertFalse(editor.isChanged());

        // Typed in: the edited data differs from the original and survives a write and a read.
        fields.headlineEdit.setText("Harbour closed");
        // Position 0 of the subcategory spinner leaves the subject at the category's own qcode,
        // medtop:01000000, as the assert on the edited data shows.
        fields.subCategorySpinner.setSelection(0);
        MixNewsData edited = editor.getMelteFenData();
        assertTrue(editor.isChanged());
        assertEquals("Harbour closed", edited.planningItem.headline);
        assertEquals("medtop:01000000", edited.planningItem.attrSubjectQcode);
        assertEquals("Harbour TV", edited.packageItem.copyrightName);
        File kept = new File(activity.getFilesDir(), "CLIP0001_edited.XML");
        assertTrue(edited.saveToFile(kept.getPath(), false));
        MixNewsData again = new MixNewsData();
        assertTrue(again.parseXml(kept.getPath()));
        // Equality of the written data and the data read back is what shows that the edit survives
        // the file.
        assertEquals(edited, again);
    }

    /** A news file with two catalogs, two renditions and two groups keeps all of them when read and written again. */
    @Test
    public void everyCatalogRenditionAndGroupOfANewsFileIsKept() throws Exception {
        Activity activity = Robolectric.buildActivity(MIXMetaPresetListActivity.class).setup().get();
        MixNewsData camera = new MixNewsData();
        // Two of each repeated element are written, so keeping only one catalog, rendition or
        // group would fail the comparisons below.
        for (String name : new String[] {"original", "proxy"}) {
            camera.newsItem.catalogHref.add("http://example.com/" + name + ".xml");
            RemoteContentEntry content = new RemoteContentEntry();
            content.href = "CLIP0001_" + name + ".MP4";
            content.rendition = "rnd:" + name;
            camera.newsItem.remoteContents.add(content);
            GroupEntry group = new GroupEntry();
            group.id = name;
            group.role = "group:" + name;
            group.residref = "ref-" + name;
            camera.packageItem.groups.add(group);
        }
        File file = new File(activity.getFilesDir(), "CLIP0001.XML");
        assertTrue(camera.saveToFile(file.getPath(), false));

        MixNewsData read = new MixNewsData();
        assertTrue(read.parseXml(file.getPath()));
        // Each collection is compared with its own equals, so each entry must come back with all
        // of its fields.
        assertEquals(camera.newsItem.catalogHref, read.newsItem.catalogHref);
        assertEquals(camera.newsItem.remoteContents, read.newsItem.remoteContents);
        assertEquals(camera.packageItem.groups, read.packageItem.groups);
    }

    @Test
    public void massMediaPickedUnderArtsIsReadBackAsMassMedia() {
        Activity activity = Robolectric.buildActivity(MIXMetaPresetListActivity.class).setup().get();
        MixNewsData data = new MixNewsData();
        data.planningItem.attrSubjectQcode = "medtop:20000038";
        // The third constructor argument is false here, so this view is editable; the view built
        // below with true is the read-only one.
        MelteFenSettingView view = new MelteFenSettingView(activity, null, false);
        view.setData(data);
        // Position 3 under the category of medtop:20000038 is the entry that later reads back as
        // mass media.
        view.subCategorySpinner.setSelection(3);
        MelteFenSettingView again = new MelteFenSettingView(activity, null, true);
        // getData of the first view carries the picked subcategory, and setData of the second view
        // maps it back to the same category and the mass media entry.
        again.setData(view.getData());
        assertEquals("medtop:01000000", ((CatalogEntry) again.categorySpinner.getSelectedItem()).key);
        assertEquals("mass media", ((CatalogEntry) again.subCategorySpinner.getSelectedItem()).label);
    }

    @Test
    public void anUnknownSubjectFallsBackToTheBlankEntries() {
        Activity activity = Robolectric.buildActivity(MIXMetaPresetListActivity.class).setup().get();
        MixNewsData data = new MixNewsData();
        // Neither qcode is in the catalogs, so both spinners fall back to position 0, the blank
        // entry. getData then writes the blank subject medtop:00000000 instead of the unknown one.
        data.planningItem.attrSubjectQcode = "medtop:99999999";
        data.planningItem.attrGenreQcode = "prodgenre:unknown";
        MelteFenSettingView view = new MelteFenSettingView(activity, null, true);
        view.setData(data);
        assertEquals(0, view.categorySpinner.getSelectedItemPosition());
        assertEquals(0, view.genreSpinner.getSelectedItemPosition());
        // The view was built with true as its third argument, which disables its text fields.
        assertFalse("read only", view.headlineEdit.isEnabled());
        assertEquals("medtop:00000000", view.getData().planningItem.attrSubjectQcode);
    }
}
