/*
 * Asks the camera, in one runner request, about object existence, with ObjectExistCallback holding
 * this command for the reply. A non-zero return becomes result with that code, and other
 * exceptions become the unknown error.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

class IMLGetCameraObjectExistCommand extends EOSGetCameraObjectExistCommand {
    public IMLGetCameraObjectExistCommand(final EOSCamera eosCamera, final VolumeHandle volumeHandle) {
        super(eosCamera, volumeHandle);
    }

    @Override
    public final void execute() {
        try {
            final int invoke = ImageLinkCommandRunner.INSTANCE.sendRequest(19, new ImageLinkService.RequestObjectID(1L, 1L, 255L), new ObjectExistCallback(this), null);
            SdkException.throwIf(invoke != 0, new CameraResult(1, invoke));
        }
        catch (SdkException ex) {
            this.result = ex.error;
        }
        catch (Exception ex2) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
