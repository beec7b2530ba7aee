/*
 * Shows a generic alert whose text is the args' detail string, with a settings button and a close
 * button, and opens the app's permission settings when the user picks OK. create returns the
 * AlertDialogHelper it shows, and handleResult later reads the result stored in the same args.
 */
package app.message;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

import app.camera.AlertDialogHelper;
import app.camera.DialogResult;
import app.scene.AppLaunchHelper;

public final class CommonMessage extends BaseMessage {

    @Override
    public boolean handleResult(MessageArgs args) {
        if (args.getResult() == DialogResult.OK) {
            // Permission Setting
            AppLaunchHelper.getInstance().openPermissionSettings(MIXApp.getInstance().getApplicationContext(), 1);
        }
        return false;
    }

    @Override
    public Object create(MessageArgs args) {
        Context context = args.getContext();
        AlertDialogHelper helper = new AlertDialogHelper(null);
        // A title only switches to the inflated layout, where the title view is hidden and the
        // detail fills the text view, so the title string itself is never displayed.
        if (args.getTitle() != null) {
            View content = View.inflate(context, R.layout.message_common, null);
            content.findViewById(R.id.message_title).setVisibility(View.GONE);
            ((TextView)content.findViewById(R.id.message_text)).setText(args.getDetail());
            helper.show(context, 1, content, null,
                    args.getDetail(),
                    R.string.str_common_setting,
                    R.string.str_common_close,
                    true,
                    true);
        }
        else {
            helper.show(context, 1, null, null,
                    args.getDetail(),
                    R.string.str_common_setting,
                    R.string.str_common_close,
                    true,
                    true);
        }
        return helper;
    }
}
