/*
 * One BroadcastReceiver type serves several jobs, and the kind fixed at construction picks the
 * branch. Target holds the object that branch casts to and acts on, so its type must match the
 * kind or a ClassCastException follows. Kind 0 refreshes the login screen, kind 1 closes a
 * redirect activity, and kind 5 decodes a typed value and hands it to a NotifyListener. Any other
 * kind recomputes Wi-Fi connectivity for a WifiConnector and announces changes.
 */
package auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;



import app.camera.NotificationHelper;
import app.camera.NotifyListener;
import app.camera2.ConnectionManager;
import app.camera2.WifiConnector;
import app.scene.AppVisibility;
import app.versioninfo.ParentPanel;
import app.util.LayoutModes;

import jp.co.fenrovex.ic.cameraconnect.common.MIXService;
import jp.co.fenrovex.ic.cameraconnect.sas.LoginActivity;
import jp.co.fenrovex.ic.cameraconnect.sas.RedirectActivity;
import jp.co.fenrovex.ic.ctp.R;

import java.io.Serializable;

public final class ActionReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    /**
     * The kind and target pair is set once and decides everything onReceive does for the
     * receiver's life.
     */
    public ActionReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch(kind) {
        case 0: {
            final LoginActivity self = (LoginActivity) target;
            final Context context2;
            // Starting LoginActivity from itself with CLEAR_TOP and SINGLE_TOP reuses the running
            // instance and delivers the refresh action through onNewIntent, so no second login
            // screen is stacked.
            Intent intent2 = new Intent(context2 = self,
                    LoginActivity.class);
            intent2.setAction("LoginActivity.action_refresh");
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context2.startActivity(intent2);

            break;
        }
        // Here the target is a ParentPanel whose own target must be a RedirectActivity, and that
        // activity is finished.
        case 1: {
            ((RedirectActivity) ((ParentPanel) target).target).finish();
            break;
        }
        case 4: {
            String action = intent.getAction();
            if(action.equals(NotificationHelper.SERVICE_CLASS_NAME)) {
                intent.getBooleanExtra(MIXService.class.getName(), false);
            }
            break;
        }
        case 5: {
            final androidx.camera.lifecycle.e_2 self = (androidx.camera.lifecycle.e_2) target;
            if(self.Y != null) {
                Serializable value = null;

                intent.getStringExtra("MIX_NOTIFY_SENDER_INFO");
                String action = intent.getAction();
                String type = intent.getStringExtra("MIX_NOTIFY_SENDER_TYPE");
                // The sender type extra decides how the value extra is read. Integers default to 0
                // when absent, app status text becomes an AppVisibility constant, and the
                // storage-access and download-progress types arrive as Serializable. An unknown or
                // missing type leaves value null.
                if("MIX_NOTIFY_TYPE_OF_INTEGER".equals(type)) {
                    value = intent.getIntExtra("MIX_NOTIFY_SENDER_VALUE", 0);
                }
                else if("MIX_NOTIFY_TYPE_OF_STRING".equals(type)) {
                    value = intent.getStringExtra("MIX_NOTIFY_SENDER_VALUE");
                }
                else if("MIX_NOTIFY_TYPE_OF_APP_STATUS".equals(type)) {
                    // Enum valueOf needs the exact constant name and throws
                    // IllegalArgumentException for any other text.
                    value = AppVisibility.valueOf(intent.getStringExtra("MIX_NOTIFY_SENDER_VALUE"));
                }
                else if("MIX_NOTIFY_TYPE_OF_STORAGE_ACCESS".equals(type)) {
                    value = intent.getSerializableExtra("MIX_NOTIFY_SENDER_VALUE");
                }
                else if("MIX_NOTIFY_TYPE_OF_DOWNLOAD_ITEM_PROGRESS_UPDATE".equals(type)) {
                    value = intent.getSerializableExtra("MIX_NOTIFY_SENDER_VALUE");
                }

                // The listener receives the receiver's context, the raw intent action and the
                // decoded value, which may be null.
                NotifyListener listener = (NotifyListener) self.Y;
                listener.onNotify(context, action, value);
            }
            break;
        }
        default: {
            final WifiConnector self = (WifiConnector) target;
            final String action = intent.getAction();
            // Only these four Wi-Fi, network, hotspot and scan actions trigger a recheck, and
            // every other action is ignored.
            switch(action) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // fall through.
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                // fall through.
            case "android.net.wifi.WIFI_AP_STATE_CHANGED":
                // fall through.
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
            {
                // The old flag is kept so that a change can be detected once connectivity has been
                // recomputed.
                final boolean wasConnected = self.wifiConnected;
                self.wifiConnected = false;
                boolean connected = false;
                if(self.wifiManager.isWifiEnabled()) {
                    final WifiInfo wifiInfo = self.wifiManager.getConnectionInfo();
                    // An IP address of 0 means no address is assigned, so the device counts as
                    // disconnected even while Wi-Fi is switched on.
                    if(wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                        connected = true;
                    }
                }
                self.wifiConnected = connected;

                // 연결 상태가 바뀌면 연결 정보를 알린다.
                if(connected != wasConnected) {
                    WifiConnector connector = self;
                    ConnectionManager manager = ConnectionManager.instance;
                    // The changed-connection text is attached only when LayoutModes.ordinalOf(3)
                    // equals 2, and null is sent otherwise.
                    Serializable msg = LayoutModes.ordinalOf(3) == 2
                            ? manager.activity.getResources().getString(R.string.str_connect_wifi_changed)
                            : null;
                    androidx.camera.lifecycle.e_2.J(connector.context, "MIX_NOTIFY_CONNECTION_INFO", msg);
                }

                // Phase drops back to 1 only when it matches 4 or 5 and Wi-Fi is enabled. With
                // Wi-Fi off, the phase is left unchanged.
                if((LayoutModes.isSame(self.phase, 4) || LayoutModes.isSame(self.phase, 5)) &&
                        self.wifiManager.isWifiEnabled()) {
                    self.phase = 1;
                }
                break;
            }
            default:
                break;
            }
        }
        }
    }
}
