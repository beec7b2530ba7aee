/*
 * Handles the dialog that starts continuous debug logging from the settings screen. create picks a
 * log file name, stores it in DebugLog.INSTANCE.value and shows an OK/Cancel dialog quoting it. On
 * OK, handleResult prepares the CCV2 folder under the app's external files dir and launches logcat
 * writing into that file. On Cancel it clears the stored name. Whenever a view is present, it
 * refreshes that view's adapter. handleResult reads the name that create stored, so create must
 * run first.
 */
package app.callback;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.camera.AlertDialogHelper;
import app.camera.DebugLog;
import app.camera.DialogResult;
import app.message.MessageArgs;
import app.message.MessageHandler;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;
import jp.co.fenrovex.ic.ctp.R;

public final class LogOutputDialogListener implements MessageHandler {
    public final MIXAppSettingView settingView;

    public LogOutputDialogListener(MIXAppSettingView view) {
        this.settingView = view;
    }

    @Override
    public final Object create(MessageArgs msgHandler_args) {
        String fileName_lod = DebugLog.createLogFileName();
        // Stored in the shared DebugLog so that handleResult writes to the same file name the
        // message shows.
        DebugLog.INSTANCE.value = fileName_lod;
        AlertDialogHelper builder_lod = new AlertDialogHelper(null);
        String msgText_lod = "ログを出力しますか（内部ストレージ＞CCV2 以下に保存、アプリを終了するまでログを出力し続けます）？ \n\n USBでスマートフォンと接続し、スマホ再起動で保存したログファイルが見えるようになります。\n\n ファイル名："
                + DebugLog.INSTANCE.value;
        builder_lod.show(settingView.getContext(), 1, null, "デバッグログの出力", msgText_lod, R.string.str_common_ok, R.string.str_common_cancel, true, true);
        return builder_lod;
    }

    @Override
    public final void onClosed(MessageArgs msgHandler_args) {
    }

    @Override
    public final boolean canCancel(MessageArgs msgHandler_args) {
        return true;
    }

    @Override
    public final boolean handleResult(MessageArgs msgHandler_args) {
        // When the args carry no view, the result is ignored and no refresh happens, yet true is
        // still returned.
        MIXAppSettingView view_lod = (MIXAppSettingView) msgHandler_args.getView();
        if (view_lod != null) {
            DialogResult dialogResult_lod = msgHandler_args.getResult();
            if (dialogResult_lod.equals(DialogResult.OK)) {
                DebugLog logger_lod = DebugLog.INSTANCE;
                Context context_lod = this.settingView.getContext();
                String fileName_lod = logger_lod.value;
                // Logging starts only when external storage is mounted for writing. For any other
                // state nothing is done apart from the adapter refresh.
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    StringBuilder pathBuilder_lod = new StringBuilder();
                    String basePath_lod = null;
                    if (context_lod != null) {
                        // basePath stays null when there is no context or no external files dir.
                        File externalFilesDir_lod = context_lod.getExternalFilesDir(null);
                        if (externalFilesDir_lod != null) {
                            try {
                                // The canonical path is preferred; an IOException falls back to
                                // the plain path.
                                basePath_lod = externalFilesDir_lod.getCanonicalPath();
                            } catch (IOException e) {
                                basePath_lod = externalFilesDir_lod.getPath();
                            }
                        }
                    }
                    String dirPath_lod = app.storage.AppPaths.appendToString(pathBuilder_lod, basePath_lod, "/CCV2");
                    File logDir_lod = new File(dirPath_lod);
                    File logFile_lod = new File(logDir_lod, fileName_lod);
                    // mkdir creates only the last folder level, and its return value is ignored.
                    if (!logDir_lod.exists()) {
                        logDir_lod.mkdir();
                    }
                    // Clear the logcat buffer, then keep writing logcat into the file
                    try {
                        // exec does not wait, so this clear runs as its own process alongside the
                        // next one.
                        Runtime.getRuntime().exec("logcat -c");
                        ArrayList<String> command_lod = new ArrayList<>();
                        command_lod.add("logcat");
                        command_lod.add("-v");
                        command_lod.add("time");
                        command_lod.add("-f");
                        command_lod.add(logFile_lod.toString());
                        // Without -d this logcat keeps running and appending to the file after the
                        // method returns. Its Process handle is not kept.
                        Runtime.getRuntime().exec(command_lod.toArray(new String[command_lod.size()]));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    String externalStorageState_lod = Environment.getExternalStorageState();
                    if (!"mounted".equals(externalStorageState_lod)) {
                        "mounted_ro".equals(externalStorageState_lod);
                    }
                }
            } else if (dialogResult_lod.equals(DialogResult.CANCEL)) {
                // Cancel resets the stored name to empty; any other result leaves it unchanged.
                DebugLog.INSTANCE.value = "";
            }
            view_lod.refreshAdapter();
        }
        return true;
    }
}
