/*
 * Fetches the directory item info of the object ref through the SDK and keeps it in info. A failed
 * SDK call leaves info unchanged and records its error in result.
 */
package com.fenrovex.eos;

/**
 * Reads the directory item info of one object ref into info.
 */
public class EOSDownloadInfoCommand extends CameraTaskBase {
    public final long ref;
    public SDK.DirectoryItemInfo info;

    public EOSDownloadInfoCommand(EOSCamera camera, long ref) {
        super(camera);
        this.ref = ref;
    }

    @Override
    public void execute() {
        try {
            SDK.ObjectContainer container = new SDK.ObjectContainer();
            SdkException.checkSdkResult(SDK.EdsGetDirectoryItemInfo(this.ref, container));
            // If the container holds any other type, the cast fails and the command ends with
            // ERROR_UNKNOWN.
            this.info = (SDK.DirectoryItemInfo) container.getObject();
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
