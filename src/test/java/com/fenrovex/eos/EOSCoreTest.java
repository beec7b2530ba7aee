/*
 * Drives the camera SDK layer against ShadowSDK, whose card is a temporary folder named through a
 * system property before each test. One listener records both core and camera events into a single
 * blocking queue; it is registered in setUp and removed in tearDown. next advances the main looper
 * while polling that queue, and await drops events until one with the wanted id arrives. connect
 * plugs the device in, enables USB and requests permission, then returns the camera from the
 * connect event. The tests list the card, download thumbnails and files, watch for new shots, and
 * drive the wireless command runner and the transcode push command.
 */
package com.fenrovex.eos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.co.fenrovex.android.imagelink.ImageLinkService;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * The camera SDK layer as the app drives it, against the stand-in camera (ShadowSDK) whose card is
 * a folder made here.
 */
@RunWith(RobolectricTestRunner.class)
public class EOSCoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The capacity is 100, and add throws when the queue is full, so a test that never drains the
     * events would fail inside the listener.
     */
    private final BlockingQueue<CameraEventAction> events = new ArrayBlockingQueue<>(100);
    /**
     * The listener is one method-reference object kept in a field, so tearDown can pass this same
     * object to removeListener.
     */
    private final CameraEventListener recorder = events::add;
    private MIXApp app;
    private File card;

    /**
     * Encodes a bitmap of one solid colour as a JPEG at quality 90, giving real image bytes for
     * the card files.
     */
    private static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        card = folder.newFolder("card");
        // The property is set before any connect, and tearDown clears it again.
        System.setProperty(ShadowSDK.CARD_PROPERTY, card.getPath());
        // MIXApp has started the SDK with its sub handler: events reach listeners on the main looper.
        app = (MIXApp) RuntimeEnvironment.getApplication();
        // The same recorder is registered for both event types, so core and camera events arrive
        // in one queue in the order they are dispatched.
        EventDispatcher.instance.addListener(EosEventType.EOS_CORE_EVENT, recorder);
        EventDispatcher.instance.addListener(EosEventType.EOS_CAMERA_EVENT, recorder);
    }

    @After
    public void tearDown() {
        EventDispatcher.instance.removeListener(recorder);
        // USB is disabled and the shared core is terminated after each test, so a camera connected
        // by one test is not left connected for the next.
        EOSCore.sharedInstance.setUsbEnabled(false);
        EOSCore.sharedInstance.terminate();
        System.clearProperty(ShadowSDK.CARD_PROPERTY);
    }

    /** The next element of the queue within 10 s, while what is posted to the main looper runs. */
    private static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        // Each of the 250 rounds moves the main looper's clock on by 20 ms and then waits up to 20
        // ms for an element. Null is returned when every round comes up empty.
        for (int i = 0; i < 250; i++) {
            // The clock moves on, so events posted to the main looper (and delayed polls) run.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            T element = queue.poll(20, TimeUnit.MILLISECONDS);
            if (element != null) {
                return element;
            }
        }
        return null;
    }

    /**
     * Events are taken in order, and each one whose param differs is dropped, so a later await
     * cannot see them. The wait fails once next returns null.
     */
    private CameraEventAction await(int eventId) throws InterruptedException {
        CameraEventAction event;
        while ((event = next(events)) != null) {
            if (event.param == eventId) {
                return event;
            }
        }
        throw new AssertionError("no event " + eventId);
    }

    /** Plugs the camera in and connects it as the top screen does. */
    private EOSCamera connect() throws InterruptedException {
        UsbDevice device = ShadowSDK.plugIn(app);
        EOSCore.sharedInstance.setUsbEnabled(true);
        // The event with param 4 carries the plugged device, and the model id looked up from its
        // product id must equal the shadow's model code.
        assertEquals(device, await(4).target);
        assertEquals(ShadowSDK.MODEL_CODE, EOSCore.getDeviceModelId(device.getProductId()));
        EOSCore.sharedInstance.requestUsbPermission(device);
        // After the permission request, the event with param 2 carries the opened camera as its
        // target.
        return (EOSCamera) await(2).target;
    }

    @Test
    public void usbCameraIsConnectedAndDisconnectedWithEvents() throws Exception {
        EOSCamera camera = connect();

        assertTrue(camera.sessionOpen);
        assertEquals(camera, EOSCore.sharedInstance.connectedCamera);
        assertEquals(ShadowSDK.PRODUCT_NAME, camera.modelName);
        assertEquals(ShadowSDK.MODEL_CODE, camera.modelCode);
        assertEquals(1, camera.volumes.size());

        // Disconnecting is seen as the event with param 3 for this camera. After it the core holds
        // no connected camera and the session is closed.
        EOSCore.sharedInstance.disconnectCamera(camera, 2);

        assertEquals(camera, await(3).target);
        assertNull(EOSCore.sharedInstance.connectedCamera);
        assertTrue(!camera.sessionOpen);
    }

    @Test
    public void storageListsItemsAndDownloadsThumbnailImageAndRaw() throws Exception {
        byte[] first = jpeg(640, 480, 0xff336699);
        byte[] second = jpeg(320, 240, 0xff996633);
        // The RAW file is a text header, then the first JPEG, then three more bytes, so its size
        // differs from the JPEG's and its download can be compared byte for byte.
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write("RAW-HEADER".getBytes("US-ASCII"));
        raw.write(first);
        raw.write(new byte[]{1, 2, 3});
        Files.write(new File(card, "IMG_0001.JPG").toPath(), first);
        Files.write(new File(card, "IMG_0001.CR3").toPath(), raw.toByteArray());
        Files.write(new File(card, "IMG_0002.JPG").toPath(), second);
        // Only this file gets a fixed modification time, and the thumbnail step later reports it
        // as the shooting time.
        new File(card, "IMG_0001.JPG").setLastModified(1700000000000L);
        EOSCamera camera = connect();

        // A code of 0 means the listing started. It ends with the event with param 56, after which
        // the active item database holds the entries.
        assertEquals(0, camera.downloadDirectoryTree((VolumeHandle) camera.volumes.get(0)).code);
        await(56);
        EOSItemDatabase database = camera.getActiveItemDatabase();
        List<String> names = new ArrayList<>();
        EosItem jpeg = null;
        EosItem cr3 = null;
        EosItem other = null;
        for (Object o : database.items) {
            EosItem item = (EosItem) o;
            names.add(item.fileName);
            if (item.fileName.equals("IMG_0001.JPG")) {
                jpeg = item;
            } else if (item.fileName.equals("IMG_0001.CR3")) {
                cr3 = item;
            } else if (item.fileName.equals("IMG_0002.JPG")) {
                other = item;
            }
        }
        // The database also holds the DCIM and 100CARD entries besides the files, so the files are
        // picked out by name.
        assertTrue(names.toString(), names.contains("DCIM") && names.contains("100CARD"));
        assertEquals(FileFormat.EOS_FORMAT_JPEG, jpeg.format);
        assertEquals(FileFormat.EOS_FORMAT_CR3, cr3.format);
        // fileSize is read with get and equals the card file's length for both the JPEG and the
        // RAW file.
        assertEquals(first.length, jpeg.fileSize.get());
        assertEquals(raw.size(), cr3.fileSize.get());

        // Thumbnail: a small JPEG of the image; the item learns its date from it.
        assertEquals(0, camera.downloadThumb(jpeg, true, false, false, null).code);
        // The thumbnail is written to the path that getExtraInfo returns, and for the 640 by 480
        // image it decodes to a width of 160.
        assertEquals(160, BitmapFactory.decodeFile(jpeg.getExtraInfo()).getWidth());
        assertEquals(1700000000000L, jpeg.getShootingTime().getTime());

        // Full image and RAW file: the files' bytes.
        BlockingQueue<CameraResult> results = new ArrayBlockingQueue<>(4);
        File image = new File(folder.getRoot(), "out/IMG_0001.JPG");
        // downloadImage reports through its callback, here the queue's add, and next keeps the
        // main looper running until the result arrives.
        camera.downloadImage(jpeg, image.getPath(), false, false, results::add, null);
        assertEquals(0, next(results).code);
        assertArrayEquals(first, Files.readAllBytes(image.toPath()));
        File rawOut = new File(folder.getRoot(), "out/IMG_0001.CR3");
        camera.downloadImage(cr3, rawOut.getPath(), false, false, results::add, null);
        assertEquals(0, next(results).code);
        assertArrayEquals(raw.toByteArray(), Files.readAllBytes(rawOut.toPath()));

        // An item whose file left the card gives the SDK's file error to the caller.
        assertTrue(new File(card, "IMG_0002.JPG").delete());
        // The file is deleted after the listing, so the item is still listed but its download
        // fails. The error code reaches the callback instead of being thrown.
        camera.downloadImage(other, new File(folder.getRoot(), "out/IMG_0002.JPG").getPath(), false, false, results::add, null);
        CameraResult missing = next(results);
        assertNotNull(missing);
        assertEquals(268435973, missing.code);
        assertEquals(1, other.getQuality());
    }

    @Test
    public void aShortFileNameKeepsItsFormatAndGetsAThumbnail() throws Exception {
        // A one-letter name before the extension must still be given the JPEG format and a
        // thumbnail.
        Files.write(new File(card, "A.JPG").toPath(), jpeg(64, 48, 0xff336699));
        EOSCamera camera = connect();
        camera.downloadDirectoryTree((VolumeHandle) camera.volumes.get(0));
        await(56);
        EosItem item = null;
        for (Object o : camera.getActiveItemDatabase().items) {
            if (((EosItem) o).fileName.equals("A.JPG")) {
                item = (EosItem) o;
            }
        }

        assertEquals(FileFormat.EOS_FORMAT_JPEG, item.format);
        assertEquals(0, camera.downloadThumb(item, true, false, false, null).code);
        assertNotNull(BitmapFactory.decodeFile(item.getExtraInfo()));
    }

    @Test
    public void aNewShotOnTheCardIsReportedAsAnAddedItem() throws Exception {
        Files.write(new File(card, "IMG_0001.JPG").toPath(), jpeg(64, 48, 0xff336699));
        EOSCamera camera = connect();
        camera.downloadDirectoryTree((VolumeHandle) camera.volumes.get(0));
        await(56);

        // Written after the listing; the core's own polling reports it as the event with param 42,
        // which carries the new item, and the item is also in the active database.
        Files.write(new File(card, "IMG_0002.JPG").toPath(), jpeg(64, 48, 0xff996633));
        // The core polls the SDK for events on its event looper.
        EosItem added = (EosItem) await(42).target;
        assertEquals("IMG_0002.JPG", added.fileName);
        assertTrue(camera.getActiveItemDatabase().items.contains(added));
    }

    @Test
    public void anEmptyStoredNickNameIsReplacedByTheModelOnConnect() {
        // A value read back from the preferences file is a string of its own, not the literal "".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("NickName", new String("")).commit();
        // The shared runner is destroyed first, so connect is made afresh with the stored empty
        // nickname.
        ImageLinkCommandRunner.INSTANCE.destroy();

        assertEquals(0, ImageLinkCommandRunner.INSTANCE.connect(app));
        // Under Robolectric the device model is robolectric, and it replaces the empty nickname.
        assertEquals("robolectric", PreferenceManager.getDefaultSharedPreferences(app).getString("NickName", null));
    }

    @Test
    public void aWirelessRequestWaitsForItsOwnResponse() throws Exception {
        AtomicReference<ImageLinkService.ResponseListener> pending = new AtomicReference<>();
        ImageLinkCommandRunner runner = new ImageLinkCommandRunner();
        // A camera that takes the request and answers it later.
        runner.service = new ImageLinkService() {
            @Override
            public synchronized int c(int requestCode, Object request, ResponseListener listener) {
                pending.set(listener);
                return 0;
            }
        };
        // -9 only marks that the sender has not yet finished. sendRequest runs on its own thread
        // because it blocks.
        AtomicInteger result = new AtomicInteger(-9);
        Thread sender = new Thread(() -> result.set(runner.sendRequest(19, null, null, null)));
        sender.start();
        // Waiting until the service holds the listener makes sure the destroy signal below comes
        // while the request is waiting.
        while (pending.get() == null) {
            Thread.sleep(10);
        }
        // The end of a destroy signals the same condition while the request waits.
        new DestroyEndSignaler(runner, null).onDestroyEnd();
        // Half a second later the sender must still be alive: the destroy signal wakes the wait,
        // but the request keeps waiting for its own response.
        sender.join(500);
        assertTrue(sender.isAlive());
        // The code 7 passed here is what sendRequest must return once its own listener is called.
        pending.get().onResponse(7, null);
        sender.join(5000);
        assertEquals(7, result.get());
    }

    @Test
    public void aMovieOfAnHourIsNotWithinTwoMinutes() {
        // Exactly two minutes counts as within two minutes. One hour and thirty seconds does not,
        // so the hours part is counted.
        assertTrue(ImageLinkCamera.isWithinMinutes(2, "00:02:00"));
        assertFalse(ImageLinkCamera.isWithinMinutes(2, "01:00:30"));
    }

    @Test
    public void aPushedTranscodeEndsWithTheCompleteItemAtProgress100() throws Exception {
        ImageLinkCamera camera = new ImageLinkCamera((ImageLinkService.ConnDevInfo) null);
        IMLObjectPushStartTranscodeCommand command = new IMLObjectPushStartTranscodeCommand(camera, UnknownDirectoryItem.create(7, 0xB982, 0));
        // The command's handler runs on the main looper, which await idles, so events the command
        // posts reach the recorder.
        command.handler = new Handler(Looper.getMainLooper());
        // The camera reports the transcode done (object status 1, progress 100).
        camera.eventListener.setObjectData(new ImageLinkService.SendObjectData(new ImageLinkService.ObjectIDType(7, 0xB982), 1, 1, 0, 0, new byte[0], 1, 100));
        Thread thread = new Thread(command::execute);
        thread.start();
        thread.join(5000);
        // cancel after the join stops the command in case it still runs; the assert below requires
        // the thread to have ended by itself.
        command.cancel();

        assertTrue(!thread.isAlive());
        // The event's param is the transcode progress id, and of maps that param back to the enum
        // value.
        CameraEventAction event = await(EOSEventID.EOS_EVENT_TRANSCODE_PROGRESS.id);
        // Listeners tell it from a downloaded thumbnail by its id.
        assertEquals(EOSEventID.EOS_EVENT_TRANSCODE_PROGRESS, EOSEventID.of(event.param));
        EosItem done = (EosItem) event.target;
        assertEquals(7, done.objectId);
        // The item carries the object id 7 given to UnknownDirectoryItem.create, and its file name
        // begins with Unknown.
        assertTrue(done.fileName, done.fileName.startsWith("Unknown."));
    }
}
