/*
 * Builds and answers a one-button dialog for the top screen. create inflates the common message
 * layout, hides its title, fills in the detail text, keeps the check box in a field and shows the
 * dialog. handleResult later reads that check box and writes the choice through AppSettings'
 * editor. create must run first, because without a stored check box nothing is saved.
 */
package startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.DialogResult;
import app.message.BaseMessage;
import app.message.MessageArgs;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Message handler of the top screen whose kind picks the message.
 * <ul>
 *   <li>11: the alert that another camera app is installed: the text with a "don't show again"
 *   check box; OK stores the choice in DISP_TOP_USB_ALERT_OTHER_APP</li>
 * </ul>
 */
public final class IndexedListener extends BaseMessage {
    public final MIXTopActivity activity;
    public final int kind;
    public CheckBox checkBox = null;

    public IndexedListener(MIXTopActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object create(MessageArgs args) {
        // Falls back to the activity when the message carries no context, so the layout always has
        // a context to inflate with.
        Context context = args.getContext() != null ? args.getContext() : this.activity;
        View content = View.inflate(context, R.layout.message_common, null);
        content.findViewById(R.id.message_title).setVisibility(View.GONE);
        ((TextView) content.findViewById(R.id.message_text)).setText(args.getDetail());
        this.checkBox = (CheckBox) content.findViewById(R.id.message_check);
        this.checkBox.setText(R.string.str_common_no_dialog_future);
        AlertDialogHelper helper = new AlertDialogHelper(null);
        helper.show(context, 1, content, null, null, R.string.str_common_ok, 0, true, false);
        return helper;
    }

    @Override
    public final boolean handleResult(MessageArgs args) {
        // Only an OK answer saves. The stored value is the inverse of the box: a checked box
        // stores false and an unchecked one stores true.
        if (args.getResult() == DialogResult.OK && this.checkBox != null) {
            AppSettings settings = AppSettings.INSTANCE;
            SharedPreferences.Editor editor = settings.editor;
            // Without an editor the choice is dropped. commit writes synchronously before
            // handleResult returns.
            if (editor != null) {
                editor.putBoolean("DISP_TOP_USB_ALERT_OTHER_APP", !this.checkBox.isChecked());
                editor.commit();
            }
        }
        // Cleared on every result, so a second result without a new create saves nothing.
        this.checkBox = null;
        return false;
    }
}
