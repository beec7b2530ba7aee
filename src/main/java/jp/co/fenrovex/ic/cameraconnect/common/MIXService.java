/*
 * Foreground service tied to transfers. onStartCommand builds a notification through the shared
 * NotificationHelper singleton, registers that helper's receiver for the notification's delete
 * broadcast, enters the foreground and broadcasts a wake-up intent. onDestroy sends the same
 * broadcast. When the app's task is removed, onTaskRemoved leaves the foreground, closes every FTP
 * and SFTP session held by TransferManager, restarts the listener or resets the manager, and kills
 * the process.
 */
package jp.co.fenrovex.ic.cameraconnect.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import auth.ActionReceiver;

import app.transfer.PhoneCopyState;

import java.util.HashMap;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

import androidx.core.app.NotificationCompat;

import app.camera.NotificationHelper;

import app.ftp.ListenerTask;
import app.ftp.Protocol;
import app.ftp.SendPreset;
import app.ftp.TransferManager;

import app.util.LayoutModes;

public class MIXService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public final void onRebind(Intent intent) {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Requires a non-null intent with a non-null action. ACTION_TRANSFER_SERV maps to 1 and
        // every other action maps to 2 (the kind is an enum kept as ordinal + 1).
        String action = intent.getAction();
        final int intent_action = action.equals("ACTION_TRANSFER_SERV") ? 1 : 2;

        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        Context myContext = getApplicationContext();

        // This receiver belongs to the helper and is registered below for the delete broadcast.
        ActionReceiver onUnbindTypes = notificationHelper.periodicTask;

        // Notification初期化
        final String id = NotificationHelper.createNotificationChannel2(myContext, intent_action);

        // The builder is stored on the shared helper. The text, extras and final build below all
        // work on that same object.
        notificationHelper.transferInfo = new NotificationCompat.Builder(myContext, id);
        NotificationCompat.Builder notificationObject = notificationHelper.transferInfo;

        // タイトル/本文置き換え
        String contentTitle = LayoutModes.ordinalOf(intent_action) != 0 ? null : "";
        // The title, text and tap intent all depend on LayoutModes.ordinalOf(intent_action). When
        // it is 0, the notification gets an empty title, the waiting message and a tap intent that
        // opens MIXLocalImageActivity. Otherwise the title is null, the text is empty and there is
        // no content intent. The chosen text is also stored on the helper as lastNotifyText.
        String contentText = LayoutModes.ordinalOf(intent_action) != 0 ? "" : myContext.getString(R.string.str_service_msg_waiting);

        // 上記で取得した文字列を保持する
        notificationHelper.lastNotifyText = contentText;

        // アクティビティのインテント作成 //
        Intent activityIntent = new Intent(myContext, MIXLocalImageActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents on API 31 and above. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing matching PendingIntent.
        PendingIntent pendingIntent = LayoutModes.ordinalOf(intent_action) != 0 ? null : PendingIntent.getActivity(myContext, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationObject.setContentIntent(pendingIntent);

        notificationObject.setContentTitle(contentTitle);
        notificationObject.setContentText(contentText);
        NotificationCompat.Builder notification = notificationObject;
        notification.setSmallIcon(R.drawable.notification_ctp_icon, 0);
        notification.setWhen(System.currentTimeMillis());
        notificationObject.setTicker("");

        // The class name serves as the delete action, the receiver's filter and the wake-up
        // broadcast action.
        String deleteAction = MIXService.class.getName();
        Intent delIntent = new Intent(deleteAction);
        PendingIntent pendingDelIntent = PendingIntent.getBroadcast(myContext, 0, delIntent, PendingIntent.FLAG_IMMUTABLE);
        notification.setDeleteIntent(pendingDelIntent);

        notificationObject.setCategory("service");

        IntentFilter deleteFilter = new IntentFilter(deleteAction);
        // Receivers registered in code on API levels above TIRAMISU must declare an export flag.
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            myContext.registerReceiver(onUnbindTypes, deleteFilter);
        }
        else {
            myContext.registerReceiver(onUnbindTypes, deleteFilter, Context.RECEIVER_NOT_EXPORTED);
        }

        // This result is discarded; the notification that is shown is built again when
        // startForeground is called.
        notificationHelper.transferInfo.build();

        // In the same case as above, the extras record the kind as a string: kind 1 maps to the
        // transfer value and kind 2 to the USB value.
        if (LayoutModes.ordinalOf(intent_action) == 0) {
            Bundle bundle = new Bundle();

            // intent_action is 1 or 2 here; default (no kind) throws a NullPointerException.
            switch (intent_action) {
                case 1:
                {
                    bundle.putString("KEY_SERVICE_NOFIF", "NOTIFY_SERVICE_TRANFER");
                    break;
                }
                case 2:
                {
                    bundle.putString("KEY_SERVICE_NOFIF", "NOTIFY_SERVICE_USB");
                    break;
                }
                default:
                    throw null;
            }

            notificationHelper.transferInfo.setExtras(bundle);
        }

        // The notification uses id 2. The three-argument form also passes a foreground service
        // type.
        startForeground(2, notificationHelper.transferInfo.build(), 1);

        // An explicit broadcast addressed to this class, with the class-name action and a true
        // boolean extra under the class-name key.
        Intent serviceWakeupIntent = new Intent(this, MIXService.class);
        String wakeupIntentAction = MIXService.class.getName();
        serviceWakeupIntent.setAction(wakeupIntentAction);
        serviceWakeupIntent.setClass(this, MIXService.class);
        serviceWakeupIntent.putExtra(MIXService.class.getName(), true);
        sendBroadcast(serviceWakeupIntent);

        // START_NOT_STICKY stops the system from recreating the service after a kill unless new
        // start commands are pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // This sends the same intent as the end of onStartCommand, but it is built without a
        // context in the constructor.
        Intent serviceWakeupIntent = new Intent();
        String onDestroyTypes = MIXService.class.getName();
        serviceWakeupIntent.setAction(onDestroyTypes);
        serviceWakeupIntent.setClass(this, MIXService.class);
        serviceWakeupIntent.putExtra(MIXService.class.getName(), true);
        sendBroadcast(serviceWakeupIntent);
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Passing true also removes the notification.
        stopForeground(true);

        TransferManager transferManager = TransferManager.INSTANCE;

        HashMap<String, ?> secureSessions = transferManager.secureSessions;
        HashMap<String, ?> sessions = transferManager.sessions;

        // This stays true only if every closeSession call below succeeds.
        boolean javaThreadEnable = true;

        // クローズ処理
        String[] closeSessionKeys = sessions.keySet().toArray(new String[0]);
        for (String key : closeSessionKeys) {
            SendPreset info = new SendPreset();
            info.protocol = Protocol.FTP;
            info.presetName = key;

            // Sessions are closed by preset name and protocol; the FTP map is handled here and the
            // SFTP map below.
            boolean result = transferManager.closeSession(info);
            if (!result) {
                javaThreadEnable = false;
            }
        }

        // セッションをクリア
        sessions.clear();

        String[] closeSecureSessionKeys = secureSessions.keySet().toArray(new String[0]);
        for (String key : closeSecureSessionKeys) {
            SendPreset info = new SendPreset();
            info.protocol = Protocol.SFTP;
            info.presetName = key;

            boolean result = transferManager.closeSession(info);
            if (!result) {
                javaThreadEnable = false;
            }
        }
        // セキュアセッションをクリア
        secureSessions.clear();

        // A pending restart sets the copy cancel flag and starts a new ListenerTask thread. It
        // also forces javaThreadEnable to true, which skips the reset even when some closes
        // failed.
        if (transferManager.restartPending) {
            // キャンセルフラグを立てる
            PhoneCopyState.INSTANCE.cancelled = true;

            Thread serverThread = new Thread(new ListenerTask(transferManager, 1));
            serverThread.start();
            javaThreadEnable = true;
        }
        if (!javaThreadEnable) {
            // クローズに失敗したセッションがあればリセットする
            transferManager.reset();
        }

        // For example, if one FTP close fails and no restart is pending, the manager is reset,
        // then the app's onTerminate runs and the process is killed.
        MIXApp.getInstance().onTerminate();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    @Override
    public  final boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when new clients bind after all earlier
        // clients have unbound.
        return true;
    }
}
