package jp.co.fenrovex.ic.cameraconnect.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.AppSettings;
import app.database.AccountManager;
import app.ftp.PresetStore;
import app.ftp.Protocol;
import app.ftp.SendPreset;
import app.gallery.BrowseCameraViewTest;
import app.transfer.LoopbackServers;

import browser.ImageBrowser;

import java.io.File;
import java.nio.file.Files;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.ShadowSDK;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Auto transfer while shooting, as the user runs it: the images screen's camera panel set to
 * import automatically and left, then the shoot-and-transfer screen's start button; new shots on
 * the card are imported and uploaded to the transfer settings' FTP server by themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class MIXShootAutoTransferActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LoopbackServers servers;

    @After
    public void tearDown() throws Exception {
        BrowseCameraViewTest.stopCamera();
        if (servers != null) {
            servers.stop();
        }
    }

    /** The FTP server as the user saved it, switched on for sending, and automatic upload on. */
    private void ftpDestination(String password) throws Exception {
        servers = new LoopbackServers(folder.newFolder("servers"));
        servers.start();
        SendPreset preset = new SendPreset();
        preset.presetName = "Studio";
        preset.protocol = Protocol.FTP;
        preset.serverName = LoopbackServers.HOST;
        preset.serverPortIsDefault = false;
        preset.serverPort = servers.ftpPort;
        preset.userName = LoopbackServers.USER;
        preset.password = password;
        preset.passiveMode = true;
        new PresetStore().savePreset(preset, new File(PresetStore.getPresetCacheDirectory(), "1797237878702"));
        // The settings list is read again from this test's preferences (the singleton outlives them).
        AccountManager.getInstance().loadSettings();
        AccountManager.getInstance().enableSetting("1797237878702");
        AppSettings.INSTANCE.editor.putBoolean("AUTO_UPLOAD_ENABLE", true).commit();
    }

    /**
     * The camera is plugged in on the images screen, whose camera panel is set to import
     * automatically; the user leaves that screen and starts the auto transfer.
     */
    private MIXShootAutoTransferActivity start(File card) throws Exception {
        System.setProperty(ShadowSDK.CARD_PROPERTY, card.getPath());
        ActivityController<MIXLocalImageActivity> images = Robolectric.buildActivity(MIXLocalImageActivity.class).setup();
        EOSCore.sharedInstance.setUsbEnabled(true);
        UsbDevice device = ShadowSDK.plugIn(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        BrowseCameraViewTest.waitFor("card database", ImageBrowser::hasActiveDatabase);
        images.get().findViewById(R.id.camera_import_state_camera_btn).performClick();
        images.get().settingView.findViewById(R.id.camera_import_setting_import_bulk).performClick();
        images.get().settingView.findViewById(R.id.camera_import_setting_back_btn).performClick();
        images.pause().stop().destroy();

        MIXShootAutoTransferActivity activity = Robolectric.buildActivity(MIXShootAutoTransferActivity.class).setup().get();
        activity.findViewById(R.id.checkbox_destination_segment).performClick();
        BrowseCameraViewTest.waitFor("transfer panel", () -> activity.transferPanel != null);
        return activity;
    }

    @Test
    public void newShotsAreImportedAndUploaded() throws Exception {
        ftpDestination(LoopbackServers.PASSWORD);
        File card = folder.newFolder("card");
        BrowseCameraViewTest.shot(card, "IMG_0001.JPG", 1673344800000L, 0);
        MIXShootAutoTransferActivity activity = start(card);
        // The sending panel names the destination.
        assertEquals("Studio", ((TextView) activity.findViewById(R.id.select_state_view_port_type_destination)).getText().toString());

        File first = BrowseCameraViewTest.shot(card, "IMG_0002.JPG", System.currentTimeMillis(), 0);
        File second = BrowseCameraViewTest.shot(card, "IMG_0003.JPG", System.currentTimeMillis(), 2);
        for (File shot : new File[]{first, second}) {
            File uploaded = new File(servers.ftpHome, shot.getName());
            BrowseCameraViewTest.waitFor("upload of " + shot.getName(), () -> uploaded.length() == shot.length());
            assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(uploaded.toPath()));
        }
    }

    /** Error path: with a wrong password the shot fails; its cell tells why. */
    @Test
    public void aWrongPasswordShowsTheError() throws Exception {
        ftpDestination("wrong");
        MIXShootAutoTransferActivity activity = start(folder.newFolder("card"));
        TextView failed = activity.findViewById(R.id.select_state_view_upload_status_count_error);
        // (a test run again finds the failures of the run before in the queue)
        String expected = String.valueOf(failed.getText().toString().equals("-") ? 1 : Integer.parseInt(failed.getText().toString()) + 1);
        BrowseCameraViewTest.shot(new File(System.getProperty(ShadowSDK.CARD_PROPERTY)), "IMG_0002.JPG", System.currentTimeMillis(), 0);
        BrowseCameraViewTest.waitFor("failed upload", () -> expected.contentEquals(failed.getText()));
        // Only the failed uploads listed, the first cell tapped.
        activity.findViewById(R.id.select_state_filter_transfer_error).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.select_state_view_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        list.getChildAt(0).findViewById(R.id.cell_status_background_view).performClick();
        TextView message = activity.findViewById(R.id.select_state_view_toast);
        assertTrue(message.getText().toString(), message.getText().toString()
                .startsWith(activity.getString(R.string.str_network_log_sub_status_error_login_failed)));
    }
}
