/*
 * Runs one of two checkbox confirmation dialogs for the local image screen, picked by the type
 * given at construction. create builds the dialog and keeps its checkbox, and handleResult later
 * reads that checkbox, so create must run first or no setting is saved. Type 0 saves its setting
 * after any result and then opens the media picker. Any other type only saves its setting and
 * clears the activity's USB alert flag when the result is OK. Each setting stores the inverse of
 * the checkbox, so a ticked box writes false.
 */
package app.gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.DialogResult;
import app.media.MediaScanner;
import app.message.BaseMessage;
import app.message.MessageArgs;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

public final class ConfirmDialogTask extends BaseMessage {

    /**
     * Activity that receives the media picker call and whose usbAlertShowing flag is cleared.
     */
    public final MIXLocalImageActivity activity;
    /**
     * Set by create and read by handleResult; null until a dialog has been created.
     */
    public CheckBox checkBox;
    public final int type;

    public ConfirmDialogTask(MIXLocalImageActivity activity, int i) {
        this.type = i;
        this.activity = activity;
        this.checkBox = null;
    }

    @Override // app.message.BaseMessage
    public final boolean handleResult(MessageArgs messageArgs) {
        switch (this.type) {
            case 0:
                messageArgs.getResult();
                CheckBox checkBox = this.checkBox;
                if (checkBox != null) {
                    AppSettings settings = AppSettings.INSTANCE;
                    boolean show = !checkBox.isChecked();
                    SharedPreferences.Editor editor = settings.editor;
                    // With no editor available the setting is skipped, but type 0 still opens the
                    // picker below.
                    if (editor != null) {
                        editor.putBoolean("DISP_CAUTION_READ_MOVIE_FROM_FILES_MESSAGE", show);
                        // commit writes synchronously and runs once per dialog result.
                        settings.editor.commit();
                    }
                }
                MediaScanner.pickMedia(this.activity);
                return false;
            default:
                if (messageArgs.getResult() == DialogResult.OK) {
                    this.activity.usbAlertShowing = false;
                    CheckBox checkBox2 = this.checkBox;
                    if (checkBox2 != null) {
                        AppSettings settings2 = AppSettings.INSTANCE;
                        boolean show2 = !checkBox2.isChecked();
                        SharedPreferences.Editor editor2 = settings2.editor;
                        if (editor2 != null) {
                            editor2.putBoolean("DISP_TOP_USB_ALERT_OTHER_APP", show2);
                            settings2.editor.commit();
                        }
                    }
                }
                return true;
        }
    }

    @Override // app.message.BaseMessage
    public final Object create(MessageArgs messageArgs) {
        switch (this.type) {
            case 0:
                Context context = messageArgs.getContext();
                AlertDialogHelper alertDialogHelper = new AlertDialogHelper(null);
                View inflate = View.inflate(context, R.layout.message_common, null);
                inflate.findViewById(R.id.message_title).setVisibility(View.GONE);
                this.checkBox = (CheckBox) inflate.findViewById(R.id.message_check);
                alertDialogHelper.show(context, 1, inflate, null, messageArgs.getDetail(), R.string.str_common_ok, 0, true, true);
                return alertDialogHelper;
            default:
                Context context2 = messageArgs.getContext();
                AlertDialogHelper alertDialogHelper2 = new AlertDialogHelper(null);
                View inflate2 = View.inflate(context2, R.layout.message_common, null);
                inflate2.findViewById(R.id.message_title).setVisibility(View.GONE);
                inflate2.findViewById(R.id.message_text).setVisibility(View.GONE);
                this.checkBox = (CheckBox) inflate2.findViewById(R.id.message_check);
                alertDialogHelper2.show(context2, 1, inflate2, null, messageArgs.getDetail(), R.string.str_common_ok, 0, true, true);
                return alertDialogHelper2;
        }
    }
}
