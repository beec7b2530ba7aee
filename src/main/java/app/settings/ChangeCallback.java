package app.settings;

/**
 * Told by an editor view when its content changes: notifyChanged on every edit, notifyUpdated when
 * an edit is finished (the field lost focus).
 */
public interface ChangeCallback {
    void notifyChanged();

    void notifyUpdated();
}
