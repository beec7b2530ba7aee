package auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.fragment.app.i;

import com.google.android.gms.internal.measurement.m8;

import app.analytics.AnalyticsApp;
import app.analytics.AnalyticsFlags;
import app.camera.NotificationHelper;
import app.camera.NotifyListener;
import app.camera2.ConnectionManager;
import app.camera2.WifiConnector;
import app.scene.AppVisibility;
import app.ui.ParentPanel;
import app.util.LayoutModes;

import jp.co.fenrovex.ic.cameraconnect.common.MIXService;
import jp.co.fenrovex.ic.cameraconnect.sas.LoginActivity;
import jp.co.fenrovex.ic.cameraconnect.sas.RedirectActivity;
import jp.co.fenrovex.ic.ctp.R;

import java.io.Serializable;

/**
 * One receiver class serves several unrelated broadcasts; kind selects the branch and decides the
 * type target is cast to.
 */
public final class ActionReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    /**
     * This constructor fixes kind to 3, the analytics branch.
     */
    public ActionReceiver(app.analytics.AnalyticsApp target) {
        this.kind = 3;
        this.target = target;
    }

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
            Intent intent2 = new Intent(context2 = self,
                    LoginActivity.class);
            intent2.setAction("LoginActivity.action_refresh");
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context2.startActivity(intent2);

            break;
        }
        case 1: {
            ((RedirectActivity) ((ParentPanel) target).activity).finish();
            break;
        }
        case 2: {
            final i self = (i) target;
            self.n();
            break;
        }
        case 3: {
            final app.analytics.AnalyticsApp self = (AnalyticsApp) target;
            // Null intent or null action is logged as an error rather than thrown, so a bad
            // broadcast cannot crash the receiver.
            if (intent == null) {
                app.analytics.AnalyticsApp.checkInitialized(self.logTarget);
                self.logTarget.errorLogger.log("App receiver called with null intent");
            } else {
                String action = intent.getAction();
                if (action == null) {
                    app.analytics.AnalyticsApp.checkInitialized(self.logTarget);
                    self.logTarget.errorLogger.log("App receiver called with null action");
                } else {
                    switch(action) {
                    case "com.google.android.gms.measurement.TRIGGERS_AVAILABLE":
                        {
                            m8.a();
                            // When the triggers flag is off, the broadcast is dropped without
                            // logging.
                            if (!self.flags.isEnabled(null, AnalyticsFlags.TRIGGERS_ENABLED)) {
                                return;
                            }

                            app.analytics.AnalyticsApp.checkInitialized(self.logTarget);
                            self.logTarget.infoLogger.log("App receiver notified triggers are available");
                            app.analytics.AnalyticsApp.checkInitialized(self.itemGroup);
                            self.itemGroup.execute(new androidx.fragment.app.f_2(13, self));
                            // Each handled action returns early; only an unrecognised action falls
                            // through to the unknown-action log below.
                            return;
                        }
                    case "com.google.android.gms.measurement.BATCHES_AVAILABLE":
                        {
                            app.analytics.AnalyticsApp.checkInitialized(self.logTarget);
                            self.logTarget.infoLogger.log("[sgtm] App Receiver notified batches are available");
                            app.analytics.AnalyticsApp.checkInitialized(self.itemGroup);
                            // Unlike the triggers branch, this passes the receiver itself rather
                            // than the analytics target.
                            self.itemGroup.execute(new androidx.fragment.app.f_2(12, this));
                            return;
                        }
                    }

                    app.analytics.AnalyticsApp.checkInitialized(self.logTarget);
                    self.logTarget.errorLogger.log("App receiver called with unknown action");
                }
            }
            break;
        }
        case 4: {
            // Unlike the analytics branch, this assumes a non-null intent and action and would
            // throw otherwise.
            String action = intent.getAction();
            if(action.equals(NotificationHelper.SERVICE_CLASS_NAME)) {
                intent.getBooleanExtra(MIXService.class.getName(), false);
            }
            break;
        }
        case 5: {
            final androidx.camera.lifecycle.e_2 self = (androidx.camera.lifecycle.e_2) target;
            if(self.Y != null) {
                // A type not matched below leaves the value null, and the listener is still
                // notified with the action.
                Serializable value = null;

                intent.getStringExtra("MIX_NOTIFY_SENDER_INFO");
                String action = intent.getAction();
                String type = intent.getStringExtra("MIX_NOTIFY_SENDER_TYPE");
                if("MIX_NOTIFY_TYPE_OF_INTEGER".equals(type)) {
                    value = intent.getIntExtra("MIX_NOTIFY_SENDER_VALUE", 0);
                }
                else if("MIX_NOTIFY_TYPE_OF_STRING".equals(type)) {
                    value = intent.getStringExtra("MIX_NOTIFY_SENDER_VALUE");
                }
                else if("MIX_NOTIFY_TYPE_OF_APP_STATUS".equals(type)) {
                    // valueOf throws if the extra is absent or names no AppVisibility constant.
                    value = AppVisibility.valueOf(intent.getStringExtra("MIX_NOTIFY_SENDER_VALUE"));
                }
                else if("MIX_NOTIFY_TYPE_OF_STORAGE_ACCESS".equals(type)) {
                    value = intent.getSerializableExtra("MIX_NOTIFY_SENDER_VALUE");
                }
                else if("MIX_NOTIFY_TYPE_OF_DOWNLOAD_ITEM_PROGRESS_UPDATE".equals(type)) {
                    value = intent.getSerializableExtra("MIX_NOTIFY_SENDER_VALUE");
                }

                NotifyListener listener = (NotifyListener) self.Y;
                listener.onNotify(context, action, value);
            }
            break;
        }
        default: {
            final ConnectionManager self = (ConnectionManager) target;
            final String action = intent.getAction();
            switch(action) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // fall through.
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                // fall through.
            case "android.net.wifi.WIFI_AP_STATE_CHANGED":
                // fall through.
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
            {
                // The previous state is captured first so that only an actual change of
                // connectivity is announced.
                final boolean wasConnected = self.wifiConnected;
                self.wifiConnected = false;
                boolean connected = false;
                if(self.wifiManager.isWifiEnabled()) {
                    final WifiInfo wifiInfo = self.wifiManager.getConnectionInfo();
                    // An IP address of 0 means no address is assigned yet, so the link is treated
                    // as disconnected.
                    if(wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                        connected = true;
                    }
                }
                self.wifiConnected = connected;

                // 연결 상태가 바뀌면 연결 정보를 알린다.
                if(connected != wasConnected) {
                    WifiConnector connector = (WifiConnector) self.owner.delegate;
                    ConnectionManager manager = connector.manager;
                    // The message text is attached only when the layout-mode ordinal check yields
                    // 2; otherwise listeners receive null.
                    Serializable msg = LayoutModes.ordinalOf(3) == 2
                            ? manager.context.getResources().getString(R.string.str_connect_wifi_changed)
                            : null;
                    androidx.camera.lifecycle.e_2.J(connector.sender, "MIX_NOTIFY_CONNECTION_INFO", msg);
                }

                // When the state is 4 or 5 and Wi-Fi is on again, the state is reset to 1.
                if((LayoutModes.hasFlag(self.state, 4) || LayoutModes.hasFlag(self.state, 5)) &&
                        self.wifiManager.isWifiEnabled()) {
                    self.state = 1;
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
