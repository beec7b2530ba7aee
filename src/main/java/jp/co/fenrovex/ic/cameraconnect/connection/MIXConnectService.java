/*
 * Runs a started service that puts itself in the foreground with a notification, so a
 * connected-device session can keep going. The title and text come from the start intent's
 * "KEY_TITLE_STR" and "KEY_MESSAGE_STR" extras, and tapping the notification opens MIXTopActivity.
 * Every start returns START_NOT_STICKY, so the system does not recreate the service after killing
 * it. Binding is not supported.
 */
package jp.co.fenrovex.ic.cameraconnect.connection;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import app.camera.NotificationHelper;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

public class MIXConnectService extends Service {

    /**
     * サービス開始処理
     * @param intent        インテントのデータ
     * @param requestFlag   リクエストフラグ
     * @param startId       startId
     * @return  ステータス
     */
    @Override
    public final int onStartCommand(Intent intent, int requestFlag, int startId) {
        Context context = getApplicationContext();
        // Without an application context no notification can be built, so the service returns
        // without going to the foreground.
        if(context == null) {
            return START_NOT_STICKY;
        }

        String notificationChannelId =
                NotificationHelper.getInstance().createNotificationChannel2(context, 2);
        Notification.Builder notificationBuilder = new Notification.Builder(context, notificationChannelId);
        notificationBuilder.setSmallIcon(R.drawable.notification_ctp_icon, 0);
        // Each start posts under the same notification id, so later starts update the existing
        // notification without sounding or vibrating again.
        notificationBuilder.setOnlyAlertOnce(true);
        // The intent may be null, and then the notification shows only the icon with no title or
        // text.
        if(intent != null) {
            notificationBuilder.setContentTitle(intent.getStringExtra("KEY_TITLE_STR"));
            notificationBuilder.setContentText(intent.getStringExtra("KEY_MESSAGE_STR"));
        }
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        // FLAG_UPDATE_CURRENT makes repeated calls with request code 0 update the existing
        // PendingIntent.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                new Intent(context, MIXTopActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // Shows the notification at once instead of letting the system delay it for a
        // short-running foreground service.
        notificationBuilder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
        try {
            startForeground(3, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
        } catch (ForegroundServiceStartNotAllowedException e) {
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    /**
     * バインド処理
     * @param intent    ターゲットインテント
     * @return  nullで固定
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 再バインド処理
     * @param intent    バインド時インテント
     */
    @Override
    public final void onRebind(Intent intent) {
    }

    /**
     * バインド解除処理
     * @param intent    バインド解除時インテント
     * @return  trueで固定
     */
    @Override
    public final boolean onUnbind (Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

}
