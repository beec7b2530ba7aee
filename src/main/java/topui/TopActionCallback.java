/*
 * One callback class serving several top-screen roles, chosen by kind. invoke runs direct actions,
 * onNotify reacts to notices, and onDone and onResult(boolean) serve the connection state views.
 * onResult(DialogResult) is the dialog close hook that reruns invoke. Every connection refresh
 * goes through refreshConnection, which updates the buttons and both state views.
 */
package topui;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

import app.camera.DialogCallback;
import app.camera.DialogResult;
import app.camera.NotifyListener;
import app.camera2.WifiConnector;
import app.scene.AppLaunchHelper;
import app.scene.AppVisibility;
import app.top.listener.TopCallback;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;

/**
 * Callback of the top screen that the obfuscator merged from small lambdas: kind picks what it does
 * and activity is the screen.
 * <ul>
 *   <li>0: the connection info notice: the connection views and buttons are refreshed</li>
 *   <li>1: the storage access message was closed: the start-up steps run again</li>
 *   <li>2: the viewer-mode message was closed</li>
 *   <li>3: camera registration: asks for the camera permission (request 1001), whose grant opens
 *   the MAC-address QR screen</li>
 *   <li>6, 7: the connection state views (portrait, landscape): their button disconnects a Wi-Fi
 *   camera (onDone), or starts (onResult true) or stops (onResult false) a tethering connection</li>
 *   <li>8: the app life state notice: coming to the foreground refreshes the screen</li>
 *   <li>10: the storage check passed</li>
 * </ul>
 */
public final class TopActionCallback implements NotifyListener, TopCallback, DialogCallback {
    public final MIXTopActivity activity;
    public final int kind;

    public TopActionCallback(MIXTopActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public final void invoke() {
        MIXTopActivity activity = this.activity;
        switch (this.kind) {
            case 1:
                activity.setupTopScreen();
                return;
            case 3:
                // Stored before asking, so the permission result handler can reach this callback.
                activity.permissionCallback = this;
                AppLaunchHelper.requestPermissions(activity, 1, 1001);
                return;
            case 10:
                activity.updateButtons();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onNotify(Context context, String message, Serializable data) {
        switch (this.kind) {
            case 0:
                refreshConnection();
                return;
            case 8:
                // Only a switch to the foreground refreshes; other visibility values are ignored.
                if (data == AppVisibility.FOREGROUND) {
                    refreshConnection();
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDone() {
        // Hands straight to MIXTopActivity.confirmDisconnect, whatever the kind.
        MIXTopActivity.confirmDisconnect(this.activity);
    }

    @Override
    public final void onResult(boolean start) {
        if (start) {
            // Starting a tethering connection first opens the IP address entry.
            MIXTopActivity.showIpAddressInput(this.activity);
            return;
        }
        WifiConnector connector = WifiConnector.getInstance();
        // Stopping clears the pending connect state before the views refresh, so the refresh reads
        // the cleared state.
        connector.connecting = false;
        connector.targetAddress = null;
        refreshConnection();
    }

    @Override
    public final boolean onResult(DialogResult result) {
        // Any dialog result, OK or not, runs invoke. Kind 1 reruns setupTopScreen and kind 2 does
        // nothing; true is returned either way.
        invoke();
        return true;
    }

    @Override
    public final void onShown() {
    }

    private void refreshConnection() {
        MIXTopActivity activity = this.activity;
        activity.updateButtons();
        // Either state view may be null, so each refresh is guarded. The buttons are updated
        // first.
        if (activity.connectStateView != null) {
            activity.connectStateView.scheduleRefresh();
        }
        if (activity.landscapeConnectStateView != null) {
            activity.landscapeConnectStateView.scheduleRefresh();
        }
    }
}
