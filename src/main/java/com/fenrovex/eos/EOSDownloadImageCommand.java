/*
 * The caller sets directoryPath or destinationPath, and the queue then runs execute. execute sets
 * the item's quality to 3, resolves the path, and calls SDK.DownloadImage with mObjectContainer as
 * the shared cancel flag and this command as the progress sink. Progress is posted to EOSCore's
 * event looper. Error codes are folded into a smaller set of results before completion.
 */
package com.fenrovex.eos;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import callback.DownloadListener;

/**
 * Downloads an item's image file into destinationPath, or into directoryPath under the item's
 * name. The SDK reports progress through progress(int), which reaches the download context on the
 * handler's thread; outputPath holds the written file.
 */
public class EOSDownloadImageCommand extends CameraTaskBase {
    public final EosItem item;
    public final DownloadContext context;
    public String directoryPath;
    public String destinationPath;
    public String outputPath;
    public DownloadListener listener;
    /**
     * Holds Boolean.TRUE once the download is cancelled; the SDK polls it.
     */
    public final SDK.ObjectContainer mObjectContainer = new SDK.ObjectContainer(Boolean.FALSE);

    public EOSDownloadImageCommand(EOSCamera camera, EosItem item) {
        this(camera, item, null);
    }

    public EOSDownloadImageCommand(EOSCamera camera, EosItem item, DownloadContext context) {
        this(camera, item, context, EnumSet.of(CommandType.CameraCommand, CommandType.DownloadImageCommand));
    }

    public EOSDownloadImageCommand(EOSCamera camera, EosItem item, DownloadContext context, EnumSet set) {
        super(camera, set);
        this.item = item;
        this.context = context;
        // Progress posts go to EOSCore's event looper, not to the thread that runs execute.
        this.handler = new Handler(EOSCore.getEventLooper());
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * The file the download writes: destinationPath when set, otherwise the item's name in
     * directoryPath.
     */
    public String getFilePath() {
        if (this.destinationPath != null) {
            return this.destinationPath;
        }
        SdkException.requireNonNullWith(this.directoryPath, new CameraResult(3, 268435457));
        // The folder is created on demand; the return value of mkdirs is not checked.
        new File(this.directoryPath).mkdirs();
        return pathInFolder(this.directoryPath, this.item.fileName);
    }

    /**
     * The file name in directoryPath; a name that leads out of it (one with "../") is refused as a
     * file error.
     */
    static String pathInFolder(String directoryPath, String fileName) {
        String path = directoryPath + "/" + fileName;
        try {
            // Both sides are canonicalized and the folder gets a trailing separator, so a sibling
            // folder such as /data/dl2 does not pass as /data/dl. For example, folder /data/dl
            // with name ../x gives /data/x, which fails the check.
            SdkException.throwIf(!new File(path).getCanonicalPath().startsWith(new File(directoryPath).getCanonicalPath() + File.separator), new CameraResult(3, 34));
        } catch (IOException e) {
            // If canonicalization itself fails, the path is refused with the same code 34.
            SdkException.checkSdkResult(34);
        }
        return path;
    }

    /**
     * Called by the SDK while the file is written, with the percentage done.
     */
    public final void progress(int percent) {
        if (this.context != null) {
            // Without a context, nothing is posted; the percentage travels to
            // DownloadCompleteRunnable together with the value 0.
            this.handler.post(new DownloadCompleteRunnable(this, percent, 0));
        }
    }

    @Override
    public boolean cancel() {
        // The flag is set before the active bit is cleared, so an SDK call that is already running
        // can see the cancel even though run() is past its own active check.
        this.mObjectContainer.setObject(Boolean.TRUE);
        return super.cancel();
    }

    @Override
    public void execute() {
        EosItem item = this.item;
        SDK.ObjectContainer mediaType = new SDK.ObjectContainer();
        try {
            item.setQuality(3);
            String path = getFilePath();
            SdkException.checkSdkResult(SDK.DownloadImage(this.camera.sessionRef, item.dataHandle, path, false, mediaType,
                    this.mObjectContainer, this));
            // outputPath is set only after the call succeeds, so it stays null on failure.
            this.outputPath = path;
        } catch (SdkException e) {
            // The SDK may have reported a media type before it failed; if so, it is saved on the
            // item.
            if (mediaType.getObject() != null) {
                item.setMediaType(mediaType.getInt());
            }
            this.result = e.error;
            // Code 268435974 keeps its code but with a first value of 1. Codes 34 and 40 both
            // become 268435973 with a first value of 1. Code 41223 gets a first value of 2. Any
            // other code is kept as thrown.
            switch (this.result.code) {
                case 268435974:
                    this.result = new CameraResult(1, 268435974);
                    break;
                case 34:
                case 40:
                    this.result = new CameraResult(1, 268435973);
                    break;
                case 41223:
                    this.result = new CameraResult(2, 41223);
                    break;
            }
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
