package jp.co.fenrovex.ic.cameraconnect.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import app.scene.AppVisibility;

/**
 * The app's Application (named in the manifest). Holds the process-wide instance that the code
 * reaches through getInstance()/b()/getAppContext()/getAppInstance(), the build numbers shown in the
 * settings, and whether the app is shown to the user (one value read under three names).
 */
public class MIXApp extends Application {

    private static MIXApp instance = null;

    /** Whether the app is in the foreground, read as appState, connectionMode and lifecycleState. */
    public AppVisibility appState = AppVisibility.FOREGROUND;
    public AppVisibility connectionMode = AppVisibility.FOREGROUND;
    public AppVisibility lifecycleState = AppVisibility.FOREGROUND;

    /** Set once the app is registered with the camera SDK's event dispatcher. */
    public boolean listenersRegistered = false;

    public String buildNumber = "";
    public String buildRevision = "";

    public static MIXApp getInstance() {
        return instance;
    }

    public static MIXApp getAppInstance() {
        return instance;
    }

    public static Context b() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            buildNumber = String.valueOf(info.getLongVersionCode());
            buildRevision = info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
        }
    }

    /**
     * Called by the activity tracker whenever the number of started activities changes: the app
     * goes to the background when it drops to 0 and comes back when it rises from 0 to 1.
     */
    public static void onActivityCountChanged(MIXApp app, int startedCount, Activity activity) {
        AppVisibility state = startedCount > 0 ? AppVisibility.FOREGROUND : AppVisibility.BACKGROUND;
        if (app == null || app.lifecycleState == state) {
            return;
        }
        app.appState = state;
        app.connectionMode = state;
        app.lifecycleState = state;
    }
}
