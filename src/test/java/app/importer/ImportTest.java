package app.importer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.ShadowSDK;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.camera.ImageItem;
import app.database.AppDatabaseHolder;
import app.gallery.BrowseCameraView;
import app.gallery.BrowseCameraViewTest;
import app.gallery.ImageThumbCell;
import app.gallery.LocalImageManager;
import browser.ImageBrowser;
import app.gallery.ImageListState;
import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase;
import jp.co.fenrovex.ic.cameraconnect.image.LocalImageTestSupport;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * The import of camera images into the app's import folder, started with the camera browser's
 * import button with the stand-in camera connected (see BrowseCameraViewTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File card;

    /** A fresh app database per test: the database singletons outlive the test's app folder. */
    @Before
    public void setUp() throws Exception {
        Field instance = MIXAppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppDatabaseHolder.database = null;
        AppDatabaseHolder.dataSource = null;
        AppDatabaseHolder.context = null;
    }

    @After
    public void tearDown() {
        EOSCore.sharedInstance.setUsbEnabled(false);
        BrowseCameraViewTest.stopCamera();
        ImageBrowser.INSTANCE.release();
        System.clearProperty(ShadowSDK.CARD_PROPERTY);
    }

    private MIXLocalImageActivity openCard(int count) throws Exception {
        card = folder.newFolder("card");
        for (int i = 1; i <= count; i++) {
            BrowseCameraViewTest.shot(card, "IMG_000" + i + ".JPG", 1673344800000L + i * 60000L, 0);
        }
        MIXLocalImageActivity activity = BrowseCameraViewTest.openBrowser(card);
        BrowseCameraViewTest.waitFor("the card's images", () -> BrowseCameraViewTest.shownNames().size() == count);
        return activity;
    }

    /** Taps the select marks of the first count camera images (newest first), then import. */
    private static void importFirst(BrowseCameraView view, int count) throws Exception {
        List<String> names = BrowseCameraViewTest.shownNames();
        BrowseCameraViewTest.tapSelect(view, names.subList(0, count).toArray(new String[0]));
        view.importButton.performClick();
    }

    /** The app's import folder (ImportManager.importDir keeps the first test's app folder). */
    private static File importFolder() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Imported");
    }

    /** The names of the files in the import folder (one folder per imported image). */
    private static TreeSet<String> importedNames() {
        TreeSet<String> names = new TreeSet<>();
        File[] folders = importFolder().listFiles();
        for (File imported : folders == null ? new File[0] : folders) {
            for (File file : imported.listFiles()) {
                names.add(file.getName());
            }
        }
        return names;
    }

    private static byte[] bytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private TreeSet<String> localNames() {
        TreeSet<String> names = new TreeSet<>();
        for (Object item : LocalImageManager.INSTANCE.getGroupedImages()) {
            String name = ((ImageItem) item).fileName;
            names.add(name);
            // what is kept is the whole camera file
            assertArrayEquals(name, bytes(new File(card, name)), bytes(new File(((ImageItem) item).sourcePath)));
        }
        return names;
    }

    /**
     * Job 1: the selected images are copied into the import folder under their camera names, the
     * import state counts down to its end ("-") and the images screen lists them; the browser's
     * back button closes it; opened again, importing them again with a new one copies only the new
     * one; sorted by imported date, they show as imported today.
     */
    @Test
    public void selectedImagesAreImportedOnceEach() throws Exception {
        MIXLocalImageActivity activity = openCard(3);
        BrowseCameraView view = activity.browseCameraView;
        TextView progress = activity.findViewById(R.id.camera_import_state_progress_label);
        List<String> shown = new ArrayList<>();
        progress.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(s.toString())) {
                    shown.add(s.toString());
                }
            }
        });
        importFirst(view, 2);
        BrowseCameraViewTest.waitFor("import end", () -> shown.size() > 1 && "-".contentEquals(progress.getText()));
        assertEquals(List.of("2", "1", "-"), shown);
        BrowseCameraViewTest.waitFor("browser's import panel closed", () -> view.progressLayout.getVisibility() == View.GONE);
        assertEquals(List.of("IMG_0002.JPG", "IMG_0003.JPG"), new ArrayList<>(importedNames()));
        BrowseCameraViewTest.waitFor("local images", () -> localNames().size() == 2);
        TextView count = activity.findViewById(R.id.local_image_import_num_txt);
        BrowseCameraViewTest.waitFor("count on the images screen", () -> "2".contentEquals(count.getText()));
        assertEquals(View.GONE, activity.findViewById(R.id.local_no_image_txt).getVisibility());

        view.findViewById(R.id.browse_camera_toolbar_back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getParent() == null);
        activity.findViewById(R.id.camera_import_state_browse_in_camera_btn).performClick();
        BrowseCameraViewTest.waitFor("camera browser", () -> activity.browseCameraView != null
                && BrowseCameraViewTest.shownNames().size() == 3);
        importFirst(activity.browseCameraView, 3);
        BrowseCameraViewTest.waitFor("second import", () -> localNames().size() == 3);
        BrowseCameraViewTest.waitFor("import end", () -> "-".contentEquals(progress.getText()));
        assertEquals(3, importFolder().list().length);
        assertEquals(importedNames(), localNames());

        // Sorted by imported date, the three show under today.
        activity.browseCameraView.findViewById(R.id.browse_camera_toolbar_back_btn).performClick();
        activity.findViewById(R.id.local_image_operation_bar_sort_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.local_image_sort_type_imported_date_radio).performClick();
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(new Date());
        assertEquals(activity.getString(R.string.str_home_section_imported_on, today) + " (3)",
                ((TextView) activity.showingView.findViewById(R.id.image_section_text)).getText().toString());
    }

    /**
     * Job 2: the camera panel set to import automatically and closed, a new shot on the card is
     * imported by itself and the grid shows its thumbnail; the panel opens again with the camera
     * button.
     */
    @Test
    public void automaticImportTakesNewShots() throws Exception {
        MIXLocalImageActivity activity = openCard(1);
        activity.browseCameraView.findViewById(R.id.browse_camera_toolbar_back_btn).performClick();
        activity.findViewById(R.id.camera_import_state_camera_btn).performClick();
        activity.settingView.findViewById(R.id.camera_import_setting_import_bulk).performClick();
        activity.settingView.findViewById(R.id.camera_import_setting_back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BrowseCameraViewTest.shot(card, "IMG_0100.JPG", System.currentTimeMillis(), 0);
        BrowseCameraViewTest.waitFor("automatic import", () -> localNames().contains("IMG_0100.JPG"));
        assertEquals(List.of("IMG_0100.JPG"), new ArrayList<>(importedNames()));
        // the images grid shows its thumbnail (the newest image comes first)
        BrowseCameraViewTest.waitFor("thumbnail of the new shot", () -> {
            ImageThumbCell cell = LocalImageTestSupport.firstCell(activity.showingView.multiView);
            return cell != null && cell.thumbnailImage.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) cell.thumbnailImage.getDrawable()).getBitmap() != null;
        });
        activity.findViewById(R.id.camera_import_state_camera_btn).performClick();
        assertTrue(activity.settingView.isAttachedToWindow());
    }

    /**
     * Job 3: the cancel button of the running import stops it; the images imported until then
     * stay, whole, in the import folder and the local images, the rest are not imported.
     */
    @Test
    public void cancelStopsTheImportAndKeepsTheCompleteImages() throws Exception {
        MIXLocalImageActivity activity = openCard(6);
        BrowseCameraView view = activity.browseCameraView;
        // The day's select button (all six were shot that day), then import.
        view.findViewById(R.id.image_section_select_btn).performClick();
        BrowseCameraViewTest.waitFor("selection", () -> ImageBrowser.INSTANCE.getSelectedCount() == 6);
        view.importButton.performClick();
        // The user taps cancel once the browser's import panel shows fewer images to go.
        for (int i = 0; i < 20000 && !view.importingRemainText.getText().toString().matches("[1-5]"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(1);
        }
        assertEquals(View.VISIBLE, view.progressLayout.getVisibility());
        view.findViewById(R.id.browse_camera_importing_cancel_btn).performClick();
        assertEquals(1, ImportManager.instance.getStatus());
        BrowseCameraViewTest.waitFor("the end", () -> CameraDownloadManager.getInstance().status == 1);
        for (int i = 0; i < 20; i++) {
            BrowseCameraViewTest.waitFor("a while longer", () -> true);
        }
        TreeSet<String> kept = importedNames();
        assertTrue(kept.toString(), !kept.isEmpty() && kept.size() < 6);
        assertEquals(kept.size(), importFolder().list().length);
        BrowseCameraViewTest.waitFor("local images", () -> localNames().equals(kept));
    }

    /**
     * A skipped (stage 8) item at the head of the import queue is taken off once: the item after
     * it is handed to the download executor once.
     */
    @Test
    public void skippedHeadItemStartsTheNextItemOnce() throws Exception {
        openCard(2);
        CameraDownloadManager manager = CameraDownloadManager.getInstance();
        DownloadQueue queue = manager.currentQueue = new DownloadQueue(manager, 1);
        // items whose thumbnails are not loaded yet take the direct download path
        for (Object file : ((ImageListState) ImageBrowser.INSTANCE.sections.get(0)).items) {
            ((EosItem) file).extraInfo = null;
            queue.queue.add(new ImportItem(((EosItem) file).fileName, queue.queue.size(), (EosItem) file, 1, 9, true));
        }
        ((ImportItem) queue.queue.get(0)).setStage(8);
        manager.runningCounter.expected = 3;
        // the executor's one thread waits, so what is handed to it stays in its queue
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        CountDownLatch hold = new CountDownLatch(1);
        executor.submit(() -> {
            hold.await();
            return null;
        });
        Object saved = manager.executorHolder.secondary;
        manager.executorHolder.secondary = executor;
        try {
            queue.processNext();
            assertEquals(1, queue.queue.size());
            assertEquals(1, executor.getQueue().size());
            BrowseCameraViewTest.waitFor("its thumbnail", manager.completedByPath::isEmpty);
        } finally {
            manager.executorHolder.secondary = saved;
            executor.shutdownNow();
        }
    }

    /**
     * A downloaded image whose IPTC cannot be read (its file is gone) is ended as failed: the queue
     * takes it off and is free for the next item.
     */
    @Test
    public void unreadableDownloadEndsTheItem() throws Exception {
        openCard(1);
        CameraDownloadManager manager = CameraDownloadManager.getInstance();
        DownloadQueue queue = manager.currentQueue = new DownloadQueue(manager, 1);
        EosItem file = (EosItem) ((ImageListState) ImageBrowser.INSTANCE.sections.get(0)).items.get(0);
        ImportItem item = new ImportItem(file.fileName, 0, file, 1, 9, true);
        item.setStage(3);
        item.title = new File(folder.getRoot(), "gone.JPG").getPath();
        queue.queue.add(item);
        queue.busy = true;
        manager.processItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, item.stage);
        assertTrue(queue.queue.isEmpty() && !queue.busy);
    }
}
