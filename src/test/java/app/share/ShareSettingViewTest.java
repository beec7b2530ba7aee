/*
 * Opens MIXLocalImageActivity, sets the share capabilities as QuirkFlags on the e4_2 instance, and
 * builds ShareSettingView, which shows or hides option rows according to those flags. The first
 * test changes switches and a resize value, stores them through a CallbackDispatcher of kind 14
 * given OK, and checks both SettingType.loadShareSettings and a fresh view. The second test checks
 * which rows a restricted flag set hides.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.internal.measurement.e4_2;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.analytics.SettingType;
import app.camera.AlertDialogHelper;
import app.camera.DialogResult;
import app.database.CallbackDispatcher;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

/** Job 3: the share options of the local image screen change and are kept when OK is pressed. */
@RunWith(RobolectricTestRunner.class)
public class ShareSettingViewTest {

    @Test
    public void changedOptionsAreKeptAndShownTheNextTime() {
        MIXLocalImageActivity activity = Robolectric.buildActivity(MIXLocalImageActivity.class).setup().get();
        // What the selection allows (ImageActionTask): recompression, a memo, a news metadata file.
        e4_2.getInstance().shareSettings = new QuirkFlags(true, true, true);
        ShareSettingView view = new ShareSettingView(activity);
        activity.shareSettingView = view;
        assertTrue("attachments are on at first", view.attachAudioSwitch.isChecked() && view.attachMeltefenSwitch.isChecked());

        // Clicking the attach audio row toggles its switch off, leaving only the other attachment
        // on.
        view.findViewById(R.id.share_setting_option_attach_audio).performClick();
        view.jpegQualitySwitch.setChecked(true);
        view.jpegResizeSwitch.setChecked(true);
        // A long side below 100 px is raised to 100 when the field is left.
        view.jpegResizeValueEdit.setText("40");
        // Calls the focus listener directly with hasFocus false, as leaving the field would.
        view.jpegResizeValueEdit.getOnFocusChangeListener().onFocusChange(view.jpegResizeValueEdit, false);
        assertEquals("100", view.jpegResizeValueEdit.getText().toString());

        // OK of the share dialog stores the options (CallbackDispatcher kind 14).
        new CallbackDispatcher(activity, new AlertDialogHelper(null), 14, false).onResult(DialogResult.OK);
        ShareSetting kept = SettingType.loadShareSettings();
        // Only ATTACH_MELTEFEN remains because audio was turned off above.
        assertEquals(EnumSet.of(ShareAttachment.ATTACH_MELTEFEN), kept.attachments);
        assertTrue(kept.settings.jpegEnabled && kept.settings.resizeEnabled);
        assertEquals(100, kept.settings.resizeValue);

        ShareSettingView next = new ShareSettingView(activity);
        assertFalse(next.attachAudioSwitch.isChecked());
        assertTrue(next.attachMeltefenSwitch.isChecked());
        // The resize value row shows because resize was enabled and stored.
        assertEquals(View.VISIBLE, next.jpegResizeValueItem.getVisibility());
    }

    @Test
    public void optionsTheSelectionCannotUseAreHidden() {
        MIXLocalImageActivity activity = Robolectric.buildActivity(MIXLocalImageActivity.class).setup().get();
        // With the first two flags false, compression and the audio attachment are hidden, while
        // the third flag true keeps the target section.
        e4_2.getInstance().shareSettings = new QuirkFlags(false, false, true);
        ShareSettingView view = new ShareSettingView(activity);
        assertEquals(View.GONE, view.findViewById(R.id.share_setting_image_compression_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.share_setting_option_attach_audio).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.share_setting_target_title).getVisibility());
    }
}
