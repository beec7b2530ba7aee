/*
 * Builds the caution dialog from the message's title and detail with a single OK label, and on OK
 * opens the transfer panel for the storage carried in the message values.
 */
package autotransfer;

import com.fenrovex.eos.VolumeHandle;

import app.camera.AlertDialogHelper;
import app.camera.DialogResult;
import app.message.MessageArgs;
import app.message.MessageHandler;
import app.message.MessageKey;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXShootAutoTransferActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Answer of the caution that movies are saved in the smartphone's files: OK opens the transfer
 * panel for the storage that came with the message.
 */
public final class CautionDialogListener implements MessageHandler {
    public final MIXShootAutoTransferActivity activity;

    public CautionDialogListener(MIXShootAutoTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object create(MessageArgs args) {
        AlertDialogHelper dialog = new AlertDialogHelper(null);
        // The dialog takes its title and detail from the message, so one listener serves any
        // caution text.
        dialog.show(args.getContext(), 1, null, args.getTitle(), args.getDetail(), R.string.str_common_ok, 0, true, false);
        return dialog;
    }

    @Override
    public boolean handleResult(MessageArgs args) {
        if (args.getResult() == DialogResult.OK) {
            // The storage travels under MESSAGE_EXTERNAL_APP_INFO. A missing value, or one of
            // another type, fails the instanceof test and nothing opens.
            Object storage = args.getValue(MessageKey.MESSAGE_EXTERNAL_APP_INFO);
            if (storage instanceof VolumeHandle) {
                // Opening the panel changes views, so it is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.openTransferPanel((VolumeHandle) storage);
                    }
                });
            }
        }
        // The result counts as handled for every answer, OK or not.
        return true;
    }

    @Override
    public boolean canCancel(MessageArgs args) {
        // The caution can always be cancelled.
        return true;
    }

    @Override
    public void onClosed(MessageArgs args) {
    }
}
