/*
 * Runnable with two behaviours chosen by kind. Kind 0 first runs a kind-1 copy of itself through
 * runOnUiThread, then posts the MSG_ID_IMAGE_ALL_DELETE message on the default MessageBus, with
 * the view attached as the close option. Any other kind dismisses the dialog held in the view's
 * shared dialog field and clears that field. ImportRunnable starts kind 0 on the UI thread. From
 * there, runOnUiThread runs the kind-1 copy at once, so the processing dialog closes before the
 * message is posted.
 */
package app.callback;

import android.app.Dialog;

import app.message.MessageArgs;
import app.message.MessageId;
import app.meltefen.mix.MessageBus;

import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;

public final class AllDeleteRunnable implements Runnable {
    public final MIXAppSettingView view;
    public final int kind;

    public AllDeleteRunnable(MIXAppSettingView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        int i = this.kind;
        MIXAppSettingView view = this.view;
        switch (i) {
            case 0:
                ((MIXAppSettingActivity)view.getContext()).runOnUiThread(new AllDeleteRunnable(view, 1));
                // 画像全削除メッセージを表示
                MessageArgs altView = new MessageArgs();
                // The view travels inside a second MessageArgs that is set as the close option,
                // not on the message itself.
                altView.setView(view);
                MessageArgs option = new MessageArgs(MessageId.MSG_ID_IMAGE_ALL_DELETE);
                option.setCloseOption(altView);
                MessageBus.getDefaultInstance().postMessage(option, false);
                return;
            default:
                // Every kind other than 0 ends here. Nulling the field after dismiss lets
                // ImportRunnable's default branch build a fresh dialog next time, because it only
                // creates one when the field is null.
                Dialog dialog = view.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    view.dialog = null;
                }
        }

    }
}
