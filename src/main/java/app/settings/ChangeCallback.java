package app.settings;

/**
 * Told by an editor view when its content changes: notifyChanged on every edit, notifyUpdated when
 * an edit is finished (the field lost focus).
 */
public interface ChangeCallback {
    void notifyChanged();

    void notifyUpdated();

    /** notifyChanged, under the name the news metadata editor (app.meltefen.mix) calls it by. */
    default void onContentChanged() {
        notifyChanged();
    }

    /** notifyUpdated, under the name the news metadata editor calls it by. */
    default void onEditFinished() {
        notifyUpdated();
    }
}
