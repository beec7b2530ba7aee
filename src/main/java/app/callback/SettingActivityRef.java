package app.callback;

/**
 * The screen that hosts the app settings list (MIXAppSettingActivity): the settings view keeps it
 * while the screen is in front (set in onResume, cleared in onPause) and casts it back to the
 * activity to reach its overlays and executor.
 */
public interface SettingActivityRef {
}
