/*
 * Keeps the sign-in launch mode and the viewer flag in static fields shared by the screens. It
 * also answers whether the files directory is writable and whether the top screen may open.
 */
package login;

import android.content.SharedPreferences;

import app.camera.AppSettings;

import auth.SessionClient;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * How the app was started with respect to the sign-in: launchMode 1 asks the top screen to hand over
 * to the sign-in screen, 3 means it has done so; viewerMode is a start that only views.
 */
public final class LaunchState {
    public static int launchMode = 0;
    public static boolean viewerMode = false;

    private LaunchState() {
    }

    /**
     * Whether the app can write its files.
     */
    public static boolean hasStorageAccess() {
        return MIXApp.getInstance().getFilesDir().canWrite();
    }

    /**
     * Whether the top screen may be shown: the user has signed in, or has seen the app overview and
     * closed it.
     */
    public static boolean isLoggedIn() {
        // A live session answers at once without touching preferences; otherwise null preferences
        // count as not signed in.
        if (SessionClient.loggedIn) {
            return true;
        }
        SharedPreferences preferences = AppSettings.INSTANCE.preferences;
        return preferences != null && preferences.getBoolean("V2_APP_OVERVIEW_PRE_SCREEN_SHOWN", false);
    }

    /**
     * Puts both fields back to their initial values.
     */
    public static void reset() {
        launchMode = 0;
        viewerMode = false;
    }
}
