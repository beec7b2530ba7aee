/*
 * Drives the transfer history screen end to end under Robolectric. Each test first resets the
 * database singletons and the static image list. It then writes imported JPEGs and upload rows on
 * worker threads and opens the top screen. It clicks the top screen's history button and builds
 * the started history activity from that same intent, then polls until its items have loaded. From
 * there a test reads the adapter and the attached row views, opens the filter screen and hands its
 * result back by hand, or selects a failed transfer and resends it into the shared TransferQueue.
 * The one preset object is saved under each first upload id, and the top controller is kept in a
 * field so tearDown can close it.
 */
package jp.co.fenrovex.ic.cameraconnect.transfer.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.camera.AppSettings;
import app.database.AppDatabaseHolder;
import app.ftp.PresetStore;
import app.ftp.Protocol;
import app.ftp.SendPreset;
import app.gallery.LocalImageManager;
import app.model.FileRecord;
import app.task.AsyncTaskBase;
import app.tasks.CellItemView;
import app.tasks.HistoryAdapter;
import app.tasks.KeyValueGroup;
import app.tasks.TransferHistoryItem;
import app.transfer.MediaItem;
import app.transfer.TransferQueue;
import database.DatabaseRecord;
import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;

/**
 * The transfer history, opened from the top screen's history button, on uploads that the transfer
 * queue's history writer (DatabaseRecord.Store) put into the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public class MIXTransferHistoryActivityTest {
    private Context context;
    /**
     * The single destination every upload in a test is recorded with; its presetName is what the
     * section headers, the preview panel and the queued item are checked against.
     */
    private SendPreset preset;
    /**
     * Set only once openHistory runs, so a test that fails before that leaves it null and tearDown
     * skips the close.
     */
    private ActivityController<MIXTopActivity> top;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Nulling the reflected singleton and the holder's static fields makes the next database
        // access build them again, instead of reusing the connection and rows of the previous test
        // in the same process.
        Field instance = MIXAppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppDatabaseHolder.database = null;
        AppDatabaseHolder.dataSource = null;
        AppDatabaseHolder.context = null;
        // The image list is static as well; emptying it keeps images imported by an earlier test
        // out of this one.
        LocalImageManager.INSTANCE.allImages.clear();
        // A returning user: the licence, the analytics consent, the app overview and the update
        // notes were seen at an earlier start, so the top screen opens on its menu.
        AppSettings.INSTANCE.setAppPreScreenEulaShown(true);
        AppSettings.INSTANCE.setAnalyticsLicenseShownVer(1);
        AppSettings.INSTANCE.setV2OverviewPreScreenShown(true);
        // commit() writes synchronously, so the saved filter mask and the shown-flags are in the
        // preferences before the top screen or the history reads them; every test therefore opens
        // the history from the same filter state.
        AppSettings.INSTANCE.editor.putLong("TRANSFER_HISTORY_FILTER_STATE_TYPE", 15L)
                .putBoolean("IS_SHOWN_UPDATE_INFO_1220", true)
                .putBoolean("IS_SHOWN_COACH_MARK_TRANSFER_HISTORY", true).commit();
        // Only presetName is asserted later; the other fields are written so the saved preset is a
        // complete FTP entry when the history reads it back.
        preset = new SendPreset();
        preset.protocol = Protocol.FTP;
        preset.serverName = "localhost";
        preset.serverPortIsDefault = false;
        preset.serverPort = 1;
        preset.userName = "user";
        preset.password = "pass";
        preset.presetName = "Studio FTP";
        preset.subFolderName = "studio";
    }

    /** The top screen is closed after each test (a second top screen finishes at once). */
    @After
    public void tearDown() {
        // A controller left open would keep its activity alive into the next test; pausing before
        // stopping and destroying follows the lifecycle order Robolectric expects.
        if (top != null) {
            top.pause().stop().destroy();
        }
    }

    /** Room refuses the main thread; the app's writers run on worker threads too. */
    private static <T> T off(java.util.concurrent.Callable<T> task) throws Exception {
        // Each call gets its own single-thread executor; get() blocks the test thread until the
        // task ends and rethrows its failure wrapped in ExecutionException, so the write is
        // complete before the next step reads the database.
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return worker.submit(task).get();
        } finally {
            // By the time get() has returned or thrown, the task is over, so shutdown only lets
            // the idle worker thread end.
            worker.shutdown();
        }
    }

    /** An imported JPEG (files table + image list), as an import leaves it; returns its file id. */
    private String addImage(String name, long shotAt) throws Exception {
        // Runs the whole import on the worker, because it both writes files and inserts into the
        // database.
        return off(() -> importImage(name, shotAt));
    }

    private String importImage(String name, long shotAt) throws Exception {
        // The new id names both the folder under files/Imported and the file record, so two
        // imports with the same file name never share a directory.
        String id = AppDatabaseHolder.newId();
        File dir = new File(new File(context.getFilesDir(), "Imported"), id);
        dir.mkdirs();
        File file = new File(dir, name);
        // A 32x24 bitmap in a single colour, compressed as JPEG at quality 90, gives a real
        // decodable file; the first test depends on it for a non-null row thumbnail.
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // file.length() is read after the try-with-resources has closed the stream, so the
        // recorded size is the complete JPEG size.
        AppDatabaseHolder.INSTANCE.insertRecord(new FileRecord(id, name, shotAt, file.length(), id, file.length(), 0, 0, 0,
                shotAt, shotAt, 2, null, shotAt, null), 1, "012345678901", "EOS TEST");
        // Registered after the insert, so the image manager finds the record when it adds the id
        // to the local image list.
        LocalImageManager.INSTANCE.addOrUpdateImage(id);
        return id;
    }

    /**
     * One finished upload of a still image as the transfer queue records it: the preset it used
     * saved under the upload id, then the uploads row (state 6 = sent, 8 = failed).
     */
    private void addUpload(String fileId, String name, String uploadId, int state) throws Exception {
        addUpload(fileId, name, uploadId, null, state);
    }

    /** parent: the first upload of a file sent again (its presets stay saved under that id). */
    private void addUpload(String fileId, String name, String uploadId, String parent, int state) throws Exception {
        // The preset goes to the session preset cache directory in a file named by the upload id;
        // a resend writes none and relies on the file saved for its parent.
        if (parent == null) {
            new PresetStore().savePreset(preset, new File(AsyncTaskBase.getSessionPresetCacheDir(), uploadId));
        }
        off(() -> {
            // The error value is -19 only when the state is the failed one and 0 otherwise;
            // protocol and server name come from the shared preset, and the remote path is "/up/"
            // plus the file name.
            AppDatabaseHolder.recordStore.insert(new DatabaseRecord(preset.protocol, preset.serverName, parent, uploadId,
                    fileId, "/up/" + name, null, null, state, 2, state == 8 ? -19 : 0, 0, 100L, 1700000000000L, null));
            return null;
        });
        // Keeps consecutive inserts at least 5 ms apart in time.
        Thread.sleep(5);
    }

    /** The top screen's history button opens the history (request 107); returns it once loaded. */
    private MIXTransferHistoryActivity openHistory() throws Exception {
        // setup() takes the top screen through create, start and resume, so its button and its
        // start-up requests already exist.
        top = Robolectric.buildActivity(MIXTopActivity.class).setup();
        // Pops the request made at start-up so that the next popped request is the one the history
        // button makes.
        shadowOf(top.get()).getNextStartedActivityForResult(); // the top screen's permission request (1002)
        top.get().historyButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(top.get()).getNextStartedActivityForResult();
        assertEquals(MIXTransferHistoryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(107, started.requestCode);
        // The history activity is built from the very intent the top screen started, so it
        // receives the same extras as a real start.
        MIXTransferHistoryActivity history = Robolectric.buildActivity(MIXTransferHistoryActivity.class, started.intent)
                .setup().get();
        // Loading is asynchronous: at most 200 rounds of a 20 ms sleep plus a main-looper drain,
        // about 4 s, until historyItems is non-empty; every test adds at least one upload, so the
        // loop normally stops early.
        for (int i = 0; i < 200 && history.historyItems.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layout(history);
        return history;
    }

    /**
     * Drains the main looper so that posted adapter updates and layout passes have run before any
     * view is read.
     */
    private static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * Searches only the children the RecyclerView currently has attached and matches the file name
     * text exactly; a row that is not laid out yields null.
     */
    private static CellItemView row(MIXTransferHistoryActivity history, String title) {
        for (int i = 0; i < history.historyView.recyclerView.getChildCount(); i++) {
            View child = history.historyView.recyclerView.getChildAt(i);
            if (child instanceof CellItemView && title.contentEquals(((CellItemView) child).fileNameText.getText())) {
                return (CellItemView) child;
            }
        }
        return null;
    }

    /** Job 1: transfers grouped by date and destination, rows with thumbnail/name/result, one opens. */
    @Test
    public void listsTransfersGroupedAndOpensOne() throws Exception {
        // The two images get shot times 100000 ms apart; the first upload is recorded as sent, the
        // second as failed.
        addUpload(addImage("IMG_0001.JPG", 1700000000000L), "IMG_0001.JPG", "upload-1", 6);
        addUpload(addImage("IMG_0002.JPG", 1700000100000L), "IMG_0002.JPG", "upload-2", 8);
        MIXTransferHistoryActivity history = openHistory();

        HistoryAdapter adapter = history.historyView.adapter;
        // Two uploads give two history items; the adapter adds one section header for their shared
        // date and destination, which makes 3 adapter items.
        assertEquals(2, history.historyItems.size());
        KeyValueGroup section = (KeyValueGroup) adapter.items.get(0);
        assertEquals("Studio FTP", section.value);
        // The expected key is today's date formatted as yyyy/MM/dd, so the grouping date does not
        // come from the images' shot times.
        assertEquals(new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date()), section.key);
        assertEquals(3, adapter.getItemCount());
        CellItemView sent = row(history, "IMG_0001.JPG");
        CellItemView failed = row(history, "IMG_0002.JPG");
        // Non-null only because importImage wrote a JPEG that can be decoded.
        assertNotNull(sent.thumbnailImage.getDrawable());
        assertEquals(View.GONE, history.noHistoryMessageBase.getVisibility());
        // Newest first: the failed upload (type 4), then the sent one (type 2).
        assertEquals(4, ((TransferHistoryItem) section.items.get(0)).type);
        assertEquals(2, ((TransferHistoryItem) section.items.get(1)).type);
        // The category the queue recorded (2 = still image) comes back as the row's file status.
        assertEquals(2, ((TransferHistoryItem) section.items.get(0)).status);

        // The status area of the failed row is the tap target that opens the single-transfer
        // preview panel.
        failed.statusLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(history.previewPanel);
        assertEquals("IMG_0002.JPG", ((TextView) history.previewPanel.findViewById(
                jp.co.fenrovex.ic.ctp.R.id.transfer_history_single_toolbar_title)).getText().toString());
        assertEquals("Studio FTP", ((TextView) history.previewPanel.findViewById(
                jp.co.fenrovex.ic.ctp.R.id.transfer_history_single_send_result_dest_name_text)).getText().toString());
        // Back closes the panel and clears the field, so the panel does not outlive its row.
        history.handleBackPress();
        assertEquals(null, history.previewPanel);
    }

    /** Job 2: the filter screen keeps only failed transfers; its reset shows all of them again. */
    @Test
    public void filterNarrowsAndResetRestores() throws Exception {
        addUpload(addImage("IMG_0001.JPG", 1700000000000L), "IMG_0001.JPG", "upload-1", 6);
        addUpload(addImage("IMG_0002.JPG", 1700000100000L), "IMG_0002.JPG", "upload-2", 8);
        MIXTransferHistoryActivity history = openHistory();

        MIXTransferHistoryFilterActivity filter = openFilter(history);
        // Starting from the all switch, each result row is tapped in turn; the final tap, on the
        // failed row, is the one that gets refused.
        filter.allItem.switchView.performClick();
        filter.uploadCompleteItem.performClick();
        filter.uploadCanceledItem.performClick();
        filter.uploadFailedItem.performClick();

        // Unticking the last result left is refused with a toast; the mask keeps "failed".
        assertEquals(4L, filter.filterState.flags);
        assertEquals(View.VISIBLE, filter.toastText.getVisibility());
        finishFilter(history, filter);
        // With only failures kept, the adapter shows the section header and the one failed row;
        // visibleIndices maps visible position 1 to that row's index in items.
        assertEquals(2, history.historyView.adapter.getItemCount());
        assertEquals("IMG_0002.JPG", ((TransferHistoryItem) history.historyView.adapter.items.get(
                history.historyView.adapter.visibleIndices.get(1))).title);
        assertEquals(View.VISIBLE, history.filterApplyingMessage.getVisibility());
        // Only the suffix of the applying label is checked, so the wording before the count can
        // change without breaking the test.
        assertTrue(history.filterApplyingText.getText().toString().endsWith("(1)"));

        filter = openFilter(history);
        // Reset, then finish, sends the history the same result code as the narrowing pass did.
        filter.findViewById(jp.co.fenrovex.ic.ctp.R.id.history_filter_reset_btn).performClick();
        finishFilter(history, filter);
        // Back to the header plus both rows.
        assertEquals(3, history.historyView.adapter.getItemCount());
        assertEquals(View.GONE, history.filterApplyingMessage.getVisibility());
    }

    /** A transfer whose file was deleted, or edited since it was sent, cannot be sent again. */
    @Test
    public void deletedOrEditedFileCannotBeResent() throws Exception {
        String deleted = addImage("IMG_0003.JPG", 1700000200000L);
        addUpload(deleted, "IMG_0003.JPG", "upload-3", 8);
        String edited = addImage("IMG_0004.JPG", 1700000300000L);
        addUpload(edited, "IMG_0004.JPG", "upload-4", 8);
        // Both changes happen after the uploads are recorded and before the history opens, so the
        // first load already sees one file gone and the other changed.
        off(() -> {
            AppDatabaseHolder.deleteFile(deleted);
            AppDatabaseHolder.update(10L, edited, true);
            return null;
        });
        MIXTransferHistoryActivity history = openHistory();
        for (String name : new String[]{"IMG_0003.JPG", "IMG_0004.JPG"}) {
            assertEquals(View.GONE, row(history, name).selectButton.getVisibility());
            assertEquals(View.VISIBLE, row(history, name).uncheckableImage.getVisibility());
        }
        // A tap opens nothing; the toast tells why.
        row(history, "IMG_0003.JPG").statusLayout.performClick();
        assertEquals(null, history.previewPanel);
        // The expected reason is read from string resources and wrapped in parentheses, so the
        // check holds whatever locale the resources resolve to.
        assertTrue(history.toastText.getText().toString().endsWith(
                "(" + context.getString(jp.co.fenrovex.ic.ctp.R.string.str_common_delete) + ")"));
        row(history, "IMG_0004.JPG").statusLayout.performClick();
        assertTrue(history.toastText.getText().toString().endsWith(
                "(" + context.getString(jp.co.fenrovex.ic.ctp.R.string.str_image_edited_image) + ")"));
    }

    private static MIXTransferHistoryFilterActivity openFilter(MIXTransferHistoryActivity history) {

        // Request code 100 is the same code finishFilter later passes to onActivityResult.
        history.filterButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        return Robolectric.buildActivity(MIXTransferHistoryFilterActivity.class, started.intent).setup().get();
    }

    private static void finishFilter(MIXTransferHistoryActivity history, MIXTransferHistoryFilterActivity filter) {
        // The filter was built as a separate activity, so its result never reaches the history on
        // its own. After checking that it finished with RESULT_OK, the test calls the history's
        // handler itself with that request code and no data intent.
        filter.findViewById(jp.co.fenrovex.ic.ctp.R.id.history_filter_finish_btn).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        history.onActivityResult(100, Activity.RESULT_OK, null);
        layout(history);
    }

    /**
     * Job 3: a failed transfer is selected and sent again: the queue gets it with the preset it was
     * sent with. An older attempt of a file that was sent again is dimmed and cannot be selected.
     */
    @Test
    public void resendsSelectedFailedTransfer() throws Exception {
        String fileId = addImage("IMG_0002.JPG", 1700000100000L);
        // The first attempt saves the preset under its own id; the second names it as parent and
        // saves none.
        addUpload(fileId, "IMG_0002.JPG", "upload-old", 8);
        addUpload(fileId, "IMG_0002.JPG", "upload-2", "upload-old", 8);

        MIXTransferHistoryActivity history = openHistory();
        // Copied so that the order read here stays fixed while the screen changes its own
        // collection.
        List<TransferHistoryItem> items = new ArrayList<>(history.historyItems);
        // The newest attempt comes first and is the only one flagged new.
        assertTrue(items.get(0).isNew);
        assertFalse(items.get(1).isNew);
        // Disabled until at least one row is selected.
        assertFalse(history.retransferButton.isEnabled());

        // Child 0 is the section header, child 1 the newer failed attempt, and child 2 the older
        // attempt, whose select button is invisible rather than gone.
        CellItemView failed = (CellItemView) history.historyView.recyclerView.getChildAt(1);
        assertEquals(View.VISIBLE, failed.selectButton.getVisibility());
        assertEquals(View.INVISIBLE, ((CellItemView) history.historyView.recyclerView.getChildAt(2)).selectButton.getVisibility());
        failed.selectButton.performClick();
        assertTrue(history.retransferButton.isEnabled());
        assertEquals("1", history.selectNumber.getText().toString());

        // TransferQueue is a process-wide singleton that other tests may already have filled, so
        // the check compares counts before and after instead of expecting an exact size.
        int before = TransferQueue.INSTANCE.getTransfers().size();
        history.retransferButton.performClick();
        assertTrue(history.isFinishing());
        List<MediaItem> queued = TransferQueue.INSTANCE.getTransfers();
        assertEquals(before + 1, queued.size());
        MediaItem item = queued.get(queued.size() - 1);
        // assertSame requires the queued item to hold the history item object itself as its
        // thumbnail source.
        assertSame(items.get(0), item.thumbnailSource);
        assertEquals("Studio FTP", item.protocol.presetName);
        assertEquals(fileId, item.remoteName);
        assertEquals("IMG_0002.JPG", item.remotePath);
        assertEquals(2, item.progress);
    }
}

