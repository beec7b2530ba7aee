/*
 * A single no-argument callback: implementers learn that handling ended, not what the picker
 * returned.
 */
package app.media;

/**
 * Told when the document picker that MediaScanner started has been handled.
 */
public interface PickerCallback {
    void onFinished();
}
