/*
 * Camera task that downloads an item's preview to its file path with .CR2 replaced by .jpg, and
 * records that path on success. SDK errors are remapped the same way as the MPF download. A failed
 * call that still filled the container also updates the item's media type.
 */
package com.fenrovex.eos;

public final class DownloadPreviewCommand extends EOSDownloadImageCommand
{
    @Override
    public void execute() {
        final EosItem eosItem = this.item;
        final SDK.ObjectContainer container = new SDK.ObjectContainer();
        try {
            eosItem.setQuality(3);
            // replaceAll takes a regex, so the dot matches any character and every match is
            // replaced. For example, IMG_0001.CR2 becomes IMG_0001.jpg.
            final String replaceAll = this.getFilePath().replaceAll(".CR2", ".jpg");
            SdkException.checkSdkResult(SDK.DownloadPreview(this.camera.sessionRef, eosItem.dataHandle, replaceAll, container, super.mObjectContainer));
            this.outputPath = replaceAll;
        }
        catch (SdkException commandException) {
            // The media type is taken from the container only when the SDK left an object in it.
            if (container.getObject() != null) {
                eosItem.setMediaType(container.getInt());
            }
            this.result = commandException.error;
            switch (this.result.code) {
                case 268435974: {
                    this.result = new CameraResult(1, 268435974);
                    break;
                }
                case 34:
                case 40: {
                    this.result = new CameraResult(1, 268435973);
                    break;
                }
                case 41223: {
                    this.result = new CameraResult(2, 41223);
                    break;
                }
            }
        }
        catch (Exception ex) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }

    public DownloadPreviewCommand(final EOSCamera eosCamera, final EosItem eosItem, final DownloadContext downloadContext) {
        super(eosCamera, eosItem, downloadContext);
    }
}
