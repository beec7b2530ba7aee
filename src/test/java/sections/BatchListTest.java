/*
 * Checks how BatchList maps grid rows to a section and an item for three date groups, two of them
 * open. day() stores the group key in searchText, the open flag in ascending and the offset in
 * sortMode. assertRow compares the PagePosition returned for each row in multi view mode, and
 * getImage resolves a position to its ImageItem, or null for a header.
 */
package sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.camera.ImageItem;
import app.common.PagePosition;
import app.gallery.ImageFilterState;
import app.gallery.ViewMode;
import app.model.FileRecord;

/** Job 1: the local grid lays its date sections out as a header row followed by the images of an open section. */
@RunWith(RobolectricTestRunner.class)
public class BatchListTest {

    private static ImageItem image(String id) {
        return new ImageItem(new FileRecord(id, id + ".JPG", 1L, 10L, 2));
    }

    /**
     * The offset is the number of images in open groups that come before this group.
     */
    private static ImageFilterState day(String key, boolean open, int offset, ImageItem... files) {
        ImageFilterState group = new ImageFilterState();
        group.searchText = key;
        group.ascending = open;
        group.sortMode = offset;
        group.files = new ArrayList(Arrays.asList(files));
        return group;
    }

    private static void assertRow(BatchList list, int row, int section, int index) {
        PagePosition position = list.getImageIndex(row, ViewMode.VIEW_MODE_MULTI, true);
        assertEquals("section of row " + row, section, position.sectionIndex);
        assertEquals("index of row " + row, index, position.itemIndex);
    }

    @Test
    public void openSectionsListTheirImagesUnderTheirHeaderAndClosedOnesOnlyTheHeader() {
        ImageItem a = image("a"), b = image("b"), c = image("c"), d = image("d");
        // Offsets as LocalImageManager.updateGroupOffsets gives them: images of open groups before each one.
        BatchList list = new BatchList(Arrays.asList(
                day("2024/05/01", true, 0, a, b), day("2024/05/02", false, 2, c), day("2024/05/03", true, 2, d)));

        // Trace: row 0 is the header of group 0 (item -1), rows 1 and 2 are a and b, row 3 is the
        // header of the closed group 1 with c hidden, row 4 is the header of group 2, and row 5 is
        // d.
        assertRow(list, 0, 0, -1);
        assertRow(list, 1, 0, 0);
        assertRow(list, 2, 0, 1);
        assertRow(list, 3, 1, -1);
        assertRow(list, 4, 2, -1);
        assertRow(list, 5, 2, 0);
        assertSame(b, list.getImage(list.getImageIndex(2, ViewMode.VIEW_MODE_MULTI, true)));
        assertSame(d, list.getImage(list.getImageIndex(5, ViewMode.VIEW_MODE_MULTI, true)));
        // A header row has item index -1, and getImage returns null for it.
        assertNull(list.getImage(list.getImageIndex(3, ViewMode.VIEW_MODE_MULTI, true)));
        // Outside the grid a row is a plain index in the first section.
        PagePosition single = list.getImageIndex(1, ViewMode.VIEW_MODE_SINGLE, true);
        assertEquals(0, single.sectionIndex);
        assertSame(b, list.getImage(single));
    }
}
