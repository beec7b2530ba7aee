/*
 * Runs like any queued command. execute makes one SDK query on the camera session and records a
 * failure in result instead of throwing.
 */
package com.fenrovex.eos;

/**
 * Reads the camera's support information for the event that asked for it; eventData holds what
 * was read.
 */
public class CameraStateQueryCommand extends CameraTaskBase {
    public ProgressCallback progressCallback;
    public Object eventData;

    public CameraStateQueryCommand(EOSCamera camera) {
        super(camera);
    }

    @Override
    public void execute() {
        try {
            SDK.ObjectContainer first = new SDK.ObjectContainer();
            SDK.ObjectContainer second = new SDK.ObjectContainer();
            SdkException.checkSdkResult(SDK.EdsGetCameraSupport(this.camera.sessionRef, 0, 0, 0, first, second));
            // The SDK fills both containers as outputs; only the first one is kept.
            this.eventData = first.getObject();
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
