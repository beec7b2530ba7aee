/*
 * Runs a started, unbound service that puts itself in the foreground as a connected-device
 * service. Each start command builds a notification from the starting intent's title and message
 * extras, and tapping it opens the top activity. Nothing here calls stopSelf.
 */
package jp.co.fenrovex.ic.cameraconnect.connection;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

import app.camera.NotificationHelper;

public class MIXUsbConnectService extends Service {
    public static final int ZERO_VALUE;

    static {
        ZERO_VALUE = 0;
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public final boolean onUnbind(Intent intent) {
        return true;
    }

    @Override // android.app.Service
    public final void onRebind(Intent intent) {
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Context applicationContext = getApplicationContext();
        if (applicationContext == null) {
            // 2 is START_NOT_STICKY, so the system does not recreate the service after killing it;
            // every exit returns it.
            return 2;
        }
        NotificationHelper.getInstance().getClass();
        String channelId = NotificationHelper.createNotificationChannel2(applicationContext, 2);
        Intent topIntent = new Intent(applicationContext, MIXTopActivity.class);
        Notification.Builder builder = new Notification.Builder(applicationContext, channelId);
        builder.setSmallIcon(R.drawable.notification_mix_icon, 0);
        builder.setOnlyAlertOnce(true);
        // A null intent leaves the title and text unset.
        if (intent != null) {
            builder.setContentTitle(intent.getStringExtra("KEY_TITLE_STR"));
            builder.setContentText(intent.getStringExtra("KEY_MESSAGE_STR"));
        }
        // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
        builder.setContentIntent(PendingIntent.getActivity(applicationContext, 0, topIntent, 201326592));
        // ForegroundServiceStartNotAllowedException exists only from API 31, where a background
        // start can be refused.
        if (Build.VERSION.SDK_INT >= 31) {
            // 1 is FOREGROUND_SERVICE_IMMEDIATE, which shows the notification without the usual
            // deferral.
            builder.setForegroundServiceBehavior(1);
            try {
                // Type 16 is the connected-device foreground type. Reusing id 3 replaces the shown
                // notification.
                startForeground(3, builder.build(), 16);
            } catch (ForegroundServiceStartNotAllowedException e) {
                e.printStackTrace();
                return 2;
            }
        } else {
            startForeground(3, builder.build(), 16);
        }
        return 2;
    }

    @Override // android.app.Service
    public final void onDestroy() {
        super.onDestroy();
    }
}
