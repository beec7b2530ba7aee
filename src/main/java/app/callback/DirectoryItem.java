package app.callback;

/**
 * Told by the upload file-type settings (UploadFileTypeView) about edits of one upload setting:
 * onChanged when a value changed (the setting is stored), onCommit when a JPEG option was set
 * (the size the image will be sent at is worked out again).
 */
public interface DirectoryItem {
    void onChanged();

    void onCommit();

    /** onChanged, under the name the focus listener of the resize field calls it by. */
    default void onValueChanged() {
        onChanged();
    }

    /** onCommit, under the name the focus listener of the resize field calls it by. */
    default void onValueCommitted() {
        onCommit();
    }
}
