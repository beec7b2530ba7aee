/*
 * The callback carries no arguments, so a listener registered for several screens cannot tell
 * which one closed.
 */
package app.callback;

/**
 * Told when a settings or metadata screen is closed, so that its host can remove it.
 */
public interface ImportSettingListener {
    void onDismiss();
}
