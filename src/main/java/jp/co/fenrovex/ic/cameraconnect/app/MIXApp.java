/*
 * Sets up process-wide state when the process starts and keeps track of whether the app is in the
 * foreground. onCreate runs its steps in a fixed order: the static instance, the build strings,
 * the settings and session stores, the activity tracker, the SDK options before SDK
 * initialization, and last the foreground service. The activity tracker reports started-activity
 * counts back through onActivityCountChanged. That method turns each count into FOREGROUND or
 * BACKGROUND and passes on only real changes. SDK events arrive at onEvent, which only sets
 * listenersRegistered.
 */
package jp.co.fenrovex.ic.cameraconnect.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.camera.lifecycle.e_2;

import app.camera.AppSettings;
import app.scene.ActivityLifecycleTracker;
import app.scene.AppVisibility;
import app.scene.SceneTracker;

import auth.AuthSession;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.EOSCore;

import jp.co.fenrovex.ic.cameraconnect.common.MIXService;

/**
 * The app's Application (named in the manifest). Holds the process-wide instance that the code
 * reaches through getInstance(), the build numbers shown in the settings, and whether the app is
 * shown to the user. On start
 * it gives the settings and the sign-in session their stores, tracks the activities (scenes and
 * foreground state) and starts the camera SDK, whose core and camera events it then receives.
 */
public class MIXApp extends Application implements CameraEventListener {

    /**
     * Null until onCreate runs, so getInstance returns null to any caller reached before then.
     */
    private static MIXApp instance = null;

    /** Whether the app is in the foreground. */
    public AppVisibility lifecycleState = AppVisibility.FOREGROUND;

    /** Set once the app is registered with the camera SDK's event dispatcher. */
    public boolean listenersRegistered = false;

    public String buildNumber = "";
    public String buildRevision = "";

    public static MIXApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code reached from the later steps of onCreate already finds
        // the instance.
        instance = this;
        try {
            // If the package lookup throws, the exception is swallowed and both build strings keep
            // their empty initial values.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            buildNumber = String.valueOf(info.getLongVersionCode());
            // A null versionName would otherwise be stored; the empty string keeps buildRevision
            // non-null.
            buildRevision = info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
        }
        AppSettings settings = AppSettings.INSTANCE;
        settings.context = this;
        settings.preferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        // One editor is created here and kept in the settings object for all later writes.
        settings.editor = settings.preferences.edit();
        // The sign-in session is kept in its own store (SessionClient.saveSession writes it).
        AuthSession session = AuthSession.instance;
        session.prefs = getSharedPreferences("auth_session", MODE_PRIVATE);
        // Each session field falls back to the empty string when its key is absent, as on a first
        // start.
        session.accessToken = session.prefs.getString("accessToken", "");
        session.refreshToken = session.prefs.getString("refreshToken", "");
        session.status = session.prefs.getString("status", "");
        session.expirationDate = session.prefs.getString("expirationDate", "");
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        // Camera events reach the listeners on the main thread (they all touch views): the SDK's
        // sub handler is turned on before the SDK starts.
        EOSCore.applySetting(268435467, Boolean.TRUE);
        // The camera's further properties (its serial number, 21, which the usage report waits
        // for; the flash settings) are served once this option is on (EOSCamera.getPropertyState).
        EOSCore.applySetting(268470569, Boolean.TRUE);
        EOSCore.sharedInstance.initialize(this);
        // The transfer notification service waits in the foreground for transfers (MIXService).
        startForegroundService(new Intent(this, MIXService.class).setAction("ACTION_TRANSFER_SERV"));
    }

    /**
     * Stops the camera SDK; MIXService calls it before it ends the process.
     */
    @Override
    public void onTerminate() {
        EOSCore.sharedInstance.terminate();
        super.onTerminate();
    }

    /**
     * Core and camera events of the SDK; the first one marks the app as registered, so the activity
     * tracker does not register it again.
     */
    @Override
    public void onEvent(CameraEventAction action) {
        this.listenersRegistered = true;
    }

    /**
     * Called by the activity tracker whenever the number of started activities changes: the app
     * goes to the background when it drops to 0 and comes back when it rises from 0 to 1. The scene
     * tracker and the screens (notice "MIX_NOTIFY_APP_LIFE_STATE") are told.
     */
    public static void onActivityCountChanged(MIXApp app, int startedCount, Activity activity) {
        AppVisibility state = startedCount > 0 ? AppVisibility.FOREGROUND : AppVisibility.BACKGROUND;
        // Example: at start lifecycleState is already FOREGROUND, so the first rise to one started
        // activity returns here with no notice. A later drop to 0 gives BACKGROUND and is passed
        // on. A null app is ignored.
        if (app == null || app.lifecycleState == state) {
            return;
        }
        app.lifecycleState = state;
        // The activity is passed only on becoming foreground; on going to the background the scene
        // tracker gets null.
        SceneTracker.INSTANCE.onVisibilityChanged(state, state == AppVisibility.FOREGROUND ? activity : null);
        e_2.J(app, "MIX_NOTIFY_APP_LIFE_STATE", state);
    }
}
