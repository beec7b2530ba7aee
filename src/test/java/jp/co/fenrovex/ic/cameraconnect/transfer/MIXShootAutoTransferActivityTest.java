/*
 * Robolectric test of automatic transfer while shooting, with the camera SDK watching a card
 * folder and an FTP server on the loopback address. ftpDestination starts the servers, saves an
 * FTP preset, turns it on in AccountManager and turns automatic upload on. start then marks the
 * first-start screens as seen, connects the camera through the top activity, follows the Images
 * button to the auto transfer activity and presses its start control. Files written to the card
 * afterwards must show up on the server byte for byte, or, with a wrong password, as one failed
 * upload. Exceptions that end background threads are collected in died so a test can fail on them.
 */
package jp.co.fenrovex.ic.cameraconnect.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.AppSettings;
import app.camera.ImportMode;
import app.database.AccountManager;
import app.ftp.PresetStore;
import app.ftp.Protocol;
import app.ftp.SendPreset;
import app.gallery.BrowseCameraViewTest;
import app.transfer.LoopbackServers;

import java.io.File;
import java.nio.file.Files;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

import com.fenrovex.eos.ShadowSDK;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Auto transfer while shooting, as the user runs it from the top screen with the camera plugged
 * in: the shoot-and-transfer screen's start button; new shots on the card are imported and
 * uploaded to the transfer settings' FTP server by themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class MIXShootAutoTransferActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LoopbackServers servers;
    /**
     * Held so tearDown can destroy the top activity after the camera is stopped.
     */
    private ActivityController<MIXTopActivity> top;
    /** On a device an exception that ends a thread ends the app. */
    private final java.util.List<Throwable> died = new java.util.concurrent.CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        // The camera is stopped before the activities and servers, so nothing is still sending
        // when the servers go down.
        BrowseCameraViewTest.stopCamera();
        if (top != null) {
            top.pause().stop().destroy();
        }
        if (servers != null) {
            servers.stop();
        }
    }

    /** The FTP server as the user saved it, switched on for sending, and automatic upload on. */
    private void ftpDestination(String password) throws Exception {
        servers = new LoopbackServers(folder.newFolder("servers"));
        // The servers are started before the preset that points at their port is saved.
        servers.start();
        SendPreset preset = new SendPreset();
        preset.presetName = "Studio";
        preset.protocol = Protocol.FTP;
        preset.serverName = LoopbackServers.HOST;
        preset.serverPortIsDefault = false;
        // serverPortIsDefault is false, so the preset uses servers.ftpPort, the port the loopback
        // server actually took, rather than a fixed one.
        preset.serverPort = servers.ftpPort;
        preset.userName = LoopbackServers.USER;
        preset.password = password;
        preset.passiveMode = true;
        // The preset is saved under a file name that enableSetting then uses to turn it on; the
        // two must match.
        new PresetStore().savePreset(preset, new File(PresetStore.getPresetCacheDirectory(), "1797237878702"));
        // The settings list is read again from this test's preferences (the singleton outlives them).
        AccountManager.getInstance().loadSettings();
        AccountManager.getInstance().enableSetting("1797237878702");
        // commit writes the preference synchronously, so the flag is set before the top screen
        // reads it.
        AppSettings.INSTANCE.editor.putBoolean("AUTO_UPLOAD_ENABLE", true).commit();
    }

    /**
     * A returning user (agreements, overview and update notes seen before) whose App settings
     * import automatically plugs the camera in on the top screen and taps Images, which opens the
     * auto transfer (automatic upload is on), then its start button. The images screen is not
     * opened in this process.
     */
    private MIXShootAutoTransferActivity start(File card) throws Exception {
        // Thread deaths are recorded instead of ending the test runner, so
        // newShotsAreImportedAndUploaded can fail on them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        System.setProperty(ShadowSDK.CARD_PROPERTY, card.getPath());
        // These flags and the update-notice preference let the top screen skip every first-start
        // dialog.
        AppSettings.INSTANCE.setAppPreScreenEulaShown(true);
        AppSettings.INSTANCE.setAnalyticsLicenseShownVer(1);
        AppSettings.INSTANCE.setV2OverviewPreScreenShown(true);
        // The bulk import mode code is written directly under the preference key the app reads.
        AppSettings.INSTANCE.editor.putInt("IMPORT_FILE_MODE", ImportMode.BULK_IMPORT.code)
                .putBoolean("IS_SHOWN_UPDATE_INFO_1220", true).commit();
        top = Robolectric.buildActivity(MIXTopActivity.class).setup();
        top.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, ShadowSDK.plugIn(top.get())));
        // Waits on the SDK's threads until the top screen reports a connected camera.
        BrowseCameraViewTest.waitFor("camera", MIXTopActivity::isCameraConnected);
        // Activities the top screen started by itself are dropped, so the next one read is the one
        // the Images button starts.
        shadowOf(top.get()).clearNextStartedActivities(); // (the top screen's own requests)
        top.get().findViewById(R.id.top_register_button).performClick();
        Intent next = shadowOf(top.get()).getNextStartedActivity();
        // With a camera connected and automatic upload on, Images must start the auto transfer
        // activity.
        assertEquals(MIXShootAutoTransferActivity.class.getName(), next.getComponent().getClassName());
        MIXShootAutoTransferActivity activity = Robolectric.buildActivity(MIXShootAutoTransferActivity.class, next).setup().get();
        activity.findViewById(R.id.checkbox_destination_segment).performClick();
        // The panel is created asynchronously after the start control is tapped, so the test waits
        // for the field before using it.
        BrowseCameraViewTest.waitFor("transfer panel", () -> activity.transferPanel != null);
        return activity;
    }

    @Test
    public void newShotsAreImportedAndUploaded() throws Exception {
        ftpDestination(LoopbackServers.PASSWORD);
        File card = folder.newFolder("card");
        // This shot is on the card before the transfer starts, with a fixed past time, unlike the
        // two written after start.
        BrowseCameraViewTest.shot(card, "IMG_0001.JPG", 1673344800000L, 0);
        MIXShootAutoTransferActivity activity = start(card);
        // The sending panel names the destination.
        assertEquals("Studio", ((TextView) activity.findViewById(R.id.select_state_view_port_type_destination)).getText().toString());

        File first = BrowseCameraViewTest.shot(card, "IMG_0002.JPG", System.currentTimeMillis(), 0);
        // The shots differ only in their last argument, passed through to
        // BrowseCameraViewTest.shot as is.
        File second = BrowseCameraViewTest.shot(card, "IMG_0003.JPG", System.currentTimeMillis(), 2);
        for (File shot : new File[]{first, second}) {
            File uploaded = new File(servers.ftpHome, shot.getName());
            // Lengths are polled first, since a file still being uploaded is shorter. The bytes
            // are then compared once the lengths match.
            BrowseCameraViewTest.waitFor("upload of " + shot.getName(), () -> uploaded.length() == shot.length());
            assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(uploaded.toPath()));
        }
        // The failure message lists any throwables that ended a thread during the run.
        assertTrue(died.toString(), died.isEmpty());
    }

    /** Error path: with a wrong password the shot fails; its cell tells why. */
    @Test
    public void aWrongPasswordShowsTheError() throws Exception {
        ftpDestination("wrong");
        MIXShootAutoTransferActivity activity = start(folder.newFolder("card"));
        TextView failed = activity.findViewById(R.id.select_state_view_upload_status_count_error);
        // The card path is read back from the property that start set.
        BrowseCameraViewTest.shot(new File(System.getProperty(ShadowSDK.CARD_PROPERTY)), "IMG_0004.JPG", System.currentTimeMillis(), 0);
        // The error counter must reach 1 for the one shot that failed.
        BrowseCameraViewTest.waitFor("failed upload", () -> "1".contentEquals(failed.getText()));
        // Only the failed uploads listed, the first cell tapped.
        activity.findViewById(R.id.select_state_filter_transfer_error).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.select_state_view_recycler_view);
        // A RecyclerView creates its child cells only during layout. Measuring and laying it out
        // at 720 by 1000 gives it a size, so child 0 exists.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        list.getChildAt(0).findViewById(R.id.cell_status_background_view).performClick();
        TextView message = activity.findViewById(R.id.select_state_view_toast);
        // The toast must begin with the login-failed text; the failure message shows the actual
        // text.
        assertTrue(message.getText().toString(), message.getText().toString()
                .startsWith(activity.getString(R.string.str_network_log_sub_status_error_login_failed)));
    }
}
