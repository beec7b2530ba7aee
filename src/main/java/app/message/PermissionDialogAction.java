/*
 * Shows and handles a permission prompt in two modes that differ in the settings key they write:
 * mode 0 uses the record-permission key and any other mode the notification-permission key. create
 * builds the dialog with settings and close buttons and remembers its checkbox when a custom view
 * is used. handleResult opens the app's permission settings on OK and saves the inverse of the
 * checkbox under the mode's display key.
 */
package app.message;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.camera.AlertDialogHelper;

import app.camera.AppSettings;

import app.camera.DialogResult;

import app.scene.AppLaunchHelper;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

public final class PermissionDialogAction extends BaseMessage {
    /**
     * 0 selects the record-permission variant; any other value selects the notification variant.
     */
    public final int mode;
    /**
     * Set by create when it inflates the custom view, and read by handleResult; it stays null if
     * no custom view was built.
     */
    public CheckBox checkBox = null;

    public PermissionDialogAction(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public boolean handleResult(MessageArgs args) {
        switch (this.mode) {
            case 0:
                // An OK result opens the permission settings screen using the application context.
                if (args.getResult() == DialogResult.OK) {
                    AppLaunchHelper.getInstance();
                    MIXApp app = MIXApp.getInstance();
                    Context context = app.getApplicationContext();
                    AppLaunchHelper.openPermissionSettings(context, 1);
                }

                if (this.checkBox != null) {
                    AppSettings settings = AppSettings.INSTANCE;
                    // The stored value is the inverse of the box: ticked saves false and unticked
                    // saves true.
                    boolean disp = !this.checkBox.isChecked();
                    // Nothing is written when the settings have no editor.
                    if (settings.editor != null) {
                        settings.editor.putBoolean("DISP_RECORD_PERMISSION_DIALOG_MESSAGE", disp);
                        settings.editor.commit();
                    }
                }
                break;
            default:
                if (args.getResult() == DialogResult.OK) {
                    AppLaunchHelper.getInstance();
                    MIXApp app = MIXApp.getInstance();
                    Context context = app.getApplicationContext();
                    AppLaunchHelper.openPermissionSettings(context, 1);
                }

                if (this.checkBox != null) {
                    AppSettings settings = AppSettings.INSTANCE;
                    boolean disp = !this.checkBox.isChecked();
                    if (settings.editor != null) {
                        settings.editor.putBoolean("DISP_NOTIFICATION_PERMISSION_DIALOG_MESSAGE", disp);
                        settings.editor.commit();
                    }
                }
                break;
        }
        // Both modes return false.
        return false;
    }


    @Override
    public Object create(MessageArgs args) {
        switch (this.mode) {
            case 0:
                // With a title, the common layout is inflated with title and text hidden and the
                // title used as the checkbox label. Without one, no custom view is shown and
                // checkBox keeps its previous value.
                Context context = args.getContext();
                AlertDialogHelper helper = new AlertDialogHelper(null);
                if (args.getTitle() != null) {
                    View view = View.inflate(context, R.layout.message_common, null);
                    view.findViewById(R.id.message_title).setVisibility(View.GONE);
                    view.findViewById(R.id.message_text).setVisibility(View.GONE);
                    ((TextView)view.findViewById(R.id.message_check)).setText(args.getTitle());
                    this.checkBox = view.findViewById(R.id.message_check);
                    helper.show(context, 1, view, null, args.getDetail(),
                        R.string.str_common_setting, R.string.str_common_close, true, true);
                } else {
                    helper.show(context, 1, null, null, args.getDetail(),
                        R.string.str_common_setting, R.string.str_common_close, true, true);
                }
                // The helper is returned as the shown target.
                return helper;
            default:
                Context contet = args.getContext();
                AlertDialogHelper helper2 = new AlertDialogHelper(null);
                // This variant always shows the custom view, hiding only the title and leaving the
                // checkbox with its layout label.
                View view = View.inflate(contet, R.layout.message_common, null);
                view.findViewById(R.id.message_title).setVisibility(View.GONE);
                this.checkBox = (CheckBox)view.findViewById(R.id.message_check);
                helper2.show(contet, 1, view, null, args.getDetail(),
                    R.string.str_common_setting, R.string.str_common_close, true, true);
                return helper2;
        }
    }

}
