/*
 * Asks the SDK whether the given volume of the camera's session holds any object and stores the
 * answer in exists. Errors go to result and leave exists unchanged.
 */
package com.fenrovex.eos;

/**
 * Asks whether the volume holds any object; exists holds the answer.
 */
class EOSGetCameraObjectExistCommand extends CameraTaskBase {
    public final VolumeHandle volume;
    public boolean exists;

    public EOSGetCameraObjectExistCommand(EOSCamera camera, VolumeHandle volume) {
        super(camera);
        this.volume = volume;
    }

    @Override
    public void execute() {
        try {
            SDK.ObjectContainer container = new SDK.ObjectContainer();
            SdkException.checkSdkResult(SDK.EdsGetCameraObjectExist(this.camera.sessionRef, this.volume.handle, container));
            // exists is true only when the SDK returned Boolean.TRUE. An empty container gives
            // false, and a non-Boolean value fails the cast, which becomes ERROR_UNKNOWN.
            this.exists = container.getObject() != null && ((Boolean) container.getObject()).booleanValue();
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
