/*
 * Runs uploads end to end: JPEGs are written under the app's files directory, upload presets point
 * at FTP, FTPS and SFTP servers on loopback, and items go through the singleton TransferQueue,
 * either by a direct enqueue or by clicks on the images screen. The servers start once for the
 * class and both tests share them. Transfers run off the main thread, but queue callbacks and
 * screen updates are posted to the Robolectric main looper, so every wait here drains that looper
 * before it checks state. Each test ends by comparing the bytes that arrived in each server's home
 * folder with the local file.
 */
package app.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import app.callback.FileEntry;
import app.callback.FileType;
import app.callback.UploadSettingValues;
import app.camera.ImageItem;
import app.database.AccountManager;
import app.database.AppDatabaseHolder;
import app.ftp.PresetStore;
import app.gallery.LocalImageManager;
import app.gallery.SectionHeaderView;
import app.ftp.OverwriteOption;
import app.ftp.Protocol;
import app.ftp.SendPreset;
import app.model.FileRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.function.BooleanSupplier;
import java.util.ArrayList;
import java.util.List;

import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * Uploads local images through the transfer queue to FTP, FTPS and SFTP servers on loopback.
 */
@RunWith(RobolectricTestRunner.class)
// The FTPS server of the test runs in this JVM on the JDK's TLS, which Conscrypt would replace.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UploadQueueTest {
    /**
     * Set in startServers and stopped in stopServers; preset() and the assertions read its ports,
     * user, home folders and root certificate.
     */
    private static LoopbackServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        // Each run hands the servers a new temporary directory as their base folder.
        servers = new LoopbackServers(Files.createTempDirectory("p09servers").toFile());
        servers.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.stop();
    }

    /** A JPEG made by the test, stored as an imported file (files/Imported/id/name). */
    private static ImageItem image(String fileId, String name, int color) throws Exception {
        // The path is files/Imported/<fileId>/<name>, so the same name under different ids gets
        // different folders; mkdirs only returns false when the folder already exists.
        File dir = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Imported"), fileId);
        dir.mkdirs();
        File file = new File(dir, name);
        // A 64 by 48 bitmap in one colour, compressed at quality 90, gives a small JPEG; the
        // callers pass different colours, so the two images have different contents.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        long now = System.currentTimeMillis();
        // file.length() is read after try-with-resources has closed the stream, so it counts every
        // compressed byte.
        return new ImageItem(new FileRecord(fileId, name, now, file.length(), null, 0L, 0, 0, 0, now, now, 2, "src", now, null));
    }

    /**
     * Every preset uses an explicit port (serverPortIsDefault false) and passive mode; only FTPS
     * presets also get the servers' root certificate, and other protocols leave those fields as
     * they are.
     */
    private static SendPreset preset(String name, Protocol protocol, int port, String password, OverwriteOption option) {
        SendPreset preset = new SendPreset();
        preset.presetName = name;
        preset.protocol = protocol;
        preset.serverName = LoopbackServers.HOST;
        preset.serverPortIsDefault = false;
        preset.serverPort = port;
        preset.userName = LoopbackServers.USER;
        preset.password = password;
        preset.passiveMode = true;
        preset.overwriteOption = option;
        if (protocol == Protocol.FTPS) {
            preset.rootCertificateEnabled = true;
            preset.rootCertificatePath = servers.rootCertificate.getPath();
        }
        return preset;
    }

    /** The queue as the images screen sets it up when it opens. */
    private static TransferQueue queue() {
        // setup() runs the activity's create, start and resume, so the screen prepares the
        // singleton queue before the test enqueues; the activity itself is not kept.
        Robolectric.buildActivity(MIXLocalImageActivity.class).setup();
        return TransferQueue.INSTANCE;
    }

    /** Runs the main looper until every queued item has left the running states. */
    private static void awaitAll(TransferQueue queue, List<MediaItem> items) throws Exception {
        // A 60-second wall-clock limit; each round drains the main looper, checks every state,
        // then sleeps 50 ms so the transfer threads can progress.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (MediaItem item : items) {
                int state = item.state;
                // Only states 4, 5 and 1 count as still running; any other value ends the wait for
                // that item, including the 8 and 11 that the tests expect for refused and skipped
                // uploads.
                done &= state != 4 && state != 5 && state != 1;
            }
            if (done) {
                return;
            }
            Thread.sleep(50);
        }
        // Reached only when the limit passes while some item is still in one of those states.
        throw new AssertionError("uploads did not finish");
    }

    private static MediaItem enqueue(TransferQueue queue, ImageItem item, SendPreset preset) {
        // Every call passes new default UploadSettingValues.
        queue.enqueue(item, preset, new UploadSettingValues());
        List<MediaItem> all = queue.getTransfers();
        // The new item is taken as the last element, which holds only if enqueue appends exactly
        // one item and nothing else is added in the meantime.
        return all.get(all.size() - 1);
    }

    /** An upload destination (preset folder + enabled entry) as the settings screen stores it. */
    private static void destination(SendPreset preset) {
        // The preset file is named after presetName in the preset cache directory, and the
        // FileEntry carries the same presetName, so the two names must match.
        new PresetStore().savePreset(preset, new File(PresetStore.getPresetCacheDirectory(), preset.presetName));
        // The entry takes still, movie, audio and audio memo types, so both JPEGs match it.
        FileEntry entry = new FileEntry(preset.subFolderName, preset.presetName, new UploadSettingValues(),
                EnumSet.of(FileType.FILE_TYPE_STILL, FileType.FILE_TYPE_MOVIE, FileType.FILE_TYPE_AUDIO, FileType.FILE_TYPE_AUDIO_MEMO));
        // checked marks the entry as enabled before AccountManager stores it.
        entry.checked = true;
        AccountManager.getInstance().addSetting(entry);
    }

    /** Job 2 from the images screen: the group's select button, then the transfer button. */
    @Test
    public void uploadsToFtpFtpsAndSftpWithProgressAndGoesOnAfterWrongPassword() throws Exception {
        // The SFTP host is trusted under the app's files directory before any upload starts.
        servers.trustSftpHost(RuntimeEnvironment.getApplication().getFilesDir());
        // Three destinations: FTP with a wrong password and FTPS and SFTP with the right one, so
        // each selected image yields three transfers.
        destination(preset("bad", Protocol.FTP, servers.ftpPort, "wrong", OverwriteOption.OVERWRITE));
        destination(preset("ftps", Protocol.FTPS, servers.ftpsPort, LoopbackServers.PASSWORD, OverwriteOption.OVERWRITE));
        destination(preset("sftp", Protocol.SFTP, servers.sftpPort, LoopbackServers.PASSWORD, OverwriteOption.OVERWRITE));
        // Clearing both database singletons makes the next access open the database again, so the
        // records that image(name, color) inserts below are read from it.
        Field db = MIXAppDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        AppDatabaseHolder.database = null;
        File first = image("IMG_0001.JPG", 0xFF3366CC);
        File second = image("IMG_0002.JPG", 0xFFCC6633);
        // Resetting loaded makes the screen load its images again; the await below waits until it
        // becomes true.
        LocalImageManager.INSTANCE.loaded = false;
        MIXLocalImageActivity activity = Robolectric.buildActivity(MIXLocalImageActivity.class).setup().get();
        // Collects only the values reported at stage 5; the test checks just that 100 appears
        // among them.
        final List<Integer> progress = new ArrayList<>();
        TransferListener observer = new TransferListener() {
            @Override
            public void onUpdate(MediaItem job, int status, int stage, int value, boolean changed) {
                if (stage == 5) {
                    progress.add(value);
                }
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onJobChanged(MediaItem job) {
            }

            @Override
            public void onReset() {
            }
        };
        TransferQueue.INSTANCE.addObserver(observer);
        // The header is searched only after loading finishes, so the grid already shows both
        // images.
        await(() -> LocalImageManager.INSTANCE.loaded);
        // The first SectionHeaderView found in the multi view belongs to the group holding both
        // images; its select button selects the whole group.
        header(activity.showingView.multiView).selectButton.performClick();
        await(() -> LocalImageManager.INSTANCE.selectedList.size() == 2);
        activity.findViewById(R.id.local_image_transfer_btn).performClick();
        // Two images times three destinations gives six transfers.
        await(() -> TransferQueue.INSTANCE.getTransfers().size() == 6);
        List<MediaItem> items = TransferQueue.INSTANCE.getTransfers();
        // Waits until all six items have left the running states.
        awaitAll(TransferQueue.INSTANCE, items);
        // The queue holds its observers weakly.
        java.lang.ref.Reference.reachabilityFence(observer);

        // The FTPS and SFTP homes must hold byte-identical copies and the FTP home none, since its
        // login was refused.
        for (File image : new File[] {first, second}) {
            byte[] bytes = Files.readAllBytes(image.toPath());
            assertArrayEquals(bytes, Files.readAllBytes(new File(servers.ftpsHome, image.getName()).toPath()));
            assertArrayEquals(bytes, Files.readAllBytes(new File(servers.sftpHome, image.getName()).toPath()));
            assertFalse(new File(servers.ftpHome, image.getName()).exists());
        }
        // At least one stage-5 report reached 100.
        assertTrue(progress.contains(100));
        // The wrong password fails its items with the code's login message; the others were sent.
        for (MediaItem item : items) {
            // Items are told apart by the preset they were queued with.
            boolean refused = "bad".equals(item.protocol.presetName);
            assertEquals(refused ? 8 : 6, item.state);
            if (refused) {
                // getStatusMessage with 18 and the task's result code must give the app's
                // login-failed string.
                assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_network_log_sub_status_error_login_failed),
                        TransferHelper.getStatusMessage(18, item.task.resultCode));
            }
        }
    }

    /** A JPEG made by the test in the app's image folder and files table (as an import stores it). */
    private static File image(String name, int color) throws Exception {
        // One new id names the file's folder and also serves as the record id; the record is then
        // inserted into the files table with the file's length.
        String id = AppDatabaseHolder.newId();
        File file = new File(image(id, name, color).getFilePath());
        long now = System.currentTimeMillis();
        AppDatabaseHolder.INSTANCE.insertRecord(new FileRecord(id, name, now, file.length(), id, file.length(), 0, 0, 0, now,
                now, 2, null, now, null), 1, "012345678901", "EOS TEST");
        return file;
    }

    /**
     * Depth-first search that returns the first SectionHeaderView, or null when the tree has none;
     * a view that is not a ViewGroup ends its branch at once.
     */
    private static SectionHeaderView header(View view) {
        if (view instanceof SectionHeaderView) {
            return (SectionHeaderView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SectionHeaderView found = header(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // At most 500 rounds of a 20 ms sleep, about 10 seconds plus looper time; the last idle
        // and the assert fail the test if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void overwriteOptionDecidesAboutAFileAlreadyThere() throws Exception {
        // All three uploads below target the FTP home, where a file with the same name is written
        // first.
        TransferQueue queue = queue();
        File existing = new File(servers.ftpHome, "IMG_0100.JPG");
        // Three bytes of old content make it plain whether the server copy was replaced.
        byte[] old = {1, 2, 3};
        Files.write(existing.toPath(), old);
        ImageItem picture = image("f100", "IMG_0100.JPG", 0xFF00AA00);
        byte[] bytes = Files.readAllBytes(new File(picture.getFilePath()).toPath());

        MediaItem skipped = enqueue(queue, picture, preset("skip", Protocol.FTP, servers.ftpPort, LoopbackServers.PASSWORD, OverwriteOption.SKIP));
        awaitAll(queue, List.of(skipped));
        // SKIP leaves the item in state 11 and the old three bytes in place.
        assertEquals(11, skipped.state);
        assertArrayEquals(old, Files.readAllBytes(existing.toPath()));

        MediaItem renamed = enqueue(queue, picture, preset("other", Protocol.FTP, servers.ftpPort, LoopbackServers.PASSWORD, OverwriteOption.OTHER_NAME));
        awaitAll(queue, List.of(renamed));
        // OTHER_NAME ends in state 6 and stores the JPEG under the new name that the item's label
        // reports, while the original still holds the old bytes.
        assertEquals(6, renamed.state);
        assertArrayEquals(old, Files.readAllBytes(existing.toPath()));
        File other = new File(servers.ftpHome, renamed.label);
        assertFalse("IMG_0100.JPG".equals(renamed.label));
        assertArrayEquals(bytes, Files.readAllBytes(other.toPath()));

        // OVERWRITE runs last, after the renamed copy exists, and replaces the original's bytes
        // with the JPEG's.
        MediaItem replaced = enqueue(queue, picture, preset("over", Protocol.FTP, servers.ftpPort, LoopbackServers.PASSWORD, OverwriteOption.OVERWRITE));
        awaitAll(queue, List.of(replaced));
        assertEquals(6, replaced.state);
        assertArrayEquals(bytes, Files.readAllBytes(existing.toPath()));
    }
}
