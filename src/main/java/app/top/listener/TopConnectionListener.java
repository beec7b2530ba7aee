/*
 * Reacts to the plan dialog closing or its link failing, using the MIXTopActivity held as the
 * DialogHandler's host. On close it clears the handler's payload and dismisses the overview
 * message. It then does one of three things, depending on session and network state: finishes the
 * pre-login flow, opens the login screen, or shows a network error alert.
 */
package app.top.listener;

import android.content.Intent;

import app.analytics.AgreementCallback;
import app.camera.AppSettings;
import app.dialog.DialogHandler;
import app.dialog.DispatchRunnable;
import app.message.MessageId;
import app.message.PlanDialogListener;
import app.meltefen.mix.MessageBus;

import auth.SessionClient;

import java.util.ArrayList;

import jp.co.fenrovex.ic.cameraconnect.sas.LoginActivity;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

public final class TopConnectionListener implements PlanDialogListener {
    public final DialogHandler host;

    public TopConnectionListener(DialogHandler dialogHandler) {
        this.host = dialogHandler;
    }

    @Override // app.message.PlanDialogListener
    public void onClosed() {
        DialogHandler dialogHandler = this.host;
        MIXTopActivity activity = (MIXTopActivity) dialogHandler.host;
        dialogHandler.payload = null;
        MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_TOP_APP_OVERVIEW_VIEW);
        // With no active session, the code marks the overview pre-screen as shown, closes dialogs
        // and ends the current operation. It then posts DispatchRunnable 24 to the layout view so
        // it runs later on the UI thread.
        if (!SessionClient.isSessionActive()) {
            AppSettings.INSTANCE.setV2OverviewPreScreenShown(true);
            ArrayList arrayList = MIXTopActivity.activeActivities;
            activity.dismissDialogs();
            activity.endOperation();
            activity.findViewById(R.id.cc_top_layout).post(new DispatchRunnable(24, this));
            return;
        }
        if (SessionClient.isNetworkAvailable()) {
            ArrayList arrayList2 = MIXTopActivity.activeActivities;
            activity.dismissDialogs();
            // With an active session and a reachable network, the code closes dialogs and opens
            // the login screen.
            activity.startActivity(new Intent(activity.getApplication(), LoginActivity.class));
            return;
        }
        String string = activity.getString(R.string.str_top_fail_connect_network_setting);
        AgreementCallback callback = new AgreementCallback(12, this);
        ArrayList arrayList3 = MIXTopActivity.activeActivities;
        // Without a network, the error alert uses TopAlertRunnable mode 1, which tags it with
        // request code 68, and attaches AgreementCallback 12 as its callback.
        activity.runOnUiThread(new TopAlertRunnable(activity, callback, string, 1));
    }

    @Override // app.message.PlanDialogListener
    public void onLinkFailed() {
        MIXTopActivity activity = (MIXTopActivity) this.host.host;
        // A failed link shows the browser-settings error text with no follow-up callback.
        String string = activity.getResources().getString(R.string.str_browser_setting_error_message);
        ArrayList arrayList = MIXTopActivity.activeActivities;
        activity.showMessageWithCallback(string, null);
    }
}
