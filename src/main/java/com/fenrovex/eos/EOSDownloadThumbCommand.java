/*
 * Downloads a camera item's thumbnail through the SDK, turns it into an image file in a shared
 * thumbnail directory, and records the file path and a decoded bitmap on the command. The
 * constructor settles the static thumbDir, creating a folder under the app files directory when it
 * is unset or gone. execute then downloads, converts according to the component depth, PQ flag and
 * HDR gamma setting, crops to the effective rect, writes the file, and maps SDK failures onto a
 * CameraResult. cancel and isCancelled share cancelFlag under the command's lock, and the flag is
 * also handed to every DownloadThumbnailEx call.
 */
package com.fenrovex.eos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.EnumSet;

class EOSDownloadThumbCommand extends CameraTaskBase {

    /**
     * Shared by every instance; set in the constructor and read by execute and fileInThumbDir.
     */
    public static String thumbDir;
    public final EosItem item;
    public final boolean extendedMode;
    /**
     * Holds a Boolean that starts false; cancel sets it and isCancelled reads it.
     */
    public final SDK.ObjectContainer cancelFlag;

    // Output.
    public String resultPath;
    public Bitmap thumbnail = null;
    /**
     * Passed to the non-extended download, so it must be set before execute runs.
     */
    public boolean useCache = false;
    public boolean thumbnailOnly = false;
    /**
     * Set to TRUE under the command's lock only when the final result code is 0xA106.
     */
    public Boolean errorExit = Boolean.FALSE;

    /**
     * Draws source shifted by (-left, -top), so source pixel (left, top) lands at the origin. For
     * example, left 8, top 4, width 100, height 50 copies source columns 8 to 107 and rows 4 to
     * 53. Areas outside the source stay transparent, and the source is not recycled here.
     */
    public static Bitmap cropBitmap(Bitmap source, int left,
                                    int top, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas drawCanvas = new Canvas(bitmap);

        drawCanvas.drawBitmap(source, -left, -top, null);

        return bitmap;
    }
    public EOSDownloadThumbCommand(EOSCamera camera, EosItem item) {
        this(camera, item, false);
    }

    public EOSDownloadThumbCommand(EOSCamera camera, EosItem item,
                                   boolean extendedMode) {
        super(camera, EnumSet.of(CommandType.CameraCommand, CommandType.DownloadThumbCommand));
        this.item = item;
        this.extendedMode = extendedMode;
        this.cancelFlag = new SDK.ObjectContainer(false);


        // Drops a cached path whose directory was deleted, so the next block recreates it.
        if (thumbDir != null && !(new File(thumbDir).exists())) {
            thumbDir = null;
        }

        if (thumbDir == null) {

            File f = new File(EOSCore.sharedInstance.appContext.getFilesDir(),
                    "EOSThumbImage");
            if (!f.exists()) {
                f.mkdirs();
            }
            thumbDir = f.getPath();
        }

    }


    @Override
    public void execute() {
        EOSCamera camera = this.camera;
        EosItem item = this.item;
        SdkException sdkException;

        SDK.ObjectContainer mediaType = new SDK.ObjectContainer();

        try {
            SDK.ObjectContainer imageProperty = new SDK.ObjectContainer();

            // Extended mode passes null for the JPEG and info containers, applies only the image
            // properties, and leaves resultPath null.
            if (extendedMode) {
                SdkException.checkSdkResult(
                        SDK.DownloadThumbnailEx(item.dataHandle, camera.sessionRef,
                                false, null, null, null, imageProperty,
                                mediaType, null, cancelFlag));
                item.applyImageProperties(imageProperty.getObject());
                return;
            }

            ///////////////////////////////////////
            // Step - (1), Download Thumbnail
            final SDK.ObjectContainer jpegBufObj = new SDK.ObjectContainer();
            SDK.ObjectContainer thumbInfo = new SDK.ObjectContainer();
            SDK.ObjectContainer pqModeObj = new SDK.ObjectContainer();

            item.setResolutionLevel(3);
            SdkException.checkSdkResult(
                    SDK.DownloadThumbnailEx(item.dataHandle, camera.sessionRef,
                            useCache, null, jpegBufObj, thumbInfo,
                            imageProperty, mediaType, pqModeObj, cancelFlag));
            // For example, a unique id "12" with file name "IMG_0001.CR3" gives thumbDir +
            // "/12IMG_0001.CR3". The extension is rewritten later by whichever branch runs.
            String thumbPath = thumbDir + "/" + item.getUniqueId() + item.fileName;

            ///////////////////////////////////////
            // Step - (2), Convert jpeg to bitmap
            byte[] originBuf = (byte[]) jpegBufObj.getObject();
            // With no buffer, nothing is written, but resultPath is still set to thumbPath below.
            if (originBuf != null) {
                SDK.ImageInfo tmpImageInfo = (SDK.ImageInfo) thumbInfo
                        .getObject();

                boolean sdrReConvert = false;
                FileOutputStream fos = null;
                ByteArrayOutputStream baosJpeg = null;
                Bitmap stitchedBmp = null;
                boolean retry;
                boolean decodeFailed;
                SdkException convertError = null;

                do {
                    retry = false;
                    decodeFailed = false;
                    try {
                        boolean converted = true;
                        try {
                            // 16-bit data is not decoded as a compressed image. In PQ mode the
                            // buffer is copied in as raw pixels of mWidth×mHeight, and
                            // copyPixelsFromBuffer throws a RuntimeException if the buffer is too
                            // short.
                            if (tmpImageInfo.mComponentDepth == 16) {
                                if (pqModeObj.getObject() != null
                                        && (Boolean) pqModeObj.getObject()) {
                                    // PQ mode.
                                    thumbPath = thumbPath.replaceFirst("(?i:\\.(hif|cr3))", ".JPG");
                                    stitchedBmp = Bitmap.createBitmap(
                                            tmpImageInfo.mWidth, tmpImageInfo.mHeight,
                                            Bitmap.Config.ARGB_8888);
                                    stitchedBmp.copyPixelsFromBuffer(ByteBuffer.wrap(originBuf));
                                } else {
                                    // SDR mode.
                                    thumbPath = thumbPath.replaceFirst("(?i:\\.cr3)", ".HIF");
                                    // The write step then stores originBuf unchanged under the
                                    // .HIF name.
                                    sdrReConvert = true;
                                }
                            } else {
                                stitchedBmp = BitmapFactory.decodeByteArray(originBuf, 0,
                                        originBuf.length);
                                SdkException.requireNonNull(stitchedBmp);

                                // Only CRM and MP4 items whose image property has mHdrGammaSetting
                                // 1 get the view-assist conversion.
                                if (item.format == FileFormat.EOS_FORMAT_CRM || item.format == FileFormat.EOS_FORMAT_MP4) {
                                    boolean hdrGammaSetting = false;
                                    int maxDrl = 0;

                                    // Make view assist thumbnails
                                    if (imageProperty.getObject() != null
                                            && ((SDK.ThumbnailImagePropertyEx) imageProperty.getObject()).mHdrGammaSetting == 1) {
                                        maxDrl = ((SDK.ThumbnailImagePropertyEx) imageProperty.getObject()).mMaxDRL;
                                        // A zero maxDrl is turned into an SDK error before any
                                        // conversion starts.
                                        if (maxDrl == 0) {
                                            SdkException.checkSdkResult(80);
                                        }
                                        hdrGammaSetting = true;
                                    }

                                    if (hdrGammaSetting) {
                                        int bmpWidth = stitchedBmp.getWidth();
                                        int bmpHeight = stitchedBmp.getHeight();
                                        // Four bytes per ARGB_8888 pixel; for example, 160×120
                                        // needs 76800 bytes.
                                        int buflen = bmpWidth * bmpHeight * 4;
                                        ByteBuffer byteBuffer = ByteBuffer.allocate(buflen);
                                        stitchedBmp.copyPixelsToBuffer(byteBuffer);
                                        ((Buffer) byteBuffer).flip();

                                        SDK.ObjectContainer bufObj = new SDK.ObjectContainer();
                                        SdkException.checkSdkResult(
                                                SDK.GetViewAssistByte(camera.sessionRef, byteBuffer.array(), bmpWidth, bmpHeight, maxDrl, bufObj));
                                        // If the SDK returns no buffer, the decoded bitmap is kept
                                        // and the path keeps its original extension.
                                        if (bufObj.getObject() != null) {
                                            originBuf = (byte[]) bufObj.getObject();
                                            thumbPath = thumbPath.replaceFirst("(?i:\\.(mp4))", ".JPG");

                                            Bitmap alphaBmpTmp = Bitmap.createBitmap(bmpWidth, bmpHeight,
                                                    Bitmap.Config.ARGB_8888);
                                            // The returned bytes are read as raw pixels with the
                                            // same width and height as the decoded bitmap.
                                            alphaBmpTmp.copyPixelsFromBuffer(ByteBuffer.wrap(originBuf));
                                            stitchedBmp = alphaBmpTmp;
                                        }
                                    }
                                }
                            }
                        } catch (SdkException e) {
                            // Nothing is written; a missing bitmap counts as a decode failure.
                            converted = false;
                            // An SdkException thrown after stitchedBmp was set (for example by
                            // GetViewAssistByte) skips the write and is thrown after the loop.
                            decodeFailed = stitchedBmp == null;
                            if (!decodeFailed) {
                                convertError = e;
                            }
                        }

                        // When converted is false, nothing is written on this pass.
                        if (converted) {
                            if (!sdrReConvert) {
                                // Crop to the effective area of the image.
                                if (tmpImageInfo.mWidth != tmpImageInfo.mEffectiveRect.width()
                                        || tmpImageInfo.mHeight != tmpImageInfo.mEffectiveRect
                                        .height()) {

                                    // Crops only when the effective rect differs from the full
                                    // size. For example, 160×120 with rect (0, 15, 160, 105)
                                    // becomes 160×90, starting at row 15.
                                    Rect rect = tmpImageInfo.mEffectiveRect;

                                    Bitmap tmpImg = cropBitmap(stitchedBmp, rect.left,
                                            rect.top, rect.width(),
                                            tmpImageInfo.mEffectiveRect.height());

                                    // Safe to recycle because cropBitmap has already drawn the
                                    // pixels into a new bitmap.
                                    stitchedBmp.recycle();
                                    stitchedBmp = tmpImg;
                                }

                                baosJpeg = new ByteArrayOutputStream();
                                // The quality-100 JPEG bytes are used both for the file and for
                                // the bitmap returned to callers.
                                stitchedBmp.compress(Bitmap.CompressFormat.JPEG, 100, baosJpeg);

                                byte[] jpegBufTmp = baosJpeg.toByteArray();
                                // Case-insensitive and first match only, so a name such as "a.cr3"
                                // becomes "a.JPG".
                                thumbPath = thumbPath.replaceFirst("(?i:\\.(cr2|cr3))", ".JPG");
                                stitchedBmp.recycle();

                                // fileInThumbDir rejects paths outside thumbDir with
                                // FileNotFoundException, which the catch below turns into
                                // CameraResult(3, 34).
                                fos = new FileOutputStream(fileInThumbDir(thumbPath));
                                fos.write(jpegBufTmp);
                                fos.flush();

                                // Decoded from the same bytes that were written, so the bitmap
                                // matches the file.
                                thumbnail = BitmapFactory.decodeByteArray(jpegBufTmp, 0,
                                        jpegBufTmp.length);
                            } else {
                                // SDR mode: write the downloaded data as is.
                                fos = new FileOutputStream(fileInThumbDir(thumbPath));
                                fos.write(originBuf);
                                fos.flush();
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        // Free memory and try again.
                        System.gc();
                        // A cancel during the retry loop raises an SDK error, which leaves the
                        // loop through the outer catch.
                        if (isCancelled()) {
                            SdkException.checkSdkResult(268435974);
                        }
                        // After an OutOfMemoryError the whole conversion runs again until the
                        // command is cancelled. stitchedBmp and thumbPath keep the values from the
                        // failed attempt.
                        retry = true;
                    } catch (FileNotFoundException e) {
                        // The switch below remaps code 34 to CameraResult(1, 0x10000205).
                        CameraResult result = new CameraResult(3, 34);
                        SdkException fileError = new SdkException(result.toString());
                        fileError.error = result;
                        throw fileError;
                    } catch (IOException e) {
                        CameraResult result = new CameraResult(1, 0x10000205);
                        SdkException writeError = new SdkException(result.toString());
                        writeError.error = result;
                        throw writeError;
                    } finally {
                        // Both streams are closed on every pass, and errors while closing are
                        // ignored.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                        if (baosJpeg != null) {
                            try {
                                baosJpeg.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                } while (retry);

                // Thrown only after the loop, so the finally block has already closed the streams.
                if (convertError != null) {
                    throw convertError;
                }

                // mediaType is set to 2 before requireNonNull(null), so if that throws, the error
                // mapping below applies media type 2 to the item.
                if (decodeFailed) {
                    mediaType.setObject(2);
                    SdkException.requireNonNull(null);
                }
            }

            // On success, resultPath receives the final path with its extension already rewritten.
            item.applyImageProperties(imageProperty.getObject());
            resultPath = thumbPath;
            return;
        } catch (SdkException e) {
            sdkException = e;
        } catch (Exception e) {
            // Non-SDK exceptions, such as a short buffer in copyPixelsFromBuffer, end here without
            // any change to the media type.
            result = CameraResult.ERROR_UNKNOWN;
            return;
        }

        CameraResult error = sdkException.error;
        // The SDK error is the default result, and the code below refines it.
        result = error;

        int code = error.code;
        // Code 97 is remapped only when camera.itemsLoaded is true; otherwise it falls through to
        // the media-type check.
        if (code == 97 && camera.itemsLoaded) {
            result = new CameraResult(1, 0x10000302);
        } else if (code == 0xA107) {
            result = new CameraResult(2, 0xA107);
        } else if (code != 129 && mediaType.getObject() != null) {
            item.setMediaType(mediaType.getInt());
        }

        // Switches on the possibly remapped result. For example, a FileNotFoundException gives
        // code 34, which is not 97, 0xA107 or 129, and ends as CameraResult(1, 0x10000205).
        switch (result.code) {
            case 0x10000206: {
                result = new CameraResult(1, 0x10000206);
                break;
            }
            case 34:
            case 40: {
                result = new CameraResult(1, 0x10000205);
                break;
            }
            // The result keeps code 0xA106; the thread waits 200 ms and then flags errorExit under
            // the lock.
            case 0xA106: {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (this) {
                    errorExit = Boolean.TRUE;
                }
                break;
            }
        }
    }

    /**
     * Both paths are made canonical, so ".." segments and symbolic links are resolved before the
     * check. The target must start with base plus a separator, so thumbDir itself and a sibling
     * such as "EOSThumbImage2/x" are rejected.
     */
    static File fileInThumbDir(String path) throws IOException {
        File base = new File(thumbDir).getCanonicalFile();
        File file = new File(path).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new FileNotFoundException(path);
        }
        return file;
    }

    @Override
    public final boolean cancel() {
        synchronized (this) {
            cancelFlag.setObject(true);
            item.setResolutionLevel(item.getExtraInfo() != null ? 4 : 1);
        }
        return true;
    }

    @Override
    public final synchronized boolean isCancelled() {
        return (Boolean) cancelFlag.getObject();
    }
}
