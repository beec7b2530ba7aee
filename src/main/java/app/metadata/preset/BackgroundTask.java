/*
 * Runs one of several deferred jobs, chosen by taskId, and reads its four Object fields through
 * different casts in each case. Case 0 and the default build and show a yes/no confirmation dialog
 * on an edit view. Case 1 refreshes a file-type setting row. Case 2 copies a batch of images into
 * a work directory and recompresses them there, posting progress and then a result list. Cases 3
 * and 4 copy one image into a cache folder, may recompress it, and report its size as a megabyte
 * string. The caller must pair a constructor and taskId whose argument order matches the casts in
 * run(), or a ClassCastException follows.
 */
package app.metadata.preset;

import app.camera.AlertDialogHelper;
import app.camera.ExtendedDialogCallback;
import app.camera.ImageItem;
import app.callback.FileEntry;
import app.callback.FileTypeSettingView;
import app.callback.CallbackWrapper;
import app.callback.UploadDestinationSettingView;
import app.callback.UploadSettingValues;
import app.database.CallbackDispatcher;
import app.dialog.ClickActionHandler;
import app.dialog.IptcWriter;
import app.dialog.JpegIptcEditor;
import app.gallery.ImageUtils;
import app.gallery.ImageViewCallback;
import app.gallery.ProgressDialogRunnable;
import app.gallery.ResultCallback;
import app.media.ExifEditor;
import app.media.MediaFileUtils;
import app.metadata.MetadataSettingView;
import app.task.DateFormatter;
import app.storage.AppPaths;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.view.Surface;

import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.RatingValue;
import com.google.android.gms.internal.measurement.e4_2;
import com.google.android.gms.internal.measurement.f4;
import com.google.android.gms.internal.measurement.y3_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Objects;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Its inputs live only in final fields set by the constructors, so an instance always describes
 * the same job and running it again repeats that work.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch of run(); any value other than 0 to 4 falls to the dialog branch that
     * expects a MetadataSettingView.
     */
    public final int taskId;
    /**
     * owner, target, text and callback have no fixed types: run() casts each one per taskId, and
     * the two constructors fill them in different orders.
     */
    public final Object owner;
    public final Object target;
    public final Object text;
    public final Object callback;

    /**
     * Maps dialogView to owner, activity to target, title to text and yesText to callback; cases
     * 0, 1, 2 and the default read this layout, though cases 1 and 2 put other types into the same
     * slots.
     */
    public BackgroundTask(Object dialogView, Object activity, Object title, Object yesText, int id) {
        this.taskId = id;
        this.owner = dialogView;
        this.target = activity;
        this.text = title;
        this.callback = yesText;
    }

    @Override
    public final void run() {
        // Only case 4 writes this; it decides whether the recompressed output may replace the
        // copied file.
        boolean succeeded = false;
        switch (taskId) {
            case 0: {
                IptcPresetEditView p = (IptcPresetEditView) owner;
                final Activity activity = (Activity) target;
                String title = (String) text;
                final ExtendedDialogCallback callback = (ExtendedDialogCallback) this.callback;
                // A new helper replaces whatever confirmDialog held, so the view keeps a reference
                // to the latest dialog only.
                p.confirmDialog = new AlertDialogHelper(null);
                p.confirmDialog.show(activity, 1, null, null, title,
                        R.string.str_common_yes, R.string.str_common_no, true, true);
                // The helper was built with a null callback, so the dialog callback is attached
                // here, after show().
                p.confirmDialog.showWithCallbacks(callback);
                return;
            }
            case 1: {
                MultiModeListAdapter adapter = (MultiModeListAdapter) owner;
                FileTypeSettingView ftsView = (FileTypeSettingView) target;
                String displayText = (String) text;
                FileEntry entry = (FileEntry) callback;

                // adapter.owner must be the UploadDestinationSettingView, because both the text
                // formatting and the selected-upload check below read it.
                UploadDestinationSettingView destView = (UploadDestinationSettingView) adapter.owner;
                String formatted = UploadDestinationSettingView.formatProgressText(destView, displayText, entry.source);
                ftsView.setJpegSettingValueText(formatted);
                // Each refresh installs a new click handler bound to this entry and this text,
                // replacing the previous one.
                ftsView.setFileTypeSettingClickListener(
                        new ClickActionHandler(adapter, entry, displayText, 4));

                // Only the entry whose name matches the selected upload pushes its text to the
                // upload view; a null uploadView skips this step.
                if (destView.uploadView != null && Objects.equals(destView.selectedUploadId, entry.name)) {
                    destView.uploadView.setupCalculatedString(displayText);
                }
                return;
            }
            case 2: {
                // cv.stopRequested is checked once per item, so a stop request takes effect
                // between items and not in the middle of a copy.
                e4_2 cv = (e4_2) owner;
                ArrayList items = (ArrayList) target;
                ImageViewCallback callback2 = (ImageViewCallback) text;
                UploadSettingValues settings = (UploadSettingValues) this.callback;

                // resultList gets one pair per item reached: the work copy's path on success, the
                // original path otherwise; cancelledItems lists the failures, so a failed item
                // appears in both lists.
                ArrayList<Pair<ImageItem, String>> resultList = new ArrayList<>();
                ArrayList<ImageItem> cancelledItems = new ArrayList<>();
                // total is the denominator of the progress text, while processed counts only items
                // that reach the end of the loop body; with 10 items and one failed copy, the last
                // message reads 9/10.
                int total = items.size();
                int processed = 0;

                for (Object elem : items) {
                    ImageItem item = (ImageItem) elem;
                    // cv.stopRequested acts as a cancel flag; it is reset here so the next run starts
                    // uncancelled, and handleResult(null) tells the caller nothing was produced,
                    // so the final handleResult below is skipped by returning only when cancelled.
                    if (cv.stopRequested) {
                        callback2.handleResult(null);
                        cv.stopRequested = false;
                        return;
                    } else {
                        String fileName = item.fileName;
                        String path = item.filePath;
                        // Only items with fileType 2 are copied and recompressed; every other type
                        // is passed through with its original path and still counts toward
                        // progress.
                        if (item.fileType == 2) {
                            String sourcePath = path;
                            if (item.useAlternatePath) {
                                sourcePath = item.filePath;
                            }

                            // When the source already is the file at transferWorkDir/fileName, no
                            // copy is made and resultPath stays empty, so the item takes the
                            // failure path at the empty check below.
                            File cacheDir = f4.transferWorkDir();
                            File defaultFile = new File(cacheDir, fileName);
                            String resultPath = "";
                            if (!defaultFile.getPath().equals(sourcePath)) {
                                File cacheDir2 = f4.transferWorkDir();
                                String copied = null;
                                // If the work directory does not exist, nothing is copied and
                                // copied stays null.
                                if (cacheDir2.exists()) {
                                    File src = new File(sourcePath);
                                    File dst;
                                    // A null fileName falls back to the source file's own name
                                    // inside the work directory.
                                    if (fileName == null) {
                                        dst = new File(cacheDir2.getPath(), src.getName());
                                    } else {
                                        dst = new File(cacheDir2.getPath(), fileName);
                                    }
                                    // compareTo returns 0 when both abstract paths are equal, and
                                    // then the destination is used as it is instead of being
                                    // copied onto itself.
                                    if (src.compareTo(dst) == 0) {
                                        copied = dst.getAbsolutePath();
                                    } else if (src.exists()) {
                                        // A file left at the destination is removed, so the output
                                        // stream starts on a fresh file.
                                        if (dst.exists()) {
                                            dst.delete();
                                        }
                                        try (FileChannel fromChannel = new FileInputStream(src).getChannel();
                                             FileChannel toChannel = new FileOutputStream(dst).getChannel()) {
                                            // transferTo may move fewer bytes than requested, so
                                            // the loop advances offset by each call's return value
                                            // until the whole size has been written.
                                            long fillMode = fromChannel.size();
                                            long offset = 0L;
                                            while (offset < fillMode) {
                                                long written = fromChannel.transferTo(offset, fillMode, toChannel);
                                                // A call that moves zero bytes would make the loop
                                                // spin forever, so it is turned into an IOException
                                                // that reaches the cleanup below.
                                                if (written == 0L) {
                                                    throw new IOException();
                                                }
                                                offset += written;
                                            }
                                            copied = dst.getPath();
                                        } catch (IOException e) {
                                            // After a failed copy the partial destination is
                                            // deleted and copied stays null, which leaves
                                            // resultPath empty.
                                            if (dst.exists()) {
                                                dst.delete();
                                            }
                                        }
                                    }
                                }
                                if (copied != null) {
                                    resultPath = copied;
                                }
                            }

                            // An empty resultPath means there is no usable work copy: the item is
                            // recorded as failed with its original path and skipped before the
                            // progress count.
                            if (resultPath.isEmpty()) {
                                cancelledItems.add(item);
                                resultList.add(Pair.create(item, path));
                                continue;
                            }
                            // Recompression runs only when settings are non-null and
                            // DateFormatter.isWithinSizeLimit accepts the item; otherwise the
                            // unmodified work copy becomes the result.
                            if (settings != null && DateFormatter.isWithinSizeLimit(item)) {
                                boolean converted = DateFormatter.compressJpegInPlace(item, resultPath,
                                        item.imageWidth, item.imageHeight, settings);
                                // When conversion fails, the work copy is passed to
                                // y3_2.deleteRecursively, the work directory is passed too once
                                // its listing is empty, and the item is recorded as failed with
                                // its original path.
                                if (!converted) {
                                    resultList.add(Pair.create(item, path));
                                    cancelledItems.add(item);
                                    if (!resultPath.isEmpty()) {
                                        File cacheDir3 = f4.transferWorkDir();
                                        y3_2.deleteRecursively(new File(resultPath));
                                        String[] remaining = cacheDir3.list();
                                        if (remaining != null && remaining.length == 0) {
                                            y3_2.deleteRecursively(cacheDir3);
                                        }
                                    }
                                    continue;
                                }
                            }
                            resultList.add(Pair.create(item, resultPath));
                        } else {
                            resultList.add(Pair.create(item, path));
                        }
                        processed++;
                        MIXLocalImageActivity mixActivity = callback2.activity;
                        String progressMsg = mixActivity.getString(R.string.str_image_share_preparing)
                                + " " + processed + "/" + total;
                        // The progress text goes through runOnUiThread, so the dialog update runs
                        // on the main thread whichever thread runs this task; the third successful
                        // item of 10 shows the preparing string followed by 3/10.
                        mixActivity.runOnUiThread(
                                new ProgressDialogRunnable(mixActivity, mixActivity,
                                        progressMsg, 1));
                    }
                }
                // This is reached only when the loop ends without a stop request; the dispatcher
                // carries both lists, so the receiver can tell failed items from prepared ones.
                callback2.handleResult(new CallbackDispatcher(resultList, 6, cancelledItems));
                return;
            }
            case 3: {
                ImageItem item2 = (ImageItem) owner;
                UploadSettingValues settings2 = (UploadSettingValues) target;
                String fileName2 = (String) text;
                ResultCallback callback3 = (ResultCallback) this.callback;

                String sizeStr;
                // Each fileName2 gets its own CalculateFolder_ subdirectory under PickedCache,
                // created on demand along with its parent; for fileName2 "A" the copy lands in
                // PickedCache/CalculateFolder_A/ under the item's file name.
                String folderName = "CalculateFolder_" + fileName2;
                File pickedCache = new File(AppPaths.getCacheDir(), "PickedCache");
                if (!pickedCache.exists()) pickedCache.mkdirs();
                File folderDir = new File(pickedCache, folderName);
                if (!folderDir.exists()) folderDir.mkdirs();
                File destFile = new File(folderDir, item2.fileName);
                // A file left from an earlier calculation is deleted first, so the copy and its
                // size reflect this run only.
                if (destFile.exists()) destFile.delete();

                String srcPath = item2.getSourcePath();
                // With a source path, the copy is recompressed in place and the reported size is
                // the copy's length afterwards, whatever compressJpegInPlace returned; without
                // one, the item's recorded file size is reported.
                if (srcPath != null) {
                    MediaFileUtils.copyFile(new File(srcPath), destFile);
                    String destPath = destFile.getPath();
                    DateFormatter.compressJpegInPlace(item2, destPath, item2.imageWidth, item2.imageHeight, settings2);
                    sizeStr = DateFormatter.formatMegabytes(new File(destPath).length());
                } else {
                    sizeStr = DateFormatter.formatMegabytes(item2.getFileSize());
                }
                callback3.onResult(sizeStr);
                return;
            }
            case 4: {
                EosItem eosItem = (EosItem) owner;
                UploadSettingValues settings3 = (UploadSettingValues) target;
                String fileName3 = (String) text;
                ResultCallback callback4 = (ResultCallback) this.callback;

                String sizeStr2;
                String folderName2 = "CalculateFolder_" + fileName3;
                // Works like case 3 for an EosItem in a SelectTrayItemCache folder, but carries
                // out the resize, EXIF, rating and IPTC steps inline.
                File stcCacheDir = new File(AppPaths.getCacheDir(), "SelectTrayItemCache");
                if (!stcCacheDir.exists()) stcCacheDir.mkdirs();
                File folderDir2 = new File(stcCacheDir, folderName2);
                if (!folderDir2.exists()) folderDir2.mkdirs();
                File destFile2 = new File(folderDir2, eosItem.fileName);
                if (destFile2.exists()) destFile2.delete();

                // getAlternateName() serves as the source path; when it is null, no copy is made
                // and eosItem.fileSize is reported.
                String srcPath2 = eosItem.getAlternateName();
                if (srcPath2 != null) {
                    MediaFileUtils.copyFile(new File(srcPath2), destFile2);
                    String destPath2 = destFile2.getPath();

                    int w;
                    // Width and height are each read under the item's lock, in two separate
                    // blocks, so the pair is not read as one atomic step.
                    synchronized (eosItem) {
                        w = eosItem.width;
                    }
                    int h;
                    synchronized (eosItem) {
                        h = eosItem.imageHeight;
                    }

                    // Null settings skip all processing, and the length of the plain copy is
                    // reported.
                    if (settings3 != null) {
                        int jpegQuality = settings3.jpegQuality;
                        boolean doJpeg = settings3.jpegEnabled;
                        boolean doResize = settings3.resizeEnabled;
                        // Quality 100 turns recompression off, and because w and h are used only
                        // inside the doJpeg branch, the resize settings then have no effect
                        // either.
                        if (doJpeg && jpegQuality == 100) doJpeg = false;
                        // When w exceeds h and differs from resizeValue, w takes resizeValue;
                        // otherwise h takes it if it differs; the other side keeps its value.
                        if (doResize) {
                            if (w > h && settings3.resizeValue != w) {
                                w = settings3.resizeValue;
                            } else {
                                if (settings3.resizeValue != h) h = settings3.resizeValue;
                            }
                        }

                        if (doJpeg) {
                            // Four scratch paths are derived from the copy's path: the resized
                            // image, the EXIF-merged output, the EXIF thumbnail and an
                            // intermediate thumbnail.
                            String resizedPath = AppPaths.buildTempPath(destPath2, "_resize_temp.jpg");
                            String savePath = AppPaths.buildTempPath(destPath2, "_exif_temp.jpg");
                            String thumbnailTempPath = AppPaths.buildTempPath(destPath2, "_exif_thumbnail_temp.jpg");
                            String thumbTemp = AppPaths.buildTempPath(destPath2, "_thumbnail_temp.jpg");

                            // Every later step depends on this resize; if it fails, the else
                            // branch leaves succeeded false and the copy stays as it was.
                            boolean resized = ImageUtils.resizeBitmapToFile(destPath2, w, resizedPath, h, jpegQuality);
                            File finalSavePath = null;
                            if (resized) {
                                ImageUtils.initialize();
                                // A small thumbnail is rendered from the resized file, decoded,
                                // and its temp file deleted at once; the decoded bitmap is centred
                                // on a canvas and saved at quality 95 as the EXIF thumbnail.
                                ImageUtils.resizeJpeg(resizedPath, 160, thumbTemp, 120, 0);
                                Bitmap thumbBmp = BitmapFactory.decodeFile(thumbTemp);
                                File thumbTempFile = new File(thumbTemp);
                                if (thumbTempFile.exists()) thumbTempFile.delete();
                                // finalSavePath stays null when the thumbnail cannot be decoded,
                                // and that also skips its later deletion.
                                if (thumbBmp != null) {
                                    finalSavePath = new File(thumbnailTempPath);
                                    ImageUtils.saveJpeg(ImageUtils.centerOnCanvas(thumbBmp), finalSavePath, 95);
                                }

                                // IPTC/XMP segments are read from the unresized copy, so they can
                                // be moved onto the re-encoded output; a read error sets resized
                                // to false, which fails the whole job.
                                JpegIptcEditor iptcEditor = new JpegIptcEditor();
                                String xmpData = "";
                                try {
                                    if (iptcEditor.readSegments(destPath2)) {
                                        xmpData = iptcEditor.xmpContent;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    resized = false;
                                }

                                // Ratings one to five keep their ordinal, anything else is written as 0.
                                RatingValue ratingEnum = eosItem.getRating();
                                int convertedRating;
                                switch (ratingEnum.ordinal()) {
                                    case 1: convertedRating = 1; break;
                                    case 2: convertedRating = 2; break;
                                    case 3: convertedRating = 3; break;
                                    case 4: convertedRating = 4; break;
                                    case 5: convertedRating = 5; break;
                                    default: convertedRating = 0; break;
                                }

                                int orientation = eosItem.getOrientation();
                                try {
                                    ExifEditor exifEditor = new ExifEditor();
                                    // EXIF is parsed from the copy, then given the resized image's
                                    // dimensions, the item's orientation and the thumbnail path,
                                    // and written out together with the resized pixels.
                                    exifEditor.parse(destPath2, true);
                                    BitmapFactory.Options opts = new BitmapFactory.Options();
                                    // inJustDecodeBounds makes decodeFile fill only outWidth and
                                    // outHeight without allocating a bitmap.
                                    opts.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(resizedPath, opts);
                                    exifEditor.updateExif(opts.outWidth, opts.outHeight,
                                            (short) orientation, thumbnailTempPath);

                                    String actualSave = savePath;
                                    // When the EXIF output path equals the copy's path, the output
                                    // is written under another name first and then renamed over
                                    // the copy.
                                    boolean samePath = Objects.equals(destPath2, savePath);
                                    if (samePath) {
                                        actualSave = savePath.replace(".JPG", "_temp_temp_temp.JPG");
                                    }
                                    exifEditor.saveTo(resizedPath, actualSave);
                                    MediaFileUtils.writeRatingToJpeg(convertedRating, actualSave);
                                    if (samePath) {
                                        File origF = new File(destPath2);
                                        if (origF.exists()) origF.delete();
                                        File newF = new File(actualSave);
                                        if (newF.exists()) newF.renameTo(origF);
                                    }
                                } catch (IOException ee) {
                                }

                                // The scratch thumbnail and the resized file are deleted whether
                                // or not the EXIF step worked; an EXIF IOException is ignored, and
                                // success still rests on resized and the IPTC step.
                                if (finalSavePath != null) finalSavePath.delete();
                                File resizedF = new File(resizedPath);
                                if (resizedF.exists()) resizedF.delete();

                                // When XMP data was found, success also needs transferIptc into
                                // savePath to return code 1; with none, the resize result alone
                                // decides.
                                if (xmpData != null && !xmpData.isEmpty()) {
                                    if (IptcWriter.transferIptc(xmpData, savePath).code == 1) {
                                        succeeded = resized;
                                    }
                                } else {
                                    succeeded = resized;
                                }
                            } else {
                                succeeded = false;
                            }

                            // On success the EXIF output replaces the copy, so the reported size
                            // is that of the recompressed file; on failure the output is deleted
                            // and the unmodified copy's size is reported.
                            File savePathFile = new File(savePath);
                            if (succeeded) {
                                File originalFile = new File(destPath2);
                                if (savePathFile.exists()) {
                                    if (originalFile.exists()) originalFile.delete();
                                    savePathFile.renameTo(originalFile);
                                }
                            } else {
                                if (savePathFile.exists()) savePathFile.delete();
                            }
                        }
                    }
                    sizeStr2 = DateFormatter.formatMegabytes(new File(destPath2).length());
                } else {
                    sizeStr2 = DateFormatter.formatMegabytes(eosItem.fileSize.longValue());
                }
                callback4.onResult(sizeStr2);
                return;
            }
            default: {
                // Same dialog flow as case 0, but for a MetadataSettingView, with the new helper
                // stored in its progressDialog field.
                MetadataSettingView msv = (MetadataSettingView) owner;
                Activity actv = (Activity) target;
                String msg = (String) text;
                ExtendedDialogCallback callback5 = (ExtendedDialogCallback) this.callback;

                msv.progressDialog = new AlertDialogHelper(null);
                msv.progressDialog.show(actv, 1, null, null, msg,
                        R.string.str_common_yes, R.string.str_common_no, true, true);
                msv.progressDialog.showWithCallbacks(callback5);
                return;
            }
        }
    }

    /**
     * Maps item to owner, settings to target and folderKey to text, which is the layout cases 3
     * and 4 read; folderKey becomes the CalculateFolder_ suffix.
     */
    public BackgroundTask(String folderKey, Object item, UploadSettingValues settings,
            ResultCallback resultCallback, int id) {
        this.taskId = id;
        this.text = folderKey;
        this.owner = item;
        this.target = settings;
        this.callback = resultCallback;
    }
}
