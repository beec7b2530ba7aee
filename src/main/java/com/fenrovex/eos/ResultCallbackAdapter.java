/*
 * Passes a finished command on to an ErrorCallback. EOSCamera.dispatchResult always receives the
 * command's result, and for kind 0 a non-zero result first triggers notifyPropertyChanged.
 */
package com.fenrovex.eos;

/**
 * Hands a property command's result to the caller's callback. Kind 0 (a property write): a failed
 * write makes the camera report the property again, so listeners see its real value.
 */
public final class ResultCallbackAdapter implements CommandCallback {
    public final EOSCamera camera;
    public final ErrorCallback callback;
    public final int kind;

    public ResultCallbackAdapter(EOSCamera camera, ErrorCallback callback, int kind) {
        this.camera = camera;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onCommandComplete(CameraCommand command) {
        if (this.kind == 0 && command.result.code != 0) {
            // Kind 0 may only wrap a SetPropertyCommand, or this cast throws.
            this.camera.notifyPropertyChanged(((SetPropertyCommand) command).propertyId);
        }
        EOSCamera.dispatchResult(this.callback, command.result);
    }
}
