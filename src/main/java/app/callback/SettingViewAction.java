/*
 * One message class behind five settings dialogs, chosen by actionType. Type 0 is the camera
 * pairing list, 1 resets the dialog display flags, 2 is logout, 3 deletes imported files and
 * history, and any other value dumps the debug log once. create builds and shows the dialog and
 * returns its AlertDialogHelper. canCancel lets the pairing list block cancelling, and
 * handleResult applies the user's choice. In the pairing case the CameraListView is held in
 * settingView.pairingRequest from create until handleResult clears it.
 */
package app.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.analytics.SettingsHelper;
import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.DebugLog;
import app.camera.DialogResult;
import app.camera2.CameraListView;
import app.gallery.ImageUtils;
import app.message.BaseMessage;
import app.message.MessageArgs;
import app.transfer.TransferQueue;
import app.storage.AppPaths;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;
import jp.co.fenrovex.ic.ctp.R;

public final class SettingViewAction extends BaseMessage {
    /**
     * Fixed for each instance. create, canCancel and handleResult all switch on it, so one
     * instance always deals with the same dialog.
     */
    public final int actionType;
    public final MIXAppSettingView settingView;

    public SettingViewAction(MIXAppSettingView view, int type) {
        actionType = type;
        settingView = view;
    }

    @Override
    public final Object create(MessageArgs args) {
        switch (actionType) {
            case 0:
                // Stored on the setting view so that canCancel can query it and handleResult can
                // clear it.
                settingView.pairingRequest = new CameraListView(
                        settingView.getContext(),
                        settingView.getContext().getString(R.string.str_connect_new_camera_found),
                        settingView.getContext().getString(R.string.str_connect_list_camera));
                settingView.pairingRequest.setCameraListListener(new SettingsHelper(7));
                AlertDialogHelper dialog0 = new AlertDialogHelper(null);
                // The list view is passed as the dialog content, with 0 for the OK label and a
                // cancel label.
                dialog0.show(
                        settingView.getContext(),
                        1,
                        settingView.pairingRequest,
                        null,
                        null,
                        0,
                        R.string.str_common_cancel,
                        false,
                        true
                );
                return dialog0;
            case 1:
                AlertDialogHelper dialog1 = new AlertDialogHelper(null);
                dialog1.show(
                        settingView.getContext(),
                        1,
                        null,
                        null,
                        settingView.getResources().getString(R.string.str_appset_setting_message_reset_description),
                        R.string.str_common_ok,
                        R.string.str_common_cancel,
                        true,
                        true
                );
                return dialog1;
            case 2:
                AlertDialogHelper builder2 = new AlertDialogHelper(null);
                String txt2 = settingView.getResources().getString(R.string.str_appset_canonid_logout);
                // When the SAS locale is "CHINA", the logout message switches to the club text.
                if (AppSettings.INSTANCE.getSasLocale().equals("CHINA")) {
                    txt2 = settingView.getResources().getString(R.string.str_appset_club_canonid_logout);
                }
                builder2.show(
                        settingView.getContext(),
                        1,
                        null,
                        null,
                        txt2,
                        R.string.str_common_ok,
                        R.string.str_common_cancel,
                        true,
                        true
                );
                return builder2;
            case 3:
                AlertDialogHelper builder3 = new AlertDialogHelper(null);
                // The message puts the value of settingView.lastActionTime, formatted as a file
                // size, between the confirmation text and the note.
                String msgText3 = settingView.getContext().getString(R.string.str_reset_delete_imported_files_and_history_confirm)
                        + "\n\n" + settingView.getContext().getString(R.string.str_import_file_size) + " : "
                        + ImageUtils.formatFileSize(settingView.lastActionTime)
                        + "\n\n" + settingView.getContext().getString(R.string.str_reset_delete_imported_files_and_history_note);
                builder3.show(
                        settingView.getContext(),
                        1,
                        null,
                        null,
                        msgText3,
                        R.string.str_common_ok,
                        R.string.str_common_cancel,
                        true,
                        true
                );
                return builder3;
            default:
                // On OK, handleResult calls createLogFileName again instead of reusing this name,
                // and the file written gets that second name.
                String logFileName4 = DebugLog.createLogFileName();
                String msgText4 = AppPaths.concat("ログをダンプしますか（内部ストレージ＞CCV2 以下に保存）？ \n\n USBでPCとスマホを接続し、スマホ再起動で保存したログファイルがPCで見えるようになります。\n\n ファイル名：", logFileName4);
                AlertDialogHelper builder4 = new AlertDialogHelper(null);
                builder4.show(
                        settingView.getContext(),
                        1,
                        null,
                        "デバッグログの保存",
                        msgText4,
                        R.string.str_common_ok,
                        R.string.str_common_cancel,
                        true,
                        true
                );
                return builder4;
        }
    }

    @Override
    public boolean canCancel(MessageArgs args) {
        switch (actionType) {
            case 0:
                // Cancelling is allowed only when notifyListener(false) returns false. This needs
                // the pairingRequest set by create.
                return !settingView.pairingRequest.notifyListener(false);
            default:
                return super.canCancel(args);
        }
    }

    @Override
    public final boolean handleResult(MessageArgs args) {
        switch (actionType) {
            case 0:
                // Drops the list view whatever the result, and returns true.
                settingView.pairingRequest = null;
                return true;
            case 1:
                // On OK, nine DISP_ flags are set back to true. Each key rereads the editor from
                // AppSettings, skips the key if it is null, and commits on its own.
                if (args.getResult().equals(DialogResult.OK)) {
                    SharedPreferences.Editor editor = AppSettings.INSTANCE.editor;
                    if (editor != null) {
                        editor.putBoolean("DISP_LOCATION_PERMISSION_DIALOG_MESSAGE", true);
                        // commit writes synchronously, so each flag is saved before the next key
                        // is handled.
                        AppSettings.INSTANCE.editor.commit();
                    }
                    SharedPreferences.Editor editor2 = AppSettings.INSTANCE.editor;
                    if (editor2 != null) {
                        editor2.putBoolean("DISP_ACCURACY_LOCATION_PERMISSION_DIALOG_MESSAGE", true);
                        AppSettings.INSTANCE.editor.commit();
                    }
                    SharedPreferences.Editor editor3 = AppSettings.INSTANCE.editor;
                    if (editor3 != null) {
                        editor3.putBoolean("DISP_LOCATION_SERVICE_DIALOG_MESSAGE", true);
                        AppSettings.INSTANCE.editor.commit();
                    }
                    SharedPreferences.Editor editor4 = AppSettings.INSTANCE.editor;
                    if (editor4 != null) {
                        editor4.putBoolean("DISP_NOTIFICATION_PERMISSION_DIALOG_MESSAGE", true);
                        AppSettings.INSTANCE.editor.commit();
                    }
                    SharedPreferences.Editor editor5 = AppSettings.INSTANCE.editor;
                    if (editor5 != null) {
                        editor5.putBoolean("DISP_CAUTION_SAVE_MOVIE_TO_FILES_MESSAGE", true);
                        AppSettings.INSTANCE.editor.commit();
                    }
                    SharedPreferences.Editor editor6 = AppSettings.INSTANCE.editor;
                    if (editor6 != null) {
                        editor6.putBoolean("DISP_CAUTION_READ_MOVIE_FROM_FILES_MESSAGE", true);
                        AppSettings.INSTANCE.editor.commit();
                    }
                    SharedPreferences.Editor editor7 = AppSettings.INSTANCE.editor;
                    if (editor7 != null) {
                        editor7.putBoolean("DISP_TOP_USB_ALERT_OTHER_APP", true);
                        AppSettings.INSTANCE.editor.commit();
                    }
                    SharedPreferences.Editor editor8 = AppSettings.INSTANCE.editor;
                    if (editor8 != null) {
                        editor8.putBoolean("DISP_META_OVER_WRITE_DIALOG_MESSAGE", true);
                        AppSettings.INSTANCE.editor.commit();
                    }
                    SharedPreferences.Editor editor9 = AppSettings.INSTANCE.editor;
                    if (editor9 != null) {
                        editor9.putBoolean("DISP_DELETE_IMPORTED_FILES_DIALOG_MESSAGE", true);
                        AppSettings.INSTANCE.editor.commit();
                    }
                }
                // Cases 1 to 3 fall through to the final return false; only case 0 and the default
                // return true.
                break;
            case 2:
                if (args.getResult().equals(DialogResult.OK)) {
                    // Runs only when the listener is set. The listener is cast to the activity,
                    // and an f_2 built with 14 is handed to the activity's executor.
                    SettingActivityRef ref2 = settingView.appSettingViewListener;
                    if (ref2 != null) {
                        MIXAppSettingActivity activity2 = (MIXAppSettingActivity) ref2;
                        activity2.executor.execute(new androidx.fragment.app.f_2(14, activity2));
                    }
                }
                break;
            case 3:
                if (args.getResult().equals(DialogResult.OK)) {
                    // The context is cast to MIXAppSettingActivity, so this case depends on the
                    // view sitting in that activity.
                    MIXAppSettingActivity activity3 = (MIXAppSettingActivity) settingView.getContext();
                    // The order is: post the UI runnable, clear finished transfers, then start
                    // ImportedFilesCleaner phase 0 on its own thread. That phase ends by posting
                    // an AllDeleteRunnable.
                    activity3.runOnUiThread(new ImportRunnable(settingView, activity3, 1));
                    TransferQueue.INSTANCE.clearFinished();
                    new Thread(new ImportedFilesCleaner(this, 0)).start();
                }
                break;
            default:
                // If no view is present, nothing is written or refreshed, but true is still
                // returned.
                MIXAppSettingView view4 = (MIXAppSettingView) args.getView();
                if (view4 != null) {
                    if (args.getResult().equals(DialogResult.OK)) {
                        // A fresh name is created and stored on the view, then read back as the
                        // dump target.
                        view4.setDumpDebugLogfileName(DebugLog.createLogFileName());
                        DebugLog logger4 = DebugLog.INSTANCE;
                        Context context4 = settingView.getContext();
                        String logFileName4 = view4.getDumpDebugLogfileName();
                        if ("mounted".equals(Environment.getExternalStorageState())) {
                            StringBuilder pathBuilder4 = new StringBuilder();
                            String basePath4 = null;
                            if (context4 != null) {
                                File externalFilesDir4 = context4.getExternalFilesDir(null);
                                if (externalFilesDir4 != null) {
                                    try {
                                        basePath4 = externalFilesDir4.getCanonicalPath();
                                    } catch (IOException e) {
                                        basePath4 = externalFilesDir4.getPath();
                                    }
                                }
                            }
                            String dirPath4 = AppPaths.appendToString(pathBuilder4, basePath4, "/CCV2");
                            File logDir4 = new File(dirPath4);
                            File logFile4 = new File(logDir4, logFileName4);
                            if (!logDir4.exists()) {
                                logDir4.mkdir();
                            }
                            // Write the current logcat buffer into the log file once
                            try {
                                ArrayList<String> command4 = new ArrayList<>();
                                command4.add("logcat");
                                // -d makes logcat dump the current buffer and exit, unlike the
                                // continuous logger started by LogOutputDialogListener.
                                command4.add("-d");
                                command4.add("-v");
                                command4.add("time");
                                command4.add("-f");
                                command4.add(logFile4.toString());
                                // The process is not waited on, so the file may still be filling
                                // when refreshAdapter runs.
                                Runtime.getRuntime().exec(command4.toArray(new String[command4.size()]));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String externalStorageState4 = Environment.getExternalStorageState();
                            if (!"mounted".equals(externalStorageState4)) {
                                "mounted_ro".equals(externalStorageState4);
                            }
                        }
                    }
                    // Refreshes the adapter on both OK and Cancel.
                    view4.refreshAdapter();
                }
                return true;
        }
        return false;
    }
}
