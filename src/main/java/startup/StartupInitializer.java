package startup;

import app.camera.AppSettings;

/**
 * What the top screen sets up once at start: the transfer settings from the stored FTP presets.
 */
public final class StartupInitializer {

    private StartupInitializer() {
    }

    public static void initialize() {
        AppSettings.initFtpPresets();
    }
}
