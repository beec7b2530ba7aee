/*
 * Overwrites an item's contents XML through the SDK with the file at filePath; on success doWork
 * leaves result as it was.
 */
package com.fenrovex.eos;

public final class FileOverwriteTask extends CameraTaskBase {
    public EosItem fileHandle;
    public String filePath;

    public FileOverwriteTask(EOSCamera camera) {
        super(camera);
    }

    @Override
    public final void doWork() {
        try {
            int overwriteResult = SDK.EdsOverWriteContentsXml(this.fileHandle.dataHandle, this.filePath);
            // Code 41223 is reported as a kind 2 result; any other non-zero code becomes kind 3
            // through checkSdkResult.
            SdkException.throwIf(overwriteResult == 41223, new CameraResult(2, 41223));
            SdkException.checkSdkResult(overwriteResult);
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception ignored) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
