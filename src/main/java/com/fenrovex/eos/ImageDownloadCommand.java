/*
 * Reports through EdsNotifySaveComplete what the app did with the camera data at dataHandle,
 * passing kind unchanged. An SDK failure is stored in result, and anything else thrown becomes
 * ERROR_UNKNOWN.
 */
package com.fenrovex.eos;

/**
 * Tells the camera how the app finished with one of its images: kind 1 when the image was saved,
 * 2 when it was not.
 */
public class ImageDownloadCommand extends CameraTaskBase {
    public final long dataHandle;
    public final int kind;

    public ImageDownloadCommand(EOSCamera camera, long dataHandle, int kind) {
        super(camera);
        this.dataHandle = dataHandle;
        this.kind = kind;
    }

    @Override
    public void execute() {
        try {
            SdkException.checkSdkResult(SDK.EdsNotifySaveComplete(this.dataHandle, this.kind));
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
