/*
 * Opens the camera browser through BrowseCameraViewTest's helpers and reads the rows of its
 * ImageGridView recycler: day headers with counts, and cells that count only once a bitmap shows.
 * It then exercises ImageBrowser's thumbnail cache. A cell rebound while its bitmap is cached
 * shows that same bitmap and leaves thumbnailQueue empty. After the cache entry is removed, a
 * rebind goes through the loader, which decodes a new bitmap into the cache for the cell to show.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.ShadowSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import browser.ImageBrowser;

/** Job 1 in the camera browser, opened from the images screen: the grid's thumbnails, its day sections and the thumbnail cache. */
@RunWith(RobolectricTestRunner.class)
public class ImageGridViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same teardown as BrowseCameraViewTest, minus the second card property, which this test
     * never sets.
     */
    @After
    public void tearDown() {
        EOSCore.sharedInstance.setUsbEnabled(false);
        BrowseCameraViewTest.stopCamera();
        ImageBrowser.INSTANCE.release();
        System.clearProperty(ShadowSDK.CARD_PROPERTY);
    }

    /**
     * Null whenever the cell's drawable is not a BitmapDrawable, such as before its thumbnail
     * arrives.
     */
    private static Bitmap shown(ImageThumbCell cell) {
        return cell.thumbnailImage.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) cell.thumbnailImage.getDrawable()).getBitmap() : null;
    }

    /** The grid's rows in order: a header's title, or a cell's file name once its thumbnail shows. */
    private static List<String> rows(ImageGridView grid) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.recycler.getChildCount(); i++) {
            View row = grid.recycler.getChildAt(i);
            if (row instanceof SectionHeaderView) {
                rows.add(((SectionHeaderView) row).getText().toString());
            } else {
                ImageThumbCell cell = (ImageThumbCell) row;
                // A cell without a bitmap is written as "(empty)", so the wait can tell when every
                // thumbnail has arrived.
                rows.add(shown(cell) != null ? cell.item.fileName : "(empty)");
            }
        }
        return rows;
    }

    @Test
    public void thumbnailsFillTheCellsUnderTheirDayAndComeFromTheCache() throws Exception {
        File card = folder.newFolder("card");
        BrowseCameraViewTest.shot(card, "IMG_0001.JPG", 1673344800000L, 0);  // 2023-01-10 10:00
        BrowseCameraViewTest.shot(card, "IMG_0002.JPG", 1678006800000L, 0);  // 2023-03-05 09:00
        BrowseCameraViewTest.shot(card, "IMG_0003.JPG", 1678017600000L, 0);  // 2023-03-05 12:00
        ImageGridView grid = BrowseCameraViewTest.openBrowser(card).browseCameraView.imageShowingView.multiView;
        // Five rows means two headers and three cells; the size check keeps the wait from passing
        // on a grid that has laid out only some rows.
        BrowseCameraViewTest.waitFor("thumbnails", () -> !rows(grid).contains("(empty)") && rows(grid).size() == 5);
        // Newest day first, each header with its count, every cell with its thumbnail.
        assertEquals(List.of("3/5/23 (2)", "IMG_0003.JPG", "IMG_0002.JPG", "1/10/23 (1)", "IMG_0001.JPG"), rows(grid));

        // Held: a cell bound again shows the cached bitmap and queues nothing.
        BitmapLruCache cache = (BitmapLruCache) ImageBrowser.INSTANCE.thumbnailCacheHolder.target;
        // Child 1 is the first cell after the first header, IMG_0003; the cache is keyed by the
        // item's current object id.
        ImageThumbCell cell = (ImageThumbCell) grid.recycler.getChildAt(1);
        Integer id = cell.item.getCurrentObjectId();
        Bitmap held = (Bitmap) cache.get(id);
        assertNotNull(held);
        cell.bindItem(cell.item, true);
        assertSame(held, shown(cell));
        assertTrue(ImageBrowser.INSTANCE.thumbnailQueue.isEmpty());

        // Not held: the cell asks for it, the loader decodes it into the cache and the cell shows it.
        cache.remove(id);
        cell.bindItem(cell.item, true);
        BrowseCameraViewTest.waitFor("reloaded thumbnail", () -> cache.get(id) != null && shown(cell) == cache.get(id));
        // A different instance shows the bitmap was decoded again, not the removed one returned.
        assertTrue(held != cache.get(id));
    }
}
