/*
 * Asks the camera SDK for the estimated transcode size of one item, using the item's data handle
 * and the camera's session. An SDK failure is stored in result as its error code, any other
 * exception as ERROR_UNKNOWN.
 */
package com.fenrovex.eos;

class EOSRequestEstimateTranscodeSizeCommand extends CameraTaskBase {
    public final EosItem item;

    public EOSRequestEstimateTranscodeSizeCommand(EOSCamera eOSCamera, EosItem eosItem) {
        super(eOSCamera);
        this.item = eosItem;
    }

    @Override
    public void execute() {
        SDK.ObjectContainer objectContainer = new SDK.ObjectContainer();
        try {
            SdkException.checkSdkResult(SDK.EdsGetEstimateTranscodeSize(camera.sessionRef, this.item.dataHandle, objectContainer));
            Long l = (Long) objectContainer.getObject();
        } catch (SdkException e) {
            result = e.error;
        } catch (Exception unused) {
            result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
