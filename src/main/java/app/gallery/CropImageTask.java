/*
 * Runs image-editor work off the UI thread and then updates the editor's views, with the mode
 * chosen at construction. Mode 0 applies the pending rotation and crop to the editor's bitmaps,
 * writes the result as an edited copy of the file and then starts a loader thread for that copy.
 * Any other mode loads the editor's bitmaps and sets up the crop view. Both modes show progress
 * before starting and set the owner's isClosing flag while working, and onPostExecute clears it.
 */
package app.gallery;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;

import java.io.File;

import app.camera.AppSettings;
import app.camera.ImageItem;
import com.isseiaoki.simplecropview.CropImageView.CropMode;
import app.dialog.IptcWriter;
import app.dialog.JpegIptcEditor;
import app.importer.ImportManager;
import app.media.MediaFileUtils;
import app.storage.AppPaths;
import app.task.AsyncTaskBase;
import app.transfer.TaskConsumer;

public final class CropImageTask extends AsyncTaskBase {
    public final int mode;
    public final ImageEditView owner;

    public CropImageTask(ImageEditView imageEditView, int i) {
        super();
        this.mode = i;
        this.owner = imageEditView;
    }

    @Override
    public final Object doInBackground(Object obj) {
        switch (this.mode) {
            case 0:
                ImageEditView imageEditView = this.owner;
                imageEditView.isClosing = true;
                float f = imageEditView.rotateAngle;
                // Rotation is applied to both bitmaps before cropping, so the crop coordinates
                // below refer to the rotated image.
                if (f != 0.0f) {
                    imageEditView.previewBitmap = ImageEditView.rotateBitmap(imageEditView.previewBitmap, f);
                    ImageEditView imageEditView2 = this.owner;
                    imageEditView2.originalBitmap = ImageEditView.rotateBitmap(imageEditView2.originalBitmap, imageEditView2.rotateAngle);
                }
                int width = this.owner.originalBitmap.getWidth();
                int height = this.owner.originalBitmap.getHeight();
                Rect doubleRect = ImageEditView.doubleRect(this.owner.cropRect);
                // The crop region is at least 400 pixels on each side. It is shifted back inside
                // the image when it runs past the right or bottom edge, then clamped. Example: an
                // image 1000x800 with rect left 900, top 100 and size 200x300 gives 400x400; right
                // 1300 overflows by 300, so cropX becomes 600, cropY stays 100, and 600..1000
                // fits. An image only 300 wide with left 0 gives cropX -100, so cropWidth becomes
                // 300 and cropX becomes 0.
                int max = Math.max(doubleRect.width(), 400);
                int max2 = Math.max(doubleRect.height(), 400);
                int left = doubleRect.left;
                int right = left + max;
                int overflowX = width < right ? right - width : 0;
                int top = doubleRect.top;
                int bottom = top + max2;
                int overflowY = height < bottom ? bottom - height : 0;
                int cropX = left - overflowX;
                int cropY = top - overflowY;
                int cropWidth = cropX < 0 ? max + cropX : max;
                int cropHeight = cropY < 0 ? max2 + cropY : max2;
                if (cropX < 0) {
                    cropX = 0;
                }
                if (cropY < 0) {
                    cropY = 0;
                }
                if (cropWidth + cropX > width) {
                    cropWidth = width - cropX;
                }
                if (cropHeight + cropY > height) {
                    cropHeight = height - cropY;
                }
                // An empty region leaves both bitmaps as they were.
                if (cropWidth > 0 && cropHeight > 0) {
                    try {
                        ImageEditView imageEditView3 = this.owner;
                        imageEditView3.originalBitmap = Bitmap.createBitmap(imageEditView3.originalBitmap, cropX, cropY, cropWidth, cropHeight);
                        ImageEditView imageEditView4 = this.owner;
                        // The preview is kept at half the cropped size; a 400x400 crop gives a
                        // 200x200 preview.
                        imageEditView4.previewBitmap = Bitmap.createScaledBitmap(imageEditView4.originalBitmap, cropWidth / 2, cropHeight / 2, false);
                    } catch (Exception e) {
                        e.toString();
                    }
                } else {
                    doubleRect.toString();
                }
                // Saving happens only when the editor has image data; otherwise the task ends
                // after changing the bitmaps.
                ImageItem imageItem = this.owner.imageData;
                if (imageItem != null) {
                    String filePath = imageItem.filePath;
                    String folderName = imageItem.fileId;
                    // Without a file path, the parent is the base directory plus Imported/ and the
                    // file id. The edited copy goes into an edited folder under that parent,
                    // created when missing, and keeps the item's file name.
                    File parentFile = filePath != null ? new File(filePath).getParentFile() : new File(AppPaths.getBaseDir(), AppPaths.concat("Imported/", folderName));
                    File file = new File(parentFile, "edited");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String absolutePath = new File(file, imageItem.fileName).getAbsolutePath();
                    String editedThumbnailPath = ImportManager.getEditedThumbnailPath(folderName);
                    try {
                        // 46 is '.'; temp names insert "_temp" before the extension, e.g. a.jpg
                        // gives a_temp.jpg and a_temp_temp.jpg. A dot in a folder name is no
                        // extension.
                        int lastIndexOf = absolutePath.lastIndexOf(46);
                        String tempPath;
                        String tempCanvasPath;
                        if (lastIndexOf > absolutePath.lastIndexOf(File.separatorChar)) {
                            tempPath = String.format("%s%s%s", absolutePath.substring(0, lastIndexOf), "_temp", absolutePath.substring(lastIndexOf));
                            tempCanvasPath = String.format("%s%s%s", tempPath.substring(0, lastIndexOf), "_temp", tempPath.substring(lastIndexOf));
                        } else {
                            // Without an extension "_temp" is appended to the end of the name.
                            tempPath = absolutePath + "_temp";
                            tempCanvasPath = tempPath + "_temp";
                        }
                        // The edited image is first written to the temp path, and a thumbnail of
                        // it is then made at the edited thumbnail path.
                        this.owner.saveImage(tempPath);
                        // ImageUtils is initialized before its helpers are called.
                        ImageUtils.initialize();
                        ImageUtils imageUtils = ImageUtils.instance;
                        ImageUtils.createThumbnail(tempPath, editedThumbnailPath);
                        // When the thumbnail decodes, it is centered on a canvas and saved at JPEG
                        // quality 95 to the second temp path; otherwise file2 stays null and no
                        // canvas file is made.
                        Bitmap decodeFile = BitmapFactory.decodeFile(editedThumbnailPath);
                        File file2;
                        if (decodeFile != null) {
                            file2 = new File(tempCanvasPath);
                            Bitmap centerCanvasBitmap = ImageUtils.centerOnCanvas(decodeFile);
                            try {
                                ImageUtils.saveJpeg(centerCanvasBitmap, file2, 95);
                            } catch (Exception e2) {
                                e2.toString();
                            }
                        } else {
                            file2 = null;
                        }
                        JpegIptcEditor jpegIptcEditor = new JpegIptcEditor();
                        String xmp = "";
                        // XMP text is read from the source file. xmp stays empty when the segments
                        // cannot be read, and a null xmpContent also skips the transfer below.
                        if (jpegIptcEditor.readSegments(imageItem.getSourcePath())) {
                            xmp = jpegIptcEditor.xmpContent;
                        }
                        MediaFileUtils.resizeImage(imageItem, tempPath, tempCanvasPath, absolutePath);
                        if (xmp != null && !xmp.isEmpty()) {
                            // A failed IPTC transfer reports through postDelayedRotate(false) and
                            // ends the task before the temp files are removed or renamed and
                            // before any loader starts.
                            if (IptcWriter.transferIptc(xmp, absolutePath).code != 1) {
                                this.owner.postDelayedRotate(false);
                                return null;
                            }
                        }
                        if (file2 != null && file2.exists()) {
                            file2.delete();
                        }
                        File file4 = new File(absolutePath);
                        File file5 = new File(tempPath);
                        // If the final file already exists, the temp copy is deleted; otherwise
                        // the temp copy is renamed to become it.
                        if (file5.exists()) {
                            if (file4.exists()) {
                                file5.delete();
                            } else {
                                file5.renameTo(file4);
                            }
                        }
                        LocalImageManager localImageManager = LocalImageManager.INSTANCE;
                        ImageEditView imageEditView5 = this.owner;
                        // The loader runs on its own thread and receives the final file's length,
                        // read after the rename. It hands its result to the editor through the
                        // TaskConsumer.
                        TaskConsumer taskConsumer = new TaskConsumer(imageEditView5, 2, file4);
                        long length = new File(absolutePath).length();
                        new Thread(new LoadImageTask(imageItem, length, absolutePath, taskConsumer)).start();
                    } catch (Exception e3) {
                        // Any exception from the save steps ends in the same
                        // postDelayedRotate(false) call as a failed IPTC transfer.
                        e3.toString();
                        this.owner.postDelayedRotate(false);
                    }
                }
                return null;
            default:
                ImageEditView imageEditView6 = this.owner;
                imageEditView6.isClosing = true;
                // Loading is left to the editor; onPostExecute then checks previewBitmap to see
                // whether it worked.
                ImageEditView.loadBitmaps(imageEditView6);
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (this.mode) {
            case 0:
                // After cropping, the undo button is hidden and isClosing is cleared.
                this.owner.undoButton.setVisibility(View.INVISIBLE);
                this.owner.isClosing = false;
                return;
            default:
                ImageEditView imageEditView = this.owner;
                // An image that could not be decoded closes the editor again.
                if (imageEditView.previewBitmap == null) {
                    imageEditView.closeEditor();
                    return;
                }
                // The crop rect starts at half the original's size, so 4000x3000 gives
                // 0,0,2000,1500. It is stored as both the original and the current crop rect.
                int width = (int) (imageEditView.originalBitmap.getWidth() / 2.0f);
                int height = (int) (imageEditView.originalBitmap.getHeight() / 2.0f);
                Rect rect = new Rect(0, 0, width, height);
                imageEditView.originalCropRect = rect;
                imageEditView.cropRect = rect;
                int imageCropAspectMode = AppSettings.INSTANCE.getImageCropAspectMode();
                CropMode applyAspectMode = imageEditView.applyAspectMode(imageCropAspectMode);
                CropMode aspectRatio = CropMode.FREE;
                // Aspect ratio is locked unless the applied mode is FREE or FIT_IMAGE.
                imageEditView.keepAspectRatio = (applyAspectMode == aspectRatio || applyAspectMode == CropMode.FIT_IMAGE) ? false : true;
                imageEditView.updateAspectText(imageCropAspectMode, applyAspectMode);
                ImageEditView.setupCropView(imageEditView);
                Rect rect2 = new Rect();
                // The crop view's actual rect is rounded to integers before the overlay is
                // updated.
                imageEditView.cropImageView.getActualCropRect().round(rect2);
                imageEditView.updateCropOverlay(rect2);
                Dialog dialog = imageEditView.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    imageEditView.progressDialog = null;
                }
                imageEditView.undoButton.setVisibility(View.INVISIBLE);
                imageEditView.isClosing = false;
                return;
        }
    }

    @Override
    public final void onPreExecute() {
        // Both modes show the same progress display before the background work starts.
        switch (this.mode) {
            case 0:
                this.owner.showProgress();
                return;
            default:
                this.owner.showProgress();
                return;
        }
    }
}
