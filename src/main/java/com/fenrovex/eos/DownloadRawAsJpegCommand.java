/*
 * Downloads the display image of a RAW item to the item's file path with the RAW extension swapped
 * for .jpg, and maps SDK failures into CameraResult values.
 */
package com.fenrovex.eos;

import java.io.File;

public final class DownloadRawAsJpegCommand extends EOSDownloadImageCommand {

    public DownloadRawAsJpegCommand(EOSCamera target, EosItem item, DownloadContext cxt) {
        super(target, item, cxt);
    }

    @Override
    public final void execute() {
        EosItem item = this.item;
        SDK.ObjectContainer container = new SDK.ObjectContainer();
        try {
            int ret;
            item.setQuality(3);
            String path = getFilePath().replaceAll(".CR2", ".jpg");
            path = path.replaceAll(".CR3", ".jpg");
            File file = new File(path);
            // If a file already exists at the target path, no download is made and outputPath
            // still points to that file.
            if (!file.exists()) {
                ret = SDK.DownloadRawDispImage(camera.sessionRef, item.dataHandle, path, container, mObjectContainer);
                SdkException.checkSdkResult(ret);
            }

            outputPath = path;
        } catch (SdkException e) {
            if (container.getObject() != null) {
                item.setMediaType(container.getInt());
            }
            result = e.error;
            // SDK codes 34 and 40 both become the same category-1 result, and 0xa107 is moved into
            // category 2. Any other error, including 0x10000206, keeps its code in category 1.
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
