/*
 * Downloads one camera object through the image-link runner into a local file whose path must stay
 * inside the target directory. execute first settles the output path. When the item reports a size
 * of zero, it asks for the size. It then repeats chunk requests whose listener, given this command
 * and the open stream, works alongside the writtenOffset, sizeLimit and listenerError fields. If
 * the target already exists, data goes to a "dummy_" sibling that replaces it only after a fully
 * successful run. Failures end up as a CameraResult in result instead of being thrown.
 */
package com.fenrovex.eos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

class IMLDownloadResizeImageCommand extends EOSDownloadResizeImageCommand {
    /**
     * Size passed in every chunk request. It is copied from the item, and when that is zero it is
     * read back into the item after the size request.
     */
    public long objectSizeHint;
    public ImageLinkService.RetObjectData lastResponse;
    /**
     * Stop point for the chunk loop. Zero means no size-based stop; otherwise looping ends once
     * writtenOffset reaches it.
     */
    public long sizeLimit;
    /**
     * Offset the next chunk request starts from, read after each chunk request that returns 0.
     */
    public long writtenOffset;
    /**
     * A non-zero value after the loop is raised as an error with this code, even when the last
     * request returned 0.
     */
    public int listenerError = 0;

    public IMLDownloadResizeImageCommand(EOSCamera eosCamera, EosItem eosItem) {
        super(eosCamera, eosItem);
    }

    @Override
    public final void execute() {
        final EosItem item = this.item;
        int returnCode = 0;
        boolean completed = false;
        String originalOutputPath = null;
        String dummyPath = null;
        String outputPath = null;
        try {
            item.setResolutionLevel(3);
            outputPath = this.getOutputPath();
            if (new File(outputPath).exists()) {
                // download into a temporary file that replaces the existing one afterwards
                final int lastIndex = outputPath.lastIndexOf(47);
                if (lastIndex != -1) {
                    dummyPath = outputPath.substring(0, lastIndex + 1) + "dummy_" + outputPath.substring(lastIndex + 1);
                }
                else {
                    dummyPath = outputPath.concat("_dummy");
                }
                // Kept so the finally block can swap the finished dummy file into place.
                originalOutputPath = outputPath;
                outputPath = dummyPath;
            }
            final int mTransferMode = this.camera.getTransferMode();
            final ImageLinkCommandRunner instance = ImageLinkCommandRunner.INSTANCE;
            final int bufferSize = ((UnknownDirectoryItem) item).getBufferSize();
            final int objectId = item.objectId;
            // The extra size request is made only when the item reports zero, and the item's size
            // is then set from whatever objectSizeHint holds after that request.
            if ((this.objectSizeHint = item.fileSize.longValue()) == 0L) {
                final ImageLinkService.ObjectIDType objectIDType = new ImageLinkService.ObjectIDType(objectId, bufferSize);
                returnCode = instance.sendRequest(21, new ImageLinkService.RequestObjectProperty(objectIDType, 0L), new ResizeImageListener(this), null);
                // Return codes -1 and -2 become distinct errors; any other non-zero code from this
                // request is not checked here.
                SdkException.throwIf(returnCode == -1, new CameraResult(1, 268435473));
                SdkException.throwIf(returnCode == -2, new CameraResult(1, 268435974));
                item.setSize(this.objectSizeHint);
            }
            final ImageLinkService.RequestObjectInformation information = new ImageLinkService.RequestObjectInformation(objectId, bufferSize, mTransferMode, this.objectSizeHint, 0L, 0L);
            final FileOutputStream outputStream;
            try {
                // A file that cannot be opened is raised as code 34, which the outer catch maps to
                // the same result as code 40.
                outputStream = new FileOutputStream(outputPath);
            }
            catch (FileNotFoundException ex) {
                final CameraResult error = new CameraResult(3, 34);
                final SdkException exception = new SdkException(error.toString());
                exception.error = error;
                throw exception;
            }
            try {
                // request chunks until the whole object has been written
                while (true) {
                    // A fresh listener per request writes into the same stream, so the stream has
                    // to stay open for the whole loop.
                    returnCode = instance.sendRequest(22, information, new DownloadWriteListener(this, outputStream), new ProgressCallback(2, this));
                    // On success the next request starts where writing stopped.
                    if (returnCode == 0) {
                        information.setOffset(this.writtenOffset);
                    }
                    else if (returnCode == -1 && information.getResizeSize() == 1L) {
                        information.setResizeSize(0L);
                        returnCode = 0;
                    }
                    if (returnCode == 0) {
                        final long sizeLimit = this.sizeLimit;
                        // Example: with sizeLimit 1000, a writtenOffset of 600 requests again,
                        // while 1000 falls through and stops. With sizeLimit 0, only a non-zero
                        // return code ends the loop.
                        if (sizeLimit == 0L || this.writtenOffset < sizeLimit) {
                            continue;
                        }
                    }
                    final int error = this.listenerError;
                    // The listener error is checked before the return codes, so it wins when both
                    // are set. A non-zero code other than -1 and -2 breaks without an exception.
                    SdkException.throwIf(error != 0, new CameraResult(1, error));
                    SdkException.throwIf(returnCode == -1, new CameraResult(1, 268435473));
                    SdkException.throwIf(returnCode == -2, new CameraResult(1, 268435974));
                    break;
                }
            }
            finally {
                try {
                    outputStream.close();
                }
                catch (IOException ex) {
                }
                // Checked only after the stream is closed, so a cancelled run still releases the
                // file handle first.
                if (this.isCancelled()) {
                    SdkException.checkSdkResult(268435974);
                }
            }
            completed = true;
        }
        catch (SdkException ex) {
            this.result = ex.error;
            final int number = this.result.code;
            // Codes 34 and 40 collapse into one result, and the two later codes are rebuilt with
            // first argument 1. Any other code, such as the one for a missing directory, is kept
            // as raised.
            if (number == 34 || number == 40) {
                this.result = new CameraResult(1, 268435973);
            }
            else if (number == 268435974) {
                this.result = new CameraResult(1, 268435974);
            }
            else if (number == 268435983) {
                this.result = new CameraResult(1, 268435983);
            }
        }
        catch (Exception ex) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
        finally {
            // outputPath is published only when the last request returned 0 and no exception
            // occurred, so a break on another return code leaves it unset.
            if (returnCode == 0 && completed) {
                // The original is deleted before the rename. If either step fails, the dummy path
                // is published instead, so the new data stays reachable.
                if (originalOutputPath != null && dummyPath != null && new File(originalOutputPath).delete() && new File(dummyPath).renameTo(new File(originalOutputPath))) {
                    this.outputPath = originalOutputPath;
                }
                else {
                    this.outputPath = outputPath;
                }
            }
        }
    }

    @Override
    public final String getOutputPath() {
        // An explicit destination overrides directory and naming and skips the containment check.
        final String savePath = this.destinationPath;
        if (savePath != null) {
            return savePath;
        }
        if (this.directoryPath == null) {
            final CameraResult error = new CameraResult(3, 268435457);
            final SdkException exception = new SdkException(error.toString());
            exception.error = error;
            throw exception;
        }
        new File(this.directoryPath).mkdirs();
        final String saveDirectory = this.directoryPath;
        final EosItem item = this.item;
        // The name is the object id followed directly by the file name: "/sd/imgs" with id 12 and
        // "IMG.JPG" gives "/sd/imgs/12IMG.JPG".
        final String path = saveDirectory + "/" + item.objectId + item.fileName;
        boolean inside;
        try {
            // Canonical paths expose names that climb out: "/../../x" resolves to "/sd/x", which
            // lacks the "/sd/imgs/" prefix and is rejected. The appended separator also rejects a
            // sibling such as "/sd/imgs2".
            inside = new File(path).getCanonicalPath().startsWith(new File(saveDirectory).getCanonicalPath() + File.separator);
        }
        catch (IOException ex) {
            // A path that cannot be resolved counts as outside and is rejected.
            inside = false;
        }
        if (!inside) {
            final CameraResult error = new CameraResult(3, 34);
            final SdkException exception = new SdkException(error.toString());
            exception.error = error;
            throw exception;
        }
        return path;
    }
}
