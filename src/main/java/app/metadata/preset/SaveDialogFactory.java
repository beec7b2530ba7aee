/*
 * Builds the test screen's message dialog and shows the answer on that screen.
 */
package app.metadata.preset;

import android.content.Context;

import app.camera.AlertDialogHelper;
import app.message.BaseMessage;
import app.message.MessageArgs;

import jp.co.fenrovex.ic.ctp.R;
import jp.co.fenrovex.ic.test.CCTestActivity;

/**
 * Message handler of the UI test screen: kind 1 shows the message as a dialog and reports its
 * result on the screen's toast.
 */
public final class SaveDialogFactory extends BaseMessage {
    public final CCTestActivity activity;
    public final int kind;

    public SaveDialogFactory(CCTestActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object create(MessageArgs args) {
        // The message's own context is used when it is set; otherwise the activity is used.
        Context context = args.getContext() != null ? args.getContext() : this.activity;
        AlertDialogHelper helper = new AlertDialogHelper(null);
        // With no detail, the message id turned into text becomes the body. The dialog has OK and
        // Cancel buttons.
        helper.show(context, 1, null, args.getTitle(), args.getDetail() != null ? args.getDetail() : String.valueOf(args.getId()),
                R.string.str_common_ok, R.string.str_common_cancel, true, false);
        return helper;
    }

    @Override
    public final boolean handleResult(MessageArgs args) {
        // The message is dumped before its result is shown on the activity, and handleResult
        // always returns false.
        CCTestActivity.dumpMessage(args);
        this.activity.showMessage("Result : " + args.getResult());
        return false;
    }
}
