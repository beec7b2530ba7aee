/*
 * Downloads an item's sub-image to the item's path, as .jpg for a CR3 item or .hif for an HDR CR3
 * item, replacing any file already there. SDK failures are mapped into CameraResult values in the
 * same way as in the RAW-to-JPEG download command.
 */
package com.fenrovex.eos;

import java.io.File;

public final class DownloadSubImageCommand extends EOSDownloadImageCommand {

    /**
     * Passed unchanged to SDK.DownloadSubImage as its third argument; it stays false unless a
     * caller sets it.
     */
    public boolean withRaw;

    public DownloadSubImageCommand(EOSCamera target, EosItem item, DownloadContext cxt) {
        super(target, item, cxt);
    }

    @Override
    public final void execute() {
        EosItem item = this.item;
        SDK.ObjectContainer container = new SDK.ObjectContainer();
        try {
            int ret;
            item.setQuality(3);
            String filePath = getFilePath();

            // For any other format the path keeps its original extension.
            if (item.format == FileFormat.EOS_FORMAT_CR3) {
                filePath = filePath.replaceAll(".CR3", ".jpg");
            } else if (item.format == FileFormat.EOS_FORMAT_HDR_CR3) {
                filePath = filePath.replaceAll(".CR3", ".hif");
            }
            if (filePath != null) {
                File file = new File(filePath);
                // Deleting the old file first means that after a failed download no earlier copy
                // is left at the target path.
                if (file.exists()){
                    file.delete();
                }
                SDK.ObjectContainer oriRawFlag = new SDK.ObjectContainer();
                SDK.ObjectContainer oriHdrFlag = new SDK.ObjectContainer();
                ret = SDK.DownloadSubImage(camera.sessionRef, item.dataHandle, withRaw, false, filePath, false, oriRawFlag, oriHdrFlag, mObjectContainer);
                // A return of 2 lowers the quality to 1 before the result check, so the item keeps
                // quality 1 even if that check then throws.
                if (ret == 2) {
                    item.setQuality(1);
                }
                SdkException.checkSdkResult(ret);
                outputPath = filePath;
            }
        } catch (SdkException e) {
            if (container.getObject() != null) {
                item.setMediaType(container.getInt());
            }
            result = e.error;
            switch (result.code) {
                case 34:
                case 40:
                    result = new CameraResult(1, 0x10000205);
                    break;
                case 0x10000206:
                    result = new CameraResult(1, 0x10000206);
                    break;
                case 0xa107:
                    result = new CameraResult(2, 0xa107);
                    break;
            }

        } catch (Exception e) {
            result = CameraResult.ERROR_UNKNOWN;
        }
    }

}
