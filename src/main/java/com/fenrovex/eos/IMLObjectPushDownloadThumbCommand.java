/*
 * Builds an item's thumbnail from a file the camera pushes to the device. execute polls the
 * camera's imageSizes map until that file's path appears. For items of kind 3 it decodes a
 * thumbnail from the file and writes that JPEG into the thumbnail directory. It then removes the
 * map entry and deletes the pushed file. The static helpers read the file into memory and hand it
 * to SDK.IMLGetThumbnail for image properties and embedded image data.
 */
package com.fenrovex.eos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class IMLObjectPushDownloadThumbCommand extends IMLDownloadThumbCommand {
    public IMLObjectPushDownloadThumbCommand(EOSCamera eosCamera, EosItem eosItem) {
        super(eosCamera, eosItem);
    }

    /**
     * Reads the whole file in 1024-byte chunks: a 2500-byte file takes reads of 1024, 1024 and 452
     * before end of file. An empty file gives a zero-length array, and any IOException, including
     * a missing file, gives null.
     */
    public static byte[] readFileBytes(final String s) {
        byte[] array = null;
        final byte[] array2 = new byte[1024];
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = new FileInputStream(s);
            byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                final int read = fileInputStream.read(array2);
                if (read < 0) {
                    array = byteArrayOutputStream.toByteArray();
                    break;
                }
                byteArrayOutputStream.write(array2, 0, read);
            }
        }
        catch (IOException ex) {
            // an unreadable file yields null
        }
        finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            }
            catch (IOException ex) {}
        }
        return array;
    }

    /**
     * Needs a non-null array, since its length is read directly. Only the third container is read,
     * and a non-zero SDK return gives null.
     */
    public static SDK.ThumbnailImagePropertyEx getThumbnailProperty(final byte[] array) {
        final SDK.ObjectContainer objectContainer = new SDK.ObjectContainer();
        final SDK.ObjectContainer objectContainer2 = new SDK.ObjectContainer();
        final SDK.ObjectContainer objectContainer3 = new SDK.ObjectContainer();
        if (SDK.IMLGetThumbnail(array, array.length, 0, objectContainer, objectContainer2, objectContainer3, null) == 0) {
            return (SDK.ThumbnailImagePropertyEx) objectContainer3.getObject();
        }
        return null;
    }

    public static byte[] extractThumbnailJpeg(final byte[] array) {
        final SDK.ObjectContainer objectContainer = new SDK.ObjectContainer();
        final SDK.ObjectContainer objectContainer2 = new SDK.ObjectContainer();
        // Here the property container is null; the first two containers carry the embedded image
        // bytes and its ImageInfo.
        final int ret = SDK.IMLGetThumbnail(array, array.length, 0, objectContainer, objectContainer2, null, null);
        byte[] byteArray = null;
        if (ret == 0) {
            final byte[] imageData = (byte[]) objectContainer.getObject();
            if (imageData != null) {
                final SDK.ImageInfo imageInfo = (SDK.ImageInfo) objectContainer2.getObject();
                ByteArrayOutputStream byteArrayOutputStream = null;
                boolean b;
                // Loops only to retry after OutOfMemoryError. There is no retry limit, so it
                // repeats until a pass finishes or something else is thrown.
                do {
                    b = false;
                    try {
                        final Bitmap decoded = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                        // A failed decode raises SdkException, caught below, so undecodable data
                        // makes the method return null.
                        SdkException.requireNonNull(decoded);
                        final Rect mEffectiveRect = imageInfo.mEffectiveRect;
                        final int left = mEffectiveRect.left;
                        final int bottom = mEffectiveRect.bottom;
                        // The crop origin is (left, bottom) and the height is top minus bottom, so
                        // a rect with left 0, bottom 0, right 160 and top 120 crops 160 by 120
                        // from the corner.
                        final Bitmap bitmap = EOSDownloadThumbCommand.cropBitmap(decoded, left, bottom, mEffectiveRect.right - left, mEffectiveRect.top - bottom);
                        decoded.recycle();
                        byteArrayOutputStream = new ByteArrayOutputStream();
                        // Re-encoded as JPEG at quality 100, so the caller gets plain JPEG bytes
                        // of the cropped area.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        byteArray = byteArrayOutputStream.toByteArray();
                        bitmap.recycle();
                    }
                    catch (OutOfMemoryError outOfMemoryError) {
                        // free memory and try again
                        System.gc();
                        b = true;
                    }
                    catch (SdkException ex) {
                        // the image could not be decoded
                    }
                    finally {
                        // Runs on every pass, so a retry may close the previous pass's stream
                        // again, which a byte-array stream allows.
                        if (byteArrayOutputStream != null) {
                            try {
                                byteArrayOutputStream.close();
                            }
                            catch (IOException ex2) {}
                        }
                    }
                } while (b);
                return byteArray;
            }
        }
        return null;
    }

    @Override
    public final void execute() {
        final EOSCamera camera = this.camera;
        final EosItem item = this.item;
        FileOutputStream fileOutputStream = null;
        String format = null;
        String s = null;
        // wait until the camera has pushed the file for this object
        while (true) {
            try {
                // The key has the form Key_Thumb_<objectId>, such as "Key_Thumb_12", and its value
                // is used as the pushed file's path.
                format = String.format("Key_Thumb_%d", Integer.valueOf(item.objectId));
                s = (String) ((ImageLinkCamera) camera).imageSizes.get(format);
                if (s != null) {
                    break;
                }
                try {
                    // Polls every 500 ms, checking connection state and cancellation after each
                    // wait.
                    Thread.sleep(500L);
                }
                catch (Exception ex) {
                }
                final Integer connectionState = ((ImageLinkCamera) camera).connectionState;
                // Connection state 2 ends the wait with the same result that codes 34 and 40 map
                // to elsewhere, and returns before the cleanup at the end.
                if (connectionState.equals(2)) {
                    this.result = new CameraResult(1, 268435973);
                    return;
                }
                if (this.isCancelled()) {
                    this.result = new CameraResult(1, 268435974);
                    return;
                }
            }
            catch (SdkException ex) {
                // Ends polling with s as last read.
                break;
            }
        }
        // The thumbnail keeps the pushed file's name but goes in the shared thumbnail directory.
        // The item's path is set even if no thumbnail gets written.
        final File file = new File(EOSDownloadThumbCommand.thumbDir + "/" + new File(s).getName());
        ((UnknownDirectoryItem) item).path = file.getPath();
        // Only kind 3 items are decoded; for other kinds the entry is still removed and the pushed
        // file deleted below.
        if (item.itemKind == 3) {
            try {
                if (this.isCancelled()) {
                    SdkException.checkSdkResult(268435974);
                }
                item.setResolutionLevel(3);
                final byte[] fileBytes = readFileBytes(s);
                // If reading returns null, result and resultPath stay unchanged and no error is
                // reported.
                if (fileBytes != null) {
                    item.applyImageProperties(getThumbnailProperty(fileBytes));
                    final byte[] thumbnailJpeg = extractThumbnailJpeg(fileBytes);
                    if (thumbnailJpeg != null) {
                        fileOutputStream = new FileOutputStream(file.getPath());
                        fileOutputStream.write(thumbnailJpeg, 0, thumbnailJpeg.length);
                        fileOutputStream.flush();
                        // Decoded from the same bytes that were written, so the file and the
                        // in-memory thumbnail match.
                        this.thumbnail = BitmapFactory.decodeByteArray(thumbnailJpeg, 0, thumbnailJpeg.length);
                        this.resultPath = file.getPath();
                    }
                }
            }
            catch (SdkException ex2) {
                this.result = ex2.error;
                final int number = this.result.code;
                if (number == 268435974) {
                    this.result = new CameraResult(1, 268435974);
                }
                else if (number == 34 || number == 40) {
                    this.result = new CameraResult(1, 268435973);
                }
            }
            catch (Exception ex) {
                this.result = CameraResult.ERROR_UNKNOWN;
            }
            finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    }
                    catch (IOException ex3) {}
                }
            }
        }
        // remove(key, value) drops the entry only while it still maps to this path, so a newer
        // path stored under the same key stays.
        if (format != null && s != null) {
            ((ImageLinkCamera) camera).imageSizes.remove(format, s);
        }
        // The pushed file is deleted after use, whether or not decoding succeeded.
        if (s != null) {
            final File pushedFile = new File(s);
            if (pushedFile.exists()) {
                pushedFile.delete();
            }
        }
    }
}
