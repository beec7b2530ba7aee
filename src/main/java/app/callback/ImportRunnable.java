/*
 * Two-stage runnable for clearing imported images on the app settings screen. Any kind other than
 * 0 shows a non-cancelable processing dialog, stored in view.dialog, and only builds it when the
 * field is null. Kind 0 reads FileSizes.sizeOf for the Imported folder under AppPaths.getBaseDir
 * and stores the result in view.lastActionTime. It then passes control to AllDeleteRunnable kind 0
 * on the UI thread, which closes the dialog and posts the delete message.
 */
package app.callback;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.android.gms.internal.measurement.FileSizes;

import java.io.File;

import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;
import jp.co.fenrovex.ic.ctp.R;

import app.storage.AppPaths;

public final class ImportRunnable implements Runnable {
    public final MIXAppSettingView view;
    public final MIXAppSettingActivity activity;
    public final int kind;

    public ImportRunnable(MIXAppSettingView view, MIXAppSettingActivity activity, int kind) {
        this.kind = kind;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Activity activity = this.activity;
        MIXAppSettingView view = this.view;
        switch (i) {
            case 0:
                // 取り込み画像フォルダの値を取得してからUIスレッドで後続処理を行う
                File file = new File(AppPaths.getBaseDir(), "Imported");
                // The result is kept on the view before the UI-thread step runs, so that step can
                // read it.
                long l = FileSizes.sizeOf(file);
                view.lastActionTime = l;
                activity.runOnUiThread(new AllDeleteRunnable(view, 0));
                return;
            default:
                // 処理中ダイアログを表示
                if (view.dialog == null) {
                    Dialog dialog = new Dialog(activity, R.style.CCStyleNoTitleNoBackDialogStyle);
                    view.dialog = dialog;
                    dialog.setContentView(R.layout.common_processing_progress_view);
                    ((TextView) view.dialog.findViewById(R.id.common_processing_progress_text_view)).setText("");
                    view.dialog.setCancelable(false);
                    view.dialog.show();
                }
        }
    }
}
