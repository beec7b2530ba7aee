/*
 * Receives chunks of a file transfer from ImageLinkService and appends each chunk's bytes to the
 * FileOutputStream. It keeps the running offset, total size and status on the
 * IMLDownloadImageCommand. Status 0 carries data, and status -1 carries a failure reason that
 * CameraUtils.getErrorCode turns into command.writeError. Each call returns the status it was
 * given.
 */
package com.fenrovex.eos;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class DownloadImageListener implements ImageLinkService.ResponseListener {

  public final IMLDownloadImageCommand command;
  public final FileOutputStream output;

  public DownloadImageListener(IMLDownloadImageCommand command, FileOutputStream output) {
    this.command = command;
    this.output = output;
  }

  @Override
  public final int onResponse(int status, Object response) {
    FileOutputStream output = this.output;
    IMLDownloadImageCommand command = this.command;

    switch (status) {

      case 0:
        if (response instanceof ImageLinkService.RetObjectData) {
          command.objectData = ((ImageLinkService.RetObjectData)response);
          command.sizeUnknown = command.objectData.getObjStatus();
          command.totalSize = command.objectData.getTotalSize();
          // transferOffset adds up sendSize across calls; for example, chunks of 4096 and 1024
          // bytes leave it at 5120.
          command.transferOffset += command.objectData.getSendSize();
          command.objectData.getProgress();
          // Writes only once the offset is positive, so a first response with a send size of zero
          // writes nothing.
          if (0 < command.transferOffset) {
            // Retries the write after freeing memory when it runs out.
            while (true) {
              try {
                // Only the first sendSize bytes of the data array are written, which makes the
                // send size the length of the valid data.
                output.write(command.objectData.getData(), 0, (int)command.objectData.getSendSize());
                output.flush();
                return status;
              } catch (OutOfMemoryError oome) {
                System.gc();
              } catch (FileNotFoundException notFound) {
                // A missing file and other I/O errors become distinct SdkException results
                // that go up to the caller.
                CameraResult error = new CameraResult(3, 34);
                SdkException exception = new SdkException(error.toString());
                exception.error = error;
                throw exception;
              } catch (IOException ioe) {
                CameraResult error = new CameraResult(1, 268435973);
                SdkException exception = new SdkException(error.toString());
                exception.error = error;
                throw exception;
              } catch (SdkException cmdEx) {
                return status;
              }
            }
          }
        }
        break;
      case -1:
        ImageLinkCommandRunner.TRUE_VALUE.booleanValue();
        if (response instanceof ImageLinkService.ActionFailReason) {
          // Only an ActionFailReason payload sets writeError; any other payload at -1 leaves it
          // unchanged.
          command.writeError = CameraUtils.getErrorCode((ImageLinkService.ActionFailReason) response);
        }
        break;
      case -2:
        ImageLinkCommandRunner.TRUE_VALUE.booleanValue();
        break;
      default:
    }
    return status;
  }
}
