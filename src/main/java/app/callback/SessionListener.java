package app.callback;

/**
 * What the upload-setting list (app.database.AccountManager) keeps weak references to: a view that
 * shows the settings (app.gallery.CameraStatusNotifier) and is told when they change.
 */
public interface SessionListener {
}
