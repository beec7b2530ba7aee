/*
 * Follows the same pattern as the other queries: one SDK call on the session, the answer stored in
 * a field, and a failure stored in result.
 */
package com.fenrovex.eos;

/**
 * Asks the camera whether it supports flash settings; value holds the answer.
 */
public class CapabilityQueryCommand extends CameraTaskBase {
    public Boolean value;

    public CapabilityQueryCommand(EOSCamera camera) {
        super(camera);
    }

    @Override
    public void execute() {
        try {
            SDK.ObjectContainer supported = new SDK.ObjectContainer();
            SDK.ObjectContainer unused = new SDK.ObjectContainer();
            SdkException.checkSdkResult(SDK.EdsGetCameraSupport(this.camera.sessionRef, 8193, 0, 0, supported, unused));
            // A missing answer counts as false. value stays null when the call itself failed,
            // because this line is never reached.
            this.value = supported.getObject() != null && supported.getInt() != 0;
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
