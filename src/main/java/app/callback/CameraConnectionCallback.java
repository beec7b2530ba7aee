/*
 * Handles connection events for the camera import setting screen. Status codes from a connection
 * attempt resume USB handling and may show an unsupported-camera or connection-failure message.
 * The connecting state relabels the connection button, and done asks through the message bus
 * whether to disconnect a camera whose session is open. A declined result clears the Wi-Fi
 * connector's pending target and reports status 5. Each dialog is posted only after the message
 * bus accepts the enqueue for its id.
 */
package app.callback;

import android.content.Intent;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import java.util.HashMap;

import app.camera2.ConnectionCallback;
import app.camera2.ConnectionManager;
import app.camera2.WifiConnector;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessageKey;
import app.message.MessagePriority;
import app.meltefen.mix.MessageBus;
import app.top.listener.TopCallback;
import jp.co.fenrovex.ic.cameraconnect.qr.MIXCameraMacAddrQRActivity;
import jp.co.fenrovex.ic.ctp.R;

public final class CameraConnectionCallback implements TopCallback, CameraPermissionListener, ConnectionCallback {
    public final CameraImportSettingView activity;

    public CameraConnectionCallback(CameraImportSettingView activity) {
        this.activity = activity;
    }

    //Callback with the result status of the connection

    @Override
    public void onStatusChanged(int statusCode) {
        CameraImportSettingView activity = this.activity;

        // Code 0 changes nothing here. Codes 5, 7, 268435716 and every other code resume USB. Only
        // 5 stays silent, and onResult reports 5 when the IP input is declined.
        switch (statusCode) {
            case 0:
                break;
            case 7:
            case 268435716:
                //Camera not supported
                ConnectionManager.instance.resumeUsb();
                activity.showMessage(activity.getResources().getString(R.string.str_common_not_support_camera));
                break;
            case 5:
                ConnectionManager.instance.resumeUsb();
                break;
            default:
                //Connection error
                ConnectionManager.instance.resumeUsb();
                activity.showMessage(activity.getResources().getString(R.string.str_connect_fail_connect_camera));

                break;
        }
        // This runs after every status, including 0, so the connection state view refreshes
        // whatever the outcome.
        this.activity.connectStateView.scheduleRefresh();
    }

    @Override
    public void onConnecting() {
        CameraImportSettingView activity = this.activity;
        // While a connection is being made, the button shows the abort label.
        activity.connectStateView.setButtonText(activity.getResources().getString(R.string.str_top_connection_tethering_mode_btn_abort));
    }

    // Asks whether to disconnect the connected camera

    @Override
    public void onDone() {
        CameraImportSettingView activity = this.activity;
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;

        // The question is asked only when a camera is connected with an open session; otherwise
        // done does nothing.
        if (camera != null && camera.sessionOpen) {
            String comment = activity.activity.getString(R.string.str_connect_disconnect_camera_question);
            // enqueueMessage gates the post: when it returns false, the dialog is neither built
            // nor posted.
            if (MessageBus.getDefaultInstance().enqueueMessage(MessageId.MSG_ID_TOP_DISCONNECT_JUDGEMENT, MessagePriority.PRIORITY_MID, activity.tabSwitchListenerImport)) {
                MessageArgs args = new MessageArgs(MessageId.MSG_ID_TOP_DISCONNECT_JUDGEMENT);
                args.setDialogOptions(null, comment,
                        R.string.str_common_yes, R.string.str_common_no,
                        true, false);

                HashMap values = args.values;
                // When the args carry a value map, the question text is also stored under the
                // disconnect comment key; without a map, only the dialog options hold it.
                if (values != null) {
                    values.put(MessageKey.MESSAGE_WIFI_DISCONNECT_COMMENT, comment);
                }
                MessageBus.getDefaultInstance().postMessage(args, false);
            }
        }
    }

    @Override
    public void onResult(boolean valid) {   //Shows the IP address input, or cancels it
        if (valid) {
            if (MessageBus.getDefaultInstance().enqueueMessage(MessageId.MSG_ID_TOP_IP_ADDR_INPUT, MessagePriority.PRIORITY_MID, activity.tabSwitchListenerCamera)) {
                MessageArgs args = new MessageArgs(MessageId.MSG_ID_TOP_IP_ADDR_INPUT);
                MessageBus.getDefaultInstance().postMessage(args, false);
            }
        } else {
            // A declined result resets the connector so it is no longer connecting and has no
            // target. It then reports status 5 to the connector's registered callback, if one is
            // set.
            WifiConnector connector = WifiConnector.getInstance();
            connector.connecting = false;
            connector.targetAddress = null;
            ConnectionCallback callback = connector.callback;
            if (callback != null) {
                callback.onStatusChanged(5);
            }
        }
    }

    public void onMacQrRequested(boolean valid) {   //Opens the camera MAC address QR screen
        if (valid) {
            CameraImportSettingView activity = this.activity;
            Intent intent = new Intent(activity.activity, MIXCameraMacAddrQRActivity.class);
            ConnectionManager connectionManager = ConnectionManager.instance;
            // USB handling and auto-suspend are paused before the QR screen starts.
            // overridePendingTransition(0, 0) opens the screen without a transition animation.
            connectionManager.pauseUsb();
            connectionManager.pauseAutoSuspend();
            activity.activity.startActivity(intent);
            activity.activity.overridePendingTransition(0, 0);
        }
    }
}
