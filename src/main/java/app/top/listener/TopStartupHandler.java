/*
 * Handles the activation-check result on the top screen after the base ActivationClient has
 * processed it. An expired session completes first-run preferences and resumes startup. A valid
 * session with no activation error resumes the top screen. An activation error queues an error
 * dialog. endActivationCheck runs on each of these paths.
 */
package app.top.listener;

import app.camera.AppPreferences;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;
import app.meltefen.mix.MessageBus;
import app.scene.AppLaunchHelper;

import auth.ActivationClient;
import auth.AuthSession;
import auth.SessionClient;

import java.util.ArrayList;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;

public final class TopStartupHandler extends ActivationClient {
    public final MIXTopActivity activity;

    public TopStartupHandler(MIXTopActivity activity) {
        this.activity = activity;
    }

    @Override // auth.ActivationClient
    public final void handleResponse(int code, String str) {
        super.handleResponse(code, str);
        boolean expired = SessionClient.isSessionExpired();
        MIXTopActivity activity = this.activity;
        // The error branch is reached only when the session is not expired and AuthSession reports
        // an activation error.
        if (expired || !AuthSession.instance.activationError) {
            if (SessionClient.isSessionExpired()) {
                ArrayList arrayList = MIXTopActivity.sharedList;
                activity.endActivationCheck();
                AppPreferences appPrefs = AppPreferences.instance;
                // If preferences are unavailable or the overview pre-screen was never shown, both
                // pre-screen flags are marked as shown. Without an editor the permission flag is
                // skipped, but setV2OverviewPreScreenShown still runs.
                if (appPrefs.preferences == null || !appPrefs.preferences.getBoolean("V2_APP_OVERVIEW_PRE_SCREEN_SHOWN", false)) {
                    if (appPrefs.editor != null) {
                        appPrefs.editor.putBoolean("PERMISSION_INTRO_PRE_SCREEN_SHOWN", true);
                        appPrefs.editor.commit();
                    }
                    appPrefs.setV2OverviewPreScreenShown(true);
                }
                // A locale of NONE is replaced with CHINA or WORLD_WIDE, according to
                // AppLaunchHelper.isChinaLocale(). commit writes synchronously, and nothing is
                // stored without an editor.
                if (appPrefs.getSasLocale().equals("NONE")) {
                    AppLaunchHelper.getInstance().getClass();
                    if (AppLaunchHelper.isChinaLocale()) {
                        if (appPrefs.editor != null) {
                            appPrefs.editor.putString("SET_SAS_LOCALE", "CHINA");
                            appPrefs.editor.commit();
                        }
                    } else if (appPrefs.editor != null) {
                        appPrefs.editor.putString("SET_SAS_LOCALE", "WORLD_WIDE");
                        appPrefs.editor.commit();
                    }
                } else {
                    appPrefs.getSasLocale();
                }
                activity.startupPending = false;
                activity.continueStartup();
                return;
            }
            ArrayList arrayList2 = MIXTopActivity.sharedList;
            activity.endActivationCheck();
            activity.resumeTop();
            return;
        }
        boolean blocked = activity.blocked;
        // The dialog is queued only when the activity is not blocked, has no overlay, and the bus
        // accepts the message at assert priority. The post follows only a successful enqueue.
        if (!blocked && activity.overlay == null && MessageBus.getDefaultInstance().enqueueMessage(MessageId.MSG_ID_SAS_ACTIVATION_ERROR_DIALOG, MessagePriority.PRIORITY_ASSERT, activity.messageHandler)) {
            MessageBus.getDefaultInstance().postMessage(new MessageArgs(MessageId.MSG_ID_SAS_ACTIVATION_ERROR_DIALOG), false);
        }
        activity.endActivationCheck();
    }
}
