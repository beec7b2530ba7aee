/*
 * Drives the IPTC editor against a camera connected through the SDK's USB path. setUp points the
 * card at a temporary folder and subscribes one recorder to core and camera events. The test plugs
 * in a device and waits for events 4 and then 2 to obtain the EOSCamera. It then saves edited
 * fields and opens a second editor that reads them back. Events reach the test only through the
 * recorder's queue via await, and UI callbacks run only when the main looper is idled, so every
 * wait loop does both.
 */
package app.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.EventDispatcher;
import com.fenrovex.eos.ShadowSDK;

import app.dialog.EditorViewHolder;
import app.dialog.IptcData;
import app.iptc.IptcField;
import jp.co.fenrovex.ic.cameraconnect.metadata.base.MIXMetaPresetListActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Job 3: the camera settings' IPTC editor (mode 3) registers the edited IPTC data with the
 * connected stand-in camera (property 1104) and reads it back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class MetadataSettingViewCameraTest {
    /**
     * Gives each test a fresh folder that JUnit deletes afterwards, so card contents never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Bounded at 100 entries; because the recorder uses add, an event arriving while the queue is
     * full throws IllegalStateException instead of waiting.
     */
    private final BlockingQueue<CameraEventAction> events = new ArrayBlockingQueue<>(100);
    /**
     * One listener instance is registered for both event types, so the single removeListener call
     * in tearDown drops it.
     */
    private final CameraEventListener recorder = events::add;

    @Before
    public void setUp() throws Exception {
        // Points the card at the temporary folder; the property is cleared again as the last step
        // of tearDown.
        System.setProperty(ShadowSDK.CARD_PROPERTY, folder.newFolder("card").getPath());
        EventDispatcher.instance.addListener(EosEventType.EOS_CORE_EVENT, recorder);
        EventDispatcher.instance.addListener(EosEventType.EOS_CAMERA_EVENT, recorder);
    }

    @After
    public void tearDown() {
        // The recorder is removed first so that shutting down USB and the core cannot push more
        // events into a queue no test will read.
        EventDispatcher.instance.removeListener(recorder);
        EOSCore.sharedInstance.setUsbEnabled(false);
        EOSCore.sharedInstance.terminate();
        System.clearProperty(ShadowSDK.CARD_PROPERTY);
    }

    /**
     * Polls up to 1000 times with a 10 ms timeout, about ten seconds in all, idling the main
     * looper before each poll. Events with any other param are dropped, so an awaited id must not
     * have been consumed by an earlier call. Returns the matching event's target.
     */
    private Object await(int eventId) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            CameraEventAction event = events.poll(10, TimeUnit.MILLISECONDS);
            if (event != null && event.param == eventId) {
                return event.target;
            }
        }
        throw new AssertionError("no event " + eventId);
    }

    /** Opens the editor as the camera settings do: empty data, then the camera's data is read. */
    private MetadataSettingView open(Activity activity, List<Integer> readCodes) throws InterruptedException {
        MetadataSettingView view = new MetadataSettingView(activity, MetadataType.IPTC, 3, null, () -> { }, () -> activity, null, false);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // The same empty IptcData is used as both original and current data, so the two start
        // identical.
        IptcData empty = new IptcData();
        view.setOriginalIptcData(empty);
        view.setIptcData(empty);
        // The callback records each result code. The loop waits up to 500 rounds of 10 ms, about
        // five seconds, for the first code, and returns without failing if none arrives.
        view.readIptcFromDevice(event -> readCodes.add(event.code));
        for (int i = 0; i < 500 && readCodes.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return view;
    }

    /**
     * The description cell keeps its text in the primary field; every other field uses the
     * secondary one.
     */
    private static EditText editor(MetadataSettingView view, IptcField field) {
        EditorViewHolder holder = (EditorViewHolder) view.iptcView.cellHolders.get(view.iptcView.getIndex(field));
        return field == IptcField.dc_description ? holder.primaryEditText : holder.secondaryEditText;
    }

    @Test
    public void theEditedIptcIsRegisteredWithTheCameraAndReadBackFromIt() throws Exception {
        UsbDevice device = ShadowSDK.plugIn(RuntimeEnvironment.getApplication());
        EOSCore.sharedInstance.setUsbEnabled(true);
        // Enabling USB must yield event 4 before permission is requested for the plugged-in
        // device.
        await(4);
        EOSCore.sharedInstance.requestUsbPermission(device);
        // Event 2's target is the connected camera, used at the end to check the source name.
        EOSCamera camera = (EOSCamera) await(2);
        Activity activity = Robolectric.buildActivity(MIXMetaPresetListActivity.class).setup().get();

        List<Integer> codes = new ArrayList<>();
        MetadataSettingView view = open(activity, codes);
        assertEquals("Register", view.saveButton.getText().toString());
        editor(view, IptcField.dc_description).setText("Harbour at dawn");
        editor(view, IptcField.photoshop_Credit).setText("Agency");
        view.saveButton.performClick();
        // Interaction stays disabled while the save is in progress; the loop waits up to about
        // five seconds for it to come back before asserting.
        for (int i = 0; i < 500 && !view.interactionEnabled; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(view.interactionEnabled);
        assertEquals(activity.getString(R.string.str_mix_metadata_setting_view_register_preset), view.toastView.getText().toString());

        // A second editor reads the camera's property 1104 and shows what was registered.
        List<Integer> again = new ArrayList<>();
        MetadataSettingView reread = open(activity, again);
        // The second editor's first read reports code 1.
        assertEquals(1, (int) again.get(0));
        assertEquals("Harbour at dawn", editor(reread, IptcField.dc_description).getText().toString());
        assertEquals("Agency", editor(reread, IptcField.photoshop_Credit).getText().toString());
        // The source label shows the camera's model name, so the shown data came from the camera.
        assertEquals(camera.modelName, reread.sourceNameText.getText().toString());
    }
}
