package jp.co.fenrovex.ic.cameraconnect.transfer;

import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import app.camera.AppSettings;
import app.database.AccountManager;
import app.ftp.PresetStore;
import app.ftp.Protocol;
import app.ftp.SendPreset;
import app.gallery.BrowseCameraViewTest;
import app.transfer.LoopbackServers;
import app.transfer.TransferQueue;

import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.ShadowSDK;

import java.io.File;
import java.nio.file.Files;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Auto transfer while shooting: with the stand-in camera connected and the servers chosen, a new
 * shot on the card is imported and uploaded to the transfer settings' FTP server.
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

    @Test
    public void aNewShotIsImportedAndUploaded() throws Exception {
        servers = new LoopbackServers(folder.newFolder("servers"));
        servers.start();
        // The user's settings: one FTP server switched on for sending, automatic upload, all-at-once import.
        SendPreset preset = new SendPreset();
        preset.presetName = "Studio";
        preset.protocol = Protocol.FTP;
        preset.serverName = LoopbackServers.HOST;
        preset.serverPortIsDefault = false;
        preset.serverPort = servers.ftpPort;
        preset.userName = LoopbackServers.USER;
        preset.password = LoopbackServers.PASSWORD;
        preset.passiveMode = true;
        new PresetStore().savePreset(preset, new File(PresetStore.getPresetCacheDirectory(), "1"));
        AccountManager.getInstance().enableSetting("1");
        AppSettings.INSTANCE.editor.putBoolean("AUTO_UPLOAD_ENABLE", true).putInt("IMPORT_FILE_MODE", 1).commit();

        File card = folder.newFolder("card");
        BrowseCameraViewTest.shot(card, "IMG_0001.JPG", 1673344800000L, 0);
        System.setProperty(ShadowSDK.CARD_PROPERTY, card.getPath());
        // The camera is connected on the images screen (it turns USB on), then the shoot-and-transfer screen opens.
        Robolectric.buildActivity(MIXLocalImageActivity.class).setup();
        EOSCore.sharedInstance.setUsbEnabled(true);
        UsbDevice device = ShadowSDK.plugIn(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        BrowseCameraViewTest.waitFor("camera", () -> EOSCore.instance.connectedCamera != null
                && EOSCore.instance.connectedCamera.sessionOpen && EOSCore.instance.connectedCamera.currentVolume != null);

        MIXShootAutoTransferActivity activity = Robolectric.buildActivity(MIXShootAutoTransferActivity.class).setup().get();
        activity.findViewById(R.id.checkbox_destination_segment).performClick();
        BrowseCameraViewTest.waitFor("transfer panel", () -> activity.transferPanel != null);

        File shot = BrowseCameraViewTest.shot(card, "IMG_0002.JPG", System.currentTimeMillis(), 0);
        File uploaded = new File(servers.ftpHome, "IMG_0002.JPG");
        // The camera reports the shot; it is imported and then queued for the server.
        BrowseCameraViewTest.waitFor("queued upload", () -> !TransferQueue.INSTANCE.getTransfers().isEmpty());
        BrowseCameraViewTest.waitFor("upload", () -> uploaded.length() == shot.length());
        assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(uploaded.toPath()));
    }
}
