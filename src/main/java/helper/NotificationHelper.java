/*
 * Shows an in-app alert for a message id on the current screen and clears the matching status bar
 * notification by id. show only builds a plain OK dialog; cancel is separate and static, so
 * callers decide when to remove the notification.
 */
package helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import jp.co.fenrovex.ic.ctp.R;

/**
 * Tells the user about a state of the app both ways it can: a message on the screen that is
 * open (show) and the status bar notification of the same id, which the message makes obsolete
 * (cancel). Id 4: the smartphone folder the camera's images are saved to cannot be used.
 */
public final class NotificationHelper {
    public static final NotificationHelper instance = new NotificationHelper();

    public static final int ID_SAVE_FOLDER_UNUSABLE = 4;

    /** Shows the message of the id; text, when given, replaces its standard wording. */
    public void show(Activity activity, int id, String text) {
        // No dialog on a missing or finishing activity, since it could not be shown there.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message = text;
        if (message == null) {
            // Without text, only id 4 has standard wording; any other id shows nothing.
            if (id != ID_SAVE_FOLDER_UNUSABLE) {
                return;
            }
            message = activity.getString(R.string.msg_fail_save_folder);
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.str_common_ok, null)
                .show();
    }

    public static void cancel(Context context, int id) {
        // Needs only a Context, not an activity.
        NotificationManagerCompat.from(context).cancel(id);
    }
}
