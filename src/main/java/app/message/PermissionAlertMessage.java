/*
 * Shows a location-related alert chosen by the alert id in the args, with a settings and a close
 * button. create picks the header text, decides whether OK opens location-service or permission
 * settings, and adds a "don't ask again" checkbox for three of the four known ids. Those choices
 * are kept in fields that handleResult reads later, so create must run before handleResult on the
 * same instance. handleResult opens the chosen settings on OK and saves the checkbox state as a
 * display preference.
 */
package app.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.DialogResult;
import app.scene.AppLaunchHelper;

public final class PermissionAlertMessage extends BaseMessage {

    /**
     * True only for the location-off alert, which makes handleResult open the location-service
     * settings target instead of the permission settings.
     */
    public Boolean locationOff;

    /**
     * Set only when create shows the checkbox layout; while it is null, handleResult saves no
     * preference.
     */
    public CheckBox dontAskAgain;

    /**
     * Alert string resource id taken from the last create call; 0 means none.
     */
    public int alertId;

    @Override
    public boolean handleResult(MessageArgs args) {
        if (args.getResult() == DialogResult.OK) {
            // Falls back to the permission settings if create did not run first or the ID matched
            // no branch, since the Boolean is then null or false.
            if (Boolean.TRUE.equals(locationOff)) {
                // Location Service Setting
                AppLaunchHelper.getInstance().openPermissionSettings(MIXApp.getInstance().getApplicationContext(), 5);
            }
            else {
                // Permission Setting
                AppLaunchHelper.getInstance().openPermissionSettings(MIXApp.getInstance().getApplicationContext(), 1);
            }
        }

        // チェックボックスの結果を保存
        if (dontAskAgain != null) {
            // The preference is saved whether the user pressed OK or closed the dialog. Each of
            // the three checkbox ids maps to its own preference key.
            if (alertId != 0) {
                if (alertId == R.string.str_common_permission_location_wifissid_android) {
                    AppSettings appPreferences = AppSettings.INSTANCE;
                    // The stored value is the inverse of the checkbox: checked stores false, and
                    // unchecked stores true.
                    boolean isChecked = !dontAskAgain.isChecked();
                    SharedPreferences.Editor editor = appPreferences.editor;
                    // Saving is skipped silently when AppSettings has no editor.
                    if (editor != null) {
                        editor.putBoolean("DISP_LOCATION_PERMISSION_DIALOG_MESSAGE", isChecked);
                        appPreferences.editor.commit();
                    }
                }
                if (alertId == R.string.str_common_permission_accuracy_location_wifissid_android) {
                    AppSettings appPreferences = AppSettings.INSTANCE;
                    boolean isChecked = !dontAskAgain.isChecked();
                    SharedPreferences.Editor editor = appPreferences.editor;
                    if (editor != null) {
                        editor.putBoolean("DISP_ACCURACY_LOCATION_PERMISSION_DIALOG_MESSAGE", isChecked);
                        appPreferences.editor.commit();
                    }
                }

                if (alertId == R.string.str_common_location_off_wifissid_android) {
                    AppSettings appPreferences = AppSettings.INSTANCE;
                    boolean isChecked = !dontAskAgain.isChecked();
                    SharedPreferences.Editor editor = appPreferences.editor;
                    if (editor != null) {
                        editor.putBoolean("DISP_LOCATION_SERVICE_DIALOG_MESSAGE", isChecked);
                        appPreferences.editor.commit();
                    }
                }
            }
        }

        return false;
    }

    @Override
    public Object create(MessageArgs args) {
        Context context = args.getContext();
        AlertDialogHelper helper = new AlertDialogHelper(null);

        // Clears state from any earlier create on this instance before choosing the new alert.
        dontAskAgain = null;
        locationOff = false;

        String header = null;
        String message = null;

        // The entry must be an Integer; the cast unboxes it and throws NullPointerException when
        // the key is absent.
        alertId = (int) args.getValue(MessageKey.MESSAGE_PERMISSION_ALERT_ID);
        // An id matching no branch, such as 0, leaves header and message null and locationOff
        // false.
        if (alertId != 0) {
            // The GPS alert has no checkbox: message stays null, so the plain dialog is used and
            // handleResult saves nothing.
            if (alertId == R.string.str_common_permission_location_gps_android) {
                locationOff = false;
                header = MIXApp.getInstance().getString(R.string.str_common_permission_location_gps_android);
            }
            else if (alertId == R.string.str_common_location_off_wifissid_android) {
                locationOff = true;
                header = MIXApp.getInstance().getString(R.string.str_common_location_off_wifissid_android);
                message = MIXApp.getInstance().getString(R.string.str_common_no_dialog_future);
            }
            else if (alertId == R.string.str_common_permission_location_wifissid_android) {
                locationOff = false;
                header = MIXApp.getInstance().getString(R.string.str_common_permission_location_wifissid_android);
                message = MIXApp.getInstance().getString(R.string.str_common_no_dialog_future);
            }
            else if (alertId == R.string.str_common_permission_accuracy_location_wifissid_android) {
                locationOff = false;
                header = MIXApp.getInstance().getString(R.string.str_common_permission_accuracy_location_wifissid_android);
                message = MIXApp.getInstance().getString(R.string.str_common_no_dialog_future);
            }
        }
        // A non-null message means a checkbox alert. The message becomes the checkbox text, and
        // the layout's title and body are hidden, leaving only the header passed to helper.show.
        if (message != null) {
            View content = View.inflate(context, R.layout.message_common, null);
            content.findViewById(R.id.message_title).setVisibility(View.GONE);
            ((TextView) content.findViewById(R.id.message_text)).setVisibility(View.GONE);
            ((TextView) content.findViewById(R.id.message_check)).setText(message);
            dontAskAgain = (CheckBox)content.findViewById(R.id.message_check);
            helper.show(context, 1, content, null,
                    header,
                    R.string.str_common_setting,
                    R.string.str_common_close,
                    true,
                    true);
        }
        else {
            helper.show(context, 1, null, null,
                    header,
                    R.string.str_common_setting,
                    R.string.str_common_close,
                    true,
                    true);
        }
        return helper;
    }
}
