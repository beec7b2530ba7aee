/*
 * Queued camera task that cancels the SDK download of one item's data and records any failure code
 * in result.
 */
package com.fenrovex.eos;

public final class ConnectionCommand extends CameraTaskBase {
    public final EosItem item;

    public ConnectionCommand(EOSCamera camera, EosItem item) {
        super(camera);
        this.item = item;
    }

    @Override
    public final void execute() {
        try {
            long dataHandle = this.item.dataHandle;
            int result = SDK.EdsDownloadCancel(dataHandle);
            SdkException.checkSdkResult(result);
        } catch (SdkException sdkError) {
            // SDK errors keep their own code. Any other exception becomes ERROR_UNKNOWN, and
            // success leaves result untouched.
            this.result = sdkError.error;
        } catch (Exception ignored) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
