/*
 * Creates notification channels and keeps one helper that updates the text of the ongoing transfer
 * notification. createNotificationChannel2 registers a channel and returns its id.
 * notifyTransferStatus rewrites the content of the transferInfo builder, which must already be
 * assigned and tagged as a transfer notification, and reposts it under id 2. lastNotifyText holds
 * the last text posted, so repeated identical updates are skipped.
 */
package app.camera;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import auth.ActionReceiver;

import jp.co.fenrovex.ic.cameraconnect.common.MIXService;
import jp.co.fenrovex.ic.ctp.R;

import androidx.core.app.NotificationCompat;

import app.util.LayoutModes;

public final class NotificationHelper {

    public static final String SERVICE_CLASS_NAME = MIXService.class.getName();
    public static NotificationHelper INSTANCE = null;
    public String lastNotifyText;
    public NotificationManager notificationManager;
    public ActionReceiver periodicTask;
    public NotificationCompat.Builder transferInfo;

    /**
     * The channel follows LayoutModes.ordinalOf(type): 0 gives the download channel and 1 the USB
     * connection channel, both at importance 2 (IMPORTANCE_LOW). Any other value gives the general
     * channel at importance 5 (IMPORTANCE_MAX). The returned id is meant for notification
     * builders.
     */
    public static String createNotificationChannel2(Context context, int type) {
        String channelName = null;
        String channelId = null;
        int importance = 0;
        int code = LayoutModes.ordinalOf(type);
        if (code != 0) {
            if (code != 1) {
                channelName = context.getString(R.string.str_common_notification_setting_notification);
                channelId = "channelIdNotification";
                importance = 5;
            } else {
                channelName = context.getString(R.string.str_appset_usb_connection_type_title);
                channelId = "channelIdUsbConnection";
                importance = 2;
            }
        } else {
            channelName = context.getString(R.string.str_common_notification_download_notification);
            channelId = "channelIdDownloadInfo";
            importance = 2;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        // This tests the raw type, not its ordinal, before turning vibration off.
        if (type == 1) {
            channel.enableVibration(false);
        }
        // 0 is Notification.VISIBILITY_PRIVATE.
        channel.setLockscreenVisibility(0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        return channelId;
    }

    /**
     * Creates the helper lazily on the first call, with an empty last text and an ActionReceiver
     * bound to this helper.
     */
    public static NotificationHelper getInstance() {
        if (INSTANCE == null) {
            NotificationHelper tmp = new NotificationHelper();
            tmp.lastNotifyText = "";
            tmp.periodicTask = new ActionReceiver(4, tmp);
            INSTANCE = tmp;
        }
        return INSTANCE;
    }

    public final void notifyTransferStatus(Context context, String notifyText) {
        // Unchanged text returns at once. lastNotifyText changes only after a successful post, so
        // an update that was skipped is retried when the same text arrives again.
        if (!this.lastNotifyText.equals(notifyText)) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService("notification");
            }
            NotificationCompat.Builder info = this.transferInfo;
            if (info != null) {
                if (info.getExtras() == null) {
                    info.setExtras(new Bundle());
                }
                Bundle bundle = info.getExtras();
                String key = "KEY_SERVICE_NOFIF";
                String preStr = bundle.getString(key);
                // Only a builder whose extras tag KEY_SERVICE_NOFIF equals NOTIFY_SERVICE_TRANFER
                // is updated; other or missing tags, or a null builder, post nothing.
                if (preStr != null) {
                    Bundle bundle2 = info.getExtras();
                    key = "KEY_SERVICE_NOFIF";
                    preStr = bundle2.getString(key);
                    if (preStr.equals("NOTIFY_SERVICE_TRANFER")) {
                        NotificationCompat.Builder current = this.transferInfo;
                        current.getClass();
                        current.setContentText(notifyText);
                        this.lastNotifyText = notifyText;
                        NotificationCompat.Builder latest = this.transferInfo;
                        Notification notification = latest.build();
                        // Using id 2 makes each update replace the previous transfer notification.
                        notificationManager.notify(2, notification);
                        return;
                    }
                }
                return;
            }
        }
    }
}
