/*
 * Saves a switch's new state to the app's shared preferences: the date-time auto-sync flag for
 * kind 0 and the delete-after-upload flag for any other kind.
 */
package app.callback;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.analytics.ConstantFlagSupplier;
import app.camera.AppSettings;

public final class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind ;

    public PreferenceToggleListener(int flag) {
        this.kind = flag;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        switch (this.kind) {
            case 0:
                AppSettings instance = AppSettings.INSTANCE;
                SharedPreferences.Editor localEditor = instance.editor;

                // Without an editor nothing is saved, yet a checked switch still triggers the
                // camera sync below.
                if (localEditor != null) {
                    localEditor.putBoolean("SETTING_DATE_TIME_AUTO_SYNC", isChecked);
                    // commit writes synchronously, so the value is stored before the sync starts.
                    instance.editor.commit();
                }

                // Turning the switch on starts a date-time sync right away; turning it off only
                // saves the flag.
                if (isChecked) {

                    new ConstantFlagSupplier(7).syncDateTimeToCamera();
                }

                break;

            default:
                AppSettings instance1 = AppSettings.INSTANCE;
                SharedPreferences.Editor localEditor1 = instance1.editor;

                if (localEditor1 != null) {
                    localEditor1.putBoolean("DELETE_FILE_AFTER_UPLOAD", isChecked);
                    instance1.editor.commit();
                }

                break;
        }

        return;
    }
}
