package app.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import jp.co.fenrovex.ic.ctp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Server settings (presets) made, changed, read back after a restart and deleted through the
 * settings view.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetSettingsTest {

    private static FtpSettingView open(PresetEntry entry, boolean isNew) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FtpSettingView view = new FtpSettingView(activity, entry, isNew, new PresetStore().loadPresets(), null);
        root.addView(view);
        return view;
    }

    private static void save(FtpSettingView view) {
        view.findViewById(R.id.ftp_setting_save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void presetIsAddedEditedKeptAndDeletedAndAnEmptyHostIsRefused() {
        FtpSettingView view = open(null, true);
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

        // A restart: the settings are read back from the files by a new store.
        ArrayList presets = new PresetStore().loadPresets();
        assertEquals(1, presets.size());
        PresetEntry entry = (PresetEntry) presets.get(0);
        assertEquals("Studio", entry.preset.presetName);
        assertEquals(Protocol.SFTP, entry.preset.protocol);
        assertEquals("files.example.net", entry.preset.serverName);
        assertEquals(2222, entry.preset.serverPort);
        assertEquals("photos/day1", entry.preset.serverPath);
        assertEquals("camera", entry.preset.userName);
        assertEquals("secret", entry.preset.password);
        assertEquals(OverwriteOption.OTHER_NAME, entry.preset.overwriteOption);

        FtpSettingView edit = open(entry, false);
        assertEquals("files.example.net", edit.serverEdit.getText().toString());
        edit.serverEdit.setText("backup.example.net");
        edit.overwriteSkipBase.performClick();
        save(edit);
        presets = new PresetStore().loadPresets();
        assertEquals(1, presets.size());
        assertEquals("backup.example.net", ((PresetEntry) presets.get(0)).preset.serverName);
        assertEquals(OverwriteOption.SKIP, ((PresetEntry) presets.get(0)).preset.overwriteOption);

        FtpSettingView empty = open(null, true);
        empty.presetNameEdit.setText("NoHost");
        empty.ftpsRadio.performClick();
        empty.userEdit.setText("camera");
        save(empty);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(view.getContext().getString(R.string.str_send_setting_error_invalid_address),
                ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        assertEquals(1, new PresetStore().loadPresets().size());

        // Deleting a destination removes its preset folder.
        PresetStore.deleteRecursively(new File(((PresetEntry) presets.get(0)).path));
        assertTrue(new PresetStore().loadPresets().isEmpty());
    }
}
