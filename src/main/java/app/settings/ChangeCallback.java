/*
 * Both methods return nothing, so a listener cannot refuse or change an edit.
 */
package app.settings;

/**
 * Told by an editor view when its content changes: onContentChanged on every edit, onEditFinished
 * when an edit is finished (the field lost focus).
 */
public interface ChangeCallback {
    void onContentChanged();

    void onEditFinished();
}
