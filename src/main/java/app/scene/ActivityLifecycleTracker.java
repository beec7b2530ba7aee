/*
 * Forwards every activity lifecycle callback to SceneTracker as a numeric code: created 1, started
 * 2, resumed 3, paused 4, stopped 5 and destroyed 6. It also keeps a running count of started
 * activities and reports it to MIXApp after each start and stop. On resume it may start activation
 * and token requests. On start it registers the app for core and camera events again whenever the
 * core is initialized but the app's listeners are not registered.
 */
package app.scene;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EventDispatcher;
import com.fenrovex.eos.EosEventType;

import auth.ActivationClient;
import auth.AuthSession;
import auth.SessionClient;
import auth.TokenClient;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities between onActivityStarted and onActivityStopped. It moves by one per
     * callback, so two visible activities give 2, and it drops to 0 once both stop.
     */
    public int startedCount = 0;
    public final MIXApp app;

    public ActivityLifecycleTracker(MIXApp app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity a, Bundle b) {
        String.format("LifeCycle ( >> onActivityCreated   :%-30s)", a.getClass().getSimpleName());
        SceneTracker.INSTANCE.onLifecycleEvent(1, a);
    }
    @Override
    public void onActivityDestroyed(Activity a) {
        String.format("LifeCycle ( << onActivityDestroyed :%-30s)", a.getClass().getSimpleName());
        SceneTracker.INSTANCE.onLifecycleEvent(6, a);
    }
    @Override
    public void onActivityPaused(Activity a) {
        String.format("LifeCycle ( << onActivityPaused    :%-30s)", a.getClass().getSimpleName());
        SceneTracker.INSTANCE.onLifecycleEvent(4, a);
    }
    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    @Override
    public void onActivityResumed(Activity a) {
        String.format("LifeCycle ( >> onActivityResumed   :%-30s)", a.getClass().getSimpleName());
        String.format("LifeCycle ( >> onActivityResumed   :%-30s)", a.getClass().getSimpleName());
        SceneTracker.INSTANCE.onLifecycleEvent(3, a);
        // Coming back to the settings screen while SessionClient.checking is set clears the flag
        // and skips both network requests for this one resume; the next resume makes them again.
        if (a.getClass().getSimpleName().equals("MIXAppSettingActivity")) {
            if (SessionClient.checking) {
                SessionClient.checking = false;
                return;
            }
        }

        if (SessionClient.isNetworkAvailable() && !AuthSession.instance.accessToken.isEmpty()) {
           new ActivationClient().requestActivation();
        }
        // The token request needs both tokens to be non-empty, so an access token alone triggers
        // only the activation request above.
        if (SessionClient.isNetworkAvailable() && !AuthSession.instance.accessToken.isEmpty() && !AuthSession.instance.refreshToken.isEmpty() ) {
            new TokenClient().requestActivation();
        }
    }

    @Override
    public void onActivityStarted(Activity a) {
        String.format("LifeCycle ( >> onActivityStarted   :%-30s)", a.getClass().getSimpleName());
        startedCount ++;
        MIXApp.onActivityCountChanged(this.app, startedCount, a);
        SceneTracker.INSTANCE.onLifecycleEvent(2,   a);
        EOSCore core = EOSCore.sharedInstance;
        MIXApp appInstance = this.app;
        // Any earlier registration of the app is removed before it is added for both event types.
        if (core.initialized && !appInstance.listenersRegistered) {
            // re-register the app for core and camera events
            EventDispatcher ev = EventDispatcher.instance;
            ev.removeListener(appInstance);
            ev.addListener( EosEventType.EOS_CORE_EVENT, appInstance);
            ev.addListener( EosEventType.EOS_CAMERA_EVENT, appInstance);
        }
    }
    @Override
    public void onActivityStopped(Activity a) {
        String.format("LifeCycle ( << onActivityStopped   :%-30s)", a.getClass().getSimpleName());
        startedCount --;
        MIXApp.onActivityCountChanged(this.app, startedCount, a);
        SceneTracker.INSTANCE.onLifecycleEvent(5,   a);
    }
}
