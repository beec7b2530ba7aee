package popup;

import app.camera.DialogCallback;

/**
 * Told when the message that MIXLocalImageActivity.showMessage put up is closed; the message
 * dialog (app.dialog.ActionRunnable kind 17) takes it as its DialogCallback.
 */
public interface MessageDismissListener extends DialogCallback {
}
