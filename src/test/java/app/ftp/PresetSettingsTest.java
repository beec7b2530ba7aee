/*
 * Drives the settings screens under Robolectric as a user would, tapping through to the upload
 * destination list. The tests fill in a destination's form, save it and check what PresetStore
 * loads back. Connection tests run against loopback servers, and awaitMessage polls the main
 * looper until a message dialog appears. Presets are checked through new screens and a fresh
 * PresetStore, so what they see is what was written to storage.
 */
package app.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import app.callback.TransferSettingView;
import app.callback.UploadDestinationSettingView;
import app.camera.SettingListAdapter;
import app.camera.SettingListItem;
import app.database.AccountManager;
import app.transfer.LoopbackServers;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;
import jp.co.fenrovex.ic.ctp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Server settings (presets) added, changed, kept across a restart and deleted as the user does it:
 * settings screen, upload settings, upload destination list.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetSettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the settings screen, its upload page (row 5) and the upload destination list. */
    private static UploadDestinationSettingView openDestinations() {
        // Builds and starts a new settings activity each time, which is why a second call stands
        // in for a restart.
        return openDestinations(Robolectric.buildActivity(MIXAppSettingActivity.class).setup());
    }

    private static UploadDestinationSettingView openDestinations(ActivityController<MIXAppSettingActivity> screen) {
        MIXAppSettingView list = screen.get().settingView;
        SettingListAdapter adapter = (SettingListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The upload page is the list row whose item value is 5, not a fixed position.
            if (((SettingListItem) adapter.getItem(i)).value == 5) {
                adapter.getView(i, null, list).findViewById(R.id.setting_list_item_area).performClick();
            }
        }
        // Running the main looper lets work posted by the tap finish before its result is read.
        ShadowLooper.idleMainLooper();
        TransferSettingView upload = list.settingsPanelView;
        upload.uploadDestinationButton.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_area).performClick();
        ShadowLooper.idleMainLooper();
        return upload.uploadDestinationSettingView;
    }

    private static void save(FtpSettingView view) {
        view.findViewById(R.id.ftp_setting_save_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks an entry of the menu of the destination's cell (0 delete, 2 view/edit). */
    private static void menu(UploadDestinationSettingView destinations, int row, int choice) {
        RecyclerView recycler = destinations.findViewById(R.id.upload_destination_setting_server_list_view_recyclerView);
        // The recycler is measured and laid out by hand at 1080 by 1920, since without layout
        // findViewHolderForAdapterPosition gives no holder.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.upload_setting_cell_preset_menu).performClick();
        // The cell's menu opens as the latest dialog, and the choice is tapped as a list item.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(choice);
        ShadowLooper.idleMainLooper();
    }

    private static SendPreset stored() {
        ArrayList<PresetEntry> presets = new PresetStore().loadPresets();
        // Also asserts that exactly one preset is stored, so every stored() call checks the count
        // too.
        assertEquals(1, presets.size());
        return presets.get(0).preset;
    }

    @Test
    public void presetIsAddedEditedKeptAndDeletedAndAnEmptyHostIsRefused() {
        UploadDestinationSettingView destinations = openDestinations();
        destinations.findViewById(R.id.upload_destination_setting_new_btn).performClick();
        FtpSettingView view = destinations.ftpSettingView;
        view.presetNameEdit.setText("Studio");
        view.sftpRadio.performClick();
        view.serverEdit.setText("files.example.net");
        view.defaultPortSwitch.setChecked(false);
        view.portEdit.setText("2222");
        view.savePathEdit.setText("photos/day1");
        view.userEdit.setText("camera");
        view.passwordEdit.setText("secret");
        view.overwriteOtherNameBase.performClick();
        save(view);
        // A successful save closes the form and clears ftpSettingView.
        assertEquals(null, destinations.ftpSettingView);

        // A restart: a new settings screen lists the destination, read back from the files.
        destinations = openDestinations();
        // The list holds one row besides the presets, so one preset gives 2 rows and its cell is
        // row 1.
        assertEquals(2, destinations.serverAdapter.getItemCount());
        SendPreset preset = stored();
        assertEquals("Studio", preset.presetName);
        assertEquals(Protocol.SFTP, preset.protocol);
        assertEquals("files.example.net", preset.serverName);
        assertEquals(2222, preset.serverPort);
        assertEquals("photos/day1", preset.serverPath);
        assertEquals("camera", preset.userName);
        assertEquals("secret", preset.password);
        assertEquals(OverwriteOption.OTHER_NAME, preset.overwriteOption);

        // Choice 2 of row 1's menu opens the stored preset for editing, filled with its saved
        // values.
        menu(destinations, 1, 2);
        FtpSettingView edit = destinations.ftpSettingView;
        assertEquals("files.example.net", edit.serverEdit.getText().toString());
        edit.serverEdit.setText("backup.example.net");
        edit.overwriteSkipBase.performClick();
        save(edit);
        assertEquals("backup.example.net", stored().serverName);
        assertEquals(OverwriteOption.SKIP, stored().overwriteOption);

        destinations.findViewById(R.id.upload_destination_setting_new_btn).performClick();
        FtpSettingView empty = destinations.ftpSettingView;
        empty.presetNameEdit.setText("NoHost");
        empty.ftpsRadio.performClick();
        empty.userEdit.setText("camera");
        // A form without a server address is refused, with the invalid-address message.
        save(empty);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(view.getContext().getString(R.string.str_send_setting_error_invalid_address),
                ((TextView) refused.findViewById(R.id.message_text)).getText().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        empty.findViewById(R.id.ftp_setting_back_btn).performClick();
        ShadowLooper.idleMainLooper();
        // After the refusal and back, stored() still finds exactly one preset, so nothing was
        // saved.
        stored();

        // Delete from the cell's menu, confirmed: the destination and its preset folder go.
        menu(destinations, 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the confirmed delete only the extra row is left, and neither the account list nor
        // the preset store has an entry.
        assertEquals(1, destinations.serverAdapter.getItemCount());
        assertTrue(AccountManager.getInstance().getSettingsList(false).isEmpty());
        assertTrue(new PresetStore().loadPresets().isEmpty());
    }

    /**
     * The app's process ends while a connection test waits for the server: the settings screen
     * comes back, without the waiting dialog, which nothing would close any more.
     */
    @Test
    public void screenRestoredDuringConnectionTestShowsNoWaitingDialog() throws Exception {
        // Port 0 takes a free port and the backlog is 1. The socket never accepts, so a connection
        // test against it keeps waiting.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName(LoopbackServers.HOST));
        try {
            ActivityController<MIXAppSettingActivity> screen = Robolectric.buildActivity(MIXAppSettingActivity.class).setup();
            FtpSettingView view = newDestination(openDestinations(screen), R.id.setting_ftp_server_protocol_ftp, silent.getLocalPort());
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            view.loginCheck.performClick();
            ShadowLooper.idleMainLooper();
            // A waiting dialog other than the one shown before must be up once the test starts.
            assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            Bundle saved = new Bundle();
            screen.pause().saveInstanceState(saved);

            Activity restored = Robolectric.buildActivity(MIXAppSettingActivity.class).setup(saved).get();
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                // No dialog owned by the restored activity may be showing.
                assertTrue(dialog.getOwnerActivity() != restored || !dialog.isShowing());
            }
            // The first screen (a process that no longer runs) ends its test.
            screen.resume();
            silent.close();
            // Closing the socket ends the first screen's test, and waiting for its message lets
            // that work finish before the test returns.
            awaitMessage(before);
        } finally {
            // The socket is closed again on every path; a second close has no effect on a
            // ServerSocket.
            silent.close();
        }
    }

    /** Fills a new destination of protocol (a radio) for a loopback server. */
    private static FtpSettingView newDestination(UploadDestinationSettingView destinations, int protocol, int port) {
        destinations.findViewById(R.id.upload_destination_setting_new_btn).performClick();
        FtpSettingView view = destinations.ftpSettingView;
        view.presetNameEdit.setText("Loopback");
        // The protocol radio is given by its view id and tapped.
        view.findViewById(protocol).performClick();
        view.serverEdit.setText(LoopbackServers.HOST);
        // Turning the default port off enables the port field, so the loopback server's port is
        // used.
        view.defaultPortSwitch.setChecked(false);
        view.portEdit.setText(String.valueOf(port));
        view.userEdit.setText(LoopbackServers.USER);
        view.passwordEdit.setText(LoopbackServers.PASSWORD);
        return view;
    }

    /** Taps the connection test and gives the text of the message it ends with. */
    private static String connectionTest(FtpSettingView view) throws Exception {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        view.loginCheck.performClick();
        return awaitMessage(before);
    }

    /** The text of the next message dialog shown after before. */
    private static String awaitMessage(android.app.Dialog before) throws Exception {
        // Polls up to 500 times with 20 ms sleeps, about 10 seconds, idling the main looper each
        // time. A dialog counts only if it differs from before, is showing and has a message text
        // view.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != before && shown != null && shown.isShowing() && shown.findViewById(R.id.message_text) != null) {
                return ((TextView) shown.findViewById(R.id.message_text)).getText().toString();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message");
    }

    /**
     * FTPS with the server's root certificate picked by the file picker: the connection test
     * connects to a loopback FTPS server that shows that certificate.
     */
    @Test
    public void ftpsWithAPickedRootCertificateConnects() throws Exception {
        LoopbackServers servers = new LoopbackServers(folder.newFolder());
        servers.start();
        try {
            UploadDestinationSettingView destinations = openDestinations();
            FtpSettingView view = newDestination(destinations, R.id.setting_ftp_server_protocol_ftps, servers.ftpsPort);
            view.selectRootCert.performClick();
            ShadowLooper.idleMainLooper();
            Activity activity = (Activity) view.getContext();
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            // The picker's result is delivered by hand, with a file Uri of the server's root
            // certificate.
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(servers.rootCertificate)));
            // The chosen file's name appears in the button's label.
            assertEquals(servers.rootCertificate.getName(), view.selectRootCert.contentView.getText().toString());
            assertEquals(view.getContext().getString(R.string.str_send_setting_login_test_complete_ftps), connectionTest(view));
        } finally {
            servers.stop();
        }
    }

    /**
     * SFTP to an unknown host: the connection test shows the server's fingerprint, OK trusts it
     * and connects, and later tests connect without asking again.
     */
    @Test
    public void sftpHostKeyIsTrustedOnceAndTheTestConnects() throws Exception {
        LoopbackServers servers = new LoopbackServers(folder.newFolder());
        servers.start();
        try {
            UploadDestinationSettingView destinations = openDestinations();
            FtpSettingView left = newDestination(destinations, R.id.setting_ftp_server_protocol_sftp, servers.sftpPort);
            connectionTest(left);
            // The first destination is left with its host-key question open.
            AlertDialog open = (AlertDialog) ShadowDialog.getLatestDialog();
            // The settings view left with its question open: back closes the question quietly.
            left.findViewById(R.id.ftp_setting_back_btn).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            open.cancel();
            ShadowLooper.idleMainLooper();

            FtpSettingView view = newDestination(destinations, R.id.setting_ftp_server_protocol_sftp, servers.sftpPort);
            String question = connectionTest(view);
            // The fingerprint is the second line of the question and starts with SHA256:.
            String fingerprint = question.split("\n")[1];
            assertTrue(question, fingerprint.matches("SHA256:.+"));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // OK trusts the key, and the same test goes on to connect.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String connected = view.getContext().getString(R.string.str_send_setting_login_test_complete);
            assertEquals(connected, awaitMessage(dialog));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A second test connects without asking again, so the key was kept.
            assertEquals(connected, connectionTest(view));
        } finally {
            servers.stop();
        }
    }
}
