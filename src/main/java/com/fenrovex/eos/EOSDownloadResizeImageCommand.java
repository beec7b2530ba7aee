/*
 * Has the camera write a resized copy of an item to a local file. getOutputPath picks the file,
 * and execute passes it to SDK.DownloadResizeImage together with the session, the item's data
 * handle and resizeSize. outputPath is set only when that call succeeds. On a failure, the media
 * type that the SDK reported is copied onto the item and the error is kept in result.
 */
package com.fenrovex.eos;

import java.io.File;
import java.util.EnumSet;

/**
 * Downloads an item as a smaller JPEG made by the camera into directoryPath; outputPath holds the
 * written file.
 */
public class EOSDownloadResizeImageCommand extends CameraTaskBase {
    public final EosItem item;
    public String directoryPath;
    public String destinationPath;
    public String outputPath;
    /**
     * The size class the camera resizes to.
     */
    public int resizeSize = 0;

    public EOSDownloadResizeImageCommand(EOSCamera camera, EosItem item) {
        super(camera, EnumSet.of(CommandType.CameraCommand, CommandType.DownloadResizeImageCommand));
        this.item = item;
    }

    /**
     * The file to write: destinationPath when set, otherwise the item's name in directoryPath.
     */
    public String getOutputPath() {
        if (this.destinationPath != null) {
            return this.destinationPath;
        }
        // directoryPath must be set whenever destinationPath is null.
        SdkException.requireNonNullWith(this.directoryPath, new CameraResult(3, 268435457));
        // Creates any missing folders; the return value is ignored, so a folder that already
        // exists is fine.
        new File(this.directoryPath).mkdirs();
        return EOSDownloadImageCommand.pathInFolder(this.directoryPath, this.item.fileName);
    }

    @Override
    public void execute() {
        EosItem item = this.item;
        SDK.ObjectContainer mediaType = new SDK.ObjectContainer();
        try {
            item.setQuality(3);
            String path = getOutputPath();
            SdkException.checkSdkResult(SDK.DownloadResizeImage(this.camera.sessionRef, item.dataHandle, path, mediaType, this.resizeSize));
            this.outputPath = path;
        } catch (SdkException e) {
            // The media type is applied only on the failure path, and only when the SDK filled the
            // container.
            if (mediaType.getObject() != null) {
                item.setMediaType(mediaType.getInt());
            }
            this.result = e.error;
            if (this.result.code == 34 || this.result.code == 40) {
                this.result = new CameraResult(1, 268435973);
            }
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
