/*
 * Declares the two edit callbacks an upload-setting editor fires; they carry no arguments, so
 * implementers read the edited setting themselves.
 */
package app.callback;

/**
 * Told by the upload file-type settings (UploadFileTypeView) about edits of one upload setting:
 * onValueChanged when a value changed (the setting is stored), onValueCommitted when a JPEG option
 * was set (the size the image will be sent at is worked out again).
 */
public interface UploadSettingEditListener {
    void onValueChanged();

    void onValueCommitted();
}
