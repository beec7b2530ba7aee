/*
 * Writes the chunks of a resized-image download, as ImageLinkService reports them, into an output
 * stream. Progress is kept on the IMLDownloadResizeImageCommand the listener was built with. Code
 * 0 with RetObjectData stores the response, takes its total size as sizeLimit, adds the chunk size
 * to writtenOffset and writes that chunk. Code -1 with ActionFailReason stores a mapped error in
 * listenerError. The response code is returned in every case.
 */
package com.fenrovex.eos;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class DownloadWriteListener implements ImageLinkService.ResponseListener
{
    public final IMLDownloadResizeImageCommand command;
    public final FileOutputStream outputStream;
    
    public DownloadWriteListener(final IMLDownloadResizeImageCommand command, final FileOutputStream outputStream) {
        this.command = command;
        this.outputStream = outputStream;
    }
    
    @Override
    public final int onResponse(final int responseCode, final Object data) {
        final FileOutputStream outputStream = this.outputStream;
        final IMLDownloadResizeImageCommand command = this.command;
        // Codes other than 0 and -1 change no state; -2 only evaluates a constant.
        switch (responseCode) {
            default: {
                if (responseCode == -2) {
                    ImageLinkCommandRunner.TRUE_VALUE.booleanValue();
                    break;
                }
                break;
            }
            case 0: {
                if (data instanceof ImageLinkService.RetObjectData) {
                    final ImageLinkService.RetObjectData lastResponse = (ImageLinkService.RetObjectData)data;
                    command.lastResponse = lastResponse;
                    // sizeLimit is replaced on every chunk, while writtenOffset adds up. For
                    // example, chunks of 1000 and 500 bytes leave writtenOffset at 1500.
                    command.sizeLimit = command.lastResponse.getTotalSize();
                    final IMLDownloadResizeImageCommand imlDownloadResizeImageCommand = command;
                    imlDownloadResizeImageCommand.writtenOffset += command.lastResponse.getSendSize();
                    // The write happens only once the running offset is positive, so a first chunk
                    // of size 0 writes nothing.
                    if (0L < command.writtenOffset) {
                        // The loop retries the same chunk after an OutOfMemoryError and leaves
                        // once a write and flush succeed. I/O failures become an SdkException
                        // carrying a CameraResult, which propagates out of onResponse.
                        while (true) {
                            try {
                                outputStream.write(command.lastResponse.getData(), 0, (int)command.lastResponse.getSendSize());
                                outputStream.flush();
                                break;
                            }
                            catch (OutOfMemoryError outOfMemoryError) {
                                // Reclaim memory and retry the write
                                System.gc();
                            }
                            catch (FileNotFoundException ex) {
                                final CameraResult error = new CameraResult(3, 34);
                                final SdkException ex2 = new SdkException(error.toString());
                                ex2.error = error;
                                throw ex2;
                            }
                            catch (IOException ex3) {
                                // Any IOException other than FileNotFoundException is reported
                                // with this result.
                                final CameraResult error2 = new CameraResult(1, 268435973);
                                final SdkException ex4 = new SdkException(error2.toString());
                                ex4.error = error2;
                                throw ex4;
                            }
                            catch (SdkException ex5) {
                                break;
                            }
                        }
                        break;
                    }
                    break;
                }
                break;
            }
            case -1: {
                // Other data types with code -1 leave listenerError untouched.
                if (data instanceof ImageLinkService.ActionFailReason) {
                    command.listenerError = CameraUtils.getErrorCode((ImageLinkService.ActionFailReason)data);
                    break;
                }
                break;
            }
        }
        return responseCode;
    }
}
