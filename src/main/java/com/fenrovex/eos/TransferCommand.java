/*
 * Turns the pushed object ref into an EosItem. The SDK's directory info builds the item, the ref
 * becomes its data handle, and the item is stored in payload. objectRef must be set before
 * execute.
 */
package com.fenrovex.eos;

/**
 * Reads the object that the camera pushed for transfer; payload becomes the item made from it.
 */
public class TransferCommand extends CameraTaskBase {
    public long objectRef;
    public Object target;
    public Object payload;

    public TransferCommand(EOSCamera camera) {
        super(camera);
    }

    @Override
    public void execute() {
        try {
            SDK.ObjectContainer container = new SDK.ObjectContainer();
            SdkException.checkSdkResult(SDK.EdsGetDirectoryItemInfo(this.objectRef, container));
            EosItem item = new EosItem((SDK.DirectoryItemInfo) container.getObject());
            item.setDataHandle(this.objectRef);
            this.payload = item;
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        } finally {
            // Releases the ref on success and failure alike, then zeroes it so that a second
            // execute skips the release.
            if (this.objectRef != 0L) {
                SDK.EdsRelease(this.objectRef);
                this.objectRef = 0L;
            }
        }
    }
}
