package common;

import app.camera.AppSettings;

/**
 * The app settings as the top screen names them: shared is app.camera.AppSettings.INSTANCE.
 */
public final class AppPreferences {
    public static final AppSettings shared = AppSettings.INSTANCE;

    private AppPreferences() {
    }
}
