/*
 * Adds onResult, which receives a DialogResult and returns a boolean, to CancelCallback.
 */
package app.transfer;

import app.camera.DialogResult;

import jobs.CancelCallback;

/**
 * Answer of a dialog that the current transfer view asks (the pause of sending).
 */
public interface TransferDialogListener extends CancelCallback {
    boolean onResult(DialogResult result);
}
